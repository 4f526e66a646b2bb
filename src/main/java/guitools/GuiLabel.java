/*
 * Draws a text label through Painter with an alignment and a gap, and measures its preferred size
 * with the same helper. Setters ignore unchanged or rejected values and repaint only on a real
 * change.
 */
package guitools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class GuiLabel extends GuiComponent implements PainterConstants {
	private String label = "";
	private int align;
	private int interval;

	public GuiLabel() {
		this("");
	}
	public GuiLabel(String label) {
		// Defaults to alignment 4 and a gap of 2.
		this(label, 4, 2);
	}
	public GuiLabel(String label, int align) {
		this(label, align, 2);
	}
	public GuiLabel(String label, int align, int gap) {
		setLabel(label);
		setAlignment(align);
		setInterval(gap);
	}

	public void paint(Graphics g) {
		if (label != null) {
			Painter.drawText(g, new Rectangle(getSize()), interval, label, getFont(), getForeground(), true, false, false, align);
		}
	}
	public void setInterval(int interval) {
		// Negative gaps and the current value are ignored, so no repaint happens for them.
		if (this.interval == interval || interval < 0)
			return;
		this.interval = interval;
		repaint();
	}
	public int getInterval() {
		return interval;
	}
	public Dimension getPreferredSize() {
		// Passes no Graphics and Integer.MAX_VALUE as the width limit when measuring.
		return Painter.layoutText(null, label, interval, Integer.MAX_VALUE, getFont());
	}
	public void setAlignment(int align) {
		// accepted alignment values are 1 to 9
		if (align == 1 || align == 2 || align == 3 || align == 4 || align == 5 || align == 6 || align == 7
			|| align == 8 || align == 9) {
			if (this.align != align) {
				this.align = align;
				repaint();
			}
		}
	}
	public int getAlignment() {
		return align;
	}
	public void setLabel(String label) {
		// Null is stored as an empty string, so getLabel never returns null.
		String tmp = label == null ? "" : label;
		if (!this.label.equals(tmp)) {
			this.label = tmp;
			repaint();
		}
	}
	public String getLabel() {
		return label;
	}
}
