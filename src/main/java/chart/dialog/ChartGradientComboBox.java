/*
 * A combo box of built-in gradient names that draws every entry with a 48 by 32 swatch of its
 * pattern. The no-argument constructor loads getBuiltinGradientNames and the boolean constructor
 * loads getBuiltinGradientNames2; both install the same renderer. The selected index and the
 * pattern number map straight onto each other in getGradient and setGradient.
 */
package chart.dialog;

import chart.graphics.ChartGradientPattern;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ChartGradientComboBox extends JComboBox {

    boolean rect = false;

    public ChartGradientComboBox() {
        super(ChartGradientPattern.getBuiltinGradientNames());
        setRenderer(new GradientComboBoxRenderer(this));
    }

    public ChartGradientComboBox(boolean rect) {
        super(ChartGradientPattern.getBuiltinGradientNames2());
        setRenderer(new GradientComboBoxRenderer(this));
    }

    public ChartGradientPattern getGradient() {
        // The pattern is built from the selected index; when nothing is selected that index is -1
        // and is passed on as it is.
        return new ChartGradientPattern(getSelectedIndex());
    }

    public void setGradient(ChartGradientPattern gradient) {
        // The pattern number is used directly as a list index; JComboBox throws
        // IllegalArgumentException if it is outside the list.
        setSelectedIndex(gradient.getPattern());
    }

    /**
     * Reports the preferred size instead of the component's real bounds.
     */
    public Dimension getSize() {
        return getPreferredSize();
    }

    /**
     * Renderer to paint the combo pull down menu
     */
    class GradientComboBoxRenderer extends DefaultListCellRenderer {
        public GradientComboBoxRenderer(ChartGradientComboBox panel) {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // An index below zero means the closed box's own display area, where there is no row
            // number. There the pattern is rebuilt from the item's name; list rows use the row
            // index.
            if( index<0 ) {
                label.setIcon(new GradientComboBoxRendererIcon(ChartGradientComboBox.this, new ChartGradientPattern((String)value)));
            } else
                label.setIcon(new GradientComboBoxRendererIcon(ChartGradientComboBox.this, new ChartGradientPattern(index)));
            return label;
        }
    }

    /**
     * Icon to paint the combo pull down menu
     */
    class GradientComboBoxRendererIcon implements Icon {
        private ChartGradientPattern mPat;
        GradientComboBoxRendererIcon(ChartGradientComboBox panel, ChartGradientPattern pat) {
            mPat = pat;
        }
        public void paintIcon(Component component, Graphics g, int x, int y) {
            // Fills a fixed 48 by 32 rectangle at the icon origin, matching getIconWidth and
            // getIconHeight.
            mPat.fill((Graphics2D)g, new Rectangle2D.Float(x, y, 48, 32));
        }
        public int getIconHeight() {
            return 32;
        }
        public int getIconWidth() {
            return 48;
        }
    }

}
