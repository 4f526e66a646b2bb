package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

import toolkit.db.query.parser.ASTQueryStatement;

/**
 * A visual query: its tables, selected columns, joins, conditions (AND expression, search
 * condition groups, having), group by and order by columns, unions and the options the designer
 * offers.
 */
public class PsqlQuery implements Serializable {
	/** default of the designer's "quote values automatically" option */
	public static boolean bAutoQuote_Def = true;

	public Vector vTables = new Vector();
	public Vector vSelCols = new Vector();
	public Vector vPsqlJoin = new Vector();
	public Vector vGroupbySelCols = new Vector();
	public Vector vOrderbySelCols = new Vector();
	/** four strings per predicate: conjunction (prefix for the first), left, operator, right */
	public Vector vAndExpression = new Vector();
	public String sAndExpression = null;
	public Vector vHavingExpression = new Vector();
	public String sHavingExpression = null;
	/** search condition groups: each a Vector of String[] {left, operator, right, logic} */
	public Vector vSCGrps = null;
	public Vector vUnion = new Vector();

	public transient Object objConnectInfo = null;

	public boolean bStateOfUnqualifiedName = false;
	public boolean bStateOfJoinOnForeignKeys = false;
	public boolean bStateOfJoinOnPrimaryKey = false;
	public boolean bStateOfJoinOnLikeName = false;
	public boolean bStateOfShowTableNames = false;
	public boolean bStateOfProhibitCartesianProducts = false;
	public boolean bShowMappingName = false;

	/** version of the stored form the query was loaded from */
	public int ver = 1;
	protected String mappingName = null;
	protected String sExtWhere = null;
	protected String sReplWhere = null;
	protected boolean bDistinct = false;
	protected boolean bIgnorePredicateIfParamIsNull = false;
	protected String userDefinedQueryStmt = "";
	/** a WHERE text that replaces all the other conditions, null when not set */
	public String altWhereClause = null;

	public PsqlQuery() {
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String name) {
		mappingName = name;
	}

	public String getExtendedWhere() {
		return sExtWhere;
	}

	public void setExtendedWhere(String s) {
		sExtWhere = s;
	}

	public String getReplacedWhere() {
		return sReplWhere;
	}

	public void setReplacedWhere(String s) {
		sReplWhere = s;
	}

	public boolean isDistinct() {
		return bDistinct;
	}

	public void setDistinct(boolean b) {
		bDistinct = b;
	}

	public boolean isIgnorePredicateIfParamIsNull() {
		return bIgnorePredicateIfParamIsNull;
	}

	public void setIgnorePredicateIfParamIsNull(boolean b) {
		bIgnorePredicateIfParamIsNull = b;
	}

	public String getUserDefinedQueryStmt() {
		return userDefinedQueryStmt;
	}

	public void setUserDefinedQueryStmt(String s) {
		userDefinedQueryStmt = s;
	}

	public void setAltWhereClause(String s) {
		altWhereClause = s;
	}

	public boolean isShowMappingName() {
		return bShowMappingName;
	}

	public void setShowMappingName(boolean b) {
		bShowMappingName = b;
	}

	public boolean getStateOfUnqualifiedName() {
		return bStateOfUnqualifiedName;
	}

	public boolean getStateOfJoinOnForeignKeys() {
		return bStateOfJoinOnForeignKeys;
	}

	public boolean getStateOfJoinOnPrimaryKey() {
		return bStateOfJoinOnPrimaryKey;
	}

	public boolean getStateOfJoinOnLikeName() {
		return bStateOfJoinOnLikeName;
	}

	public boolean getStateOfShowTableNames() {
		return bStateOfShowTableNames;
	}

	public boolean getStateOfProhibitCartesianProducts() {
		return bStateOfProhibitCartesianProducts;
	}

	public Vector getPsqlTablesVector() {
		return vTables;
	}

	public Vector getPsqlTables() {
		return vTables;
	}

	public Vector getSelColsVector() {
		return vSelCols;
	}

	public Vector getPsqlJoinsVector() {
		return vPsqlJoin;
	}

	public Vector getGroupbyColsVector() {
		return vGroupbySelCols;
	}

	public Vector getOrderbyColsVector() {
		return vOrderbySelCols;
	}

	public Vector getAndExpressionVector() {
		return vAndExpression;
	}

	public String getAndExpressionString() {
		return sAndExpression;
	}

	public Vector getHavingExpressionVector() {
		return vHavingExpression;
	}

	public String getHavingExpressionString() {
		return sHavingExpression;
	}

	public Vector getSearchConditionGroups() {
		return vSCGrps;
	}

	public void setSearchConditionGroups(Vector v) {
		vSCGrps = v;
	}

	public Vector getUnionVector() {
		return vUnion;
	}

	public boolean hasUnion() {
		return vUnion != null && vUnion.size() > 0;
	}

	/**
	 * true when a selected column is a computed column.
	 */
	public boolean hasCompCols() {
		for (int i = 0; i < vSelCols.size(); i++) {
			if (((PsqlSelColumn) vSelCols.elementAt(i)).isCompCol())
				return true;
		}
		return false;
	}

