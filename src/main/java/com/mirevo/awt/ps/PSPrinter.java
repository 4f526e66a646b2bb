/*
 * Turns AWT drawing calls into PostScript text, with pages started lazily: the header and a page's
 * %%Page line are written only when begin or endPage first needs them. Each graphics keeps its own
 * translation, clip, color and font in Java coordinates, while those made by create share one
 * Output with their parent. Before each drawing, begin compares this state with what Output
 * records as last written and emits only the differences. Every y is flipped by py, because
 * PostScript's y grows upwards. disposeEndPage or close writes the trailer with the page count the
 * header defers to it.
 */
package com.mirevo.awt.ps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.AttributedCharacterIterator;
import java.util.Hashtable;

/**
 * A Graphics that writes PostScript (DSC, level 2) into a file, one page for each page painted.
 * Coordinates are points (72 per inch) from the top left of the page. The print job of
 * getPrintJob hands out this graphics again for every next page; dispose ends a page,
 * disposeEndPage ends the last page and the document, and ending the job closes the file.
 */
public class PSPrinter extends Graphics implements PrintGraphics
{
	/** What all graphics of one file share: the stream and the state already written to it. */
	static class Output
	{
		/**
		 * Set to null by close, which then returns at once on later calls.
		 */
		PrintStream out;
		/**
		 * Pages started so far; it numbers the %%Page comments and gives the count in the trailer.
		 */
		int pages = 0;
		/**
		 * True from startPage to endPage, so a page is opened at most once.
		 */
		boolean inPage = false;
		boolean headerDone = false;
		boolean trailerDone = false;
		/**
		 * Clip, color and font last written into the current page; null means unknown, which makes
		 * begin or drawString write the value again.
		 */
		Rectangle clip = null;
		Color color = null;
		Font font = null;
		/**
		 * Base PostScript font names already re-encoded in this file; entries are never removed,
		 * so each base font gets one RE line per file.
		 */
		Hashtable fonts = new Hashtable();
	}

	/**
	 * Shared with every graphics made by create, so children write into the same file and the same
	 * page.
	 */
	Output o;
	File file;
	/**
	 * Set for graphics made by create; their dispose leaves the page open.
	 */
	boolean isChild = false;
	PrintJob job;

	// the page size in points
	int pageWidth = 612;
	/**
	 * The defaults give 8.5 by 11 inches at 72 points per inch.
	 */
	int pageHeight = 792;

	/**
	 * Added to every coordinate, in points, before the y flip.
	 */
	int tx = 0, ty = 0;
	/**
	 * Page coordinates, with the translation already added; null draws unclipped.
	 */
	Rectangle clip = null;
	Color color = Color.black;
	Font font = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * One image graphics shared by all instances, used only to measure fonts.
	 */
	static Graphics metricsGraphics;

