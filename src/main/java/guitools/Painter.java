package guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;

import util.RenderToolkit;

/**
 * Text layout and drawing used by the controls, the viewer and the exporters. Alignment values
 * are those of PainterConstants: 1..9 a 3x3 grid (1 top-left, 5 centered, 9 bottom-right),
 * above 9 the lines are justified. Shapes are drawn through util.RenderToolkit.
 */
public class Painter implements PainterConstants {
	private static Graphics measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	static synchronized FontMetrics getMetrics(Font f) {
		return measure.getFontMetrics(f);
	}

	/**
	 * Line ends become '\n' and a tab becomes four blanks, so the result is what gets measured
	 * and drawn.
	 */
	public static String adjustString(String s) {
		if (s == null) return "";
		if (s.indexOf('\r') < 0 && s.indexOf('\t') < 0) return s;
		StringBuffer sb = new StringBuffer(s.length());
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '\r') {
				if (i + 1 < len && s.charAt(i + 1) == '\n') continue;
				sb.append('\n');
			} else if (c == '\t')
				sb.append("    ");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Inserts count extra blanks, one at a time at the inner blanks from left to right, so a
	 * justified line fills its width. A line without an inner blank is returned as it is.
	 */
	public static String adjustJustifyString(String s, int count) {
		if (s == null || count <= 0) return s;
		Vector pos = new Vector();
		for (int i = 1; i < s.length() - 1; i++)
			if (s.charAt(i) == ' ' && s.charAt(i - 1) != ' ') pos.addElement(new Integer(i));
		int n = pos.size();
		if (n == 0) return s;
		int[] extra = new int[n];
		for (int i = 0; i < count; i++) extra[i % n]++;
		StringBuffer sb = new StringBuffer(s.length() + count);
		int last = 0;
		for (int i = 0; i < n; i++) {
			int p = ((Integer)pos.elementAt(i)).intValue();
			sb.append(s.substring(last, p));
			for (int j = 0; j < extra[i]; j++) sb.append(' ');
			last = p;
		}
		sb.append(s.substring(last));
		return sb.toString();
	}

	public static Vector lineBreaker(String text, int width, Font f) {
		return lineBreaker(text, width, getMetrics(f));
	}

	public static Vector lineBreaker(String text, int width, FontMetrics fm) {
		Vector v = new Vector();
		breakLines(v, text, width, fm, '\uffff');
		return v;
	}

	/**
	 * Breaks text into lines no wider than width: at '\n', after a blank, or after breakChar
	 * ('\uffff' for none); a word wider than the line is cut between characters. The lines are
	 * pieces of text in order (a '\n' is dropped, blanks stay with the line before them).
	 */
	static void breakLines(Vector lines, String text, int width, FontMetrics fm, char breakChar) {
		if (text == null) text = "";
		int len = text.length();
		int start = 0;
		while (true) {
			int nl = text.indexOf('\n', start);
			int end = nl < 0 ? len : nl;
			breakParagraph(lines, text.substring(start, end), width, fm, breakChar);
			if (nl < 0) break;
			start = nl + 1;
		}
	}

	private static void breakParagraph(Vector lines, String p, int width, FontMetrics fm, char breakChar) {
		if (p.length() == 0 || fm.stringWidth(p) <= width) {
			lines.addElement(p);
			return;
		}
		int start = 0, len = p.length();
		while (start < len) {
			int w = 0, i = start, lastBreak = -1;
			while (i < len) {
				char c = p.charAt(i);
				int cw = fm.charWidth(c);
				if (w + cw > width && c != ' ') break;
				w += cw;
				i++;
				if (c == ' ' || c == breakChar) lastBreak = i;
			}
			if (i >= len) {
				lines.addElement(p.substring(start));
				break;
			}
			int end = lastBreak > start ? lastBreak : (i > start ? i : start + 1);
			lines.addElement(p.substring(start, end));
			start = end;
		}
	}

	public static Dimension layoutText(Vector lines, String text, int width, Font f) {
		return layoutText(lines, text, 0, width, f, '\uffff');
	}

