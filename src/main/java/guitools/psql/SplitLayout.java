package guitools.psql;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * The Layout manager for the PSQL object.
 * The SplitLayout lays out at most two components, separated by a split bar
 * when both are shown.
 */
  
public class SplitLayout implements LayoutManager {

  // Sizing and placial variables for the splitbar
  public int iSPBarXPos = 0;
  public int iSPBarYPos = 0;
  public int iSPBarWidth = 0;

  public final static int EXTRA_HEIGHT = 10;  

  // Other instance variables
  int componentCount = 0;
  /**
   * Holds at most two components. Only the first componentCount slots are filled.
   */
  public Component [] comps = new Component[2];
  
  public PsqlSplitBar spBar = null;  // The split bar
  public Container ctnrParent = null;
  
  /**
  This function paints the split bar using hardcoded border sizings.
   
  @param @Graphics g the Graphics to draw on
  */
  public void paintSplitBar(Graphics g) {
    // getGraphics returns null for a parent that cannot be displayed, and then nothing is drawn.
    if ( g == null ) return;
    Insets inUs = ctnrParent.getInsets();
    // The bar is six 1-pixel lines, from iSPBarYPos to iSPBarYPos+5. This matches the 6-pixel gap
    // and bar height used in layoutContainer.
    int ixStart = iSPBarXPos + inUs.left;
    // Draw a Top-border
	g.setColor(PsqlTools.BACKGROUND);
    g.drawLine(ixStart,iSPBarYPos,ixStart+iSPBarWidth,iSPBarYPos);
	g.setColor(PsqlTools.BRIGHT_BACKGROUND);
    g.drawLine(ixStart,iSPBarYPos+1,ixStart+iSPBarWidth,iSPBarYPos+1);
	g.setColor(PsqlTools.BACKGROUND);
    g.drawLine(ixStart,iSPBarYPos+2,ixStart+iSPBarWidth,iSPBarYPos+2);    

    // And the bottom
    g.drawLine(ixStart,iSPBarYPos+3,ixStart+iSPBarWidth,iSPBarYPos+3);
	g.setColor(PsqlTools.DARK_BACKGROUND);
    g.drawLine(ixStart,iSPBarYPos+4,ixStart+iSPBarWidth,iSPBarYPos+4);
	g.setColor(PsqlTools.BACKGROUND.darker());
    g.drawLine(ixStart,iSPBarYPos+5,ixStart+iSPBarWidth,iSPBarYPos+5);    
  }
  
  /**
  Not implemented; always returns null.

  @param @Container parent
  */
  public Dimension minimumLayoutSize(Container parent) {
    return null;
  }

  /**
  Constructor. Sets the parent and adds a hidden split bar to it.
  @param @Container parent
  */
  public SplitLayout(Container parent) {
    ctnrParent = parent;
    Dimension dParent = parent.getSize();
    Insets inUs = parent.getInsets();
    // The parent must be a PSQL, or this cast throws. The bar starts hidden.
    spBar = new PsqlSplitBar((PSQL)parent);
    spBar.setVisible(false);
    ctnrParent.add(spBar);
    
  }

  /**
  Removes a layout component
  @param @Component comp 
  */
  public void removeLayoutComponent(Component comp) {
    for (int i = 0; i < componentCount; i++) {
      if ( comp == comps[i] && componentCount > i + 1) {
        comps[i] = comps[i+1];
        comps[i+1] = comp;
      }
    }
    if ( componentCount > 0 && comps[componentCount-1] == comp ) {
      componentCount--;
    }
  }

  /**
  Not implemented; always returns null.
  */
  public Dimension preferredLayoutSize(Container parent) {
    return null;
  }

