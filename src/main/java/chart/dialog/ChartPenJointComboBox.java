/*
 * Offers the built-in pen line joins, each drawn as a thick bent stroke so the corner shape shows.
 * As in the end-cap combo, the list position equals the join code: setPenJoint selects by
 * getLineJoints, and the renderer builds its sample pen from the row index. The closed display,
 * rendered with index -1, maps the displayed name back to a join through getBuiltinPenJoint. Each
 * icon is painted from a 6-pixel ChartPenStyle that has only its join set.
 */
package chart.dialog;

import chart.graphics.ChartPenStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ChartPenJointComboBox extends JComboBox {
    public void setPenJoint(ChartPenStyle style) {
        setSelectedIndex(style.getLineJoints());
    }

    public ChartPenJointComboBox() {
        super(ChartPenStyle.getBuiltinPenJointNames());
        setRenderer(new PenJointComboBoxRenderer(this));
    }

    class PenJointComboBoxRenderer extends DefaultListCellRenderer {
        final ChartPenJointComboBox owner;

        public PenJointComboBoxRenderer(ChartPenJointComboBox owner) {
            super();
            this.owner = owner;
        }

        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);

            // Index -1 means the combo's closed display area, so the join is found from the name.
            if (index < 0) {
                renderer.setIcon(new PenJointComboBoxRendererIcon(owner, (String) value));
            } else {
                renderer.setIcon(new PenJointComboBoxRendererIcon(owner, index));
            }

            return renderer;
        }
    }


    class PenJointComboBoxRendererIcon implements Icon {
        private ChartPenStyle pen;
        final ChartPenJointComboBox owner;
        private static final int WIDTH = 48;
        private static final int HEIGHT = 12;

        PenJointComboBoxRendererIcon(ChartPenJointComboBox owner, String name) {
            this(owner, ChartPenStyle.getBuiltinPenJoint(name));
        }

        PenJointComboBoxRendererIcon(ChartPenJointComboBox owner, int lineJoints) {
            this.owner = owner;
            // A wide pen makes miter, round and bevel corners distinguishable.
            pen = new ChartPenStyle(6f);
            pen.setLineJoints(lineJoints);
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            BasicStroke stroke = pen.createStroke();
            if (stroke == null) {
                return;
            }
            Graphics2D g2d = (Graphics2D) g;
            // Path runs right to x+44 and then turns back sharply to x+35, y+11, forming an acute
            // corner where the join style is drawn.
            GeneralPath p = new GeneralPath();
            p.moveTo(x, y + 4);
            p.lineTo(x + 44, y + 4);
            p.lineTo(x + 35, y + 11);
            g2d.setColor(Color.black);
            // Only the outline of the stroked path is drawn, not the path centerline, so the
            // corner outline alone shows the join.
            g2d.draw(stroke.createStrokedShape(p));
        }

        public int getIconHeight() {
            return HEIGHT;
        }

        public int getIconWidth() {
            return WIDTH;
        }
    }
}