	public static Dimension layoutText(Vector lines, String text, int width, Font f, char breakChar) {
		return layoutText(lines, text, 0, width, f, breakChar);
	}

	public static Dimension layoutText(Vector lines, String text, int interval, int width, Font f) {
		return layoutText(lines, text, interval, width, f, '\uffff');
	}

	/**
	 * Breaks text into lines (appended to lines when it is not null) and returns the size they
	 * take: the widest line, and the line height times the count plus interval between lines.
	 */
	public static Dimension layoutText(Vector lines, String text, int interval, int width, Font f, char breakChar) {
		FontMetrics fm = getMetrics(f);
		Vector v = new Vector();
		breakLines(v, adjustString(text), width, fm, breakChar);
		int w = 0;
		for (int i = 0; i < v.size(); i++) {
			int lw = fm.stringWidth((String)v.elementAt(i));
			if (lw > w) w = lw;
			if (lines != null) lines.addElement(v.elementAt(i));
		}
		int n = v.size();
		return new Dimension(w, n * fm.getHeight() + (n > 1 ? (n - 1) * interval : 0));
	}

	public static void drawText(Graphics g, String s, int x, int y) {
		if (s != null) g.drawString(s, x, y);
	}

	public static void drawText(Graphics g, Rectangle r, String text, Font f, Color c,
			boolean wrap, boolean underline, boolean strikeout, int align) {
		drawText(g, r, 0, text, f, c, wrap, underline, strikeout, align, '\uffff');
	}

	public static void drawText(Graphics g, Rectangle r, String text, Font f, Color c,
			boolean wrap, boolean underline, boolean strikeout, int align, char breakChar) {
		drawText(g, r, 0, text, f, c, wrap, underline, strikeout, align, breakChar);
	}

	public static void drawText(Graphics g, Rectangle r, int interval, String text, Font f, Color c,
			boolean wrap, boolean underline, boolean strikeout, int align) {
		drawText(g, r, interval, text, f, c, wrap, underline, strikeout, align, '\uffff');
	}

	/**
	 * Draws text inside r: wrapped to the width when wrap is set (else only broken at '\n'),
	 * placed by align, with interval pixels between lines and optional under- and strike-lines.
	 */
	public static void drawText(Graphics g, Rectangle r, int interval, String text, Font f, Color c,
			boolean wrap, boolean underline, boolean strikeout, int align, char breakChar) {
		if (text == null || r == null) return;
		if (f != null) g.setFont(f);
		if (c != null) g.setColor(c);
		FontMetrics fm = g.getFontMetrics();
		Vector lines = new Vector();
		breakLines(lines, adjustString(text), wrap ? r.width : Integer.MAX_VALUE, fm, breakChar);
		int lh = fm.getHeight();
		int n = lines.size();
		int th = n * lh + (n > 1 ? (n - 1) * interval : 0);
		boolean justify = align > 9;
		int h = justify ? 0 : (align - 1) % 3;
		int v = justify ? (align - 10) % 3 : (align - 1) / 3;
		int y = r.y;
		if (v == 1) y += (r.height - th) / 2;
		else if (v == 2) y += r.height - th;
		Graphics cg = g.create();
		cg.clipRect(r.x, r.y, r.width, r.height);
		try {
			for (int i = 0; i < n; i++) {
				String s = (String)lines.elementAt(i);
				if (justify && i < n - 1 && wrap) {
					String t = s.trim();
					int sw = fm.charWidth(' ');
					if (sw > 0 && fm.stringWidth(t) < r.width)
						s = adjustJustifyString(t, (r.width - fm.stringWidth(t)) / sw);
				}
				int w = fm.stringWidth(s);
				int x = r.x;
				if (h == 1) x += (r.width - w) / 2;
				else if (h == 2) x += r.width - w;
				int base = y + fm.getAscent();
				cg.drawString(s, x, base);
				if (underline) cg.drawLine(x, base + 1, x + w - 1, base + 1);
				if (strikeout) {
					int sy = base - fm.getAscent() / 3;
					cg.drawLine(x, sy, x + w - 1, sy);
				}
				y += lh + interval;
			}
		} finally {
			cg.dispose();
		}
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c, int width, int style) {
		RenderToolkit.drawLine(g, x1, y1, x2, y2, c, width, style);
	}

