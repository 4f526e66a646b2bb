package jet.report.rtf;

import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Java encodings to the Windows code page an RTF header names ("cpg" + number, after \ansi).
 */
public class EncodingTable
{
	static Hashtable codePages = new Hashtable();
	static
	{
		codePages.put("ISO-8859-1", "1252");
		codePages.put("US-ASCII", "1252");
		codePages.put("UTF-8", "1252");
		codePages.put("GBK", "936");
		codePages.put("GB2312", "936");
		codePages.put("x-mswin-936", "936");
		codePages.put("Big5", "950");
		codePages.put("x-windows-950", "950");
		codePages.put("Shift_JIS", "932");
		codePages.put("windows-31j", "932");
		codePages.put("EUC-KR", "949");
		codePages.put("x-windows-949", "949");
		codePages.put("TIS-620", "874");
		codePages.put("x-windows-874", "874");
	}

	/**
	 * Returns "cpg" and the code page of the Java encoding; an unknown or missing encoding gives
	 * "cpg1252".
	 */
	public static String getRtfEncoding(String encoding)
	{
		String cp = null;
		try
		{
			String name = Charset.forName(encoding).name();
			cp = (String)codePages.get(name);
			if(cp == null && name.startsWith("windows-125"))
				cp = name.substring(8);
		}
		catch(Exception e)
		{
		}
		return "cpg" + (cp == null ? "1252" : cp);
	}
}
