package jet.datastream;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import chart.data.ChartDataSetModel;
import chart.template.Chart2DPaperProperties;
import chart.template.Chart3DPaperProperties;
import chart.template.ChartLabelProperties;
import chart.template.ChartLegendProperties;
import chart.template.ChartPlatformProperties;

import jet.util.Propertiable;

/**
 * A chart in the result: the chart platform with its parts (paper, legend, labels) as children.
 * The properties of each part are handed to the chart as its properties object: every property
 * of the result whose name has a setter of the same name ("ShowLegend" -> setShowLegend) is set.
 * The data of the chart is made by the communicator (makeChartDataset); a chart whose data set
 * model is not made shows no data.
 */
public class DSChartPlatform extends DSContainer {

	ChartDataSetModel dataSetModel;

	public void setChartDataSetModel(ChartDataSetModel model) {
		dataSetModel = model;
	}

	/** The data of the chart, null when none was made for it. */
	public ChartDataSetModel createChartDataSetModel() {
		return dataSetModel;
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
