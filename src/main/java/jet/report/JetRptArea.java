/*
 * Report object describing a named area with alt text, a link, a fill color and a rectangle,
 * circle or polygon shape whose coordinates are kept as one comma-separated string. The
 * constructor drops four inherited property groups and builds the Area, Shape and Boundary groups.
 * parseShape turns the coordinate string into pixel values.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.StringTokenizer;

import jet.JResource;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.log.JRLogger;

public class JetRptArea extends JRObjectTemplate
{
	public static final int RECTANGLE = 1;

	public static final int CIRCLE = 2;

	public static final int POLYGON = 3;
	
	/**
	 * Parallel to types: the label at each index is registered with the code at the same index, so
	 * both arrays must keep the same order and length.
	 */
	String[] typeNames =
	{  "Rectangle", "Circle", "Polygon"
	};
	int[] types =
	{
		RECTANGLE, CIRCLE, POLYGON
	};
	public JetString name = new JetString(this, "Name");
	public JetString alt = new JetString(this, "Alt");
	public JetString link = new JetString(this, "Link");
	public JetColor fillColor = new JetColor(this, "FillColor",null,true);
	public JetEnumeration type = new JetEnumeration(this, "Type");
	public JetString coords = new JetString(this, "Coordinates");
	public JetRptLineWidth boundaryWidth = new JetRptLineWidth(this, "BoundaryWidth");
	public JetColor boundaryColor = new JetColor(this, "BoundaryColor", Color.black);
	public JetRptBorderStyle boundaryStyle = new JetRptBorderStyle(this, "BoundaryStyle");

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptArea.class.getName());

	/**
	 * Applied after super.afterInit, so base initialization runs first and this edit flag is the
	 * last value set.
	 */
	public void afterInit()
	{
		super.afterInit();
		coords.setEditFlag(0);
	}
	
	public JetRptArea()
	{
		super();

		setObjectType(41);
		removePropertyGroup("Geometry");
		removePropertyGroup("Color");
		removePropertyGroup("Other");
		removePropertyGroup("Excel");

		for (int i = 0; i < types.length; i++)
		{
			type.add(typeNames[i], new Integer(types[i]));
		}
		type.set(new Integer(RECTANGLE));
		boundaryStyle.set(new Integer(1));

		addPropertyGroup("Area");
		addPropertyGroup("Shape");
		addPropertyGroup("Boundary");

		addPropertyToGroup("Name", "Area");
		addPropertyToGroup("Alt", "Area");
		addPropertyToGroup("Link", "Area");
		addPropertyToGroup("FillColor", "Area");

		addPropertyToGroup("BoundaryWidth", "Boundary");
		addPropertyToGroup("BoundaryColor", "Boundary");
		addPropertyToGroup("BoundaryStyle", "Boundary");

		addPropertyToGroup("Type", "Shape");
		addPropertyToGroup("Coordinates", "Shape");
	}

	public String getInstancePrefix()
	{
		// A non-empty Name is used as the instance prefix; otherwise instances fall back to
		// "Area".
		if (name.get().length() > 0)
		{
			return name.get();
		}
		return "Area";
	}

	/**Note: parsing stops at the first invalid value,
	  the remaining entries stay 0.
	 */
	public int[] parseShape()
	{
		// Example: "10, 20,30" gives three tokens, and each is trimmed and converted from report
		// units to pixels. An empty string gives a zero-length array.
		StringTokenizer st = new StringTokenizer(coords.get(), new String(","));
		int count = st.countTokens();
		int[] list = new int[count];
		try
		{
			for (int i = 0; i < count; i++)
			{
				String s = st.nextToken();
				list[i] = Unit.convertUnitToPixel(new Integer(s.trim()).intValue());
			}
		}
		catch (NumberFormatException e)
		{
			if(logger.isErrorEnabled())
				logger.error("",e);
		}
		return list;
	}

	public String getPrefix()
	{
		return JResource.getLabel("Area");
	}
}
