/*
 * Draws an image, or an outline where no image is given, inset by hspace, vspace and a border
 * drawn in the link color. Hovering shows alt as a tip at the pointer and src as a prompt.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

//////////////////
// GUI Image
//////////////////
public class GUIImage extends GUIContent
{
	int height;
	int width;
	int hspace;
	int vspace;
	int border;
	String src;
	String alt;
	Image img;
	HTMLAlign align;
	public GUIImage(Hyperlinkable hyperlink, String src, String alt, Image img)
	{
		super(hyperlink);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
		this.src = src;
		this.alt = (alt == null) ? src : alt;
		this.img = img;
	}
	protected void processMouseEvent(java.awt.event.MouseEvent event)
	{
		switch (event.getID())
		{
		case MouseEvent.MOUSE_ENTERED:
			if (isShowing())
			{
				Point p = getLocationOnScreen();
				// The tip is placed in screen coordinates. The super call that follows then shows
				// the prompt for href.
				hyperlink.showTip(event.getX() + p.x, event.getY() + p.y, alt);
				hyperlink.showPrompt(src);
			}
			break;
		case MouseEvent.MOUSE_EXITED:
			hyperlink.hideTip();
			hyperlink.showPrompt("");
			break;
		}
		super.processMouseEvent(event);
	}
	public void paint(Graphics g)
	{
		Dimension size = getSize();
		int t, b;

		int shiftH = border + hspace, shiftV = border + vspace;
		// The image is scaled into the area left after the border and space on each side.
		if (img == null)
			g.drawRect(0, 0, size.width, size.height);
		else
			g.drawImage(img, shiftH, shiftV, size.width - 2 * shiftH, size.height - 2 * shiftV, this);
		// A linked image takes the link color for its border.
		g.setColor(getForeground());

		t = hspace; b = vspace;
		// Draws border nested rectangles, each one pixel further in, starting at (hspace, vspace).
		// The extra 1 keeps drawRect inside the bounds.
		size.width -= 2 * hspace + 1; size.height -= 2 * vspace + 1;
		for (int i = 0; i < border; i++)
			g.drawRect(t + i, b + i, size.width - (i << 1), size.height - (i << 1));
	}
	protected void processMouseMotionEvent(java.awt.event.MouseEvent event)
	{
		if (event.getID() == MouseEvent.MOUSE_MOVED && isShowing())
		{
			Point p = getLocationOnScreen();
			hyperlink.showTip(event.getX() + p.x, event.getY() + p.y, alt);
		}
		super.processMouseMotionEvent(event);
	}
	protected void dump(String pre)
	{
		System.out.println(pre + toString());
	}
	/**
	 * Explicit dimensions win when positive. Otherwise the image's own size plus border and space
	 * on both sides is used. AWT reports -1 while the size is still unknown.
	 */
	public Dimension getPreferredSize()
	{
		// With a width of 0, an image 50 wide, a border of 1 and an hspace of 2, the preferred
		// width is 50 + 6 = 56.
		Dimension size = new Dimension(width, height);
		if (width <= 0 && img != null)
			size.width = img.getWidth(this) + 2 * (border + hspace);
		if (height <= 0 && img != null)
			size.height = img.getHeight(this) + 2 * (border + vspace);
		return size;
	}
}
