package chart.dialog;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class ChartPropertyPane extends JPanel
{ 
  private String paneName;
  protected JTabbedPane tabs;// the parent tabs, if has

  public void setPaneName(String name)
  {
	// Stores a separate copy of the name; a null name throws NullPointerException.
	paneName = new String(name);
  }
  
  public String getPaneName()
  {
	return this.paneName;
  }
  
  
  public void setParent(JTabbedPane tabs)
  {
	this.tabs = tabs;
  }
  
  public void tabChanged(ChangeEvent e)
  {
	return;	//subclass to override as required
  }
  		
  public boolean wantToListenEvent()
  {
	return false;	//subclass to override as required
  }

  public void addMyBuddies(ChartFormatDialog buddy)
  {
  }

  
  /**
   * Finds a sibling pane by its tab title. setParent must have been called first, and null is
   * returned when no title matches.
   */
  public ChartPropertyPane getPropertyPaneByName(String name)
  {//get other property panes within the tab if they are in the same tab
  	int totalTabs = tabs.getTabCount();

	for (int i=0; i<totalTabs; ++i)
		if (tabs.getTitleAt(i).equals(name))
			return (ChartPropertyPane)tabs.getComponentAt(i);
  
	return null;
  }


}
