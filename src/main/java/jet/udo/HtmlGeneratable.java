package jet.udo;

import java.awt.Rectangle;

/**
 * A result object that writes itself as HTML.
 */
public interface HtmlGeneratable
{
	/**
	 * @return the HTML of the object, or null to have it exported as an image.
	 */
	public String toHTML();

	/**
	 * @return the inline CSS declarations of the object.
	 */
	public String getStyle();

	/**
	 * @return the URLs of the object's links.
	 */
	public String[] getHyperLinks();

	/**
	 * @return the areas of the links, relative to the object, in the order of getHyperLinks.
	 */
	public Rectangle[] getHyperLinkAreas();
}
