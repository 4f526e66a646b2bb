/*
 * Provides a combo box listing the built-in dash names, with each entry drawn beside a sample line
 * in its dash pattern. The renderer builds a pen for each cell and wraps it in an icon that paints
 * a 48 by 12 px stroke sample.
 */
package chart.dialog;

import chart.graphics.ChartPenStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ChartDashComboBox extends JComboBox {
	public ChartDashComboBox(){
		super(ChartPenStyle.getBuiltinDashNames());	
		setRenderer(new DashComboBoxRenderer(this));	
		setLightWeightPopupEnabled(true);
	}

	public void setDashPattern(ChartPenStyle customPen) {
		// Selection index and dash pattern number are treated as the same, so the order of
		// getBuiltinDashNames must match the pattern numbers.
		setSelectedIndex(customPen.getDashPattern());
	}
	public Dimension getSize(){
		return getPreferredSize();
	}
	//dash pattern label renderer
	class DashComboBoxRenderer extends DefaultListCellRenderer{
		final ChartDashComboBox combo;
		public DashComboBoxRenderer(ChartDashComboBox box){
			combo = box;
		}
		/**	 * This method finds the image and text corresponding	 * to the selected value and returns the label, set up	 * to display the text and image.	 */
		public Component getListCellRendererComponent(JList list,Object value,	int index,boolean isSelected,boolean cellHasFocus){
			JLabel renderer = (JLabel) super.getListCellRendererComponent(list,value, index, isSelected, cellHasFocus);
			
			// Swing passes index -1 for the closed box's own display, so there the pen is built
			// from the name string, and elsewhere from the list position.
			if(index<0){
				renderer.setIcon(new DashComboBoxRendererIcon(combo, new ChartPenStyle((String)value)));
			}
			else{
				renderer.setIcon(new DashComboBoxRendererIcon(combo, new ChartPenStyle(index)));
			}
			return renderer;	
		}
	}

	//dash pattern renderer icon
	class DashComboBoxRendererIcon implements Icon{
		final ChartDashComboBox combo;
		private ChartPenStyle pen;
		DashComboBoxRendererIcon(ChartDashComboBox box, ChartPenStyle pen){
			combo = box;
			this.pen = pen;
		}
		public void paintIcon(Component c,Graphics g,int i,int j){
			BasicStroke stroke= pen.createStroke();
			if(stroke == null){
				return;
			}
			Graphics2D g2d = (Graphics2D) g;
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(stroke);	
			g2d.setColor(Color.black);
			// The line runs from i to i+47 at j+6, centring it in the 48 by 12 icon; the old
			// stroke is restored so later painting is unaffected.
			Line2D line = new Line2D.Float(i,j+6,i+47,j+6);
			g2d.draw(line);
			g2d.setStroke(oldStroke);
		}
		public int getIconHeight(){return 12;}
		public int getIconWidth(){return 48;}
	}
}
