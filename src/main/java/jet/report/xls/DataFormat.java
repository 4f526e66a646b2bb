package jet.report.xls;

import java.util.Hashtable;

/**
 * The built-in number formats of Excel and their indexes; a format string that is not built in
 * needs a FORMAT record of its own.
 */
public class DataFormat {
	static final String[] builtin = {
		"General", "0", "0.00", "#,##0", "#,##0.00",
		"($#,##0_);($#,##0)", "($#,##0_);[Red]($#,##0)", "($#,##0.00);($#,##0.00)",
		"($#,##0.00_);[Red]($#,##0.00)", "0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??",
		"m/d/yy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm",
		"h:mm:ss", "m/d/yy h:mm", null, null, null, null, null, null, null, null, null, null,
		null, null, null, null,
		"(#,##0_);(#,##0)", "(#,##0_);[Red](#,##0)", "(#,##0.00_);(#,##0.00)",
		"(#,##0.00_);[Red](#,##0.00)", "_(*#,##0_);_(*(#,##0);_(* \"-\"_);_(@_)",
		"_($*#,##0_);_($*(#,##0);_($* \"-\"_);_(@_)",
		"_(*#,##0.00_);_(*(#,##0.00);_(*\"-\"??_);_(@_)",
		"_($*#,##0.00_);_($*(#,##0.00);_($*\"-\"??_);_(@_)",
		"mm:ss", "[h]:mm:ss", "mm:ss.0", "##0.0E+0", "@"};
	static Hashtable formats = new Hashtable();
	static {
		for (int i = 0; i < builtin.length; i++)
			if (builtin[i] != null)
				formats.put(builtin[i], new Short((short)i));
	}

	/**
	 * Returns the index of a built-in format, or -1 when the string is not built in.
	 */
	public static short getFormat(String format) {
		Short s = format == null ? null : (Short)formats.get(format);
		return s == null ? -1 : s.shortValue();
	}
}
