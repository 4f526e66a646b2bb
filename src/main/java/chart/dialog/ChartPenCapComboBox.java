/*
 * Offers the built-in pen end caps, each drawn as a short thick sample line. The list position
 * equals the end-cap code: setPenCap selects by getEndCaps, and the renderer builds a sample pen
 * whose cap is the row index. The closed combo's display is rendered with index -1, so that case
 * maps the shown name back to a cap through getBuiltinPenCap.
 */
package chart.dialog;

import chart.graphics.ChartPenStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ChartPenCapComboBox extends JComboBox {
	public ChartPenCapComboBox() {
		super(ChartPenStyle.getBuiltinPenCapNames());
		setRenderer(new PenCapComboBoxRenderer(this));
	}

    public void setPenCap(ChartPenStyle pen) {
        setSelectedIndex(pen.getEndCaps());
    }

	class PenCapComboBoxRenderer extends DefaultListCellRenderer {
		final ChartPenCapComboBox owner;
		
		public PenCapComboBoxRenderer(ChartPenCapComboBox owner) {
			super();
			this.owner = owner;
		}

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JLabel renderer = (JLabel)super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);

			// JComboBox renders its selected value with index -1, so the cap has to be looked up
			// by name.
			if (index < 0) {
				renderer.setIcon(new PenCapComboBoxRendererIcon(owner, (String)value));
			}
            else {
				renderer.setIcon(new PenCapComboBoxRendererIcon(owner, index));
			}
			return renderer;
		}
	}


	class PenCapComboBoxRendererIcon implements Icon {
		private ChartPenStyle pen;
		final ChartPenCapComboBox owner;
		private static final int WIDTH = 48;
		private static final int HEIGHT = 12;
		
		PenCapComboBoxRendererIcon(ChartPenCapComboBox owner, String name) {
			this(owner, ChartPenStyle.getBuiltinPenCap(name));
		}
		
		PenCapComboBoxRendererIcon(ChartPenCapComboBox owner, int endCaps) {
			this.owner = owner;
			// A 6-pixel pen makes the difference between caps visible at icon size.
			pen = new ChartPenStyle(6f);
			pen.setEndCaps(endCaps);
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			BasicStroke stroke = pen.createStroke();
			if (stroke == null)
				return;
			Graphics2D g2d = (Graphics2D)g;
			// Horizontal line from x+3 to x+47 at the vertical middle of the 12-pixel icon.
			Shape l = new Line2D.Float(x+3, y+6, x+WIDTH-1, y+6);
			g2d.setColor(Color.black);
			// The thin black center line is drawn first, then the gray outline of the thick stroke
			// around it, so any cap extension past the line's ends shows as gray beyond the black.
			g2d.draw(l);
			g2d.setColor(Color.gray);
			g2d.draw(stroke.createStrokedShape(l));
		}

		public int getIconHeight() {
			return HEIGHT;
		}

		public int getIconWidth() {
			return WIDTH;
		}
	
	}

}
