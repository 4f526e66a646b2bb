/*
 * Builds a "Chart Type" dialog holding one ChartTypeFormatPane and shows it from the constructor.
 * getClickedOK reads the dialog made during construction. The no-argument constructor leaves
 * platform and parent null.
 */
package chart.dialog;

import chart.ChartPlatform;

import java.awt.Frame;
import java.util.Vector;

public class ChartTypeDlg
{
  private ChartTypeFormatPane type;

  private ChartPlatform platform;
  private ChartFormatDialog dialog;
  private Frame parent;

  public void createComponents()
  {
	Vector v = new Vector();

	// type
	type = new ChartTypeFormatPane();
	v.add(type);

	// The panes gathered in the Vector are copied, in order, into the array passed to
	// createDialog.
	ChartPropertyPane[] panes = new ChartPropertyPane[v.size()];
	for (int i = 0; i < panes.length; i++)
	  panes[i] = (ChartPropertyPane) v.elementAt(i);	
        dialog = ChartFormatDialog.createDialog("Chart Type", parent, true, panes);
  }

  public ChartTypeDlg()
  {
	createComponents();
	dialog.show();
  }

  public ChartTypeDlg(ChartPlatform platform, Frame parent)
  {
	this.platform = platform;
	this.parent = parent;
	createComponents();
	dialog.show();
  }

  public boolean getClickedOK() {
	return dialog.getClickedOK();
  }
}
