/*
 * Represents one column of a query's result as a catalog field, keeping the column name, SQL type,
 * precision, scale, nullability and array flag as properties. Its parent must be a JetUQuery, and
 * the query name, database and queriable are all reached through that parent. getColDesc turns the
 * stored properties back into a column description for data access.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a query, made from a select column of the query's SQL (col). The query rebuilds its
 * fields from its SQL when it is loaded.
 */
public abstract class JetUQueryField extends JetUResourceField implements JetUQueriableField
{
	public JetString colName;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber scale;
	public JetNumber nullable;
	public JetBoolean array;

	transient PsqlSelColumn col = null;

	public JetUQueryField()
	{
	}

	/**
	 * The column properties are copied from col.
	 */
	public JetUQueryField(String name, String desc, PsqlSelColumn col)
	{
		// The property objects are created in init rather than where they are declared, so init
		// must already have run when this body sets them.
		super(name, desc);
		this.col = col;
		colName.set(col.getName());
		sqlType.set(col.getType());
		precision.set(col.getPrecision());
		scale.set(col.getScale());
		nullable.set(col.getNullable());
		array.set(col.getArray());
	}

	/**
	 * Returns null for a field made with the no-argument constructor, because col is only set by
	 * the column constructor.
	 */
	public PsqlSelColumn getPsqlSelColumn()
	{
		return col;
	}

	public String getFldName()
	{
		return colName.get();
	}

	public int getSqlType()
	{
		return sqlType.get();
	}

	public void setSqlType(int i)
	{
		sqlType.set(i);
	}

	public int getPrecision()
	{
		return precision.get();
	}

	public void setPrecision(int i)
	{
		precision.set(i);
	}

	public int getScale()
	{
		return scale.get();
	}

	public void setScale(int i)
	{
		scale.set(i);
	}

	public int getNullable()
	{
		return nullable.get();
	}

	public void setNullable(int i)
	{
		nullable.set(i);
	}

	public boolean getArray()
	{
		return array.get();
	}

	public JetUQuery getQuery()
	{
		// The cast needs the parent to be a JetUQuery or null; with no parent, the name and
		// database lookups below return null.
		return (JetUQuery) getParent();
	}

	public String getQueryName()
	{
		JetUQuery q = getQuery();
		return q == null ? null : q.getResourceName();
	}

	public JetUQueriable getQueriable()
	{
		return getQuery();
	}

	public String getQueriableName()
	{
		return getQueryName();
	}

	public JetUDatabase getDatabase()
	{
		JetUQuery q = getQuery();
		return q == null ? null : q.getDatabase();
	}

	/**
	 * No table by default; a field of a table column has one.
	 */
	public String getTableName()
	{
		return null;
	}

	public JetUTableView getTable()
	{
		return null;
	}

	public String getInstancePrefix()
	{
		return "QueryField";
	}

	public String toString()
	{
		// Example: column ORDER_ID of query Orders with resource name OrderId prints
		// QueryField[Orders|OrderId|ORDER_ID].
		return "QueryField[" + getQueryName() + "|" + getResourceName() + "|" + getFldName() + "]";
	}

	public String getDefinition()
	{
		return "query field: " + getQueryName() + "." + getFldName();
	}

	public DbColDesc getColDesc()
	{
		DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		colDesc.setArray(getArray());
		// Case sensitivity and encoding are added after the basic column data, through the
		// inherited helpers.
		addCaseSensitiveInfo(colDesc);
		addEncodingPattern(colDesc);
		return colDesc;
	}

	public boolean isSimilar(JetUResourceEntity other)
	{
		// The column name is compared only when the inherited check passes, and the cast then
		// needs other to be a JetUQueryField.
		return super.isSimilar(other) && colName.equal(((JetUQueryField) other).colName);
	}

	void init()
	{
		super.init();
		colName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
		array = new JetBoolean(this, "Array");

		addPropertyToGroup("ColumnName", "General");
		addPropertyToGroup("SQLType", "General");
		addPropertyToGroup("Precision", "General");
		addPropertyToGroup("Scale", "General");
		addPropertyToGroup("Nullable", "General");
		addPropertyToGroup("Array", "General");
	}
}
