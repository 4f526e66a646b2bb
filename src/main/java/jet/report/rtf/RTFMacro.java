package jet.report.rtf;

import java.awt.Color;
import java.awt.Image;

import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

/**
 * Reads the property values of a result object for the RTF export. A property the object
 * does not have gives false, 0 or null.
 */
public class RTFMacro
{
	static Object getObject(JRObjectResult obj, String name)
	{
		Propertiable p = obj.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	public static boolean getBooleanPropertyByName(JRObjectResult obj, String name)
	{
		Object o = getObject(obj, name);
		return o instanceof Boolean && ((Boolean)o).booleanValue();
	}

	/**
	 * Like getBooleanPropertyByName, but a missing property counts as true (a subreport
	 * without an Invisible property is not written).
	 */
	public static boolean getSpecBooleanPropertyByName(JRObjectResult obj, String name)
	{
		Object o = getObject(obj, name);
		return o == null ? true : o instanceof Boolean && ((Boolean)o).booleanValue();
	}

	public static int getIntPropertyByName(JRObjectResult obj, String name)
	{
		Object o = getObject(obj, name);
		return o instanceof Number ? ((Number)o).intValue() : 0;
	}

	public static Color getColorPropertyByName(JRObjectResult obj, String name)
	{
		Object o = getObject(obj, name);
		return o instanceof Color ? (Color)o : null;
	}

	public static String getStringPropertyByName(JRObjectResult obj, String name)
	{
		Object o = getObject(obj, name);
		return o == null ? null : o.toString();
	}

	public static Image getImagePropertyByName(JRObjectResult obj, String name)
	{
		Object o = getObject(obj, name);
		return o instanceof Image ? (Image)o : null;
	}
}
