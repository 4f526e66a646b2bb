package jet.datastream;

import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.connect.Record;
import jet.util.ReportFormat;
import jet.util.Propertiable;

/**
 * A field that shows a value of the database (or of a formula): the value and its format.
 */
public class DSDBField extends DSField {

	DbValue value;

	/** The value: the one given, else the cell of the field's column in the record of its section. */
	public DbValue getValue() {
		if (value != null) return value;
		Record r = getRecord();
		Propertiable p = getPropertyByName("ColumnName");
		if (r == null || p == null || p.getObject() == null) return null;
		try {
			return r.getCell(p.getObject().toString().toUpperCase());
		} catch (Exception e) {
			return null;
		}
	}

	/** The value as text in the field's format; a null value shows DisplayNull. */
	public String getText() {
		DbValue v = getValue();
		if (v == null || v.isNull()) {
			Propertiable p = getPropertyByName("DisplayNull");
			return p == null || p.getObject() == null ? "" : p.getObject().toString();
		}
		String f = getFormat();
		DbValueFormat fm = f == null ? null : ReportFormat.getOneFormat(v.getSqlType(), f, locale, timezone);
		return fm == null ? v.toString() : fm.format(v);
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
