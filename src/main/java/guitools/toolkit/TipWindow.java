/*
 * A disabled window showing one line of tip text in the system info colours and the font looked up
 * under "Tip Font", sized to the text plus a margin on each side.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

class TipWindow extends Window {
    int margin = 3;
    String tip;

    TipWindow(Frame owner, String t) {
        super(owner);
        tip = t;

        setEnabled(false);

        setBackground(SystemColor.info);
        setForeground(SystemColor.infoText);

        setFont(UIResource.getFont("Tip Font"));

        setSize(getPreferredSize());
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        g.drawString(tip, margin, (d.height - margin) - 3);
    }

    void setTip(String t) {
        tip = t;
        setSize(getPreferredSize());
    }

    public Dimension getPreferredSize() {
        FontMetrics metrics;
        metrics = getFontMetrics(getFont());
        if (tip == null) {
            // A null tip yields a zero size, and setTip resizes through this method. Example: a
            // font height of 15 gives a window height of 21, and paint puts the baseline at 21
            // minus 3 minus 3, which is 15.
            return new Dimension();
        } else {
            return new Dimension(metrics.stringWidth(tip) + margin * 2,
                                 metrics.getHeight() + margin * 2);
        }
    }
} // TipWindow
