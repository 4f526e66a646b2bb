package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An instance of this class represents an SQL query.  You can provide values for the
 * parameters in the query by using the updateParameterValue method.  Values for
 * additional conditions can be provided by using the addSubLink method.</p>
 *
 * <p>In this class, all indices that represent values like TableInfo, ColumnInfo,
 * ParameterInfo etc. have a name.  The convention used for similar names across various
 * methods is the basis for using these values.</p>
 *
 */
public class QueryInfo {
	private String          queryName;
	private ConnectionInfo  connection;

	private boolean         bDistinct;
	private boolean         bIgnorePredicateIfParamIsNull;

	/** Hashtable of TableInFo */
	private Hashtable       tables;

	/** Hashtable of ColumnInfo */
	private Hashtable       columns;

	/** Vector of JoinInfo */
	private Vector          joins;

	/** Hashtable of QBEInfo */
	private Hashtable       qbes;

	/** Vector of AndInfo */
	private Vector          ands;
	private String          wherePortion;

	/** Hashtable of SubLinkInfo */
	private Hashtable       subLinks;

	/** Vector of OrderByInfo */
	private Vector          orderBys;

	/** Hashtable of ParameterInfo */
	private Hashtable       parameters;

	/** Hashtable of FormulaInfo */
	private Hashtable       formulas;
	/**
	 * Columns whose index is above Integer.MIN_VALUE, both indexed and listed-only.
	 */
	private int             totalColumnCount;
	/**
	 * Columns whose index is above Integer.MIN_VALUE + 1, never more than totalColumnCount.
	 * addColumn keeps both counters.
	 */
	private int             indexedColumnCount;

	/**
	 * Removes the parameter specified by the given name.  The parameter is sought in
	 * the hashtable with the upper-cased name as key.
	 *
	 * @param parameterName the name of the parameter to be removed
	 * @return the corresponding parameter removed from the hashtable
	 */
	public ParameterInfo removeParameter(String parameterName)
	{
		// addParameter stores upper-cased keys, so the name is upper-cased to match.
		return (ParameterInfo)parameters.remove(parameterName.toUpperCase());
	}

	/**
	 * Gets all JoinInfos.  
	 *
	 * @return all JoinInfos as an array
	 */
	public JoinInfo[] getJoins()
	{
		// Joins come back in the order they were added.
		JoinInfo jis[] = new JoinInfo[joins.size()];
		joins.copyInto(jis);
		return jis;
	}

	/**
	 * Removes the SubLinkInfo, if any, corresponding to the value provided as name.
	 * The subLink is searched for in the hashtable with the upper-cased subLinkName as key.
	 *
	 * @param subLinkName the name of the subLink to be removed
	 * @return the corresponding SubLinkInfo removed from the hashtable
	 */
	public SubLinkInfo removeSubLink(String subLinkName)
	{
		// addSubLink stores upper-cased keys, so the name is upper-cased to match.
		return (SubLinkInfo)subLinks.remove(subLinkName.toUpperCase());
	}

	/**
	 * Sets the where clause portion.
	 *
	 * @param wherePortionString the string to be used as the where clause portion
	 */
	public void setWherePortionString(String wherePortionString)
	{
		this.wherePortion = wherePortionString;
	}

	/**
	 * Gets the where clause portion string.
	 *
	 * @return the string to be used as the where clause portion if it is not null
	 */
	public String getWherePortionString()
	{
		return this.wherePortion;
	}

	public void setQueryName(String queryName)
	{
		this.queryName = queryName;
	}

	public String getQueryName()
	{
		return queryName;
	}

	public void setIgnorePredicateIfParamIsNull(boolean bIgnorePredicateIfParamIsNull)
	{
		this.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;
	}

	void addQbe(QBEInfo qi)
	{
		// One QBEInfo per column mapping name; a second one for the same column replaces the
		// first.
		qbes.put(qi.getColumnInfo().getMappingName().toUpperCase(), qi);
	}

	/**
	 * Gets indexed ColumnInfos only.  
	 *
	 * @return indexed ColumnInfos as an array
	 */
	public ColumnInfo[] getSelectColumns()
	{
		return getSelectColumns(true);
	}

	public boolean isDistinct()
	{
		return bDistinct;
	}

