package jet.report;

import java.io.Serializable;

/**
 * The columns a chart plots: x, y and, for a 3D chart, z.
 */
public class ChartDefine implements Serializable, Cloneable
{
	public String x;
	public String y;
	public String z;
	public boolean b3D;

	public ChartDefine()
	{
	}

	public ChartDefine(String x, String y, String z, boolean b3D)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.b3D = b3D;
	}

	/**
	 * @return "x;y;z;3D" or "x;y;z;2D", the text form JetChartProperty stores.
	 */
	public String toString()
	{
		return (x == null ? "" : x) + ";" + (y == null ? "" : y) + ";" + (z == null ? "" : z) + ";" + (b3D ? "3D" : "2D");
	}

	/**
	 * Reads the text form written by toString; null for null or empty text.
	 */
	public static ChartDefine parse(String s)
	{
		if (s == null || s.length() == 0)
			return null;
		String[] parts = (s + ";;;").split(";", -1);
		ChartDefine cd = new ChartDefine();
		cd.x = parts[0].length() == 0 ? null : parts[0];
		cd.y = parts[1].length() == 0 ? null : parts[1];
		cd.z = parts[2].length() == 0 ? null : parts[2];
		cd.b3D = "3D".equals(parts[3]);
		return cd;
	}

	public Object clone()
	{
		return new ChartDefine(x, y, z, b3D);
	}
}
