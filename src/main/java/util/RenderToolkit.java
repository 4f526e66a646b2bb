/*
 * Static helpers that paint lines, boxes, rounded boxes, ovals, arcs, fill patterns, a dot grid
 * and a drop shadow onto an AWT Graphics, and turn a packed color into a Swing background. The
 * shape methods share one scheme. They inset the shape by half the line width and fill it with the
 * background color if there is one. Then they stroke it with a stroke that getStroke builds from a
 * style code, and skip the outline when getStroke returns null. They put back the rendering hints
 * and stroke they change; of them only drawBox also puts back the color.
 */
package util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.MemoryImageSource;
import java.util.Arrays;

import javax.swing.JComponent;

public class RenderToolkit {
	/**
	 * Line style codes for getStroke. NONE_STYLE, and any value getStroke does not list, gives no
	 * stroke, so nothing is outlined.
	 */
	public static final short
			NONE_STYLE = 0, LINE_SOLID = 1, LINE_DASHED = 2, LINE_DOTTED = 3,
			LINE_DASHDOT = 4, LINE_DOUBLE = 5;

	/**
	 * Pattern codes for drawPattern. Any other value still sets the graphics color but draws
	 * nothing.
	 */
	public static final short
			PATTERN_PERCENT50 = 1, PATTERN_HORIZONTAL = 2,  PATTERN_VERTICAL = 3,
			PATTERN_HATCH = 4, PATTERN_SLASH = 5;

	private static final int gridColor = new Color(0, 128, 255).getRGB();

	public static void	drawLine(Graphics g, float x0, float y0, float x1, float y1,
								 Color c, float width, int style) {
		// A null stroke means NONE_STYLE or an unknown style, so the line is not drawn at all.
		if (c != null && getStroke(style, width) != null) {
			Graphics2D g2 = (Graphics2D)g;
			Stroke s = g2.getStroke();
			RenderingHints hints = g2.getRenderingHints();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(c);
			g2.setStroke(getStroke(style, width));
			g2.draw(new Line2D.Float(x0, y0, x1, y1));
			// Only the hints and the stroke are put back; the graphics color stays set to c.
			g2.setRenderingHints(hints);
			g2.setStroke(s);
		}
	}

	/**
	 * determineColor gives null for a transparent value. The component is then made non-opaque, so
	 * Swing paints no background for it.
	 */
	public static void	setBackground(JComponent c, int rgb) {
		Color color = determineColor(rgb);
		c.setBackground(color);
		c.setOpaque(color != null);
	}

	/**
	 * Paints single-pixel dots in the graphics' current color, from the origin over dim, where
	 * every size-th column meets every size-th row, counting from size-1. For example, size 10 and
	 * width 25 put dots at columns 9 and 19 on rows 9 and 19. size must be at least 1.
	 */
	public static void drawGrid(Graphics g, int size, Dimension dim) {
		if (dim.width <= 0 || dim.height <= 0) {
			return;
		}

		int[] buffer = new int[dim.width * dim.height];
	
		// Builds row 0 as a template, with the color in each dot column. The other pixels stay 0,
		// which the default ARGB model of MemoryImageSource shows as fully transparent.
		for (int i = size - 1; i < dim.width; i += size) {
			buffer[i] = g.getColor().getRGB();
		}
		
		// Copies the template row onto each dot row. For size 1 the first copy is row 0 onto
		// itself.
		for (int i = size - 1; i < dim.height; i += size) {
			System.arraycopy(buffer, 0, buffer, i * dim.width, dim.width);
		}
		// Row 0 served only as the template, so it is cleared. For size 1 it is kept, because
		// there it is itself a dot row.
		if (size > 1) {
			Arrays.fill(buffer, 0, dim.width, 0);
		}
	
		Image image = Toolkit.getDefaultToolkit().createImage
				(new MemoryImageSource(dim.width, dim.height, buffer, 0, dim.width));
	
		g.drawImage(image, 0, 0, dim.width, dim.height, null);
	}

	/**
	 * With lineWidth 2, x 0 and w 20, the ellipse spans 1 to 19. The outline is skipped when the
	 * style is NONE_STYLE or unknown, fg is null, or fg equals bg.
	 */
	public static void	drawOval(Graphics g, float x, float y, float w, float h,
			Color bg, Color fg, float lineWidth, int lineStyle) {
		Graphics2D g2 = (Graphics2D)g;
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float lineOffset = lineWidth / 2;
		Ellipse2D.Float circle = new Ellipse2D.Float
				(x + lineOffset, y + lineOffset, w - lineOffset * 2, h - lineOffset * 2);

		if (bg != null) {
			g2.setColor(bg);
			g2.fill(circle);
		}

		if (getStroke(lineStyle, lineWidth) != null && fg != null && !fg.equals(bg)) {
			// The outline is one unit narrower and shorter than the fill, which moves its right
			// and bottom edges one unit inside the filled area.
			circle.width--;
			circle.height--;
			Stroke s = g2.getStroke();
			g2.setColor(fg);
			g2.setStroke(getStroke(lineStyle, lineWidth));
			g2.draw(circle);
			g2.setStroke(s);
		}

		g2.setRenderingHints(hints);
	}

