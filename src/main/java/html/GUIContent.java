/*
 * Forms the base AWT component for HTML content, adding link and named-anchor behavior. Mouse
 * events are forwarded to the Hyperlinkable: a click opens href resolved against the base,
 * entering and leaving show or clear a prompt, and press and release toggle pressed. getForeground
 * reads that pressed state to switch between the active and normal link colors.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

//////////////////
// GUI Content
//////////////////
public abstract class GUIContent extends Component implements HTMLSearchAnchor
{
	boolean pressed;
	String href;
	String name;
	Hyperlinkable hyperlink;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(GUIContent.class.getName());
	public GUIContent(Hyperlinkable hyperlink)
	{
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		this.hyperlink = hyperlink;
	}
	protected void processMouseEvent(java.awt.event.MouseEvent event)
	{
		// Nothing is forwarded without a Hyperlinkable, but the event still reaches super.
		if (hyperlink != null)
		switch (event.getID())
		{
		case MouseEvent.MOUSE_CLICKED:
			if (href != null)
			try {
				// A relative href resolves against the page base. A malformed URL is logged and no
				// link is followed.
				URL url = new URL(hyperlink.getBase(), href);
				hyperlink.hypervlink(href);
				hyperlink.hyperlink(url);
			} catch (MalformedURLException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			hyperlink.showPrompt(href);
			break;
		case MouseEvent.MOUSE_EXITED:
			hyperlink.showPrompt("");
			break;
		case MouseEvent.MOUSE_PRESSED:
			pressed = true;
			// The repaint makes getForeground's pressed color show.
			if (href != null)
				repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			pressed = false;
			if (href != null)
				repaint();
			break;
		}
		super.processMouseEvent(event);
	}
	/**
	 * Matches case-insensitively, unlike isAnchor, which uses exact equality.
	 */
	public Point searchAnchor(String anchor)
	{
		if (name != null && anchor.equalsIgnoreCase(name))
			return getLocation();
		return null;
	}
	public boolean isSourceAnchor()
	{
		if (href == null)
			return false;
		return true;
	}
	/**
	 * Colons inside a fragment become ';', so "page.html#a:b" is stored as "page.html#a;b". This
	 * matches the names that setAnchor stores. A null href clears the link.
	 */
	public void setHRef(String HRef)
	{
		if (HRef != null)
		{
			int ind = HRef.indexOf('#');
			if (ind == -1 || HRef.indexOf(':', ind + 1) == -1)
				href = HRef;
			else
				href = (href = HRef.substring(0, ind)) +
					HRef.replace(':', ';').substring(ind);
		}
		else
			href = null;
		if (HRef != null)
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	public void setAnchor(String name)
	{
		this.name = (name == null) ? null : name.replace(':', ';');
	}
	protected abstract void dump(String pre);
	public Color getForeground()
	{
		if (href != null)
			if (pressed)
				return hyperlink.getALink();
			else
				return hyperlink.getLink(href);
		else
			return super.getForeground();
	}
	public boolean isAnchor(String id)
	{
		if (name == null)
			return false;
		return name.equals(id);
	}
}
