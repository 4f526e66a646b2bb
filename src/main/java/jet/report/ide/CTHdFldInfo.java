package jet.report.ide;

import java.awt.Color;

/**
 * Describes a header field of a cross tab: its column, whether it is a column (X) header, its sort
 * order and fill color.
 */
public class CTHdFldInfo
{
	public String fldName;
	public boolean isXheader;
	public int sortOrder = 0;
	public Color bgColor = null;

	public CTHdFldInfo(String fldName, boolean isXheader)
	{
		this.fldName = fldName;
		this.isXheader = isXheader;
	}

	public String toString()
	{
		return fldName;
	}
}