	/** Writes into file; the page keeps no margin of its own, with or without noMargin. */
	public PSPrinter(File file, boolean noMargin) throws IOException
	{
		this.file = file;
		o = new Output();
		// Latin-1 bytes match the ISOLatin1Encoding that the prolog re-encodes fonts to. Autoflush
		// is off, so endPage and writeTrailer flush. An existing file is overwritten.
		o.out = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)), false, "ISO-8859-1");
	}

	PSPrinter(PSPrinter parent)
	{
		o = parent.o;
		file = parent.file;
		// Asks the parent for its job, creating one on the parent if it had none, so parent and
		// child return the same job.
		job = parent.getPrintJob();
		pageWidth = parent.pageWidth;
		pageHeight = parent.pageHeight;
		tx = parent.tx;
		ty = parent.ty;
		// The Rectangle is copied because it is mutable; Color and Font are immutable and shared.
		clip = parent.clip == null ? null : new Rectangle(parent.clip);
		color = parent.color;
		font = parent.font;
		isChild = true;
	}

	/** Sets the page size in inches. */
	public void setPageSize(double width, double height)
	{
		// Rounds to whole points, e.g. 8.27 inches gives 595. The header takes the size only if
		// this runs before the first page starts, since writeHeader runs once; children copy the
		// size when they are created.
		pageWidth = (int)Math.round(width * 72);
		pageHeight = (int)Math.round(height * 72);
	}

	public Dimension getPageDimension()
	{
		return new Dimension(pageWidth, pageHeight);
	}

	public PrintJob getPrintJob()
	{
		if(job == null)
			job = new Printer(this, this);
		return job;
	}

	/**
	 * Back to the state of a fresh page, clipped to the page; the page itself starts with the
	 * first drawing.
	 */
	public void reset()
	{
		tx = 0;
		ty = 0;
		// The whole page rather than null, so the next begin writes a rectclip for it; Output is
		// left untouched.
		clip = new Rectangle(0, 0, pageWidth, pageHeight);
		color = Color.black;
		font = new Font("Dialog", Font.PLAIN, 12);
	}

	/** Ends the current page. The graphics of create only forget their state. */
	public void dispose()
	{
		if(isChild)
			return;
		// endPage opens the page first when nothing was drawn, so disposing an untouched graphics
		// still yields a blank page.
		endPage();
	}

	/** Ends the last page and the document. */
	public void disposeEndPage()
	{
		endPage();
		// After this, a close finds trailerDone and only closes the stream.
		writeTrailer();
	}

	/** Closes the file, ending the document first if that was not done. */
	public void close()
	{
		if(o.out == null)
			return;
		// Unlike dispose, close ends only a page already started, so it never adds a blank page.
		if(o.inPage)
			endPage();
		writeTrailer();
		o.out.close();
		o.out = null;
	}

	void writeHeader()
	{
		PrintStream out = o.out;
		// %%Pages (atend) leaves the page count to the trailer, which knows it.
		out.print("%!PS-Adobe-3.0\n");
		out.print("%%Title: " + file.getName() + "\n");
		out.print("%%BoundingBox: 0 0 " + pageWidth + " " + pageHeight + "\n");
		out.print("%%Pages: (atend)\n");
		out.print("%%LanguageLevel: 2\n");
		out.print("%%EndComments\n");
		out.print("%%BeginProlog\n");
		// re-encodes a standard font to ISO Latin 1: /NewName /BaseFont RE
		out.print("/RE { findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse } forall"
			+ " /Encoding ISOLatin1Encoding def currentdict end definefont pop } bind def\n");
		out.print("%%EndProlog\n");
		out.print("%%BeginSetup\n");
		out.print("<< /PageSize [" + pageWidth + " " + pageHeight + "] >> setpagedevice\n");
		out.print("%%EndSetup\n");
		o.headerDone = true;
	}

	void startPage()
	{
		if(o.inPage || o.out == null)
			return;
		if(!o.headerDone)
			writeHeader();
		o.pages++;
		o.out.print("%%Page: " + o.pages + " " + o.pages + "\n");
		// begin returns to the state saved by this gsave, with grestore gsave, whenever it has to
		// widen the clip; endPage's grestore pairs with it.
		o.out.print("gsave\n1 setlinewidth\n");
		o.inPage = true;
		// After the previous page's showpage nothing set there can be assumed, so all three are
		// forgotten and written again on first use.
		o.clip = null;
		o.color = null;
		o.font = null;
	}

	void endPage()
	{
		if(o.out == null)
			return;
		// Opens the page if needed, so every showpage follows a %%Page line and a matching gsave.
		startPage();
		o.out.print("grestore\nshowpage\n");
		o.inPage = false;
		o.out.flush();
	}

	void writeTrailer()
	{
		if(o.out == null || o.trailerDone)
			return;
		// Even with no page drawn, the trailer follows a header and reports 0 pages.
		if(!o.headerDone)
			writeHeader();
		o.out.print("%%Trailer\n%%Pages: " + o.pages + "\n%%EOF\n");
		o.out.flush();
		o.trailerDone = true;
	}

	/** Starts the page when needed and brings the written clip and color to this graphics' ones. */
	PrintStream begin()
	{
		startPage();
		PrintStream out = o.out;
		if(!(clip == null ? o.clip == null : clip.equals(o.clip)))
		{
			// PostScript clipping only shrinks, so a new clip restarts from the page-start state;
			// that restore also drops color and font, which are marked unknown.
			out.print("grestore gsave\n");
			o.color = null;
			o.font = null;
			if(clip != null)
				out.print(clip.x + " " + (pageHeight - clip.y - clip.height) + " " + clip.width + " " + clip.height + " rectclip\n");
			o.clip = clip == null ? null : new Rectangle(clip);
		}
		// Color.equals also compares alpha, but only RGB is written: (255, 128, 0) becomes 1 0.502
		// 0 setrgbcolor.
		if(!color.equals(o.color))
		{
			out.print(num(color.getRed() / 255f) + " " + num(color.getGreen() / 255f) + " " + num(color.getBlue() / 255f) + " setrgbcolor\n");
			o.color = color;
		}
		return out;
	}

	static String num(double d)
	{
		// Whole values print without a decimal point; others are rounded to three decimals, e.g.
		// 0.50196 gives 0.502.
		if(d == Math.rint(d))
			return String.valueOf((long)d);
		return String.valueOf(Math.round(d * 1000) / 1000.0);
	}

	// page x and y (PostScript's y grows upwards)
	double px(double x)
	{
		return x + tx;
	}

	double py(double y)
	{
		// With page height 792, ty 10 and y 20 the PostScript y is 762.
		return pageHeight - (y + ty);
	}

	/** The standard PostScript font for a Java font. */
	static String psFontName(Font f)
	{
		// Courier for names holding courier or mono, or equal to dialoginput; Times only when the
		// name starts with serif, which leaves sansserif with Helvetica; Helvetica otherwise. Bold
		// and italic give e.g. Courier-BoldOblique or Times-Bold, plain Times gives Times-Roman.
		String name = f.getName().toLowerCase();
		String base;
		boolean bold = f.isBold(), italic = f.isItalic();
		if(name.indexOf("courier") >= 0 || name.indexOf("mono") >= 0 || name.equals("dialoginput"))
			base = "Courier" + (bold || italic ? "-" + (bold ? "Bold" : "") + (italic ? "Oblique" : "") : "");
		else if(name.indexOf("times") >= 0 || name.indexOf("serif") == 0 || name.equals("roman"))
			base = "Times-" + (bold || italic ? (bold ? "Bold" : "") + (italic ? "Italic" : "") : "Roman");
		else
			base = "Helvetica" + (bold || italic ? "-" + (bold ? "Bold" : "") + (italic ? "Oblique" : "") : "");
		return base;
	}

	public Graphics create()
	{
		return new PSPrinter(this);
	}

	public void translate(int x, int y)
	{
		// Accumulates; the clip is stored in page coordinates, so a translation does not move it.
		tx += x;
		ty += y;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color c)
	{
		if(c != null)
			color = c;
	}

	public void setPaintMode()
	{
	}

	/** PostScript has no XOR drawing; it draws as in paint mode. */
	public void setXORMode(Color c)
	{
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font f)
	{
		if(f != null)
			font = f;
	}

	public FontMetrics getFontMetrics(Font f)
	{
		// The metrics are those of the Java font on an image graphics, not of the PostScript font
		// that drawString picks; the lock covers only the lazy creation.
		synchronized(PSPrinter.class)
		{
			if(metricsGraphics == null)
				metricsGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		}
		return metricsGraphics.getFontMetrics(f);
	}

	public Rectangle getClipBounds()
	{
		// A new Rectangle moved back by the current translation, so changing it leaves the clip as
		// it is.
		return clip == null ? null : new Rectangle(clip.x - tx, clip.y - ty, clip.width, clip.height);
	}

	public void clipRect(int x, int y, int width, int height)
	{
		Rectangle r = new Rectangle(x + tx, y + ty, width, height);
		if(clip == null)
			clip = r;
		else
		{
			clip = clip.intersection(r);
			// Disjoint rectangles intersect with a negative size: (0,0,10,10) and (20,0,10,10)
			// give width -10, and the clamp to 0 leaves an empty clip that shows nothing.
			if(clip.width < 0) clip.width = 0;
			if(clip.height < 0) clip.height = 0;
		}
	}

	public void setClip(int x, int y, int width, int height)
	{
		clip = new Rectangle(x + tx, y + ty, width, height);
	}

	public Shape getClip()
	{
		return getClipBounds();
	}

	public void setClip(Shape s)
	{
		if(s == null)
			clip = null;
		else
		{
			// Any shape clips to its bounding rectangle; setClip then adds the translation.
			Rectangle r = s.getBounds();
			setClip(r.x, r.y, r.width, r.height);
		}
	}

	/** The page is not read back, so nothing can be copied. */
	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		begin().print(num(px(x1)) + " " + num(py(y1)) + " moveto " + num(px(x2)) + " " + num(py(y2)) + " lineto stroke\n");
	}

	void rectPath(PrintStream out, int x, int y, int width, int height)
	{
		// Starts at the lower-left corner (y + height flips to the lower edge) and moves right, up
		// and left by relative steps: x 10, y 20, width 30, height 40 on a 792 page give 10 732
		// moveto, then 30 0, 0 40 and -30 0.
		out.print("newpath " + num(px(x)) + " " + num(py(y + height)) + " moveto " + width + " 0 rlineto 0 " + height + " rlineto " + (-width) + " 0 rlineto closepath ");
	}

	public void fillRect(int x, int y, int width, int height)
	{
		// Zero or negative sizes fill nothing, whereas drawRect still strokes a zero-size outline.
		if(width <= 0 || height <= 0)
			return;
		PrintStream out = begin();
		rectPath(out, x, y, width, height);
		out.print("fill\n");
	}

	public void drawRect(int x, int y, int width, int height)
	{
		if(width < 0 || height < 0)
			return;
		PrintStream out = begin();
		rectPath(out, x, y, width, height);
		out.print("stroke\n");
	}

	/** Clears to white, the page's background. */
	public void clearRect(int x, int y, int width, int height)
	{
		Color c = color;
		// White is written by the fill's begin; restoring color makes the next drawing write the
		// old color again.
		color = Color.white;
		fillRect(x, y, width, height);
		color = c;
	}

	void roundRectPath(PrintStream out, int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		// Radii are half the arc sizes, capped at half the sides: arcWidth 20 on width 100 gives
		// 10; a zero radius falls back to a plain rectangle.
		double rx = Math.min(arcWidth, width) / 2.0, ry = Math.min(arcHeight, height) / 2.0;
		if(rx <= 0 || ry <= 0)
		{
			rectPath(out, x, y, width, height);
			return;
		}
		double l = px(x), r = px(x + width), t = py(y), b = py(y + height);
		// The outline runs counterclockwise from the bottom edge, with a quarter arc between each
		// pair of straight sides.
		out.print("newpath " + num(l + rx) + " " + num(b) + " moveto ");
		out.print(num(r - rx) + " " + num(b) + " lineto ");
		corner(out, r - rx, b + ry, rx, ry, 270, 360);
		out.print(num(r) + " " + num(t - ry) + " lineto ");
		corner(out, r - rx, t - ry, rx, ry, 0, 90);
		out.print(num(l + rx) + " " + num(t) + " lineto ");
		corner(out, l + rx, t - ry, rx, ry, 90, 180);
		out.print(num(l) + " " + num(b + ry) + " lineto ");
		corner(out, l + rx, b + ry, rx, ry, 180, 270);
		out.print("closepath ");
	}

	// an elliptic arc around (cx, cy) in page coordinates, added to the current path
	void corner(PrintStream out, double cx, double cy, double rx, double ry, double a1, double a2)
	{
		// Saves the matrix, scales a unit circle to the ellipse and restores the matrix with
		// setmatrix before any stroke, so the line width is not stretched.
		out.print("matrix currentmatrix " + num(cx) + " " + num(cy) + " translate " + num(rx) + " " + num(ry) + " scale 0 0 1 " + num(a1) + " " + num(a2) + " arc setmatrix ");
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		PrintStream out = begin();
		roundRectPath(out, x, y, width, height, arcWidth, arcHeight);
		out.print("stroke\n");
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		PrintStream out = begin();
		roundRectPath(out, x, y, width, height, arcWidth, arcHeight);
		out.print("fill\n");
	}

	public void drawOval(int x, int y, int width, int height)
	{
		drawArc(x, y, width, height, 0, 360);
	}

	public void fillOval(int x, int y, int width, int height)
	{
		fillArc(x, y, width, height, 0, 360);
	}

	void arc(int x, int y, int width, int height, int startAngle, int arcAngle, boolean fill)
	{
		// Zero or negative sizes and a zero angle draw nothing.
		if(width <= 0 || height <= 0 || arcAngle == 0)
			return;
		PrintStream out = begin();
		double cx = px(x + width / 2.0), cy = py(y + height / 2.0);
		out.print("newpath ");
		// Filling starts at the center, so closepath makes a pie slice; stroking draws only the
		// arc.
		if(fill)
			out.print(num(cx) + " " + num(cy) + " moveto ");
		// Java and PostScript both count degrees counterclockwise from three o'clock, and the y
		// flip keeps that on the page, so angles pass unchanged; a negative arcAngle uses arcn,
		// e.g. start 90 and -45 give 90 45 arcn.
		out.print("matrix currentmatrix " + num(cx) + " " + num(cy) + " translate " + num(width / 2.0) + " " + num(height / 2.0) + " scale 0 0 1 "
			+ startAngle + " " + (startAngle + arcAngle) + (arcAngle > 0 ? " arc" : " arcn") + " setmatrix ");
		out.print(fill ? "closepath fill\n" : "stroke\n");
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		arc(x, y, width, height, startAngle, arcAngle, false);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		arc(x, y, width, height, startAngle, arcAngle, true);
	}

	void polyPath(PrintStream out, int xPoints[], int yPoints[], int nPoints)
	{
		out.print("newpath ");
		for(int i = 0; i < nPoints; i++)
			out.print(num(px(xPoints[i])) + " " + num(py(yPoints[i])) + (i == 0 ? " moveto " : " lineto "));
	}

	public void drawPolyline(int xPoints[], int yPoints[], int nPoints)
	{
		if(nPoints < 2)
			return;
		PrintStream out = begin();
		polyPath(out, xPoints, yPoints, nPoints);
		out.print("stroke\n");
	}

	public void drawPolygon(int xPoints[], int yPoints[], int nPoints)
	{
		if(nPoints < 2)
			return;
		PrintStream out = begin();
		polyPath(out, xPoints, yPoints, nPoints);
		out.print("closepath stroke\n");
	}

	public void fillPolygon(int xPoints[], int yPoints[], int nPoints)
	{
		// A filled polygon needs three points, the outlines two.
		if(nPoints < 3)
			return;
		PrintStream out = begin();
		polyPath(out, xPoints, yPoints, nPoints);
		out.print("closepath fill\n");
	}

	public void drawString(String str, int x, int y)
	{
		if(str == null || str.length() == 0)
			return;
		PrintStream out = begin();
		// Nothing font-related is written while the last written font equals this one.
		if(!font.equals(o.font))
		{
			String base = psFontName(font);
			if(o.fonts.get(base) == null)
			{
				// Defines the Latin-1 copy, named with -L, once per base font and file.
				out.print("/" + base + "-L /" + base + " RE\n");
				o.fonts.put(base, base);
			}
			out.print("/" + base + "-L findfont " + font.getSize() + " scalefont setfont\n");
			o.font = font;
		}
		StringBuffer sb = new StringBuffer(str.length() + 16);
		for(int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			// These three would otherwise end the string or start an escape inside PostScript's
			// parentheses.
			if(c == '(' || c == ')' || c == '\\')
				sb.append('\\').append(c);
			else if(c < 32 || (c > 126 && c < 256))
			{
				String oct = Integer.toOctalString(c);
				// Pads the octal code to three digits: tab (9) gives \011 and code 233 gives \351;
				// characters from 256 up become ?.
				sb.append('\\').append("000".substring(oct.length())).append(oct);
			}
			else if(c >= 256)
				sb.append('?');
			else
				sb.append(c);
		}
		out.print(num(px(x)) + " " + num(py(y)) + " moveto (" + sb + ") show\n");
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y)
	{
		StringBuffer sb = new StringBuffer();
		// Only the characters are kept; attributes are dropped and the current font is used.
		for(char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
			sb.append(c);
		drawString(sb.toString(), x, y);
	}

	/**
	 * Writes the part sx, sy, sw, sh of the image into the rectangle x, y, width, height as an RGB
	 * image. Transparent pixels take bgcolor, or white without one.
	 */
	boolean image(Image img, int x, int y, int width, int height, int sx, int sy, int sw, int sh, Color bgcolor, ImageObserver observer)
	{
		if(img == null)
			return true;
		// A negative source size means the whole image; a size not known yet (width or height not
		// above 0) returns false.
		if(sw < 0 || sh < 0)
		{
			sw = img.getWidth(observer);
			sh = img.getHeight(observer);
			if(sw <= 0 || sh <= 0)
				return false;
		}
		// A negative target size means drawing at the source size.
		if(width < 0 || height < 0)
		{
			width = sw;
			height = sh;
		}
		// An empty source or target counts as done and writes nothing.
		if(sw == 0 || sh == 0 || width == 0 || height == 0)
			return true;
		int pixels[] = new int[sw * sh];
		// Grabs in the default RGB model, one ARGB int per pixel, in rows of sw.
		PixelGrabber pg = new PixelGrabber(img, sx, sy, sw, sh, pixels, 0, sw);
		try
		{
			// False when the grab fails; nothing is written then.
			if(!pg.grabPixels())
				return false;
		}
		catch(InterruptedException e)
		{
			return false;
		}
		// Only the low three bytes of bg are used below, so the alpha byte of getRGB plays no
		// part.
		int bg = bgcolor == null ? 0xffffff : bgcolor.getRGB();
		PrintStream out = begin();
		// picstr holds one row of sw*3 bytes; the translate goes to the target's lower-left corner
		// and the scale stretches the unit square to width by height.
		out.print("gsave /picstr " + (sw * 3) + " string def " + num(px(x)) + " " + num(py(y + height)) + " translate " + width + " " + height + " scale\n");
		// The matrix [sw 0 0 -sh 0 sh] puts the first data row at the top, since pixel rows run
		// downwards; false 3 means one data source with three components.
		out.print(sw + " " + sh + " 8 [" + sw + " 0 0 " + (-sh) + " 0 " + sh + "] { currentfile picstr readhexstring pop } false 3 colorimage\n");
		StringBuffer line = new StringBuffer(80);
		for(int i = 0; i < pixels.length; i++)
		{
			int p = pixels[i];
			int a = (p >>> 24) & 0xff;
			int rgb = 0;
			for(int k = 16; k >= 0; k -= 8)
			{
				int c = (p >> k) & 0xff, b = (bg >> k) & 0xff;
				// Blends each channel over bg by alpha: red 255 at alpha 128 over white stays 255,
				// while green 0 gives (0 + 255*127)/255 = 127.
				rgb |= ((c * a + b * (255 - a)) / 255) << k;
			}
			// Or-ing in 0x1000000 and dropping the first digit pads to six hex digits: 0x00ff00
			// gives 00ff00.
			String hex = Integer.toHexString(rgb | 0x1000000).substring(1);
			line.append(hex);
			// Lines of 72 hex digits (12 pixels); readhexstring skips the line breaks.
			if(line.length() >= 72)
			{
				out.print(line.append('\n'));
				line.setLength(0);
			}
		}
		if(line.length() > 0)
			out.print(line.append('\n'));
		// Ends this image's gsave, undoing the translate and the scale.
		out.print("grestore\n");
		return true;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		return image(img, x, y, -1, -1, 0, 0, -1, -1, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		return image(img, x, y, width, height, 0, 0, -1, -1, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		return image(img, x, y, -1, -1, 0, 0, -1, -1, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		return image(img, x, y, width, height, 0, 0, -1, -1, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{
		// Min and abs normalize the corners, so swapped corners draw the same way round, not
		// mirrored: dx1 50 and dx2 10 give x 10 and width 40.
		return image(img, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1),
			Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1), Math.abs(sy2 - sy1), bgcolor, observer);
	}
}
