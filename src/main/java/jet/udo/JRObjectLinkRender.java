package jet.udo;

import jet.util.PropertySetable;

/**
 * A render that carries a link: the viewer follows the link page or report of its result object.
 */
public interface JRObjectLinkRender
{
	/**
	 * @return the result object the render shows.
	 */
	public PropertySetable getProperties();
}