	/**
	 * Index values sort columns into three groups. Above Integer.MIN_VALUE + 1 is a select-list
	 * position. Exactly Integer.MIN_VALUE + 1 marks a column kept only in the full list, and
	 * Integer.MIN_VALUE marks one left out of both. Indexed positions must be distinct and run
	 * from 0 to indexedColumnCount - 1, else a slot stays null or the store throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ColumnInfo[] getSelectColumns(boolean indexedOnly)
	{
		ColumnInfo []sCI = null;
		int i = 0, listIndex = 0;

		if (indexedOnly == true)
		{
			sCI = new ColumnInfo[indexedColumnCount];

			for (Enumeration e = this.columns.elements(); e.hasMoreElements();)
			{
				ColumnInfo ci = (ColumnInfo)e.nextElement();
				i = ci.getColumnIndex();

				if (i > Integer.MIN_VALUE + 1)
					sCI[i] = ci;
			}
			return sCI;
		}
		else
		{
			sCI = new ColumnInfo[totalColumnCount];

			for (Enumeration e = this.columns.elements(); e.hasMoreElements();)
			{
				ColumnInfo ci = (ColumnInfo)e.nextElement();
				i = ci.getColumnIndex();

				if (i > Integer.MIN_VALUE + 1)
					sCI[i] = ci;
				else if (i > Integer.MIN_VALUE)
				{
					// Unindexed columns fill the slots after the indexed ones, in hashtable
					// enumeration order, which is unspecified. Example: 3 indexed and 2 listed
					// columns give slots 0 to 2 by index, and 3 and 4 for the rest.
					sCI[indexedColumnCount + listIndex] = ci;
					listIndex++;
				}
			}
			return sCI;
		}
	}
    
	/**
	 * Updates the value of an existing parameter.  The parameter is sought in the
	 * hashtable with the upper-cased name as key.
	 *
	 * @param name the name of the parameter
	 * @param value the value to be set for the parameter
	 */
	public void updateParameterValue(String name, String value)
	{
		// Unknown names are ignored; a null name throws NullPointerException.
		ParameterInfo parameter = (ParameterInfo)parameters.get(name.toUpperCase());

		if (parameter != null)
			parameter.setValue(value);
	}

	/**
	 * Updates the value of an existing subLink.  The subLink is sought in the hashtable
	 * with the upper-cased name as key.
	 *
	 * @param name the name of the subLink
	 * @param value the value to be set for the subLink
	 */
	public void updateSubLinkValue(String name, String value)
	{
		SubLinkInfo subLink = (SubLinkInfo)subLinks.get(name.toUpperCase());

		if (subLink != null)
			subLink.setValue(value);
	}

	/**
	 * Removes the SubLinkInfo objects in this queryInfo.
	 */
	public void removeAllSubLinks()
	{
		subLinks.clear();
	}

	void addTable(TableInfo ti)
	{
		// A table added under an existing mapping name, in any case, replaces the earlier one.
		tables.put(ti.getMappingName().toUpperCase(), ti);
	}

	public void addTable(String sMappingName,
						 String sTableName,
						 String sCorrName,
						 String schemaName,
						 String catalogName)
	{
		addTable(new TableInfo(sMappingName, sTableName, sCorrName, schemaName, catalogName));
	}
    
	/**
	 * Gets all SubLinkInfos.  
	 *
	 * @return all SubLinkInfos as an array
	 */
	public SubLinkInfo[] getSubLinks()
	{
		SubLinkInfo sliArray[] = new SubLinkInfo[subLinks.size()];
		Enumeration e;
		int i;

		i = 0;

		// Hashtable order, so the array order is unspecified and may differ from insertion order.
		for (e = subLinks.elements();e.hasMoreElements();i++)
			sliArray[i] = (SubLinkInfo)e.nextElement();
		
		return sliArray;
	}

	/**
	 * Gets all QBEInfos.
	 *
	 * @return all QBEInfos as an array
	 */
	public QBEInfo[] getQbes()
	{
		QBEInfo qi[] = new QBEInfo[qbes.size()];
		Enumeration e;
		int i;

		i = 0;

		for (e = qbes.elements(); e.hasMoreElements(); i++)
			qi[i] = (QBEInfo)e.nextElement();
		
		return qi;
	}

	/**
	 * Gets all the TableInfos added to this queryInfo.  
	 *
	 * @return all the TableInfos as an array
	 */
	public TableInfo[] getTables()
	{

		TableInfo ti[] = new TableInfo[tables.size()];
		int i = 0;

		for (Enumeration e = tables.elements(); e.hasMoreElements();)
			ti[i++] = (TableInfo)e.nextElement();

		return ti;
	}

	/**
	 * Gets all the ColumnInfos added to this queryInfo.  
	 *
	 * @return all the ColumnInfos as an array
	 */

	public ColumnInfo[] getColumns()
	{
		ColumnInfo ci[] = new ColumnInfo[columns.size()];
		int i ;
		ColumnInfo cci;

		i = 0;
		cci = null;

		// Get all the values in the hashtable and store them in an array. 
		for (Enumeration e = columns.elements(); e.hasMoreElements();)
		{
			cci = (ColumnInfo)e.nextElement();
			ci[i++] = cci;
		}

		return ci;
	}

