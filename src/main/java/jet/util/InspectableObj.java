package jet.util;

import java.util.Vector;

/**
 * An object the property inspector shows: named properties with types and values, sub objects
 * and arrays of them.
 */
public interface InspectableObj
{
    public String getInspName();

    public String getInspMappingName();

    public Vector getInspChildren();

    public Vector getInspPropNames();

    public String getInspPropMappingName(String propName);

    public int getInspPropType(String propName);

    public String getInspPropValue(String propName);

    public boolean setInspPropValue(String propName, String value);

    public Vector getInspPropListItems(String propName);

    public InspectableObj getInspNodeValue(String propName);

    public Vector getInspArrayValue(String propName);
}
