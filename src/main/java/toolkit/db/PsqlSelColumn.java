package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A selected column of a visual query: a column of one of its tables or a computed column
 * (an expression), with its sort, group, hide flags and its search conditions (one per row of
 * the criteria grid).
 */
public class PsqlSelColumn extends PsqlColumn {
	/** the table the column belongs to, null for a computed column */
	public transient PsqlTable table = null;
	public String qualifier = null;
	public String owner = null;
	public String corr = null;
	public String sTableName = null;
	public int tableIndex = -1;

	public Vector vConditions = new Vector();

	public boolean bHideId = false;
	public boolean bCompCol = false;
	public boolean isTypeSet = false;
	public boolean isNotResolved = false;

	String sExpressionOfCompCol = null;
	String superMappingName = null;
	boolean bSort = false;
	boolean bAscent = true;
	int orderIndex = -1;
	boolean bGrpBy = false;
	int groupbyIndex = -1;
	boolean bAggregateColumn = false;

	static final String[] AGGREGATES = { "SUM", "AVG", "COUNT", "MIN", "MAX" };

	public PsqlSelColumn() {
	}

	public PsqlSelColumn(PsqlTable table, String name, int type, String type_name, int precision, int length, int scale, int radix, int nullable, String remarks) {
		this(table, name, type, type_name, precision, length, scale, radix, nullable, remarks, false);
	}

	public PsqlSelColumn(PsqlTable table, String name, int type, String type_name, int precision, int length, int scale, int radix, int nullable, String remarks, boolean array) {
		super(name, type, type_name, precision, length, scale, radix, nullable, remarks, array);
		setTable(table);
	}

	/**
	 * A selected column for a column of the table.
	 */
	public PsqlSelColumn(PsqlTable table, PsqlColumn col) {
		this(table, col.name, col.type, col.type_name, col.precision, col.length, col.scale, col.radix, col.nullable, col.remarks, col.array);
		mappingName = col.mappingName;
		setShowMappingName(col.isShowMappingName());
	}

	void setTable(PsqlTable table) {
		this.table = table;
		if (table != null) {
			qualifier = table.getQualifier();
			owner = table.getOwner();
			sTableName = table.getName();
			corr = table.getCorrelationName();
		}
	}

	public PsqlTable getPsqlTable() {
		return table;
	}

	public void setPsqlTable(PsqlTable table) {
		setTable(table);
	}

	public String getTableName() {
		if (table != null)
			return table.getName();
		return sTableName;
	}

	public String getQualifier() {
		if (table != null)
			return table.getQualifier();
		return qualifier;
	}

	public String getOwner() {
		if (table != null)
			return table.getOwner();
		return owner;
	}

	public String getTableCorrName() {
		if (table != null)
			return table.getCorrelationName();
		return corr;
	}

	public String getSuperMappingName() {
		return superMappingName;
	}

	public void setSuperMappingName(String name) {
		superMappingName = name;
	}

	/**
	 * The name of the column in its table as shown: the super mapping name when mapping names are
	 * shown and it is set, else the column name.
	 */
	public String getSuperShowName() {
		if (isShowMappingName() && superMappingName != null)
			return superMappingName;
		return name;
	}

	public boolean isCompCol() {
		return bCompCol;
	}

	public void setCompCol(boolean b) {
		bCompCol = b;
	}

	public String getExpressionOfCompCol() {
		return sExpressionOfCompCol;
	}

	public void setExpressionOfCompCol(String s) {
		sExpressionOfCompCol = s;
	}

	public boolean isHide() {
		return bHideId;
	}

	public void setHide(boolean b) {
		bHideId = b;
	}

	public boolean isSort() {
		return bSort;
	}

	public void setSort(boolean b) {
		bSort = b;
	}

	public boolean isAscent() {
		return bAscent;
	}

	public void setAscent(boolean b) {
		bAscent = b;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int i) {
		orderIndex = i;
	}

	public boolean isGrpBy() {
		return bGrpBy;
	}

	public void setGrpBy(boolean b) {
		bGrpBy = b;
	}

	public int getGroupbyIndex() {
		return groupbyIndex;
	}

	public void setGroupbyIndex(int i) {
		groupbyIndex = i;
	}

	public boolean isAggregateColumn() {
		return bAggregateColumn;
	}