	public static void drawBox(Graphics g, int x, int y, int w, int h, Color bg, Color fg, int lineWidth, int lineStyle) {
		RenderToolkit.drawBox(g, x, y, w, h, bg, fg, lineWidth, lineStyle);
	}

	public static void drawRoundBox(Graphics g, int x, int y, int w, int h, Color bg, Color fg, int lineWidth, int lineStyle, int arc) {
		RenderToolkit.drawRoundBox(g, x, y, w, h, bg, fg, lineWidth, lineStyle, arc);
	}

	public static void drawOval(Graphics g, int x, int y, int w, int h, Color bg, Color fg, int lineWidth, int lineStyle) {
		RenderToolkit.drawOval(g, x, y, w, h, bg, fg, lineWidth, lineStyle);
	}

	public static void drawArc(Graphics g, int x, int y, int w, int h, Color bg, Color fg, int lineWidth, int lineStyle, int startAngle, int arcAngle) {
		RenderToolkit.drawArc(g, x, y, w, h, bg, fg, lineWidth, lineStyle, startAngle, arcAngle);
	}

	public static void drawPattern(Graphics g, Rectangle r, Color c, int pattern) {
		RenderToolkit.drawPattern(g, r, c, pattern);
	}

	public static void drawBorder(Graphics g, Dimension d, Color bg, Color lineColor, int lineWidth,
			int top, int bottom, int left, int right, boolean shadow, Color shadowColor, int shadowWidth) {
		drawBorder(g, d, bg, lineColor, lineWidth, top, bottom, left, right, shadow, shadow, shadow, true, shadowColor, shadowWidth);
	}

	/**
	 * Fills bg and draws the four border lines (each by its line style, 0 for none) inside d,
	 * less the shadow. The shadow is a band of shadowWidth below (bottomShadow) and right of
	 * (rightShadow) the box; the right band starts shadowWidth down only at the top piece
	 * (atTop) and ends with the corner only when cornerShadow is set (a box split over pages).
	 */
	public static void drawBorder(Graphics g, Dimension d, Color bg, Color lineColor, int lineWidth,
			int top, int bottom, int left, int right, boolean bottomShadow, boolean rightShadow,
			boolean cornerShadow, boolean atTop, Color shadowColor, int shadowWidth) {
		int sw = (bottomShadow || rightShadow) ? shadowWidth : 0;
		int w = d.width - (rightShadow ? sw : 0);
		int h = d.height - (bottomShadow ? sw : 0);
		if (bg != null) {
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
		}
		float half = lineWidth / 2f;
		if (lineColor != null && lineWidth > 0) {
			if (top != 0) RenderToolkit.drawLine(g, 0, half, w, half, lineColor, lineWidth, top);
			if (bottom != 0) RenderToolkit.drawLine(g, 0, h - half, w, h - half, lineColor, lineWidth, bottom);
			if (left != 0) RenderToolkit.drawLine(g, half, 0, half, h, lineColor, lineWidth, left);
			if (right != 0) RenderToolkit.drawLine(g, w - half, 0, w - half, h, lineColor, lineWidth, right);
		}
		if (sw > 0 && shadowColor != null) {
			g.setColor(shadowColor);
			if (rightShadow) {
				int y0 = atTop ? sw : 0;
				int y1 = cornerShadow ? h + sw : h;
				g.fillRect(w, y0, sw, y1 - y0);
			}
			if (bottomShadow) g.fillRect(sw, h, w - sw, sw);
		}
	}

	/**
	 * Draws over on top of base into a new image of base's size.
	 */
	public static Image mergeImage(Image base, Image over) {
		if (base == null) return over;
		if (over == null) return base;
		base = new ImageIcon(base).getImage();
		over = new ImageIcon(over).getImage();
		int w = base.getWidth(null), h = base.getHeight(null);
		if (w <= 0 || h <= 0) return base;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.drawImage(base, 0, 0, null);
		g.drawImage(over, 0, 0, null);
		g.dispose();
		return img;
	}
}
