package jet.datastream;

import java.util.Hashtable;
import java.util.Vector;

import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * The template of a result object: its type and its properties by name.
 */
public interface DSTemplatible extends PropertySetable {

	public int getObjectType();

	public boolean isLinkable();

	public Vector getChildren();

	public Propertiable getPropertyByName(String name);

	public Hashtable getProperties();
}
