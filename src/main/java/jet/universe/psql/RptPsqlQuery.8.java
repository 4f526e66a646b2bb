package jet.universe.psql;

import com.mirevo.jdbc.model.ParameterDesc;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.SQLTraveler;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
 
	private static JRLogger logger = (JRLogger) JRLogger.getLogger((RptPsqlQuery.$l6c != null ? RptPsqlQuery.$l6c : (RptPsqlQuery.$l6c = $vg("jet.universe.psql.RptPsqlQuery"))).getName());

	public PsqlSelColumn addUFieldEntity(JetUField ufld, String correlationName, String owner)
	{
		if (ufld == null)
			return null;

		JetUDatabase udb = getDatabase();
		JetUJDBCConnection db = (JetUJDBCConnection) udb.getConnectionByResourceName(ufld.getConnectionName());
		if (db == null)
			return null;

		JetUTableView utable = (JetUTableView)db.GetTableOrViewByResourceName(ufld.getTable().getResourceName());
		if (utable == null)
			return null;

		// The connection is kept in $A5c for later quoting and for getQlfOpt.
		$B5c = db.getResourceName();
		$A5c = db;

		PsqlTable table = null;
		PsqlSelColumn col = null;
		String qualifier = utable.getQualifier();
		String toOwner = utable.getOwner();
		String obj_name = utable.getResourceName();

		// A table already listed with the same qualifier, owner, name and correlation is reused,
		// so repeated fields do not add the table twice.
		table = PsqlTable.getTableByName(vTables, qualifier, toOwner, obj_name, owner, true);
		if (table == null)
		{
			//if isMappingName, translate to table name, or else retain table name
			table = RptPsqlTools.UTableToPsqlTable(utable, isShowMappingName());

			if (table != null)
			{
				// The correlation name is set only when one is given.
				if(owner != null)	table.setCorrelationName(owner);
				vTables.addElement(table);
			}
		}

		// If no table could be built, the column is still added with a null table.
		col = new PsqlSelColumn(table, ufld.getFldName(), ufld.getSqlType(), null, ufld.getPrecision(), ufld.getPrecision(), ufld.getScale(), 10, ufld.getNullable(), null, ufld.getArray());
		col.table = table;

		col.setSuperMappingName(ufld.getResourceName());
		vSelCols.addElement(col);
		bModified = true;

		return col;

	}

	public PsqlSelColumn addUFieldEntity(PsqlTable table, PsqlColumn col)
	{
		PsqlSelColumn ret = new PsqlSelColumn(table, col.getName(), col.getType(), null, col.getPrecision(), col.getPrecision(), col.getScale(), 10, col.getNullable(), null, col.getArray());
		ret.setSuperMappingName(col.getMappingName());

		ret.table = table;
		vSelCols.addElement(ret);
		bModified = true;

		return ret;

	}
	
	/**
	 *
	 * @return JetUDatabase
	 */
	public JetUDatabase getDatabase()
	{
		// A null dataSourceName selects the universe's default database.
		return (dataSourceName == null) ? unvs.getDatabase() : unvs.getDatabase(dataSourceName);
	}



