/*
 * Stores a ChartDefine as the property object and converts it to and from its text form.
 */
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A property that holds a <code>ChartDefine</code>. Its text form is "x;y;z;3D".
 */
public class JetChartProperty extends JetProperty
{
	public JetChartProperty()
	{
		super();
	}

	public JetChartProperty(JetObject parent, String name)
	{
		super(parent, name);
	}

	public ChartDefine get()
	{
		return (ChartDefine) getObject();
	}

	public void set(ChartDefine cd)
	{
		setObject(cd);
	}

	/**
	 * Null or empty text stores null.
	 */
	public void set(String s)
	{
		setObject(ChartDefine.parse(s));
	}

	public String toString()
	{
		ChartDefine cd = get();
		// Null prints as empty text.
		return cd == null ? "" : cd.toString();
	}
}
