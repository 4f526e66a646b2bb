package jet.datastream;

import jet.connect.DbValue;
import jet.util.Propertiable;

/**
 * A field that shows a value of the database (or of a formula): the value and its format.
 */
public class DSDBField extends DSField {

	DbValue value;

	public DbValue getValue() {
		return value;
	}

	/** The format pattern of the field, null when it has none. */
	public String getFormat() {
		Propertiable p = getPropertyByName("Format");
		if (p == null || p.getObject() == null) return null;
		String s = p.getObject().toString();
		return s.length() == 0 ? null : s;
	}

	public DSDBField dup(DSDBField f) {
		super.dup(f);
		f.value = value;
		return f;
	}

	public Object clone() {
		return dup(new DSDBField());
	}
}