	/**
	 * Draws parallel diagonals from upper right to lower left, size apart along the edges, and
	 * clips them to r by hand in three runs. The first run goes from the top edge to the left
	 * edge. The second crosses from top to bottom when r is wider than tall, and from right to
	 * left otherwise. The third goes from the right edge to the bottom edge. newX holds a y on the
	 * right edge and newY an x on the bottom edge.
	 */
	private static void drawSlashPattern(Graphics g, Rectangle r, int size) {
		int startx = r.x;
		int x = r.x;
		int starty = r.y;
		int y = r.y;
		int endx = r.x + r.width;
		int endy = r.y + r.height;
	
		// Plots the top-left corner pixel, which no diagonal reaches.
		g.drawLine(x, y, x, y);
	
		// Example with r = (0,0,20,10) and size 6. The first run draws (6,0)-(0,6). newY becomes
		// 2, and the second run draws (12,0)-(2,10) and (18,0)-(8,10). newX becomes 4, and the
		// third run draws (20,4)-(14,10) and then the single point (20,10).
		if (r.width > r.height) {
			while (y + size < endy) {
				g.drawLine(x + size, starty, startx, y + size);
				x = x + size;
				y = y + size;
			}
	
			int newY = y + size - endy + startx;
			while (x + size < endx) {
				g.drawLine(x + size, starty, newY, endy);
				x = x + size;
				newY = newY + size;
			}
	
			int newX = x + size - endx + starty;
			while (newX <= endy) {
				g.drawLine(endx, newX, newY, endy);
				newY = newY + size;
				newX = newX + size;
			}
		} else {
			while (x + size < endx) {
				g.drawLine(x + size, starty, startx, y + size);
				x = x + size;
				y = y + size;
			}
	
			int newX = x + size - endx + starty;
			while (y + size < endy) {
				g.drawLine(endx, newX, startx, y + size);
				y = y + size;
				newX = newX + size;
			}
	
			int newY = y + size - endy + startx;
			while (newY <= endx) {
				g.drawLine(endx, newX, newY, endy);
				newY = newY + size;
				newX = newX + size;
			}
		}
	}

	// A value with all alpha bits set stands for the transparent color.
	public static Color determineColor(int cssColor) {
		// new Color(int) ignores the alpha bits, so every other value gives an opaque color.
		return ((cssColor & Unit.TRANSPARENT) == Unit.TRANSPARENT) ? null : new Color(cssColor);
	}

	/**
	 * Uses drawOval's inset, fill and outline scheme on an open arc. The angles are in degrees,
	 * and endAngle is passed as the arc's angular extent. Filling an open arc closes it with a
	 * straight chord.
	 */
	public static void	drawArc(Graphics g, float x, float y, float w, float h,
			Color bg, Color fg, float lineWidth, int lineStyle, float startAngle, float endAngle) {
		Graphics2D g2 = (Graphics2D)g;
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float delta = lineWidth / 2;
		Arc2D.Float arc = new Arc2D.Float
			(x + delta, y + delta, w - delta * 2, h - delta * 2, startAngle, endAngle, Arc2D.OPEN);

		if (bg != null) {
			g2.setColor(bg);
			g2.fill(arc);
		}

		if (getStroke(lineStyle, lineWidth) != null && fg != null && !fg.equals(bg)) {
			arc.width--;
			arc.height--;
			Stroke s = g2.getStroke();
			g2.setColor(fg);
			g2.setStroke(getStroke(lineStyle, lineWidth));
			g2.draw(arc);
			g2.setStroke(s);
		}

		g2.setRenderingHints(hints);
	}

	/**
	 * Uses drawOval's scheme on a rounded rectangle. arc sets both the width and the height of
	 * each corner curve.
	 */
	public static void	drawRoundBox(Graphics g, float x, float y, float w, float h,
			Color bg, Color fg, float lineWidth, int lineStyle, int arc) {
		Graphics2D g2 = (Graphics2D)g;
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float delta = lineWidth / 2;
		RoundRectangle2D.Float box = new RoundRectangle2D.Float
			(x + delta, y + delta, w - delta * 2, h - delta * 2, arc, arc);

		if (bg != null) {
			g2.setColor(bg);
			g2.fill(box);
		}

		if (getStroke(lineStyle, lineWidth) != null && fg != null && !fg.equals(bg)) {
			box.width--;
			box.height--;
			Stroke s = g2.getStroke();
			g2.setColor(fg);
			g2.setStroke(getStroke(lineStyle, lineWidth));
			g2.draw(box);
			g2.setStroke(s);
		}

		g2.setRenderingHints(hints);
	}

