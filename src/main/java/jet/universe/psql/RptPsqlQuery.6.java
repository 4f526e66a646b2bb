package jet.universe.psql;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbTableLink;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	private transient boolean resolved = false;
	private transient JetUUniverse unvs = null;
	private transient JetUJDBCConnection $A5c = null;
	private transient String $C5c = "";
	private transient String $D5c = "";
	private transient boolean bModified = false;
	private transient boolean $BWc = false;
	private transient boolean $E5c = false;
	private transient boolean $F5c = false;
	private transient boolean $G5c = false;
	private transient Hashtable $D4c = new Hashtable(5);
	private transient Hashtable $E4c = new Hashtable(5);
	private transient Hashtable $I5c = new Hashtable(5);
	private transient Hashtable $J5c = new Hashtable(5);

	private transient Hashtable $K5c = null;
	private transient Hashtable $L5c = null;
	private transient Hashtable $M5c = null;
	private transient Hashtable $N5c = null;
	private transient Hashtable $O5c = null;
	private transient Hashtable $P5c = null;
	private transient Hashtable $Q5c = null;

	private transient Vector $R5c = null;
	private transient Vector $S5c = null;
	private transient Vector $T5c = null;
	private transient Vector $U5c = null;
	private transient Vector $V5c = null;
	private transient Vector $W5c = null;

	private transient CritNode $Y5c = null;
	private transient CritNode $Z5c = null;
	private transient CritNode $05c = null;
	private transient CritNode $15c = null;
	private transient CritNode $25c = null;
	private transient CritNode $35c = null;

	private transient String $55c = null;
	private transient String $65c = null;
	private transient String $75c = null;

	private transient Vector $85c = null;

	private transient JetRptPsqlQuery $95c = null;

	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;

	private transient Hashtable $a6c = new Hashtable();

	String dataSourceName = "";

	private transient String pathName = "";

	private String rptUserName;

	private transient Vector $b6c = null;
	private transient Vector $c6c = null;
	private transient Vector $d6c = null;
	private transient Vector $e6c = null;
	private transient boolean $f6c = false;
	private transient Hashtable $g6c = null;
	private transient HashVector $h6c = null;
	private transient Hashtable $i6c = null;
	private transient int $j6c = 0;
	private transient JetUConnection $k6c = null;

	/**
	 * Fills in the type of each composite expression column by running a SELECT of those
	 * expressions against the database and reading the result metadata. Columns taken from a
	 * table, formula columns and columns whose type is already set are skipped. Returns null on
	 * success or the exception message on failure.
	 */
	public String setCompColsType() {
		$A5c = getUJDBCConnection();
		if ($A5c != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		String err = null;
		int size;
		Vector v = new Vector();// records all composite columns
		// contructs SQL
		StringBuffer sql = new StringBuffer();
		PsqlSelColumn col;
		size = vSelCols.size();
		for (int i = 0; i < size; i++) {
			col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col.getPsqlTable() != null)// col from database.table
				continue;
			if (col.isCompCol() && !(col instanceof RptPsqlFormulaColumn)) {// ignore
																			// formula
																			// column
				if (!col.isTypeSet) {
					if (sql.length() > 0)
						sql.append(",");
					sql.append(FileQuery.getResolvedStatement(col
							.getExpressionOfCompCol(), null, unvs,
							dataSourceName, $A5c, getSupportInfo(),
							sqlMapInfo));
					if (col.getName() != null && col.getName().length() != 0) {
						sql.append(" AS ");
						sql.append(DbTools.quotedWhenNeed(col.getName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords));
					}
					v.addElement(col);
				}
			}
		}
		// prepares join string
		if (v.size() > 0) {
			int count;
			JoinsImpl imp = new JoinsImpl();
			imp.setDbQuery(this);
			imp.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
			Vector vt = this.getPsqlJoinsVector();
			count = vt.size();
			// Only outer joins and self joins go into the joined-table part. Every other table is
			// listed plainly in the FROM list.
			for (int i = 0; i < count; i++) {
				PsqlJoin join = (PsqlJoin) vt.elementAt(i);
				if (join.isOuterJoin() || (join.isSelfJoin()))
					imp.addPsqlJoin(join);
			}
			String strJoin = imp.getJoinedTables();
			String strNonJoin = imp.getNon_JoinedTables();
			StringBuffer etsql = new StringBuffer("SELECT ");
			if (this.isDistinct())
				etsql.append("DISTINCT ");

			prepareWhereClauseString(false);
			$95c();
			resolveFormulaWhere();

			String fromTablesAndJoins = getServerSideCondition();

			// Clearing these flags forces the next prepareWhereClauseString or
			// getFormulaSelectionString call to rebuild its clause. That is needed because the
			// calls just above left them set.
			$E5c = false;
			$BWc = false;

			etsql.append(sql.toString());// SELECT <columns>
			etsql.append(" FROM ");
			etsql.append(strNonJoin);
			if (strJoin.length() > 0) {
				if (strNonJoin.length() > 0)
					etsql.append(",");
				etsql.append(strJoin);
			}

			// WHERE clause & filters
			if (fromTablesAndJoins != null && fromTablesAndJoins.length() > 0) {
				etsql.append(" WHERE ");
				etsql.append(fromTablesAndJoins);
			}

			try {
				$A5c.connect();
				Connection con = $A5c.getConnection();
				DatabaseMetaData dbm = con.getMetaData();
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(etsql.toString());
				ResultSetMetaData meta = rs.getMetaData();
				int colCount = meta.getColumnCount();
				int precision;// col size (length) precisioon for float, double
				int scale;// col size (length) scale for float, double
				int colType = 0;
				int displaySize = 0;
				String tblName = null;
				String schemaName = null;
				String catName = null;
				String colTypeName = null;
				// Result column i+1 belongs to v.elementAt(i), because each expression was
				// appended to the SELECT list and to v in the same step. Any change to one must
				// keep the two in the same order.
				for (int i = 0; i < colCount; i++) {
					col = (PsqlSelColumn) v.elementAt(i);
					if (col != null) {
						try {
							catName = meta.getCatalogName(i + 1);
							col.qualifier = catName;
							schemaName = meta.getSchemaName(i + 1);
							col.owner = schemaName;
							tblName = meta.getTableName(i + 1);
							col.sTableName = tblName;
						} catch (Exception ex) {
							col.qualifier = null;
							col.owner = null;
							col.sTableName = null;
						}
						displaySize = meta.getColumnDisplaySize(i + 1);
						precision = meta.getPrecision(i + 1);
						scale = meta.getScale(i + 1);
						colType = meta.getColumnType(i + 1);
						colTypeName = meta.getColumnTypeName(i + 1);

						// Under HSQLDB a VARCHAR reporting precision 0 is given precision 255.
						if ($A5c.getJdbcDriver().toLowerCase()
								.equals("org.hsqldb.jdbcdriver")
								&& precision == 0 && colType == Types.VARCHAR)
							precision = 255;

						// For Oracle, we shall use derived type:
						if (dbm.getDatabaseProductName().toUpperCase()
								.indexOf("ORACLE") != -1
								&& colType == Types.NUMERIC) {
							// Oracle NUMERIC is mapped to a derived type. Scale -127 becomes
							// DOUBLE with scale 0. Scale 0 with precision 0 becomes DOUBLE with
							// precision 126. Scale 0 with a nonzero precision, or any other scale,
							// becomes DECIMAL.
							if (scale == -127) {
								colType = Types.DOUBLE;
								colTypeName = "DOUBLE";
								scale = 0;
							} else if (scale == 0) {
								if (precision == 0) {
									colType = Types.DOUBLE;
									colTypeName = "DOUBLE";
									precision = 126;
								} else {
									colType = Types.DECIMAL;
									colTypeName = "DECIMAL";
								}
							} else {
								colType = Types.DECIMAL;
								colTypeName = "DECIMAL";
							}
						}
						// When precision is not positive, the display size is used instead. For
						// example, precision 0 with display size 20 gives precision 20.
						if (precision <= 0 && displaySize > 0)
							precision = displaySize;
						if (scale < 0)
							scale = 0;// safety

						col.precision = precision;
						col.scale = scale;
						col.name = meta.getColumnName(i + 1);
						col.type = colType;
						col.type_name = colTypeName;
						// Length is one more than precision, so precision 10 gives length 11.
						col.length = precision + 1;
						col.nullable = meta.isNullable(i + 1);
						col.isTypeSet = true;
						if (colType == java.sql.Types.ARRAY) {
							col.array = true;
						}
					}
				}

				rs.close();
				stmt.close();
				$A5c.disconnect();
				return err;
			} catch (Exception ex) {
				err = ex.getMessage();
				return err;
			}
		}
		return err;
	}

	/**
	 * Returns null when the name, the universe, the database or the formula lookup gives nothing.
	 */
	public RptPsqlFormulaColumn addUFormulaByName(String formulaName) {
		if (formulaName == null || unvs == null)
			return null;

		JetUDatabase db = getDatabase();
		if (db == null)
			return null;

		JetUFormula formula = db.getFormulaByResourceName(formulaName);

		return addUFormula(formula);
	}

	/**
	 * Returns false when any lookup along the way finds nothing. Otherwise the named query's PSQL
	 * query is merged into this one.
	 */
	public boolean mergeWithUQueryByName(String queryName) {
		if (queryName == null || unvs == null)
			return false;

		JetUDatabase db = getDatabase();
		if (db == null)
			return false;

		JetUQuery query = db.GetQueryByResourceName(queryName);
		if (query == null)
			return false;

		RptPsqlQuery psqlQuery = query.getPsqlQuery();
		if (psqlQuery == null)
			return false;

		return merge(psqlQuery);
	}

	public void setPathName(String s) {
		pathName = s;
	}

	public String getPathName() {
		return pathName;
	}

	/**
	 * Rebuilds the query from a parsed statement. GROUP BY, HAVING and ORDER BY are rejected, and
	 * so is any other unknown node.
	 */
	public void reloadFromQueryTree(final ASTQueryStatement qTree) throws ReloadQueryException {
		// reset all lists and tables
		$b6c = new Vector();
		$c6c = new Vector();
		$d6c = new Vector();
		$e6c = new Vector();
		$g6c = new Hashtable();
		$h6c = new HashVector();
		$i6c = new Hashtable();
				
		int nChildCount = qTree.jjtGetNumChildren();
		Node tmpN = null;

		// The FROM clause is handled in its own pass before the other clauses, so they can refer
		// to tables it has already set up.
		for (int i = 0; i < nChildCount; i++) {
			final Node curr;
			if ((curr = qTree.jjtGetChild(i)) instanceof ASTFromClause) {// must
																			// process
																			// this
																			// first
				$V5c((ASTFromClause) curr);
			}
		}

		nChildCount = qTree.jjtGetNumChildren();
		for (int i = 0; i < nChildCount; i++) {
			tmpN = qTree.jjtGetChild(i);
			if (tmpN instanceof ASTSetQuantifier) {
				$a6c((ASTSetQuantifier) tmpN);
			} else if (tmpN instanceof ASTSelectList) {
				$D5c((ASTSelectList) tmpN);
			} else if (tmpN instanceof ASTFromClause) {
				// already processed above
			} else if (tmpN instanceof ASTWhereClause) {
				$P5c((ASTWhereClause) tmpN);

				// Stepping back one index and one count makes the loop read position i again. That
				// position holds the next clause only once the empty WHERE node is gone from
				// qTree. Otherwise the same node is visited again.
				if (tmpN.jjtGetNumChildren() == 0) {// If there is a where clause object,
					// reset node's count
					nChildCount--;
					i--;
				}
			} else if (tmpN instanceof ASTGroupByClause) {
				throw new ReloadQueryException(
						"Do not support GROUP specification!");
			} else if (tmpN instanceof ASTHavingClause) {
				throw new ReloadQueryException(
						"Do not support HAVING specification!");
			} else if (tmpN instanceof ASTOrderByClause) {
				throw new ReloadQueryException(
						"Do not support ORDER specification!");
			} else {
				throw new ReloadQueryException("Unexpected node: '"
						+ tmpN.getClass().getName() + "' in query statement!");
			}
		}

		$85c();

		// cleanup
		$b6c.removeAllElements();
		$b6c = null;
		$c6c.removeAllElements();
		$c6c = null;
		$d6c.removeAllElements();
		$d6c = null;
		$e6c.removeAllElements();
		$e6c = null;
		$f6c = false;
		$g6c.clear();
		$g6c = null;
		$h6c.clear();
		$h6c = null;
		$i6c.clear();
		$i6c = null;
		$j6c = 0;
		$k6c = null;
		return;
	}

	public void setModified() {
		bModified = true;
	}

	// true if both vectors hold the same elements (null and empty count as equal)
	private final boolean $15c(Vector v1, Vector v2) {
		if ((v1 == null) || (v1.size() == 0)) {
			if ((v2 != null) && (v2.size() != 0)) {
				return false;
			}
			return true;
		}

		if ((v2 == null) || (v2.size() == 0)) {
			return false;
		}

		for (Enumeration e = v2.elements(); e.hasMoreElements();) {
			if (!v1.contains(e.nextElement())) {
				return false;
			}
		}

		for (Enumeration e = v1.elements(); e.hasMoreElements();) {
			if (!v2.contains(e.nextElement())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * checkId is set before the checks run and set again after them, so it stays true even if a
	 * check cleared it.
	 */
	public String check() {
		checkId = true;
		errors = "";

		$c6c(unvs);
		$Q5c();
		$M5c();
		$f6c();

		checkId = true;

		return getResolveErrors();
	}

	/**
	 * Detects a jnpt connection for special processing.
	 */
	public boolean isMirevoObjProtocal() {

		if ($A5c != null) {
			return DbTools.isMirevoObjProtocal($A5c.getURL());
		}

		return false;
	}

	public Hashtable getParameterObjectPairs() {

		return $E4c;
	}

	public Hashtable getMappingNameFormulaPairs() {

		return $I5c;
	}


	public boolean getRepreparedStatus() {

		return $F5c;
	}

	/**
	 * Copies the elements in order. v must not be null.
	 */
	private static Object[] toArray(final Vector v) {
		int n = v.size();
		Object[] vals = new Object[n];

		for (int i = 0; i < n; i++) {
			vals[i] = v.elementAt(i);
		}
		return vals;
	}

	public void setResolved(boolean res) {
		resolved = res;
	}

	public void prepareWhereClauseString(boolean forDisplay) {
		prepareWhereClauseString(null, forDisplay);
	}

	/**
	 * Builds the criteria from whichever clause source is set, then merges parameters from union
	 * queries and from params.
	 */
	public void prepareWhereClauseString(Hashtable params, boolean forDisplay) {
		$S5c(params);

		// The clause is built once and kept until $E5c is cleared. It is rebuilt early only when
		// null parameters drop predicates and $G5c is set.
		if ($E5c) {
			if (!bIgnorePredicateIfParamIsNull || !$G5c)
				return;
		}
		$75c = null;
		Vector vt;
		boolean temp = false;

		// Sources are tried in a fixed order: a user-defined statement, then altWhereClause, then
		// sReplWhere. Only when all three are absent are the AND expression, search condition
		// groups, $I5c output and sExtWhere combined.
		if (!StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
			// User defined statement has real parameters in it as well (not
			// embeded in symbols)
			Hashtable otherParamPairs = new Hashtable(5);
			Vector otherVars = new Vector(5);
			temp = FileQuery.parseStatement(userDefinedQueryStmt,
					$D4c, otherParamPairs, $J5c, otherVars, unvs, dataSourceName,
					$A5c, getSupportInfo(), sqlMapInfo);
			// The parameter table and variables are taken only when the statement parsed, so a
			// failed parse keeps the earlier ones.
			if (temp) {
				$P5c = otherParamPairs;
				$W5c = otherVars;
			}
		} else {
			if (altWhereClause != null) {
				if (!StringTools.allSpaces(altWhereClause)) {
					vt = $25c(altWhereClause, forDisplay);
					$35c = (CritNode) vt.elementAt(0);
					if ($35c == null) {
						$P5c = (Hashtable) vt.elementAt(1);
						$W5c = (Vector) vt.elementAt(2);
					}
				}
			} else if (sReplWhere != null) {
				if (!StringTools.allSpaces(sReplWhere)) {
					vt = $25c(sReplWhere, forDisplay);
					$25c = (CritNode) vt.elementAt(0);
					if ($25c == null) {
						$O5c = (Hashtable) vt.elementAt(1);
						$V5c = (Vector) vt.elementAt(2);
					}
				}
			} else {
				if (!StringTools.nullOrAllSpaces(sAndExpression)) {
					vt = $25c(sAndExpression, forDisplay);
					$Y5c = (CritNode) vt.elementAt(0);
					if ($Y5c == null) {
						$K5c = (Hashtable) vt.elementAt(1);
						$R5c = (Vector) vt.elementAt(2);
					}
				}

				$55c = this.getStringOfSearchConditionGroups($85c);
				if (!StringTools.nullOrAllSpaces($55c)) {
					vt = $25c($55c, forDisplay);
					$05c = (CritNode) vt.elementAt(0);
					if ($05c == null) {
						$M5c = (Hashtable) vt.elementAt(1);
						$T5c = (Vector) vt.elementAt(2);
					}
				}

				$65c = this.$I5c($85c, forDisplay);
				if (!StringTools.nullOrAllSpaces($65c)) {
					vt = $25c($65c, forDisplay);
					$Z5c = (CritNode) vt.elementAt(0);
					if ($Z5c == null) {
						$L5c = (Hashtable) vt.elementAt(1);
						$S5c = (Vector) vt.elementAt(2);
					}
				}

				if (!StringTools.nullOrAllSpaces(sExtWhere)) {
					vt = $25c(sExtWhere, forDisplay);
					$15c = (CritNode) vt.elementAt(0);
					if ($15c == null) {
						$N5c = (Hashtable) vt.elementAt(1);
						$U5c = (Vector) vt.elementAt(2);
					}
				}
			}
		}

		$h6c();

		// special handling of jnpt connections
		if (isMirevoObjProtocal()) {
			$L5c();
		}

		$E5c = true;
		// union support over the same connection
		if (hasUnion()) {
			int numberOfQueries = vUnion.size();
			if (numberOfQueries > 0) {
				PsqlUnion u;
				JetUQuery query;
				RptPsqlQuery qRef;
				Hashtable pvp;
				Hashtable opp;

				for (int i = 0; i < numberOfQueries; i++) {
					u = (PsqlUnion) vUnion.elementAt(i);
					query = unvs.GetQueryByResourceName(dataSourceName,
							u.getUnionQuery());

					if (query != null) {
						qRef = query.getPsqlQuery();
						qRef.prepareWhereClauseString(params, false);

						// build parameter set for union query
						pvp = qRef.getParameterValuePairs();
						Enumeration en = pvp.keys();
						while (en.hasMoreElements()) {
							Object obj = en.nextElement();
							$D4c.put(obj, pvp.get(obj));
						}
						opp = qRef.getParameterObjectPairs();
						Enumeration enx = opp.keys();
						while (enx.hasMoreElements()) {
							Object obj = enx.nextElement();
							$E4c.put(obj, opp.get(obj));
						}
					}
				}
			}
		}

		$F5c = true;

		// Caller values replace only JetUParameter entries whose current value is not a ParamDesc.
		// They are looked up by the upper-case resource name, and a missing or null value leaves
		// the entry as it was.
		if (params != null) {
			Enumeration e = $D4c.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				if (key instanceof JetUParameter) {
					Object value = $D4c.get(key);
					Object v = params.get(((JetUParameter) key)
							.getResourceNameInUpperCase());
					if (!(value instanceof ParamDesc)) {
						if (v != null)
							$D4c.put(key, v);
					}
				}
			}
		}
	}

	public boolean isResolved() {
		return resolved;
	}

	/**
	 * Builds one link per table, in table order, using the current name-quoting settings.
	 */
	public Vector getTableLinksVector() {

		Vector v = getPsqlTablesVector();
		int count = v.size();
		Vector tbllnk = new Vector();
		PsqlTable tbl;
		for (int i = 0; i < count; i++) {
			tbl = (PsqlTable) v.elementAt(i);
			tbllnk.addElement(new DbTableLink(tbl.getQualifier(), tbl.getOwner(), tbl.getName(), tbl.getCorrelationName(), tbl
					.getMappingName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
		}

		return tbllnk;
	}

	/**
	 * Returns three elements: a CritNode, a parameter table and a mapping-name vector. If the
	 * parser yields a node, the other two are null. If it does not, the node is null and the
	 * string goes through FileQuery.parseStatement. When that also fails, all three are null.
	 */
	private Vector $25c(final String criteriaString, boolean forDisplay) {
		Vector container = new Vector(3);
		CritNode node;
		if ($E5c) {
			if (bIgnorePredicateIfParamIsNull && $G5c)
				;// ignore the predicate
		}

		WhereClauseParser parser = new WhereClauseParser(unvs.getSingleThread() ? 0 : 10000);

		node = parser.parse(this, criteriaString);
		String error = parser.getErrors();
		// Parser errors add up in $75c, one per line, over every criteria string parsed in one
		// prepare call.
		if (error != null) {
			$75c = ($75c == null) ? error
					: ($75c + "\n" + error);
		}

		if (node != null) {
			container.addElement(node);
			container.addElement(null);
			container.addElement(null);
		} else {
			container.addElement(null);// for CritNode object
			Hashtable params = new Hashtable(5);// collect parameters
			Vector mappings = new Vector(5);// collect mapping names

			boolean temp = FileQuery.parseStatement(criteriaString,
					$D4c, params, $J5c, mappings, unvs, dataSourceName,
					$A5c, getSupportInfo(), sqlMapInfo, rptUserName);

			if (temp) {
				container.addElement(params);
				container.addElement(mappings);
			} else {
				container.addElement(null);// params
				container.addElement(null);// mappings
			}
		}

		return container;
	}

	/**
	 * The selection string is rebuilt when the query was modified or the string has not been built
	 * yet.
	 */
	public String getFormulaSelectionString() {
		if (bModified || !$BWc) {
			getWhereClauseString(false);
		}

		return $C5c;
	}

	/**
	 * Replaces the contents of to with the elements of from, in order. from must not be null.
	 */
	private void $35c(Vector to, Vector from) {
		if (to != null)
			to.removeAllElements();
		else
			to = new Vector();
		for (int i = 0; i < from.size(); i++)
			to.addElement(from.elementAt(i));
	}

	/**
	 * Returns null when the formula is null or already has a column in the select list, so the
	 * same formula is never added twice.
	 */
	public RptPsqlFormulaColumn addUFormula(final JetUFormula formula) {
		if (formula == null)
			return null;

		JetUFormula fm = formula;
		if (fm == null || RptPsqlTools.getPsqlFmlCol(vSelCols, fm) != null)
			return null;

		return addUFormulaEntity(fm);
	}

}