  /**
   * Layouts the container according to the view option of the PSQL:
   * option 1 shows only the first component, option 2 only the second,
   * any other value shows both, separated by the split bar.
   * 
   * @param @Container parent The Container in which to do the layout
   */
  public void layoutContainer(Container parent) {
    Dimension dParent = parent.getSize();
    Insets inUs = parent.getInsets();
    Rectangle rectOne = null;
    Rectangle rectTwo = null;

	// Nothing is laid out unless exactly two components are registered.
	if(componentCount == 2){
		switch(((PSQL)parent).getViewOption()){
		   case 1:  {
			//---------------------------------------------------
			spBar.setEnabled(false);
			spBar.setVisible(false);

			// Make sure that the second component is not visible
			comps[1].setVisible(false);

			// The shown component fills the inner area. For example, 600x300 with 4-pixel insets
			// gives 592x292 at (4,4).
			rectTwo = new Rectangle(inUs.left,
                                      inUs.top,
                                      dParent.width-inUs.left - inUs.right,
                                      dParent.height - inUs.top - inUs.bottom);
            comps[0].setBounds(rectTwo);
            comps[0].setVisible(true);
            break;
		   }
		   
		   case 2:  {
			//---------------------------------------------------
			spBar.setEnabled(false);
			spBar.setVisible(false);
			
			// Make sure that the first component is not visible
			comps[0].setVisible(false);

		    // The second component fills the whole container.
		    rectTwo = new Rectangle(inUs.left,
									  inUs.top,
									  dParent.width-inUs.left - inUs.right,
									  dParent.height - inUs.top - inUs.bottom);
			comps[1].setBounds(rectTwo);
            comps[1].setVisible(true);			               
            break;
		   }
		   
		   default: {
            //---------------------------------------------------        
			
			if(parent.isVisible() && spBar.isVisible()){
				spBar.setVisible(false);
			}
			if(parent.isVisible() && spBar.isEnabled()){
				spBar.setEnabled(false);
			}
			
			// using a variable value for the position of the splitbar - iSPBarYPos
			rectOne = new Rectangle(inUs.left,
									inUs.top,
									dParent.width - inUs.left - inUs.right,
									this.iSPBarYPos - inUs.top);
							   
			// the second component takes the space below the split bar
			rectTwo = new Rectangle(inUs.left, 
									inUs.top + rectOne.height + 6,
									rectOne.width,
									dParent.height - (rectOne.height+6+inUs.top+inUs.bottom));
            iSPBarWidth = rectOne.width;
            
			comps[0].setBounds(rectOne);
			comps[0].repaint();
			
			comps[1].setBounds(rectTwo);
			comps[1].repaint();

			Graphics gBar = ctnrParent.getGraphics();
			paintSplitBar(gBar);
			if ( gBar != null ) gBar.dispose();

			// Set the BOunds of the split bar
		    spBar.setBounds(iSPBarXPos + inUs.left, 
						    iSPBarYPos, 
						    iSPBarWidth, 
						    6);
							
			comps[0].setVisible(true);
			comps[1].setVisible(true);
            break;
		   }
	   }
    }
  }

  /**
  Checks if the given point is on the splitbar and spits back the appropriate 
  return value.
  @param @int mouseXPos The given X position
  @param @int mouseYPos The given Y position  
  @return boolean 
  */  
  public boolean isOnSplitBar(int mouseXPos, int mouseYPos) {
    Insets inUs = ctnrParent.getInsets();

    // Both bounds are inclusive, so the hit area is 7 rows high and iSPBarWidth+1 columns wide.
    if ( mouseXPos >= iSPBarXPos && mouseXPos <= iSPBarXPos + iSPBarWidth &&
         mouseYPos >= iSPBarYPos && mouseYPos <= iSPBarYPos + 6 ) {
      return true;    
    }
    else 
      return false;
  }
  
  /**
  Add a layout component; at most two components are kept.
  @param @String name The Identifier ... not needed
  @param @Component comp The Comp we have to layout
  */
  public void addLayoutComponent(String name, Component comp) {
    // A third or later component, or null, is ignored.
    if ( componentCount < 2 && comp != null ) {
      comps[componentCount] = comp;
      componentCount++;
    }
  }

  /**
  Sets the sizings of the Container back to default determined by the container
  class
  */
  public void updateToDefault() {
    Dimension containerSize = ctnrParent.getSize();
    Insets containerInsets = ctnrParent.getInsets();
    iSPBarWidth = containerSize.width - containerInsets.left - containerInsets.right;
    iSPBarXPos = containerInsets.left;
    // Puts the bar 94 pixels above the container bottom, for example 206 for a height of 300.
    // doLayout then applies it.
    iSPBarYPos = containerSize.height - 94;
    ctnrParent.doLayout();
  }
}
