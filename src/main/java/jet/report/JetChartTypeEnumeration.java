package jet.report;

import java.util.Hashtable;

import chart.data.ChartTypeInfo;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.export.xml.PropertyValue;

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
		// each gallery name (the XML export's, in the order of BUILTINTYPES) stands for its chart
		// type number; a 2D bar until set
		int n = 0;
		for (int i = 0; i < ChartTypeInfo.BUILTINTYPES.length; i++)
			for (int j = 0; j < ChartTypeInfo.BUILTINTYPES[i].length; j++)
				add(PropertyValue.primaryTypeNames[n++], new Integer(ChartTypeInfo.BUILTINTYPES[i][j]));
		set(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
	}
}
