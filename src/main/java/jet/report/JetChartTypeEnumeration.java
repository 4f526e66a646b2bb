package jet.report;

import java.util.Hashtable;

import chart.data.ChartTypeInfo;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 *  Convert between 2D Gallery and 3D Gallery
 */
public class JetChartTypeEnumeration extends JetEnumeration
{
	/**
	 * Maps 2D gallery names to their 3D equivalents. Names not listed here are stored unchanged.
	 */
	private static Hashtable map=new Hashtable();
	public boolean runtime=false;
	static {
		map.put("BarArray", "3DBarArray");
		map.put("SideBySideBar", "3DBarSideBySide");
		map.put("StackedBar", "3DBarStack");
		
		map.put("BenchBarArray", "3DBenchArray");
		map.put("BenchBar", "3DBenchSideBySide");
		map.put("StackedBenchBar", "3DBenchStack");
		
		map.put("Lines", "3DLineArray");
		
		map.put("Area", "3DAreaStack");
		map.put("Pies", "3DPieSideBySide");
	}

	/** The gallery names of the chart types, in the rows of ChartTypeInfo.BUILTINTYPES */
	static final String[][] NAMES = {
		{"2DBarSideBySide", "2DBarStack", "2DBarPercent", "3DBarSideBySide", "3DBarStack", "3DBarPercent", "3DBarArray"},
		{"2DBenchSideBySide", "2DBenchStack", "2DBenchPercent", "3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray"},
		{"2DLineArray", "2DLineStack", "2DLinePercent", "3DLineArray"},
		{"2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray", "3DAreaStack", "3DAreaPercent"},
		{"2DPieSideBySide", "3DPieSideBySide"},
		{"2DRadar"},
		{"2DGaugeDial", "2DGaugeBar", "2DGaugeBall"},
		{"3DSurface"},
		{"2DScatterArray", "2DScatterStack", "2DScatterSideBySide"},
		{"2DBubble"},
		{"2DHigh_LowStock", "2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock"}
	};
	
	/**
	 * Only this String overload converts a 2D name.
	 */
	public void setValue(String sValue) {
		String sFind = (String)map.get(sValue);
		if (sFind != null)
			super.setValue(sFind);
		else
			super.setValue(sValue);
	}
	
	/**
	 * No conversion is done here, even when the object is a String, because overload choice
	 * follows the static type.
	 */
	public void setValue(Object sValue) {
		super.setValue(sValue);
	}	

	/** Creates a new instance of JetChartTypeEnumeration */
	JetChartTypeEnumeration() 
	{
		super();
	}
	
	JetChartTypeEnumeration(JetObject parent, String objname)
	{
		super(parent, objname);
		// each gallery name stands for its chart type number; a 2D bar until set
		for (int i = 0; i < NAMES.length; i++)
			for (int j = 0; j < NAMES[i].length; j++)
				add(NAMES[i][j], new Integer(ChartTypeInfo.BUILTINTYPES[i][j]));
		set(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
	}
}
