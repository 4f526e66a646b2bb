/*
 * Shows a dialog with a single font tab set up from a text style, opening it from the constructor;
 * getChartTextStyle then reads the style back from that tab. The no-argument constructor passes a
 * null style and no parent frame.
 */
package chart.dialog;

import chart.graphics.ChartTextStyle;

import java.awt.Frame;
import java.util.Vector;

public class ChartFontDlg{
	private ChartFontFormatPane fontPane;
	
	private Frame parent;	
	private ChartFormatDialog dialog;
	ChartTextStyle style;
	public void createComponents(){
		Vector panes = new Vector();
		
		fontPane = new ChartFontFormatPane(style);
		panes.add(fontPane);

		ChartPropertyPane[] tabPanes = new ChartPropertyPane[panes.size()];
		for(int i=0; i<tabPanes.length; i++){
			tabPanes[i] = (ChartPropertyPane)panes.elementAt(i);
		}
		dialog = ChartFormatDialog.createDialog("Chart Font Dialog",parent, true, tabPanes);
		
	}

	public ChartFontDlg(){
		createComponents();
		dialog.show();
	}

	public ChartFontDlg(ChartTextStyle style, Frame parent){
		this.style = style;
		this.parent = parent;
		createComponents();
		dialog.show();
	}
	
	public ChartTextStyle getChartTextStyle(){
		return fontPane.getTextStyle();
	}
}
