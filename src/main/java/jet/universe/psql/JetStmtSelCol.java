/*
 * Holds the attributes of one selected query column as Jet property objects and converts them to
 * and from the toolkit column types. The PsqlSelColumn constructor copies every attribute in.
 * makeStmtSelCol and makeCompCol each create a new column object and fill it through the shared
 * setInfo. makeCompCol also writes the type-set flag and the expression, and marks the result as a
 * computed column.
 */
package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

public class JetStmtSelCol extends JetObject
{
	public JetString		name			= new JetString (this, "name");


	public JetString		tableName		= new JetString (this, "TableName");

	public JetString		qlf				= new JetString (this, "Qualifier");

	public JetString		owner			= new JetString (this, "Owner");

	public JetString		mappingName		= new JetString (this, "mappingName");

	public JetString		expr			= new JetString (this, "expression");




	public JetBoolean		isTypeSet		= new JetBoolean(this, "isTypeSet");

	public JetNumber		type			= new JetNumber (this, "type");

	public JetString		type_name		= new JetString (this, "typeName");

	public JetNumber		precision		= new JetNumber (this, "precision");

	public JetNumber		length			= new JetNumber (this, "length");

	public JetNumber		scale			= new JetNumber (this, "scale");

	public JetNumber		radix			= new JetNumber (this, "radix");

	public JetNumber		nullable		= new JetNumber (this, "nullable");

	public JetString		remarks			= new JetString (this, "remarks");





	/**
	 * setInfo accepts this StmtSelCol, so StmtSelCol is a PsqlSelColumn subtype. The type-set flag
	 * and the expression are not copied onto it here; only makeCompCol writes them.
	 */
	public StmtSelCol makeStmtSelCol ()
	{
		StmtSelCol sel = new StmtSelCol ();
		setInfo (sel);
		return sel;
	}


	public JetStmtSelCol ()
	{
	}


	/**
	 * Copies all fifteen attributes, including the computed-column expression and the type-set
	 * flag, so that makeCompCol can later write them back.
	 */
	public JetStmtSelCol (PsqlSelColumn psqlSelColumn)
	{
		
		name.set (psqlSelColumn.getName());

		tableName.set (psqlSelColumn.sTableName);

		qlf.set (psqlSelColumn.qualifier);

		owner.set (psqlSelColumn.owner);

		mappingName.set (psqlSelColumn.getMappingName());

		expr.set (psqlSelColumn.getExpressionOfCompCol());

		isTypeSet.set (psqlSelColumn.isTypeSet);

		type.set (psqlSelColumn.type);

		type_name.set (psqlSelColumn.type_name);

		precision.set (psqlSelColumn.precision);

		length.set (psqlSelColumn.length);

		scale.set (psqlSelColumn.scale);

		radix.set (psqlSelColumn.radix);

		nullable.set (psqlSelColumn.nullable);

		remarks.set (psqlSelColumn.remarks);
	}

	public String getInstancePrefix ()
	{
		return "SelectColumn";
	}	


	/**
	 * Copies the name, mapping name, qualifier, owner, table name and type metadata onto sel.
	 * Callers set isTypeSet and the expression themselves where needed.
	 */
	private void setInfo (PsqlSelColumn sel)
	{
		sel.setName (name.get ());

		sel.setMappingName (mappingName.get ());

		sel.qualifier = qlf.get ();

		sel.owner = owner.get ();

		sel.sTableName = tableName.get();

		sel.type = type.get ();

		sel.type_name = type_name.get ();

		sel.precision = precision.get ();

		sel.length = length.get ();

		sel.scale = scale.get ();

		sel.radix = radix.get ();

		sel.nullable = nullable.get ();

		sel.remarks = remarks.get ();
	}


	public PsqlSelColumn makeCompCol ()
	{
		PsqlSelColumn sel = new PsqlSelColumn ();
		setInfo (sel);
		sel.isTypeSet = isTypeSet.get ();
		// A null, empty or whitespace-only expression such as "   " is stored as the empty string,
		// so the computed column never receives null here.
		String exp = expr.get ();
		if ( exp == null || exp.trim ().length ()==0 )
		   exp = "";
		sel.setExpressionOfCompCol (exp);
		sel.setCompCol (true);
		return sel;
	}
}
