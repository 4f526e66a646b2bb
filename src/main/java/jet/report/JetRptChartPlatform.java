package jet.report;

import java.awt.Color;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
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
	public JetVector group1 = new JetColumnVector(this, "Category");
	public JetVector group2 = new JetColumnVector(this, "Series");
	public JetVector value = new JetColumnVector(this, "Value");
	/**
	 * True when the chart summarizes the records of its own section, false for the group level
	 * above.
	 */
	public JetBoolean level = new JetBoolean(this, "Level", false);
	public JetNumber rowNumber = new JetNumber(this, "RowNumber", 1);
	public JetNumber columnNumber = new JetNumber(this, "ColumnNumber", 1);
	/** format of the category values: a kind digit (1 number, 2 date, 3 text) and the pattern */
	public JetString groupValueFormat = new JetString(this, "GroupValueFormat");
	/** links of the whole chart, of a category and of a series */
	public JetString hyperLink = new JetString(this, "HyperLink");
	public JetString xHyperLink = new JetString(this, "XHyperLink");
	public JetString zHyperLink = new JetString(this, "ZHyperLink");
	/** the chart area: fill (0 none, 1 color), border (0 none, 4 line) and its line */
	public JetColor backgroundColor = new JetColor(this, "BackgroundColor", Color.white);
	public JetNumber fillPattern = new JetNumber(this, "FillPattern", 1);
	public JetNumber borderStyle = new JetNumber(this, "BorderStyle", 0);
	public JetNumber penStyle = new JetNumber(this, "PenStyle", 0);
	public JetColor penColor = new JetColor(this, "PenColor", Color.black);
	public JetUnitNumber penThickness = new JetUnitNumber(this, "PenThickness", 0);
	/** number and date formats of the axes */
	public JetVector primaryDataFilter = new JetVector(this, "PrimaryDataFilter");
	public JetVector secondaryDataFilter = new JetVector(this, "SecondaryDataFilter");
	public JetVector categoryFilter = new JetVector(this, "CategoryFilter");
	public JetVector seriesFilter = new JetVector(this, "SeriesFilter");
	/** fill patterns of the series, and of the points of a chart with one series */
	public JetVector outerGroupPatternList = new JetVector(this, "OuterGroupPatternList");
	public JetVector innerGroupPatternList = new JetVector(this, "InnerGroupPatternList");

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
		addPropertyToGroup("GroupValueFormat", "Chart");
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