/**
	* Returns the SQL statement to construct view of the data. The statement
	* does not reflect any search conditions set up after the query was
	* selected.
	*/
 	public String getResolvedStatement()
	{
		// The connection is looked up again so the quoting characters and extra keywords match the
		// current database. Without a connection, the values already held are used.
		$A5c = getUJDBCConnection();
		if ($A5c != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		String wc = getServerSideCondition();

		vSelCols.size();
		String joinedStr,nonJoinedStr;
		String sql = "";
		
		// Outer joins and self joins are written as joined tables in the FROM list.
		JoinsImpl joinsImpl = new JoinsImpl();

		joinsImpl.setDbQuery(this);
	    joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

		PsqlJoin psqljoin = null;
		Vector vjoins = getPsqlJoinsVector();
		int joinnum = vjoins.size();
	
		for (int i=0;i<joinnum;i++){
		    psqljoin = (PsqlJoin) vjoins.elementAt(i);
			// Only outer joins and self joins go into the FROM list as joined tables. Other joins
			// are left to the WHERE condition.
			if(psqljoin.isOuterJoin()||psqljoin.isSelfJoin())
				joinsImpl.addPsqlJoin(psqljoin);
		}
		joinedStr = joinsImpl.getJoinedTables();
		nonJoinedStr = joinsImpl.getNon_JoinedTables();

		sql = "SELECT ";

		if (isDistinct())
			sql += "DISTINCT ";

		sql += (getSelectList(false) + " FROM ");
		sql += nonJoinedStr;

		// A comma is placed between plain tables and joined tables only when both lists are
		// non-empty.
		if (joinedStr.length() > 0) {
			if (nonJoinedStr.length() > 0)
				sql += ",";

		    sql += joinedStr;
		}

		// The WHERE keyword is left out when the server side condition is empty.
		if (wc != null && wc.length() > 0) {
		    sql += (" WHERE " + wc);
		}
		
		return sql;
	}

	private void $85c()
	{
		$35c(vTables, $b6c);
		$35c(vSelCols, $c6c);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();
		$35c(vPsqlJoin, $d6c);
		$35c(vSCGrps, $e6c);
		sAndExpression = null;
		vAndExpression.removeAllElements();
		sHavingExpression = null;
		vHavingExpression.removeAllElements();
		vUnion.removeAllElements();
		sExtWhere = null;
		sReplWhere = null;
		altWhereClause = null;
		userDefinedQueryStmt = "";
		// DISTINCT is restored from $f6c, which $a6c sets when the parsed query has a DISTINCT
		// quantifier.
		bDistinct = $f6c;
	}

	public void setExtendedWhere(String wc)
	{
		bModified = true;
		// Clearing $BWc makes the next getServerSideCondition rebuild the condition and not return
		// the cached one.
		$BWc = false;
		super.setExtendedWhere(wc);
	}


 
	// $BWc: tells if the cached server side condition is correct
	private transient boolean $BWc = false;
	private transient boolean bModified = false;

	private transient Vector $H5c = new Vector(2);
	private String joinCnd = null;
	private String whereCnd = null;

	private transient Vector $b6c = null;
	private transient Vector $c6c = null;
	private transient Vector $d6c = null;
	private transient Vector $e6c = null;
	private transient boolean $f6c = false;

	//generate the string of WHERE clause,
	//the parameter decide whether server side condition included in UQuery will be included
	public String getRawWhereClauseString(boolean needLineFeed)
	{
		return getRawWhereClauseString(needLineFeed,false);
	}

	public String getRawWhereClauseString(boolean needLineFeed,boolean expandDepQueries)
	{
		$A5c = getUJDBCConnection();
		if ($A5c != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		int connOption = ($A5c == null)?0:$A5c.getQualifiedNamePattern();
		boolean isXMLSpec = isMirevoObjProtocal();
		String s = null;
		boolean flag = false;
		StringBuffer buffer = new StringBuffer("");

		//Step 1.
		//generate the join condition
		buffer.setLength(0);
		flag = false;
		s = getJoinString(needLineFeed,connOption,strExtraNameChar,strQuoteChar,strExtraKeywords,isXMLSpec,null);
		if (!StringTools.nullOrAllSpaces(s))
		{
			flag = true;
			buffer.append("(");
			buffer.append(s);
			buffer.append(")");
		}
		// The join condition and the filter are also kept in joinCnd and whereCnd as a side
		// effect.
		joinCnd = buffer.toString().trim();


		//Step 2.
		//generate the user defined filter
		buffer.setLength(0);
		flag = false;
		if (!StringTools.nullOrAllSpaces(sAndExpression))
		{
			if (flag)
			{
				if (needLineFeed)
					buffer.append("\n");

				buffer.append(" AND ");
			}
			flag = true;
			buffer.append("(");
			buffer.append(sAndExpression);
			buffer.append(")");
		}

		//the searchcondition set in parameters and the add filter option of report
		if (vSCGrps != null) {
			String s1 = getStringOfSearchConditionGroups();
			if (!StringTools.nullOrAllSpaces(s1))
			{
				if (flag)
				{
					if (needLineFeed)
						buffer.append("\n");

					buffer.append(" AND ");
				}
				flag = true;
				buffer.append("(");
				buffer.append(s1);
				buffer.append(")");
			}
		}

		//the server side filter of UQuery
		s = $I5c(null, needLineFeed);
		if (!StringTools.nullOrAllSpaces(s))
		{
			if (flag)
			{
				if (needLineFeed)
					buffer.append("\n");

				buffer.append(" AND ");
			}
			flag = true;
			buffer.append("(");
			buffer.append(s);
			buffer.append(")");
		}

		whereCnd = buffer.toString().trim();

		// Query references are expanded only in the filter part, never in the join condition.
		if (expandDepQueries)
		{
			if(whereCnd.length()>0)
				whereCnd = $b6c(whereCnd,needLineFeed);
		}

		//Step 3.
		//merge the join condition and the filter
		if (joinCnd.length() == 0)
			return whereCnd;
		else if (whereCnd.length() == 0)
			return joinCnd;
		
		return joinCnd + (needLineFeed ? "\n":"" ) + " AND " + whereCnd;


	}

	public	static String convertDateString(String dtstr,JetUUniverse universe,JetUJDBCConnection ujdbcconn,JetUJdbcSupportInfo supportInfo)
	{
		String retStr = null;
		int dbType = isWhichDB(supportInfo);

		switch(dbType) {

			// Database types 2 and 4 get the literal wrapped in cdate(...). All other types get a
			// plain quoted literal.
			case 2:
			case 4:
				retStr = "cdate('" + escapeQuotes(dtstr) + "')";
				break;
			default:
				retStr = "'" + escapeQuotes(dtstr) + "'";
				break;
		}
		return retStr;
	}

	private static String escapeQuotes(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each single quote is doubled, so "it's" becomes "it''s". A null input returns null.
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.toString();
	}
	
	public String convertDateString(String dtstr)
	{
		return convertDateString(dtstr,unvs,$A5c,getSupportInfo());		
	}

	public	static String convertStringString(String dtstr)
	{
		return DbTools.makeSqlString(dtstr);
	}

	private String replaceString(String src, int start, int end, String repl) {
		StringBuffer retval = new StringBuffer();
		retval.append (src.substring(0, start));
		// A padded pair of brackets is added round the replacement. replaceString("a IN q", 5, 6,
		// "SELECT 1") gives "a IN ( SELECT 1 )".
		retval.append ("( " + repl + " )");
		retval.append (src.substring(end));
		return retval.toString();
	}

	//set the param values to the UQuery of it
	private void $95c()
	{
		// Every JetUParameter in $E4c gets the value stored for it in $D4c.
		Enumeration keys = $E4c.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object obj = $E4c.get(key);
			if (obj != null && obj instanceof JetUParameter) {
				setParameterValue(key, $D4c.get((JetUParameter) obj), (JetUParameter) obj );
			}
		}

		int nUnion = vUnion.size();
		if (nUnion>0) {
			for (int i=0;i<nUnion;i++) {
				PsqlUnion psqlunion = (PsqlUnion) vUnion.elementAt(i);

				String qryid = psqlunion.getUnionQuery();
				JetUQuery uquery = unvs.GetQueryByResourceName(dataSourceName, qryid);

				if (uquery != null) {
					RptPsqlQuery subQuery = (RptPsqlQuery) uquery.getPsqlQuery();
					Enumeration psEnum1 = subQuery.$E4c.keys();
					while (psEnum1.hasMoreElements()) {
						Object nextObj = psEnum1.nextElement();
						// Only keys the union query already has are copied over. Each such key
						// must also exist in this query's $E4c, because Hashtable.put rejects a
						// null value with NullPointerException.
						subQuery.$E4c.put(nextObj, this.$E4c.get((Object) nextObj ));
					}
					psEnum1 = subQuery.$D4c.keys();
					while (psEnum1.hasMoreElements()) {
						Object nextObj = psEnum1.nextElement();
						subQuery.$D4c.put(nextObj, this.$D4c.get((Object) nextObj ));
					}

					// Recursion pushes the values on down into the union queries of the union
					// query.
					subQuery.$95c();
				}
			}
		}
	}

	public int getQlfOpt()
	{
		// Without a connection, name pattern 0 is used.
		if ($A5c == null) return 0;
		return $A5c.getQualifiedNamePattern();
	}
	/**
	 * Sets the parameter values for the parameters in the given table; the
	 * values are taken from this query's own parameter values.
	 * @param pfromParams
	 * @param pvParamValues
	 */
	private void $95c(Hashtable pfromParams, Hashtable pvParamValues) {
		Enumeration keys = pfromParams.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object obj = pfromParams.get(key);
			if (obj != null && obj instanceof JetUParameter) {
				setParameterValue(key, $D4c.get((JetUParameter) obj), (JetUParameter) obj );
			}
		}
	}



	/**
	 * Only DISTINCT is accepted. ALL and any other keyword abort with ReloadQueryException.
	 */
	private final void $a6c(ASTSetQuantifier node)
	{
		try {
			String kwd = node.getQuantifier();
			if (kwd.equalsIgnoreCase("DISTINCT")) {
				$f6c = true;
			}
			else if (kwd.equalsIgnoreCase("ALL")) {
				throw new ReloadQueryException("Do not support ALL quantifier!");
			}

			else {
				throw new ReloadQueryException("Unexpected specifier '" + kwd + "' in SET QUANTIFIER clause!");
			}
		} catch (Throwable t) {
			// rethrows the checked exception without declaring it
			throw rethrow$(t);
		}
	}

	public void clearMergedQueries()
	{
		$H5c.removeAllElements();
	}

	private transient String $75c = null;
	public String getParseErrors()
	{
		return $75c;
	}

	// replaces references to other queries by their SQL statements
	private String $b6c(String whereStr,boolean needLineFeed)
	{
		Enumeration it = SQLTraveler.find(whereStr).elements();
		JetUQueriable qb = null;
		while (it.hasMoreElements()) {
			SQLTraveler.Position p = (SQLTraveler.Position) it.nextElement();
			String s = whereStr.substring(p.start,p.end);

			qb = unvs.getQueriableByResourceName(dataSourceName, s);

			if (qb != null && qb instanceof JetUQuery) {
				JetUQuery uquery = (JetUQuery) qb;
				s = uquery.getSQLString();

				// The replaced span starts at the last p.leader found before the name. It runs one
				// character past p.end when a closing double quote follows. The referenced query's
				// SQL goes in wrapped as "( sql )".
				whereStr = replaceString(whereStr, whereStr.lastIndexOf(p.leader,p.start), whereStr.charAt(p.end) == '"'?p.end+1:p.end, s);
			}
		}

		return whereStr;
	}

	public Hashtable getObjDrvParams()
	{
		Hashtable ret = new Hashtable();

		Object obj = null;
		ParamDesc pd = null;
		JetUParameter jp = null;
		java.util.Enumeration ee = $RMb.keys();
		while (ee.hasMoreElements())
		{
			String tbl = (String) ee.nextElement();
			Object[] parms = (Object[]) $RMb.get(tbl);

			Vector parmsVector = new Vector(3) ;
			// Each entry of parms is a pair of {JetUParameter, name}. Only parameters whose value
			// is a ParamDesc are passed on.
			for (int i=0;i<parms.length;i++)
			{
				//get the parameter value
				jp = (JetUParameter ) ((Object[]) parms[i])[0];
				obj = $D4c.get(jp);
				if (obj instanceof ParamDesc)
				{
					pd = (ParamDesc) obj ;
					ParameterDesc paramDesc =
						new ParameterDesc((String)((Object[]) parms[i])[1], -1, pd.getValue());
			
					parmsVector.addElement(paramDesc);
				}
			}
			// Tables with no usable parameter are left out of the result.
			if (parmsVector.size() > 0) {
				ret.put(tbl, parmsVector);
			}
		}

		return ret;
	}

	public PsqlTable getTableByUTable(JetUTableView utable)
	{
		if (utable !=null) {
			return PsqlTable.getTableByName(vTables, utable.getQualifier(), utable.getOwner(), utable.getResourceName(), true);
		}
		return null;
	}

	public JetUConnection getUConnection()
	{
		return this.$A5c;
	}
	public void setUConnection(JetUJDBCConnection ujdbcConn)
	{
		this.$A5c = ujdbcConn;
	}


	public String getServerSideCondition()
	{
		// The condition is rebuilt through getWhereClauseString only when the query was modified
		// or $BWc is false. Otherwise $D5c is returned as it stands.
		if (bModified || !$BWc)
			getWhereClauseString(false);

		return $D5c;
	}

	private String getSqlStringOfNode(JetUFormula f, SqlwNode node) {
		String tableName = null, fldName = null, paramName = null;

		$A5c = getUJDBCConnection();
		if ($A5c != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}


		// Constant formulas are evaluated here against a scratch formula that holds the report
		// user name and the current time. If evaluation fails, the error is logged and translation
		// falls through to the node tree.
		if (f != null && f.isConstant()) {
			JetRptFormula jf = f.createJetRptFormula();
			try {
				JavaFormula dummyJF = unvs.loadJavaFormula(dataSourceName);
				dummyJF.__sys__USERNAME.set(rptUserName);
				dummyJF.__sys__PRINTDATE.set((new Date()).getTime());
				dummyJF.__sys__PRINTTIME.set((new Date()).getTime());
				dummyJF.params = new Hashtable(2);
				DbValue ret1 = jf.execConstFML(dummyJF);
				String tp = DataTypeDef.toString(jf.formulainfo.formulatype.getDataType());

				// The type name comes back wrapped in single quotes. Both quotes are stripped
				// before it is used to format the value.
				if (tp.startsWith("'"))
					tp = tp.substring(1,tp.length());

				if (tp.endsWith("'"))
					tp = tp.substring(0,tp.length()-1);

				return getValueOfRptParameter(tp, ret1, unvs, $A5c, false, getSupportInfo());
			} catch (Throwable e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
		}

		// Binary operators below only pick the operator text. The operands are translated after
		// the switch.
		if (node == null || unvs == null) {
			return null;
		}

		int tp = f.formulainfo.formulatype.getDataType();
		String op = null;

		switch( node.getAttr()) {
			case 0:
				if (tp == 5) {
					op = getConcatOP(getSupportInfo()); // string concatenation
				}
				else {
					op = " + ";
				}
				break;

			case 1:
				op = " - ";
				break;

			case 2:
				op = " * ";
				break;

			case 3:
				op = " / ";
				break;

			case 6:
				op = " < ";
				break;

			case 7:
				op = " > ";
				break;

			case 8:
				op = " = ";
				break;

			case 9:
				op = " <= ";
				break;

			case 10:
				op = " >= ";
				break;

			case 11:
				op = " <> ";
				break;

			case 12:
				op = " AND ";
				break;

			case 13:
				op = " OR ";
				break;

			case 14:
				String ret1 = getSqlStringOfNode(f, node.getRchild());

				if (ret1 != null) {
					ret1 = "(" +" NOT " + "(" + ret1 + ")" + ")";
				}
				return ret1;

			case 20:
				return node.getValue();

			case 21:
				JetUResourceEntity ure = getDatabase().getResourceByName(node.getValue());
				if (ure != null) {
					if (ure instanceof JetUFldQueryField) {
						JetUFldQueryField uField =(JetUFldQueryField) ure;
						tableName = uField.getTable().getTableName();
						fldName = uField.getFldName();
					}
					else if (ure instanceof JetUField) {
						JetUField uField =(JetUField) ure;
						tableName = uField.getTable().getTableName();
						fldName = uField.getFldName();
					}
					else if (ure instanceof JetUParameter) {
						JetUParameter p = (JetUParameter) ure;
						paramName = p.getResourceName();

						// A named parameter is always replaced by its formatted value, taken from
						// the ParamDesc in $D4c when one is stored. The "@name" form is reached
						// only for a parameter with no resource name.
						if (paramName != null) {
							Object obj  = $D4c.get(p);
							if (obj instanceof ParamDesc) {
								return getValueOfRptParameter(((ParamDesc) obj).type, ((ParamDesc) obj).getValue(), unvs, $A5c, false, getSupportInfo());
							}
							else {
								return getValueOfRptParameter(p.type.get(), p.getValue(), unvs, $A5c, false, getSupportInfo());
							}
						}
						return new StringBuffer().append("@").append(DbTools.quotedWhenNeed(paramName,strExtraNameChar,strQuoteChar,strExtraKeywords)).toString();

					}
					else if (ure instanceof JetUFormula) {
						JetUFormula formula = (JetUFormula) ure;
						SqlwNode sqlWhere;
						try {
							sqlWhere = formula.getSqlWhere();
						} catch (Exception pe) {
							return null;
						}
						return getSqlStringOfNode(formula, sqlWhere);
					}

					if (tableName != null && fldName != null) {
						return new StringBuffer().append(DbTools.quotedWhenNeed(tableName,strExtraNameChar,strQuoteChar,strExtraKeywords)).append(".").append(DbTools.quotedWhenNeed(fldName,strExtraNameChar,strQuoteChar,strExtraKeywords)).toString();
					}
				}
				return null;

			default:
				return null;
		}



		String op1 = getSqlStringOfNode(f, node.getLchild());
		String op2 = getSqlStringOfNode(f, node.getRchild());
		if (op1 == null || op2 == null) {
			return null;
		}

		// The right child is written before the left child, so the output reads "(" + right +
		// operator + left + ")". If either side gives null, the whole expression is null.
		return new StringBuffer().append("(").append(op2).append(op).append(op1).append(")").toString();
	}

	public static String getSqlStringOfNode(JetUFormula f, SqlwNode node, Hashtable hashtable, JetUUniverse universe, JetUJDBCConnection connection, JetUJdbcSupportInfo info)
	{
		return getSqlStringOfNode(f, node, hashtable, universe, connection, info, "");
	}

	private transient String $B5c = null;
	//transient, this attribute is not stored in the query
	//the universe to which this query belongs
	private transient JetUUniverse unvs = null;

	private transient JetUJDBCConnection $A5c = null;
	private transient String $D5c = "";
	private transient Hashtable $D4c = new Hashtable(5);
	private transient Hashtable $E4c = new Hashtable(5);
	private transient Hashtable $I5c = new Hashtable(5);
	private transient CritNode $35c = null;
	private transient Vector $85c = null;
	private transient JetRptPsqlQuery $95c = null;
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;

	private transient Hashtable $RMb = new Hashtable();
	private transient Hashtable $a6c = new Hashtable();
	String dataSourceName = "";
	private String rptUserName;
	}
