package jet.report;

import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.FieldImpl;
import jet.textobj.NormalField;
import jet.textobj.RtfDest;
import jet.textobj.TextDest;
import jet.util.CharBuf;

/**
 * Field engine of the text objects of a report: a field whose instruction is
 * "JetField_&lt;RTFID&gt; ..." is the report field (<code>JetRptField</code>) with that RTFID among
 * the text object's children; any other field stays a plain field.
 */
public class JetTxtFieldImpl implements FieldImpl
{
	static final String PREFIX = "JetField_";

	public Field newField(String inst, String rsltpos, RtfDest owner, Vector params)
	{
		Field f = findField(inst, params);
		if (f != null)
			return f;
		return new NormalField(ChrObj.newChrObj(null, new CharBuf(inst == null ? "" : inst)),
			ChrObj.newChrObj(null, new CharBuf(rsltpos == null ? "" : rsltpos)), owner);
	}

	public Field parseFieldDest(FieldDest dest, RtfDest rtf, Vector params)
	{
		ChrObj inst = firstChr(dest, "fldinst");
		ChrObj rslt = firstChr(dest, "fldrslt");
		Field f = findField(inst.toString(), params);
		if (f != null)
			return f;
		return new NormalField(inst, rslt, rtf);
	}

	private static ChrObj firstChr(FieldDest dest, String name)
	{
		if (dest.hasValue(name)) {
			TextDest t = (TextDest) dest.getObjValue(name);
			if (t.size() > 0 && t.objAt(0) instanceof ChrObj)
				return (ChrObj) t.objAt(0);
		}
		return ChrObj.newChrObj(null, new CharBuf(""));
	}

	/**
	 * @param inst the instruction text, e.g. "JetField_12 \* "
	 * @param params vectors of report objects to look in
	 * @return the report field with that RTFID, or null
	 */
	static JetRptField findField(String inst, Vector params)
	{
		if (inst == null || params == null)
			return null;
		inst = inst.trim();
		if (!inst.startsWith(PREFIX))
			return null;
		int end = PREFIX.length();
		while (end < inst.length() && Character.isDigit(inst.charAt(end)))
			end++;
		if (end == PREFIX.length())
			return null;
		int id = Integer.parseInt(inst.substring(PREFIX.length(), end));
		for (int i = 0; i < params.size(); i++) {
			Object o = params.elementAt(i);
			if (!(o instanceof Vector))
				continue;
			Vector objs = (Vector) o;
			for (int j = 0; j < objs.size(); j++) {
				Object obj = objs.elementAt(j);
				if (obj instanceof JetRptField && ((JetRptField) obj).rtfId.get() == id)
					return (JetRptField) obj;
			}
		}
		return null;
	}
}
