/*
 * Copies a PsqlColumn into named string and number properties and back: the one-argument
 * constructor reads each field of the column, and makePsqlColumn builds a new PsqlColumn from the
 * same properties. The mapping name is kept apart from the column name, in uname.
 */
package jet.universe.psql;

import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;

/**
 * The stored form of a column of a visual query.
 */
public class JetPsqlColumn extends JetSet {
	public JetString name = new JetString(this, "name");
	public JetString uname = new JetString(this, "uname");
	public JetNumber type = new JetNumber(this, "type");
	public JetString type_name = new JetString(this, "typeName");
	public JetNumber precision = new JetNumber(this, "precision");
	public JetNumber length = new JetNumber(this, "length");
	public JetNumber scale = new JetNumber(this, "scale");
	public JetNumber radix = new JetNumber(this, "radix");
	public JetNumber nullable = new JetNumber(this, "nullable");
	public JetString remarks = new JetString(this, "remarks");

	public JetPsqlColumn() {
	}

	public JetPsqlColumn(PsqlColumn col) {
		name.set(col.name);
		// uname holds the mapping name, which makePsqlColumn restores through setMappingName.
		uname.set(col.getMappingName());
		type.set(col.type);
		type_name.set(col.type_name);
		precision.set(col.precision);
		length.set(col.length);
		scale.set(col.scale);
		radix.set(col.radix);
		nullable.set(col.nullable);
		remarks.set(col.remarks);
	}

	public String getInstancePrefix() {
		return "PSQLColumn";
	}

	public void setName(String s) {
		name.set(s);
	}

	public String getName() {
		return name.get();
	}

	/**
	 * The column this object stores.
	 */
	public PsqlColumn makePsqlColumn() {
		// Arguments run name, type, type name, precision, length, scale, radix, nullable, remarks;
		// the mapping name is not among them, hence the setter call after.
		PsqlColumn col = new PsqlColumn(name.get(), type.get(), type_name.get(), precision.get(), length.get(),
			scale.get(), radix.get(), nullable.get(), remarks.get());
		col.setMappingName(uname.get());
		return col;
	}
}