	public void setDistinct(boolean bDistinct)
	{
		this.bDistinct = bDistinct;
	}

	void addOrderBy(OrderByInfo oi)
	{
		orderBys.addElement(oi);
	}

	public void addOrderBy(String columnName, String order)
	{
		// If no column has this name, the OrderByInfo gets a null column. Order bys keep insertion
		// order.
		ColumnInfo ci = (ColumnInfo)columns.get(columnName.toUpperCase());
		addOrderBy(new OrderByInfo(ci, order));
	}

	public QueryInfo()
	{    
		// These are only initial capacities; every collection grows as needed.
		tables     = new Hashtable(5);
		columns    = new Hashtable(10);
		joins      = new Vector(5);
		qbes       = new Hashtable(5);
		ands       = new Vector(5);
		subLinks   = new Hashtable(5);
		orderBys   = new Vector(5);
		parameters = new Hashtable(5);
		formulas   = new Hashtable(5);
		totalColumnCount   = 0;
		indexedColumnCount = 0;
	}

	void addJoin(JoinInfo ji)
	{
		joins.addElement(ji);
	}

	public void addJoin(String leftColumn,
						String opr,
						String rightColumn,
						int nBracketCount,
						boolean bForeignKey,
						boolean bFireTrigger)
	{
		// Both ends are looked up by upper-cased mapping name, so the columns must be added first.
		// An unknown name gives a null ColumnInfo.
		ColumnInfo ci1 = (ColumnInfo)columns.get(leftColumn.toUpperCase());
		ColumnInfo ci2 = (ColumnInfo)columns.get(rightColumn.toUpperCase());
		addJoin(new JoinInfo(ci1, opr, ci2, nBracketCount, bForeignKey, bFireTrigger));
	}

	void addParameter(ParameterInfo pi)
	{
		parameters.put(pi.getName().toUpperCase(), pi);
	}

	public void addParameter(String name, String type, String value)
	{
		addParameter(new ParameterInfo(name, type, value));
	}

	/**
	 * Adds the columnInfo passed into the Hashtable with its mappingName as key.
	 *
	 * @param c the columnInfo to be added
	 */
	void addColumn(ColumnInfo c)
	{
		String mappingName = c.getMappingName().toUpperCase();
		ColumnInfo oldCI = (ColumnInfo)columns.get(mappingName);
		int idx = c.getColumnIndex();

		// A new name counts toward each group its index qualifies for.
		if (oldCI == null)
		{
			if (idx > Integer.MIN_VALUE)
				totalColumnCount++;

			if (idx > Integer.MIN_VALUE + 1)
				indexedColumnCount++;
		}
		else
		{
			// For the same name, a counter changes only when the replacement moves the column into
			// or out of its group, so the counts keep matching the stored columns.
			int oldIdx = oldCI.getColumnIndex();

			if (idx > Integer.MIN_VALUE)
			{
				if (oldIdx <= Integer.MIN_VALUE)
					totalColumnCount++;
			}
			else
			{
				if (oldIdx > Integer.MIN_VALUE)
					totalColumnCount--;
			}

			// Example: a column at index Integer.MIN_VALUE + 1 replaced by one at index 3 leaves
			// totalColumnCount as it is and raises indexedColumnCount by one.
			if (idx > Integer.MIN_VALUE + 1)
			{
				if (oldIdx <= Integer.MIN_VALUE + 1)
					indexedColumnCount++;
			}
			else
			{
				if (oldIdx > Integer.MIN_VALUE + 1)
					indexedColumnCount--;
			}
		}

		columns.put(mappingName, c);
	}

	public void addColumn(String mappingName,
						  String mappingTableName,
						  String dataType,
						  boolean bNullable,
						  String tabMappingName,
						  int columnIndex)
	{
		// The table must be added first, else the column gets a null TableInfo.
		TableInfo ti = (tabMappingName == null) ? null :
			(TableInfo)tables.get(tabMappingName.toUpperCase());
		addColumn(new ColumnInfo(mappingName, mappingTableName, dataType, bNullable, ti, columnIndex));
	}

	/**
	 * Gets the entity corresponding to the name passed in.  The entity is searched
	 * for in the following order: columns, parameters and formulas.  The first entity
	 * found with that name is returned.
	 *
	 * @param name the name of the entity
	 * @return the corresponding entity in the hashtable
	 */
	public Object getEntityByName(String name)
	{
		// A column hides a parameter or formula of the same name, and a parameter hides a formula.
		Object obj = columns.get(name.toUpperCase());

		if (obj == null)
		{
			obj = parameters.get(name.toUpperCase());

			if (obj == null)
				return formulas.get(name.toUpperCase());
			else
				return obj;
		}
		else
			return obj;
	}

