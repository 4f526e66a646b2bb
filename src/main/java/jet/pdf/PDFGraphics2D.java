/*
 * Adapts Java2D drawing calls to the PDFGraphics held in impl, passing most of them straight
 * through. Java2D state such as the transform, clip, paint, stroke and composite is kept here.
 * Each transform change becomes a saved state holding a cm matrix, and clip() saves a further
 * state above it; pending counts those states so applyTransform and dispose can pop them in order.
 * Shapes are drawn by walking their PathIterator through emitPath. The instance built from a
 * PdfExt is registered as its job's graphics, and disposing it flushes the page and writes the
 * file.
 */
package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.IOException;

import jet.util.FontSets;

public class PDFGraphics2D extends java.awt.Graphics2D implements
		java.awt.PrintGraphics, com.mirevo.awt.JGraphicsable,PDFGraphicsable {
	protected static final java.awt.Stroke defaultStroke = new java.awt.BasicStroke();
	protected static final java.awt.Composite defaultComposite = java.awt.AlphaComposite.SrcOver;
	protected PDFGraphics impl;
	Shape clip = new Rectangle();
	protected java.awt.geom.AffineTransform transform;
	protected int transX, transY;
	protected java.awt.Paint paint;
	protected java.awt.Stroke stroke;
	protected java.awt.Color foreground, background;
	protected java.awt.Composite composite;
	protected boolean bTransformed=false;

	boolean isDisposed = false;
	int pending = 0;

	public StringBuffer traverseForward(
			java.text.CharacterIterator characteriterator, StringBuffer stringbuffer)
	{
		for (char c = characteriterator.first(); c != '\uFFFF'; c = characteriterator.next())
			stringbuffer.append(c);

		return stringbuffer;
	}


	public AffineTransform getTransform() {
		// Returns the live object, not a copy; editing it changes PDF output only once a later
		// transform call re-emits it.
		return transform;
	}


	public void setTransform(AffineTransform t) {
		// t itself is kept, so later rotate, scale or translate calls modify the caller's object.
		transform = t;
		applyTransform();
	}


	public void addRenderingHints(java.util.Map hm) {
	}


	public Rectangle getClipBounds() {
		return clip.getBounds();
	}


	public void drawLine(int a, int b, int c, int d) {
		impl.drawLine(a, b, c, d);
	}


	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return false;
	}


	public void fill(Shape s) {
		impl.appendColorForFill();
		emitPath(s);
		impl.fillPath();
	}


	public void fillOval(int a, int b, int c, int d) {
		impl.fillOval(a, b, c, d);
	}


	public PrintJob getPrintJob() {
		return impl.getPrintJob();
	}


	public void rotate(double x) {
		transform.rotate(x);
		applyTransform();
	}


	public void rotate(double theta, double x, double y) {
		transform.rotate(theta, x, y);
		applyTransform();
	}


	public void drawGlyphVector(java.awt.font.GlyphVector g, float x, float y) {
		// Glyph outlines placed at (x, y) are filled as one shape, so this text becomes vector
		// paths.
		fill(g.getOutline(x, y));
	}


	public void translate(double x, double y) {
		transform.translate(x, y);
		applyTransform();
	}

	public Graphics create() {
		PDFGraphics2D g2d = new PDFGraphics2D();
		// The copy starts with an identity transform and keeps only the size of this clip's
		// bounds, moved to the origin: bounds (10, 20, 100, 50) become (0, 0, 100, 50).
		g2d.impl = (PDFGraphics) impl.create();
		Rectangle uclip = clip.getBounds();
		uclip.y = 0;
		uclip.x = 0;
		g2d.clip = uclip;

		return g2d;
	}

	public void translate(int a, int b) {

		// Integer translation goes only to impl and is not folded into transform, so getTransform
		// does not show it.
		impl.translate(a, b);
	}

	protected static java.awt.Shape cloneShape(java.awt.Shape shape) {
		// Copying into a GeneralPath keeps the stored clip apart from later changes to the
		// caller's shape.
		return new GeneralPath(shape);
	}


	public Font getFont() {
		Font f = impl.getFont();
		// With no font set, Dialog plain 10 is stored through setFont, so later calls return the
		// same font.
		if (f == null) {
			f = new Font("Dialog", Font.PLAIN, 10);
			setFont(f);
		}
		return f;
	}


	public void setFont(Font f) {
		impl.setFont(f);
	}


	public java.awt.FontMetrics getFontMetrics(java.awt.Font f) {
		return impl.getFontMetrics(f);
	}


	public java.awt.RenderingHints getRenderingHints() {
		return null;
	}


	public GraphicsConfiguration getDeviceConfiguration() {
		return null;
	}


	public void setRenderingHints(java.util.Map arg0) {
	}


	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		boolean b;
		// The cm for xform gets its own saved state, nested inside any open transform state, and
		// is popped right after the image, leaving transform and pending untouched.
		saveTransform(xform);
		b = impl.drawImage(img, 0, 0, obs);
		impl.restoreState();
		return b;

	}


	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// op.filter with a null destination returns a new image, which is drawn under a pure
		// translation to (x, y).
		drawImage(op.filter(img, null), new java.awt.geom.AffineTransform(1,
				0, 0, 1, x, y), null);

	}


	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		drawRenderedImage(img.createDefaultRendering(), xform);

	}


	/**
	 * Replaces the tracked clip instead of intersecting it. The clip path is emitted with nudged
	 * points inside a newly saved state, which a later transform change restores with the
	 * transform state.
	 */
	public void clip(Shape s) {
		clip = cloneShape(s);
		impl.saveState();
		// A clip saved while no transform state is open is not counted, so applyTransform never
		// pops it.
		if (bTransformed) pending++;
		emitPath(clip, true);
		impl.endClip();
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		Image image;
		if (img instanceof Image) {
			image = (Image) img;
		} else {
			// A RenderedImage that is not an Image is painted into an ARGB copy shifted by (-minX,
			// -minY), so its pixel (minX, minY) lands at (0, 0); drawing the copy at (minX, minY)
			// puts it back, so minX 5 draws at x 5.
			BufferedImage bi = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics2D g = bi.createGraphics();
			g.drawRenderedImage(img, AffineTransform.getTranslateInstance(-img.getMinX(), -img.getMinY()));
			g.dispose();
			image = bi;
		}
		saveTransform(xform);
		impl.drawImage(image, img.getMinX(), img.getMinY(), null);
		impl.restoreState();
	}

	public void clearRect(int a, int b, int c, int d) {
		impl.clearRect(a, b, c, d);
	}


	public void copyArea(int a, int b, int c, int d, int e, int f) {
		impl.copyArea(a, b, c, d, e, f);
	}


	public void dispose() {
		if (bTransformed) {
			// Counted clip states sit above the transform state, so they are popped first and the
			// transform state last.
			for (; pending > 0; pending--) impl.restoreState();
			impl.restoreState();
			bTransformed=false;
		}
		// Only the graphics built by the PdfExt constructor is registered as impl.job.g; disposing
		// it flushes the page and writes the file, wrapping any failure in a RuntimeException.
		if (impl.job.g == this) {
			try {
				impl.flushPage();
				impl.pdf.writeToFile();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			// Other graphics pop one state, and isDisposed turns a second dispose into a no-op.
			if (isDisposed == false) {
				isDisposed = true;
				impl.restoreState();

			}
		}

	}


	public void drawRoundRect(int a, int b, int c, int d, int e, int f) {
		impl.drawRoundRect(a, b, c, d, e, f);
	}


	public void fillRoundRect(int a, int b, int c, int d, int e, int f) {
		impl.fillRoundRect(a, b, c, d, e, f);
	}


	public Dimension getPaperSize() {
		return impl.getPaperSize();
	}


	public java.awt.Paint getPaint() {
		return paint;
	}


	public void setPaint(java.awt.Paint paint) {
		this.paint = paint;
		// Only a Color reaches impl; other paints are stored for getPaint but not applied.
		if (paint instanceof java.awt.Color)
			setColor((java.awt.Color) paint);
	}


	public void setXORMode(java.awt.Color col) {
		impl.setXORMode(col);
	}


	public void drawString(String arg0, float a, float b) {
		impl._drawString(arg0, a, b);

	}


	public void drawString(java.text.AttributedCharacterIterator aci, float a,
			float b) {
		java.awt.font.FontRenderContext frc = new java.awt.font.FontRenderContext(
				transform, true, false);
		// The TextLayout is built and discarded, and the coordinates are truncated to int, so 12.9
		// becomes 12.
		new TextLayout(aci, frc);
		_drawString(aci, (int) a, (int) b);
	}


	public void drawString(java.text.AttributedCharacterIterator aci, int a,
			int b) {
		java.awt.font.FontRenderContext frc = new java.awt.font.FontRenderContext(
				transform, true, false);
		new TextLayout(aci, frc);

		_drawString(aci, a, b);
	}

	protected void _drawString(java.text.AttributedCharacterIterator aci,
			int a, int b) {
		String fontname;
		int style;
		int size;
		// Attributes are read at the iterator's current position, before traverseForward moves it;
		// SIZE must be present as a Float and is truncated, so 10.5 gives 10.
		fontname = (String) aci.getAttribute(java.awt.font.TextAttribute.FAMILY);
		size = ((Float) aci.getAttribute(java.awt.font.TextAttribute.SIZE)).intValue();
		style = Font.PLAIN;
		Object obt = aci.getAttribute(java.awt.font.TextAttribute.WEIGHT);
		Object obf = aci.getAttribute(java.awt.font.TextAttribute.POSTURE);

		// Presence alone counts: a WEIGHT of regular still selects bold, and WEIGHT with POSTURE
		// gives bold italic.
		if (obt != null) {
			style = Font.BOLD;
		}
		if (obf != null) {
			style = Font.ITALIC;
		}
		if ((obt != null) && (obf != null)) {
			style = Font.ITALIC | Font.BOLD;
		}
		StringBuffer buf = new java.lang.StringBuffer();
		buf = traverseForward(aci, buf);
		String str = new String(buf);
		// The font is assigned to impl.font directly rather than through setFont.
		impl.font = FontSets.getFont(fontname, style, size);
		impl.drawString(str, a, b);
	}


	public void shear(double shx, double shy) {
		transform.shear(shx, shy);
		applyTransform();

	}


	public void drawArc(int a, int b, int c, int d, int e, int f) {
		impl.drawArc(a, b, c, d, e, f);
	}


	public void drawString(String a, int b, int c) {
		impl.drawString(a, b, c);
	}


	public java.awt.Composite getComposite() {
		return composite;
	}


	public void setComposite(java.awt.Composite comp) {
		composite = comp;
	}

	/**
	 * Keeps at most one transform state open. The previous one is restored before the new one is
	 * pushed, so repeated rotate, scale or translate calls replace the state rather than nesting
	 * it. bTransformed marks the open state for dispose; pending counts the clip states saved
	 * above it, which are restored first.
	 */
	private final void applyTransform() {
		if (bTransformed) {
			for (; pending > 0; pending--) impl.restoreState();
			impl.restoreState();
		}
		// The old state is gone, so the whole accumulated transform is emitted again:
		// translate(10, 0) followed by rotate yields one cm holding both.
		saveTransform(transform);
		bTransformed=true;
	}

	private final void saveTransform(java.awt.geom.AffineTransform tx) {
		impl.saveState();
		// tx is in Java2D space, the points impl writes are flipped into PDF space: the cm is tx
		// between that flip and its inverse. translate(10, 20) on identity emits 1 0 0 1 10 -20.
		double h = impl.paperSize.height - impl.dy;
		// The Java2D origin maps to PDF (dx, h): with dx 0, scale(2, 2) emits 2 0 0 2 0 -h, which
		// keeps the point (0, h) fixed.
		AffineTransform m = new AffineTransform(1, 0, 0, -1, impl.dx, h);
		m.concatenate(tx);
		m.concatenate(new AffineTransform(1, 0, 0, -1, -impl.dx, h));
		// Arguments follow the PDF matrix order a b c d e f.
		impl.CTM(m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(), m.getTranslateX(), m.getTranslateY());
	}


	public void transform(java.awt.geom.AffineTransform tx) {
		// concatenate puts tx on the right, so tx acts on points before the existing transform.
		transform.concatenate(tx);
		applyTransform();

	}


	public java.awt.Color getBackground() {
		return background;
	}


	public void setBackground(java.awt.Color c) {
		// Only stored; nothing is sent to impl.
		background = c;
	}


	public void drawOval(int a, int b, int c, int d) {
		impl.drawOval(a, b, c, d);
	}


	public void draw(Shape s) {
		impl.appendColorForStroking();
		emitPath(s);
		impl.strokePath();
	}


	public java.awt.Shape getClip() {
		return clip;
	}


	public void setClip(int x, int y, int w, int h) {
		setClip(new java.awt.Rectangle(x, y, w, h));
	}


	public void setClip(java.awt.Shape clip) {
		// Only the tracked shape changes; unlike clip(), nothing is emitted, so the PDF clipping
		// state stays as it was.
		this.clip = cloneShape(clip);

	}

	public void scale(double sx, double sy) {
		transform.scale(sx, sy);
		applyTransform();
	}

	public PDFGraphics2D() {
		// Builds its own PDFGraphics without registering as job graphics, so dispose takes the
		// single-restore branch.
		impl = new PDFGraphics();
		foreground = java.awt.Color.white;
		background = java.awt.Color.black;
		transform = new java.awt.geom.AffineTransform();
		stroke = defaultStroke;
		composite = defaultComposite;
		paint = foreground;

	}

	public PDFGraphics2D(PdfExt f, Dimension d,int compression,boolean nocomp)throws InvalidPdfObjectException {
		foreground = java.awt.Color.white;
		background = java.awt.Color.black;
		transform = new java.awt.geom.AffineTransform();
		stroke = defaultStroke;
		composite = defaultComposite;
		paint = foreground;
		impl = new PDFGraphics(f, d,compression,nocomp);
		// This registration is what makes dispose write the file.
		impl.job.g = this;

	}

	private final void emitPath(java.awt.Shape s) {
		emitPath(s, false);
	}

	/**
	 * Four (dx, dy) pairs, tried in order: (-1, -1), (1, 1), (1, -1), (-1, 1).
	 */
	static final int[] CORNER_OFFSETS = { -1, -1, 1, 1, 1, -1, -1, 1 };




	private static final void nudgePoint(double pt[], java.awt.Shape s) {
		// moves the point to the first diagonal neighbour that lies outside
		// the shape; the point stays unchanged if there is none.

		for (int i = 0; i < CORNER_OFFSETS.length; i += 2) {
			// Only pt[0] and pt[1], the segment's first point, are moved. For Rectangle(0, 0, 10,
			// 10) the corner (0, 0) goes to (-1, -1), while (10, 10) tries (9, 9), which is
			// inside, then moves to (11, 11).
			double x = pt[0] + CORNER_OFFSETS[i];
			double y = pt[1] + CORNER_OFFSETS[i + 1];
			if (!(s.contains(x, y))) {
				pt[0] = x;
				pt[1] = y;
				break;
			}
		}
		return;
	}

	private final void emitPath(java.awt.Shape s, boolean forClip) {
		double[] coords = new double[6];
		// Points stay in user space: the transform's cm maps them.
		java.awt.geom.PathIterator pi = s.getPathIterator(null);
		for (; !pi.isDone(); pi.next()) {
			int op = pi.currentSegment(coords);
			if (forClip)
				nudgePoint(coords, s);
			switch (op) {
			case java.awt.geom.PathIterator.SEG_MOVETO:
				impl.moveTo(coords[0], coords[1]);
				break;
			case java.awt.geom.PathIterator.SEG_LINETO:
				impl.lineTo(coords[0], coords[1]);
				break;
			case java.awt.geom.PathIterator.SEG_QUADTO:
				// quadTo and cubicTo receive the whole coords array, with control and end points
				// in x, y pairs from index 0.
				impl.quadTo(coords);
				break;
			case java.awt.geom.PathIterator.SEG_CUBICTO:
				impl.cubicTo(coords);
				break;
			case java.awt.geom.PathIterator.SEG_CLOSE:
				impl.closePath();
			}
		}
		// For a clip a closePath is always appended, even after an explicit SEG_CLOSE.
		if (forClip)
			impl.closePath();

	}

	public Object getRenderingHint(java.awt.RenderingHints.Key hintKey) {
		// Hints, device configuration and font render context all come back null and hints are
		// ignored, so callers must cope with null.
		return null;
	}

	public void setRenderingHint(java.awt.RenderingHints.Key hintKey,
			Object hintValue) {
	}

	public java.awt.Color getColor() {
		return impl.getColor();
	}

	public void setColor(java.awt.Color col) {
		impl.setColor(col);
	}

	public void setPaintMode() {
		impl.setPaintMode();
	}

	public void fillArc(int a, int b, int c, int d, int e, int f) {
		impl.fillArc(a, b, c, d, e, f);
	}

	public java.awt.font.FontRenderContext getFontRenderContext() {
		return null;
	}

	public void finalize() {
	}

	public java.awt.Stroke getStroke() {
		return stroke;
	}

	public void setStroke(java.awt.Stroke ns) {
		stroke = ns;
	}

	public void drawPolygon(int[] a, int[] b, int c) {
		impl.drawPolygon(a, b, c);
	}

	public void drawPolyline(int[] a, int[] b, int c) {
		impl.drawPolyline(a, b, c);
	}

	public void endFile() throws IOException {
		// PDFPrintJob.end reaches this through PDFGraphicsable.
		impl.endFile();
	}

	public void fillPolygon(int[] a, int[] b, int c) {
		impl.fillPolygon(a, b, c);
	}


	public void clipRect(int x, int y, int width, int height) {
		java.awt.Rectangle r = new java.awt.Rectangle(x, y, width, height);
		Rectangle b = clip.getBounds();
		// The initial clip is an empty Rectangle, so the first clipRect takes r alone; after that,
		// bounds (0, 0, 100, 100) with r (50, 50, 100, 100) give (50, 50, 50, 50), which clip()
		// emits as a new state.
		clip(b.isEmpty() ? r : b.intersection(r));
	}


	public void fillRect(int x, int y, int width, int height) {
		impl.fillRect(x, y, width, height);
	}


	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2, java.awt.Color bgcolor,
			ImageObserver observer) {
		// The remaining drawImage overloads pass straight to impl and draw under whatever state is
		// open.
		return impl
				.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);

	}


	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
				observer);

	}

	public boolean drawImage(Image img, int x, int y, int width, int height,
			java.awt.Color bgcolor, ImageObserver observer) {
		return impl.drawImage(img, x, y, width, height, bgcolor, observer);

	}

	public boolean drawImage(Image img, int x, int y, int width, int height,
			ImageObserver observer) {
		return impl.drawImage(img, x, y, width, height, observer);

	}

	public boolean drawImage(Image img, int x, int y, java.awt.Color bgcolor,
			ImageObserver observer) {
		return impl.drawImage(img, x, y, bgcolor, observer);

	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return impl.drawImage(img, x, y, observer);

	}

}