	/**
	 * Uses drawOval's scheme on a plain rectangle. It also saves the graphics color and restores
	 * it at the end, so the caller's color survives.
	 */
	public static void	drawBox(Graphics g, float x, float y, float w, float h,
			Color bg, Color fg, float lineWidth, int lineStyle) {
		Graphics2D g2 = (Graphics2D)g;
		RenderingHints hints = g2.getRenderingHints();
		Color color = g2.getColor();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float delta = lineWidth / 2;
		Rectangle2D.Float rect = new Rectangle2D.Float
				(x + delta, y + delta, w - delta * 2, h - delta * 2);

		if (bg != null) {
			g2.setColor(bg);
			g2.fill(rect);
		}

		if (getStroke(lineStyle, lineWidth) != null && fg != null && !fg.equals(bg)) {
			rect.width--;
			rect.height--;
			Stroke s = g2.getStroke();
			g2.setColor(fg);
			g2.setStroke(getStroke(lineStyle, lineWidth));
			g2.draw(rect);
			g2.setStroke(s);
		}

		g2.setRenderingHints(hints);
		g2.setColor(color);
	}

	/**
	 * Sets color on g and leaves it set; a null color draws nothing. PATTERN_PERCENT50 is the
	 * slash pattern at spacing 2, which gives a dense diagonal fill.
	 */
	public static void drawPattern(Graphics g, Rectangle r, Color color, int pattern) {
		if (color != null) {
			g.setColor(color);
	
			switch (pattern) {
			case PATTERN_SLASH:
				drawSlashPattern(g, r, 6);
				break;

			case PATTERN_HORIZONTAL:
				drawHatch(g, r, 6, 1);
				break;

			case PATTERN_VERTICAL:
				drawHatch(g, r, 6, 2);
				break;

			case PATTERN_HATCH:
				drawHatch(g, r, 6, 3);
				break;

			case PATTERN_PERCENT50:
				drawSlashPattern(g, r, 2);
				break;
			}
		}
	}

	/**
	 * Bit 1 of flags draws horizontal lines and bit 2 draws vertical lines; both together give a
	 * crosshatch. Lines start size-1 past the start edge and repeat every size, up to and
	 * including the far edge. With r.y 0, height 12 and size 6, rows 5 and 11 are drawn.
	 */
	private static void drawHatch(Graphics g, Rectangle r, int size, int flags) {
		final int startx = r.x;
		final int endx = r.x + r.width;
		final int starty = r.y;
		final int endy = r.y + r.height;
	
		if ((flags & 0x01) != 0) {
			for (int i = starty + size - 1; i < endy + 1; i += size) {
				g.drawLine(startx, i, endx, i);
			}
		}
	
		if ((flags & 0x02) != 0) {
			for (int i = startx + size - 1; i < endx + 1; i += size) {
				g.drawLine(i, starty, i, endy);
			}
		}
	}

	/**
	 * Builds a new stroke on each call, or returns null for NONE_STYLE and unknown codes. Dash
	 * arrays alternate on and off lengths in user units, so a dotted line has dots as long as the
	 * line is wide, with gaps of 6.
	 */
	public static BasicStroke getStroke(int style, float width) {
		BasicStroke s = null;

		switch (style) {
		case LINE_SOLID:
			s = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			break;

		case LINE_DASHED:
			s = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
					new float[] { 10, 5 }, 0);
			break;

		case LINE_DOTTED:
			s = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
					new float[] { width, 6 }, 0);
			break;

		case LINE_DASHDOT:
			s = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
					new float[] { 10, 5, width, 5 }, 0);
			break;

		case LINE_DOUBLE:
			// LINE_DOUBLE is one solid stroke twice as wide, not two separate lines.
			s = new BasicStroke(width*2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			break;
		}
	
		return s;
	}

	/**
	 * Fills one strip, width thick, just below dim and another just to its right, each offset by
	 * width from the left or top. All of this painting falls outside dim. For example, dim 100x50
	 * with width 3 fills 99x3 at (3,50) and 3x49 at (100,3). color is packed RGB and its alpha is
	 * ignored.
	 */
	public static void drawShadow(Graphics g, Dimension dim, int color, int width) {
		g.setColor(new Color(color));
		g.fillRect(width, dim.height, dim.width - 1, width);
		g.fillRect(dim.width, width, width, dim.height - 1);
	}
}
