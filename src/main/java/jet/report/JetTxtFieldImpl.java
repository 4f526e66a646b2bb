package jet.report;

import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.NormalFieldImpl;
import jet.textobj.RtfDest;
import jet.textobj.TextDest;

/**
 * Field engine of the text objects of a report: a field whose instruction is
 * "JetField_&lt;RTFID&gt; ..." is the report field (<code>JetRptField</code>) with that RTFID among
 * the text object's children; any other field stays a plain field.
 */
public class JetTxtFieldImpl extends NormalFieldImpl
{
	static final String PREFIX = "JetField_";

	public Field newField(String inst, String rslt, RtfDest owner, Vector params)
	{
		Field f = findField(inst, params);
		return f != null ? f : super.newField(inst, rslt, owner, params);
	}

	public Field parseFieldDest(FieldDest dest, RtfDest owner, Vector params)
	{
		Field f = null;
		if (dest.hasValue("fldinst")) {
			TextDest inst = (TextDest) dest.getObjValue("fldinst");
			if (inst.getHead() instanceof ChrObj)
				f = findField(((ChrObj) inst.getHead()).getText().toString(), params);
		}
		if (f == null)
			return super.parseFieldDest(dest, owner, params);
		// the field gets its document, as FieldDest.newFieldDest gives it
		f.setRtf(owner);
		return f;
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
