/*
 * Paints a bevel unless the style is FLAT. Then it shows either a blue bar, in proportion to done
 * over total while a progress with a positive total runs, or the text, which is kept meanwhile.
 * startProgress resets done, progress adds to it, and stopProgress returns to the text.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A cell of a Statusbar: a text, or a progress bar between startProgress and stopProgress.
 * style is Controlbar.FLAT, RAISED or SUNK; minWidth is the least width the status bar gives it.
 */
public class MsgCell extends Component {
	String text;
	int style;
	public int minWidth;
	long total = 0;
	long done = 0;
	boolean inProgress = false;

	public MsgCell(int style) {
		this(null, style, 0);
	}

	public MsgCell(String text, int style, int minWidth) {
		this.text = text;
		this.style = style;
		this.minWidth = minWidth;
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public String getText() {
		return text;
	}

	public void startProgress(long size) {
		total = size;
		done = 0;
		inProgress = true;
		repaint();
	}

	/**
	 * Adds the given amount to the work done.
	 */
	public void progress(int amount) {
		done += amount;
		// Caps done so the bar never overruns; with total 0 paint shows the text instead.
		if (total > 0 && done > total) done = total;
		repaint();
	}

	public void stopProgress() {
		inProgress = false;
		done = 0;
		repaint();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFont() == null ? null : getFontMetrics(getFont());
		// Without a font it asks for 16 pixels high; otherwise font height plus 4, and text width
		// plus 8 but at least minWidth.
		int h = fm == null ? 16 : fm.getHeight() + 4;
		int w = fm == null || text == null ? minWidth : Math.max(minWidth, fm.stringWidth(text) + 8);
		return new Dimension(w, h);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		if (style != Controlbar.FLAT) {
			g.setColor(style == Controlbar.RAISED ? Color.white : Color.gray);
			g.drawLine(0, 0, d.width - 1, 0);
			g.drawLine(0, 0, 0, d.height - 1);
			g.setColor(style == Controlbar.RAISED ? Color.gray : Color.white);
			g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
			g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		}
		if (inProgress && total > 0) {
			g.setColor(Color.blue);
			// Multiplies in long before dividing: inner width 96, done 30, total 120 gives 24
			// pixels.
			g.fillRect(2, 2, (int)((d.width - 4) * done / total), d.height - 4);
		} else if (text != null) {
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			g.drawString(text, 4, (d.height - fm.getHeight()) / 2 + fm.getAscent());
		}
	}
}
