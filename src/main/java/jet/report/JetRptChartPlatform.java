package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetVector;

/**
 * <code>JetRptChartPlatform</code> is a chart: it groups the records by Category (and Series) and
 * plots the Value columns. Its children are the chart parts: legend, labels and the coordinate
 * paper.
 */
public class JetRptChartPlatform extends JetRptDataContainer
{
	public JetChartTypeEnumeration primaryType = new JetChartTypeEnumeration(this, "PrimaryType");
	public JetChartTypeEnumeration secondType = new JetChartTypeEnumeration(this, "SecondType");
	public JetVector group1 = new JetVector(this, "Category");
	public JetVector group2 = new JetVector(this, "Series");
	public JetVector value = new JetVector(this, "Value");
	/**
	 * True when the chart summarizes the records of its own section, false for the group level
	 * above.
	 */
	public JetBoolean level = new JetBoolean(this, "Level", false);
	public JetNumber rowNumber = new JetNumber(this, "RowNumber", 1);
	public JetNumber columnNumber = new JetNumber(this, "ColumnNumber", 1);

	public JetRptChartPlatform()
	{
		setObjectType(71);
		width.setUnitValue(JRObjectTemplate.convertSize(300));
		height.setUnitValue(JRObjectTemplate.convertSize(200));

		addPropertyGroup("Chart");
		addPropertyToGroup("PrimaryType", "Chart");
		addPropertyToGroup("SecondType", "Chart");
		addPropertyToGroup("Category", "Chart");
		addPropertyToGroup("Series", "Chart");
		addPropertyToGroup("Value", "Chart");
		addPropertyToGroup("Level", "Chart");
		addPropertyToGroup("RowNumber", "Excel");
		addPropertyToGroup("ColumnNumber", "Excel");
		removePropertyFromGroup("Others", "ChildStyle");

		style.setDefault(CHARTPLATFORM_STL);
		if(style.getList() == null) {
			Vector v = new Vector();
			v.add(CHARTPLATFORM_STL);
			style.setList(v);
		} else if(!style.getList().contains(CHARTPLATFORM_STL))
			style.getList().insertElementAt(CHARTPLATFORM_STL, 0);
	}

	/**
	 * @return true when the chart groups by Category alone (no Series).
	 */
	public boolean isByOneGroup()
	{
		Vector v = group2.get();
		return v == null || v.size() == 0;
	}

	/**
	 * @return the chart template this chart was made from, or null.
	 */
	public JetRptChartPlatform getLinkedTemplate()
	{
		if (getTemplate() instanceof JetRptChartPlatform)
			return (JetRptChartPlatform) getTemplate();
		return null;
	}

	public String getInstancePrefix()
	{
		return "ChartPlatform";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ChartPlatform");
	}
}
