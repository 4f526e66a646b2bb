package jet.controls.editor;

import java.util.Vector;

/**
 * An atomic action that changes properties of its object.
 */
public interface PropertyAction
{
    public boolean addProperty(String property, String value);

    public boolean addChangeByProperty(String property, Object value);

    public Object removeProperty(String key);

    public Vector getPropertiesName();

    public String getCurrentValue(String propName);

    public Object getChangeByValue(String propName);
}
