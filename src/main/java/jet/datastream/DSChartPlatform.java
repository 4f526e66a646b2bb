package jet.datastream;

import java.awt.Graphics;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.template.Chart2DPaperProperties;
import chart.template.Chart3DPaperProperties;
import chart.template.ChartLabelProperties;
import chart.template.ChartLegendProperties;
import chart.template.ChartPlatformProperties;

import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Propertiable;

/**
 * A chart in the result: the chart platform with its parts (paper, legend, labels) as children.
 * The properties of each part are handed to the chart as its properties object: every property
 * of the result whose name has a setter of the same name ("ShowLegend" -> setShowLegend) is set.
 * The data of the chart is set on it, or made from the records of its section when first asked.
 */
public class DSChartPlatform extends DSContainer {

	ChartDataSetModel dataSetModel;

	public void setChartDataSetModel(ChartDataSetModel model) {
		dataSetModel = model;
	}

	/** The data of the chart, null when none was set and its section has no records. */
	public ChartDataSetModel createChartDataSetModel() {
		if (dataSetModel == null)
			dataSetModel = makeDataSetModel();
		return dataSetModel;
	}

	/**
	 * Groups the records of the section's group (as the communicator finds them: the whole group
	 * of a header or footer, the report's in the report's sections, a detail's own record) by the
	 * Category columns, one series per Value column holding the sum of each category, charted in
	 * the PrimaryType. None while the engine still runs.
	 */
	ChartDataSetModel makeDataSetModel() {
		DSSection s = getSection();
		Vector group = names("Category"), values = names("Value");
		if (s == null || s.dataStream == null || values.size() == 0)
			return null;
		// the leaf group of the section's record (its first cell) leads to the group of its level:
		// its first record and their count (a DHTML run lists them in fetch order: their count)
		Record own = s.dataStream.getRecord(s.recordIndex);
		DSChartDataset cr = new DSChartDataset();
		cr.recordIndex = s.recordIndex;
		cr.groupLevel = s.groupLevel;
		cr.setFooter(s.getObjectType() == 518 || s.getObjectType() == 516);
		cr.leafIndex = ((DbInteger)own.getCell(0)).value;
		cr.groupList = own.getRecordModel().getGroupable();
		s.dataStream.getCommunicator().makeChartDataset(s.dataStream.getSubIndex(), cr);
		int n = cr.isDhtml() ? cr.xRecords.size() : cr.xRecords.size() < 2 ? 0 : cr.xRecords.elementAt(1);
		if (n == 0) return null;
		int first = !cr.isDhtml() ? cr.xRecords.elementAt(0) : cr.isFooter() ? s.recordIndex - n + 1 : s.recordIndex;
		List cats = new ArrayList();
		Hashtable sums = new Hashtable();
		for (int r = first; r < first + n; r++) {
			Record rec = s.dataStream.getRecord(r);
			if (rec == null) break;
			String cat = "";
			for (int i = 0; i < group.size(); i++)
				cat += (i > 0 ? " " : "") + rec.getCell((String)group.elementAt(i));
			double[] sum = (double[])sums.get(cat);
			if (sum == null) {
				cats.add(cat);
				sums.put(cat, sum = new double[values.size()]);
			}
			for (int i = 0; i < values.size(); i++) {
				DbValue v = rec.getCell((String)values.elementAt(i));
				if (v instanceof DbNumber && !v.isNull())
					sum[i] += ((DbNumber)v).doubleValue();
			}
		}
		if (cats.size() == 0) return null;
		List series = new ArrayList();
		for (int i = 0; i < values.size(); i++) {
			List data = new ArrayList();
			for (int j = 0; j < cats.size(); j++)
				data.add(new Double(((double[])sums.get(cats.get(j)))[i]));
			series.add(data);
		}
		List data = new ArrayList();
		data.add(series);
		Propertiable p = getPropertyByName("PrimaryType");
		Object type = p == null ? null : p.getObject();
		ChartDataSetModel model = new ChartDataSetModel(cats, new ArrayList(values), data, new ChartDefaultValueMap(),
				new ChartDataSetInfo[] {new ChartDataSetInfo(type instanceof Integer ? ((Integer)type).intValue() : ChartTypeInfo.BUILTINTYPES[0][0])}, new int[] {-1});
		model.init();
		return model;
	}

	/** Draws the chart as the viewer draws it, not only its parts; one without data stays blank. */
	public void paint(Graphics g) {
		if (createChartDataSetModel() == null) return;
		JReportChartPlatform chart = new JReportChartPlatform();
		chart.setBounds(getBounds());
		chart.setProperty(this);
		chart.createChildren(this);
		chart.relocate();
		chart.paint(g);
	}

	Vector names(String name) {
		Propertiable p = getPropertyByName(name);
		Object v = p == null ? null : p.getObject();
		return v instanceof Vector ? (Vector)v : new Vector();
	}

	public ChartPlatformProperties getChartPlatformProperties(DSChartPlatform platform) {
		return (ChartPlatformProperties)applyProperties(new ChartPlatformProperties(), platform);
	}

	public Chart2DPaperProperties getChart2DPaperProperties(JRObjectResult paper) {
		return (Chart2DPaperProperties)applyProperties(new Chart2DPaperProperties(), paper);
	}

	public Chart3DPaperProperties getChart3DPaperProperties(JRObjectResult paper) {
		return (Chart3DPaperProperties)applyProperties(new Chart3DPaperProperties(), paper);
	}

	public ChartLabelProperties getChartLabelProperties(JRObjectResult label) {
		return (ChartLabelProperties)applyProperties(new ChartLabelProperties(), label);
	}

	public ChartLegendProperties getChartLegendProperties(JRObjectResult legend) {
		return (ChartLegendProperties)applyProperties(new ChartLegendProperties(), legend);
	}

	/** Sets on target each property of src that has a setter of its name taking its value. */
	static Object applyProperties(Object target, JRObjectResult src) {
		if (src == null || src.getTemplate() == null) return target;
		Hashtable props = src.getTemplate().getProperties();
		if (props == null) return target;
		Method[] methods = target.getClass().getMethods();
		for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
			Object key = e.nextElement();
			if (!(key instanceof String)) continue;
			String name = (String)key;
			Propertiable p = src.getPropertyByName(name);
			Object value = p == null ? null : p.getObject();
			if (value == null) continue;
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				if (!m.getName().equals("set" + name) || m.getParameterTypes().length != 1) continue;
				if (!accepts(m.getParameterTypes()[0], value)) continue;
				try {
					m.invoke(target, new Object[] {value});
				} catch (Exception ex) {
					// a value the part refuses keeps the part's default
				}
				break;
			}
		}
		return target;
	}

	static boolean accepts(Class type, Object value) {
		if (type.isInstance(value)) return true;
		if (type == Integer.TYPE) return value instanceof Integer;
		if (type == Boolean.TYPE) return value instanceof Boolean;
		if (type == Float.TYPE) return value instanceof Float;
		if (type == Double.TYPE) return value instanceof Double;
		if (type == Long.TYPE) return value instanceof Long;
		return false;
	}

	public DSChartPlatform dup(DSChartPlatform c) {
		super.dup(c);
		c.dataSetModel = dataSetModel;
		return c;
	}

	public Object clone() {
		return dup(new DSChartPlatform());
	}
}