	/**
	 * The text of the search condition groups.
	 */
	public String getStringOfSearchConditionGroups() {
		return getStringOfWPGroups(vSCGrps);
	}

	/**
	 * The text of the search condition groups without the predicates that refer to one of the
	 * parameters named in nullParams (upper case names of parameters without a value).
	 */
	public String getStringOfSearchConditionGroups(Vector nullParams) {
		if (nullParams == null || nullParams.size() == 0 || vSCGrps == null)
			return getStringOfWPGroups(vSCGrps);
		Vector groups = new Vector(vSCGrps.size());
		for (int i = 0; i < vSCGrps.size(); i++) {
			Vector grp = (Vector) vSCGrps.elementAt(i);
			if (grp == null)
				continue;
			Vector g = new Vector(grp.size());
			for (int j = 0; j < grp.size(); j++) {
				String[] pred = (String[]) grp.elementAt(j);
				if (!hasNullValueParamInThisPredicate(pred, nullParams))
					g.addElement(pred);
			}
			groups.addElement(g);
		}
		return getStringOfWPGroups(groups);
	}

	/**
	 * true when a part of the predicate refers (as @name) to a parameter named in nullParams
	 * (upper case names).
	 */
	public static boolean hasNullValueParamInThisPredicate(String[] pred, Vector nullParams) {
		if (pred == null || nullParams == null)
			return false;
		for (int i = 0; i < pred.length; i++) {
			Vector names = DbTools.getMappingNamesInRawSql(pred[i]);
			for (int k = 0; k < names.size(); k++) {
				if (nullParams.contains(((String) names.elementAt(k)).toUpperCase()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the query from a parsed statement. A plain query has no catalog to find the
	 * statement's tables in; a catalog's query (RptPsqlQuery) overrides this.
	 */
	public void reloadFromQueryTree(ASTQueryStatement qTree) throws ReloadQueryException {
		throw new ReloadQueryException("The query has no catalog to reload the statement from.");
	}

	/**
	 * Points every join at the tables and columns its indices name; a join whose indices are out
	 * of range is marked not resolved.
	 */
	public void updatePsqlJoins() {
		for (int i = 0; i < vPsqlJoin.size(); i++) {
			PsqlJoin j = (PsqlJoin) vPsqlJoin.elementAt(i);
			if (j.idxTblFrom < 0 || j.idxTblFrom >= vTables.size() || j.idxTblTo < 0 || j.idxTblTo >= vTables.size()) {
				j.setNotResolved();
				continue;
			}
			PsqlTable from = (PsqlTable) vTables.elementAt(j.idxTblFrom);
			PsqlTable to = (PsqlTable) vTables.elementAt(j.idxTblTo);
			Vector cf = from.getColumns();
			Vector ct = to.getColumns();
			if (j.idxColFrom < 0 || j.idxColFrom >= cf.size() || j.idxColTo < 0 || j.idxColTo >= ct.size()) {
				j.setNotResolved();
				continue;
			}
			j.setTableFrom(from);
			j.setTableTo(to);
			j.setColumnFrom((PsqlColumn) cf.elementAt(j.idxColFrom));
			j.setColumnTo((PsqlColumn) ct.elementAt(j.idxColTo));
			j.setSelfJoin(from == to || (from.getName() != null && from.getName().equals(to.getName())));
		}
	}

	/**
	 * The search condition groups as one condition text. Each group is a Vector of String[]
	 * {left, operator, right, logic}; the predicates of a group are put in parentheses and joined
	 * by their logic, and groups are joined by the logic of the group's last predicate ("End" or
	 * none joins with AND). A null or empty vector gives "".
	 */
	public static String getStringOfWPGroups(Vector groups) {
		StringBuffer sb = new StringBuffer();
		if (groups == null)
			return "";
		String pendingLogic = null;
		for (int i = 0; i < groups.size(); i++) {
			Vector grp = (Vector) groups.elementAt(i);
			if (grp == null || grp.size() == 0)
				continue;
			StringBuffer g = new StringBuffer();
			String lastLogic = null;
			for (int j = 0; j < grp.size(); j++) {
				String[] p = (String[]) grp.elementAt(j);
				if (p == null || p[0] == null || p[0].trim().length() == 0)
					continue;
				if (g.length() > 0)
					g.append(' ').append(lastLogic).append(' ');
				g.append(p[0].trim());
				if (p.length > 1 && p[1] != null && p[1].trim().length() > 0)
					g.append(' ').append(p[1].trim());
				if (p.length > 2 && p[2] != null && p[2].trim().length() > 0)
					g.append(' ').append(p[2].trim());
				lastLogic = logicOf(p.length > 3 ? p[3] : null);
			}
			if (g.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(' ').append(pendingLogic).append(' ');
			sb.append('(').append(g).append(')');
			pendingLogic = lastLogic;
		}
		return sb.toString();
	}

	static String logicOf(String s) {
		if (s == null)
			return "AND";
		s = s.trim();
		if (s.equalsIgnoreCase("OR"))
			return "OR";
		return "AND";
	}
}
