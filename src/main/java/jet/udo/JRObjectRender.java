package jet.udo;

import java.awt.Dimension;

import jet.connect.Record;
import jet.util.PropertySetable;

/**
 * A component that shows a report result object: the viewer and the exporters create it by class
 * name (a user defined object names it by UDORenderName) and hand it the result.
 */
public interface JRObjectRender
{
	/**
	 * Takes the properties of the result object to show.
	 */
	public void setProperty(PropertySetable property);

	/**
	 * Takes the properties of the result object with the record it was made from.
	 */
	public void setProperty(PropertySetable property, Record record) throws Exception;

	public Dimension getPreferredSize();
}