	/**
	 * Gets all OrderByInfos.  
	 *
	 * @return all OrderByInfos as an array
	 */
	public OrderByInfo[] getOrderBys()
	{

		OrderByInfo oi[] = new OrderByInfo[orderBys.size()];
		orderBys.copyInto(oi);
		return oi;
	}

	void addSubLink(SubLinkInfo s)
	{
		// Keyed by the column's mapping name, so a column has at most one sublink and a later one
		// replaces it.
		subLinks.put(s.getSubColumn().getMappingName().toUpperCase(), s);
	}

	public void addSubLink(String columnName, String opr, String value)
	{
		ColumnInfo ci = (ColumnInfo)columns.get(columnName.toUpperCase());

		// An unknown column name adds nothing and reports nothing.
		if (ci != null)
			addSubLink(new SubLinkInfo(ci, opr, value));
	}

	public boolean isIgnorePredicateIfParamIsNull()
	{
		return bIgnorePredicateIfParamIsNull;
	}

	void setConnection(ConnectionInfo ci)
	{
		this.connection = ci;
	}

	public void setConnection(String sName,
							  String sDriverName,
							  String sUrl,
							  String sUserID,
							  String sPassword,
							  String schemaName,
							  String catalogName,
							  int nIsolationLevel,
							  int nLoginWaitTime,
							  int nMaxConnections,
							  int nConnectionsToStart,
							  int nConnectionIncrement)
	{
		setConnection(new ConnectionInfo(sName,
										 sDriverName,
										 sUrl,
										 sUserID,
										 sPassword,
										 schemaName,
										 catalogName,
										 nIsolationLevel,
										 nLoginWaitTime,
										 nMaxConnections,
										 nConnectionsToStart,
										 nConnectionIncrement));
	}

	public ConnectionInfo getConnection()
	{
		return this.connection;
	}

	public void addQbeCriterion(String columnName, int criteria, String value)
	{
		// Criteria for one column collect in a single QBEInfo, created on first use.
		QBEInfo qi = (QBEInfo)qbes.get(columnName.toUpperCase());
    
		if (qi == null)
		{
			qi = new QBEInfo((ColumnInfo)columns.get(columnName.toUpperCase()));
			addQbe(qi);
		}

		qi.addCriterion(criteria, value);
	}

	public AndInfo[] getAnds()
	{
		AndInfo ai[] = new AndInfo[ands.size()];
		ands.copyInto(ai);
		return ai;
    }

	public void removeAllParameters()
	{
		parameters.clear();
	}

	public ParameterInfo[] getParameters()
	{
		ParameterInfo pi[] = new ParameterInfo[parameters.size()];
		Enumeration e;
		int i;

		i = 0;

		for (e = parameters.elements(); e.hasMoreElements();i++)
			pi[i] = (ParameterInfo)e.nextElement();
		
		return pi;
	}

	void addAnd(AndInfo ai)
	{
		ands.addElement(ai);
	}

	public void addAnd(String value1, String opr, String value2, String lexoprAtIdx0, boolean bNot)
	{
		addAnd(new AndInfo(value1, opr, value2, lexoprAtIdx0, bNot));
	}

	/**
	 * Gets all FormulaInfos.  
	 *
	 * @return all FormulaInfos as an array
	 */
	public FormulaInfo[] getFormulas()
	{
		FormulaInfo fi[] = new FormulaInfo[formulas.size()];
		Enumeration e;
		int i;

		i = 0;

		for (e = formulas.elements(); e.hasMoreElements(); i++)
			fi[i] = (FormulaInfo)e.nextElement();
		
		return fi;
	}

	void addFormula(FormulaInfo fi)
	{
		// As in the other maps, the key is the upper-cased mapping name, matching getEntityByName.
		formulas.put(fi.getMappingName().toUpperCase(), fi);
	}

	public void addFormula(String mappingName, String formula, boolean isGroupByCriteria)
	{
		addFormula(new FormulaInfo(mappingName, formula, null, isGroupByCriteria));
	}

	public void addFormula(String mappingName, String formula, String formulaTable, boolean isGroupByCriteria)
	{
		addFormula(new FormulaInfo(mappingName, formula, formulaTable, isGroupByCriteria));
	}

	/**
	 * Gets the columnInfo specified by the name passed in.
	 *
	 * @param name the name of the column to retrieve
	 * @return the columnInfo in the hashtable specified by the given name
	 */
	public ColumnInfo getColumn(String name)
	{
		// Keys are stored upper case, so the name is upper-cased to match.
		return (ColumnInfo)columns.get(name.toUpperCase());
	}
}
