package jet.universe;

/**
 * Describes a field a query can offer: 1 table column, 2 computed column, 3 formula,
 * 4 parameter.
 */
public class QueryFieldDesc
{
	public int iFieldType;
	public String strFieldName;
	public int iSqlType;
	public int iPrecision;
	public int iScale;
	public int iNullable;
	public boolean bTableAlias;
	public String strTableAlias;
	public String strTableQualifier;
	public String strTableOwner;
	public String strTableName;
}