	public void setAggregateColumn(boolean b) {
		bAggregateColumn = b;
	}

	/**
	 * true when the expression calls an SQL aggregate function (SUM, AVG, COUNT, MIN, MAX).
	 */
	public static boolean isAggrExpression(String expr) {
		if (expr == null)
			return false;
		String s = expr.toUpperCase();
		for (int i = 0; i < AGGREGATES.length; i++) {
			int p = s.indexOf(AGGREGATES[i]);
			while (p >= 0) {
				boolean startOk = p == 0 || !Character.isLetterOrDigit(s.charAt(p - 1)) && s.charAt(p - 1) != '_';
				int q = p + AGGREGATES[i].length();
				while (q < s.length() && Character.isWhitespace(s.charAt(q)))
					q++;
				if (startOk && q < s.length() && s.charAt(q) == '(')
					return true;
				p = s.indexOf(AGGREGATES[i], p + 1);
			}
		}
		return false;
	}

	public void setNotResolved() {
		isNotResolved = true;
	}

	/**
	 * The column of v with the given mapping name (ignoring case), null when none.
	 */
	public static PsqlSelColumn getSelColByMappingName(Vector v, String mappingName) {
		if (v == null || mappingName == null)
			return null;
		for (int i = 0; i < v.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) v.elementAt(i);
			if (mappingName.equalsIgnoreCase(c.getMappingName()))
				return c;
		}
		return null;
	}

	/**
	 * The table column of v named "table.column" (ignoring case), null when none.
	 */
	public static PsqlSelColumn getSelColByDBColumnName(Vector v, String tableDotColumn) {
		if (v == null || tableDotColumn == null)
			return null;
		for (int i = 0; i < v.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) v.elementAt(i);
			if (c.isCompCol() || c.getTableName() == null)
				continue;
			if (tableDotColumn.equalsIgnoreCase(c.getTableName() + "." + c.getName()))
				return c;
		}
		return null;
	}

	public Vector getConditionsVector() {
		return vConditions;
	}

	/**
	 * The column as it is written in SQL: the expression of a computed column, else the column
	 * name qualified with the table's correlation name or name when withTable.
	 */
	public String getSqlColumnName(boolean withTable) {
		if (bCompCol)
			return sExpressionOfCompCol;
		String n = DbTools.quotedWhenNeed(name);
		if (withTable && table != null)
			return DbTools.quotedWhenNeed(table.getNameCorr()) + "." + n;
		return n;
	}

	public String getQuotedName(String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo mapInfo) {
		return getQuotedName(name, superMappingName != null ? superMappingName : mappingName, extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	/**
	 * A copy; its table is the one of middleTablesVector with the same names (the same table
	 * when the vector is null or holds none).
	 */
	public PsqlSelColumn getCopy(Vector middleTablesVector) {
		PsqlSelColumn c = new PsqlSelColumn();
		copyTo(c);
		if (middleTablesVector != null && table != null) {
			PsqlTable t = PsqlTable.getTableByTable(middleTablesVector, table);
			if (t != null)
				c.table = t;
		}
		return c;
	}

	protected void copyTo(PsqlSelColumn c) {
		c.name = name;
		c.type = type;
		c.type_name = type_name;
		c.precision = precision;
		c.length = length;
		c.scale = scale;
		c.radix = radix;
		c.nullable = nullable;
		c.remarks = remarks;
		c.array = array;
		c.mappingName = mappingName;
		c.setShowMappingName(isShowMappingName());
		c.table = table;
		c.qualifier = qualifier;
		c.owner = owner;
		c.corr = corr;
		c.sTableName = sTableName;
		c.tableIndex = tableIndex;
		c.vConditions = (Vector) vConditions.clone();
		c.bHideId = bHideId;
		c.bCompCol = bCompCol;
		c.isTypeSet = isTypeSet;
		c.isNotResolved = isNotResolved;
		c.sExpressionOfCompCol = sExpressionOfCompCol;
		c.superMappingName = superMappingName;
		c.bSort = bSort;
		c.bAscent = bAscent;
		c.orderIndex = orderIndex;
		c.bGrpBy = bGrpBy;
		c.groupbyIndex = groupbyIndex;
		c.bAggregateColumn = bAggregateColumn;
	}
}
