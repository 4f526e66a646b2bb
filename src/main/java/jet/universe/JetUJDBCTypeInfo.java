/*
 * Holds one type that a JDBC driver supports, keeping each column of the driver's type info as a
 * named catalog property so it is stored with the connection's support info. JetUJDBCConnection
 * reads DataType, after mapping national types to their plain ones, and reads CaseSensitive to
 * decide whether values of a SQL type compare case sensitive.
 */
package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * One row of the driver's DatabaseMetaData.getTypeInfo, kept in the catalog.
 */
public class JetUJDBCTypeInfo extends JetObject
{
	public JetString TypeName = new JetString(this, "TypeName");
	public JetNumber DataType = new JetNumber(this, "DataType");
	public JetNumber Precision = new JetNumber(this, "Precision");
	public JetString LiteralPrefix = new JetString(this, "LiteralPrefix");
	public JetString LiteralSuffix = new JetString(this, "LiteralSuffix");
	public JetString CreateParams = new JetString(this, "CreateParams");
	public JetNumber Nullable = new JetNumber(this, "Nullable");
	public JetBoolean CaseSensitive = new JetBoolean(this, "CaseSensitive");
	public JetNumber Searchable = new JetNumber(this, "Searchable");
	public JetBoolean UnsignedAttribute = new JetBoolean(this, "UnsignedAttribute");
	public JetBoolean FixedPrecScale = new JetBoolean(this, "FixedPrecScale");
	public JetBoolean AutoIncrement = new JetBoolean(this, "AutoIncrement");
	public JetString LocalTypeName = new JetString(this, "LocalTypeName");
	public JetNumber MinimumScale = new JetNumber(this, "MinimumScale");
	public JetNumber MaximumScale = new JetNumber(this, "MaximumScale");

	public JetUJDBCTypeInfo()
	{
	}

	/**
	 * Takes the current row of a getTypeInfo result set.
	 */
	public JetUJDBCTypeInfo(ResultSet rs) throws SQLException
	{
		// Reads the columns by position, 1 to 15, in the standard order of the type info result,
		// so the caller must already have moved rs onto a row with next(). A SQL NULL comes back
		// from getInt as 0 and from getBoolean as false.
		TypeName.set(rs.getString(1));
		DataType.set(rs.getInt(2));
		Precision.set(rs.getInt(3));
		LiteralPrefix.set(rs.getString(4));
		LiteralSuffix.set(rs.getString(5));
		CreateParams.set(rs.getString(6));
		Nullable.set(rs.getInt(7));
		CaseSensitive.set(rs.getBoolean(8));
		Searchable.set(rs.getInt(9));
		UnsignedAttribute.set(rs.getBoolean(10));
		FixedPrecScale.set(rs.getBoolean(11));
		AutoIncrement.set(rs.getBoolean(12));
		LocalTypeName.set(rs.getString(13));
		MinimumScale.set(rs.getInt(14));
		MaximumScale.set(rs.getInt(15));
	}

	public String getInstancePrefix()
	{
		return "JDBCTypeInfo";
	}

	/**
	 * Shows the driver's type name, so a list of type infos reads as type names.
	 */
	public String toString()
	{
		return TypeName.get();
	}
}
