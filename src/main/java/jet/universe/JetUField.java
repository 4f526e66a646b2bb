package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A column of a table or view (JetUTableView). Its resource name is the mapping name the
 * catalog knows it by; colName is the real column name.
 */
public class JetUField extends JetUResourceField implements JetUDBField
{
	public JetString colName;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber scale;
	public JetNumber nullable;
	public JetNumber currency;
	public JetBoolean array;

	public JetUField()
	{
	}

	/**
	 * The column properties are copied from dcd.
	 */
	public JetUField(String strName, String strDesc, DbColDesc dcd)
	{
		super(strName, strDesc);
		colName.set(dcd.getColName());
		sqlType.set(dcd.getSqlType());
		precision.set(dcd.getPrecision());
		scale.set(dcd.getScale());
		nullable.set(dcd.getNullable());
		currency.set(dcd.isCurrency() ? 1 : 0);
		array.set(dcd.isArray());
	}

	public String getInstancePrefix()
	{
		return "Field";
	}

	public String toString()
	{
		return "Field[" + getTableName() + "|" + colName.get() + "|" + sqlType.get() + "|"
				+ precision.get() + "|" + scale.get() + "]";
	}

	public String getFldName()
	{
		return colName.get();
	}

	public void setFldName(String s)
	{
		colName.set(s);
	}

	public int getSqlType()
	{
		return sqlType.get();
	}

	public int getPrecision()
	{
		return precision.get();
	}

	public int getScale()
	{
		return scale.get();
	}

	public int getNullable()
	{
		return nullable.get();
	}

	public boolean getArray()
	{
		return array.get();
	}

	/**
	 * The table or view the column belongs to.
	 */
	public JetUTableView getTable()
	{
		return (JetUTableView) getParent();
	}

	/**
	 * The resource name of the table or view; null for a detached column.
	 */
	public String getTableName()
	{
		JetUTableView t = getTable();
		return t == null ? null : t.getResourceName();
	}

	/**
	 * The resource name of the connection of the table; null for a detached column.
	 */
	public String getConnectionName()
	{
		JetUTableView t = getTable();
		if (t != null && t.getParent() instanceof JetUConnection)
			return ((JetUConnection) t.getParent()).getResourceName();
		return null;
	}

	/**
	 * connection.table.column, in resource names.
	 */
	public String get3PartName()
	{
		return getConnectionName() + "." + getTableName() + "." + getFldName();
	}

	public String getDefinition()
	{
		return "real name: " + get3PartName();
	}

	public DbColDesc getColDesc()
	{
		DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		colDesc.setArray(getArray());
		colDesc.setCurrency(currency.get() > 0);
		addCaseSensitiveInfo(colDesc);
		addEncodingPattern(colDesc);
		return colDesc;
	}

	/**
	 * An unattached copy with the same properties.
	 */
	public JetUField createNew()
	{
		JetUField f = new JetUField(getResourceName(), getDesc(), getColDesc());
		jet.controls.JetObject.copyProperties(f, this);
		return f;
	}

	public boolean isSimilar(JetUResourceEntity other)
	{
		return super.isSimilar(other) && colName.equal(((JetUField) other).colName)
				&& sqlType.equal(((JetUField) other).sqlType);
	}

	void init()
	{
		super.init();
		colName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
		currency = new JetNumber(this, "Currency");
		array = new JetBoolean(this, "Array");

		addPropertyToGroup("ColumnName", "General");
		addPropertyToGroup("SQLType", "General");
		addPropertyToGroup("Precision", "General");
		addPropertyToGroup("Scale", "General");
		addPropertyToGroup("Nullable", "General");
		addPropertyToGroup("Currency", "General");
		addPropertyToGroup("Array", "General");
	}
}
