package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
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
import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.Node;
import toolkit.db.sql.CritNode;

/**
 * Report query that builds its WHERE and SELECT text from the query's parts. The transient fields
 * hold working state that is rebuilt rather than serialized.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

	private transient JetUUniverse unvs = null;
	private transient JetUJDBCConnection $A5c = null;
	private transient String $C5c = "";
	private transient String $D5c = "";
	private transient boolean bModified = false;
	private transient boolean $BWc = false;
	private transient boolean $E5c = false;
	private transient boolean $F5c = false;
	private transient Hashtable $D4c = new Hashtable(5);
	private transient Hashtable $J5c = new Hashtable(5);
	private transient Hashtable $K5c = null;
	private transient Hashtable $L5c = null;
	private transient Hashtable $M5c = null;
	private transient Hashtable $N5c = null;
	private transient Hashtable $O5c = null;
	private transient Hashtable $P5c = null;
	private transient Vector $R5c = null;
	private transient Vector $S5c = null;
	private transient Vector $T5c = null;
	private transient Vector $U5c = null;
	private transient Vector $V5c = null;
	private transient Vector $W5c = null;
	private transient Vector $X5c = null;
	private transient CritNode $Y5c = null;
	private transient CritNode $Z5c = null;
	private transient CritNode $05c = null;
	private transient CritNode $15c = null;
	private transient CritNode $25c = null;
	private transient CritNode $35c = null;
	private transient String $55c = null;
	private transient String $65c = null;
	private transient JetRptPsqlQuery $95c = null;
	/**
	 * Defaults from DbTools, replaced from the connection's support info whenever a connection is
	 * present.
	 */
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;
	private boolean bGotSTW = false;
	String dataSourceName = "";
	private transient Vector $d6c = null;
	private transient HashVector $h6c = null;

	/**
	 * getWhereClauseString with a HTML flag
	 * HTML when true add newline between each where clause portion for readability
	 */
	public String getWhereClauseString(boolean HTML) {
		// The connection is fetched again on every call. Name, quote and keyword settings come
		// from its support info only when a connection exists; otherwise the DbTools defaults stay
		// in place.
		$A5c = getUJDBCConnection();
		if ($A5c != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		// The WHERE text is cached in $D5c and rebuilt only when bModified is set or no build has
		// happened yet; otherwise the cached text is returned even if HTML differs from the
		// earlier call.
		if (bModified || !$BWc) {
			bGotSTW = false;
			$95c();
        	Object voObject = null;
        	Object vIDO = null;
        	StringBuffer sbWhere = new StringBuffer();
        	boolean bAppendAND = false;
        	boolean bObjProtocol = isMirevoObjProtocal();

			String strJoins = null;
			String strResolvedSQLStmt = null;
			// Without a connection the qualified-name pattern falls back to 0.
			int qlfOpt = $A5c == null ? 0 : $A5c.getQualifiedNamePattern();
			strJoins = getJoinString(HTML, qlfOpt, strExtraNameChar, strQuoteChar, strExtraKeywords, bObjProtocol, sqlMapInfo);
			// Both parts are cleared first so text from an earlier build is never carried into
			// this one.
			$C5c = "";
			$D5c = "";
			// altWhereClause wins outright: when set, joins, sAndExpression, $55c, $65c, sExtWhere
			// and sReplWhere are all ignored.
			if (altWhereClause != null) {

				if ($35c == null) {
					if (bObjProtocol)
						$C5c = altWhereClause;
					else if ($D4c != null && $P5c != null && $W5c != null)
						strResolvedSQLStmt = FileQuery.getResolvedStatement(altWhereClause, $D4c, $P5c, $J5c, $W5c, unvs, dataSourceName, $A5c, getSupportInfo(), sqlMapInfo);
					else
						strResolvedSQLStmt = $X5c(altWhereClause);

				} else {

					CritNode serverNode = $35c.getServerNode();
					CritNode localNode = $35c.getLocalNode();
					$C5c = localNode.getFormulaString();
					strResolvedSQLStmt = serverNode.getConditionString();
				}
				if (!StringTools.nullOrAllSpaces(strResolvedSQLStmt))
					sbWhere.append(strResolvedSQLStmt);
			} else {
				// Under the object protocol the join text goes to the local formula string, so
				// bAppendAND stays false and the first server condition gets no leading AND.
				if (!StringTools.nullOrAllSpaces(strJoins))
					if (bObjProtocol)
						$C5c = strJoins;
					else {
						bAppendAND = true;
						sbWhere.append(strJoins);
					}
				// sReplWhere, when non-null, replaces the whole chain of sAndExpression, $55c,
				// $65c and sExtWhere; the join text is still kept.
				if (sReplWhere == null) {
					if (!StringTools.nullOrAllSpaces(sAndExpression)) {
						if ($Y5c == null) {
							if ($D4c != null && $K5c != null && $R5c != null)
								strResolvedSQLStmt = FileQuery.getResolvedStatement(sAndExpression, $D4c, $K5c, $J5c, $R5c, unvs, dataSourceName, $A5c, getSupportInfo(), sqlMapInfo);
							else
								strResolvedSQLStmt = $X5c(sAndExpression);

						} else {

							CritNode serverNode = $Y5c.getServerNode();
							CritNode localNode = $Y5c.getLocalNode();
							String strLocalFormula = localNode.getFormulaString();
							if (!StringTools.allSpaces(strLocalFormula)) {
								// Local formula pieces are joined with " && " and server pieces
								// with " AND ". Each piece is wrapped in parentheses so that its
								// own operators keep their grouping.
								if (!StringTools.allSpaces($C5c)) {
									if (HTML)
										$C5c += "\n";
									$C5c += " && (" + strLocalFormula + ")";
								} else
									$C5c = "(" + strLocalFormula + ")";
							}
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}

							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}

					if (!StringTools.nullOrAllSpaces($55c)) {
						if ($05c == null) {
							if ($D4c != null && $M5c != null && $T5c != null)
								strResolvedSQLStmt = FileQuery.getResolvedStatement($55c, $D4c, $M5c, $J5c, $T5c, unvs, dataSourceName, $A5c, getSupportInfo(), sqlMapInfo);
							else
								strResolvedSQLStmt = $X5c($55c);

							// Under the object protocol the resolved text is moved into $C5c and
							// cleared, so the blank check below adds nothing to the SQL part.
							if (bObjProtocol) {
								if (!StringTools.allSpaces($C5c)) {
									if (HTML)
										$C5c += "\n";
									$C5c += " && (" + strResolvedSQLStmt + ")";
								} else
									$C5c = "(" + strResolvedSQLStmt + ")";
								strResolvedSQLStmt = "";
							}

						} else {

							CritNode serverNode = $05c.getServerNode();
							CritNode localNode = $05c.getLocalNode();
							String strLocalFormula = localNode.getFormulaString();
							if (!StringTools.allSpaces(strLocalFormula)) {
								if (!StringTools.allSpaces($C5c)) {
									if (HTML)
										$C5c += "\n";
									$C5c += " && (" + strLocalFormula + ")";
								} else
									$C5c = "(" + strLocalFormula + ")";
							}
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}

							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}

					if (!StringTools.nullOrAllSpaces($65c)) {
						if ($Z5c == null) {
							if ($D4c != null && $L5c != null && $S5c != null)
								strResolvedSQLStmt = FileQuery.getResolvedStatement($65c, $D4c, $L5c, $J5c, $S5c, unvs, dataSourceName, $A5c, getSupportInfo(), sqlMapInfo);
							else
								strResolvedSQLStmt = $X5c($65c);

							if (bObjProtocol) {
								if (!StringTools.allSpaces($C5c)) {
									if (HTML)
										$C5c += "\n";
									$C5c += " && (" + strResolvedSQLStmt + ")";
								} else
									$C5c = "(" + strResolvedSQLStmt + ")";
								strResolvedSQLStmt = "";
							}

						} else {

							CritNode serverNode = $Z5c.getServerNode();
							CritNode localNode = $Z5c.getLocalNode();
							String strLocalFormula = localNode.getFormulaString();
							if (!StringTools.allSpaces(strLocalFormula)) {
								if (!StringTools.allSpaces($C5c)) {
									if (HTML)
										$C5c += "\n";
									$C5c += " && (" + strLocalFormula + ")";
								} else
									$C5c = "(" + strLocalFormula + ")";
							}
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}

							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}

					if (!StringTools.nullOrAllSpaces(sExtWhere)) {
						bAppendAND = $d6c(sbWhere, $15c, sExtWhere, bAppendAND, HTML, $N5c, $U5c);
					}
				} else
					if (!StringTools.allSpaces(sReplWhere)) {
						if ($25c == null) {
							if (bObjProtocol) {
								String str = sReplWhere;
								if (!StringTools.allSpaces($C5c)) {
									if (HTML)
										$C5c += "\n";
									$C5c += " && (" + str + ")";
								} else
									$C5c = "(" + str + ")";
							} else {
								if ($D4c != null && $O5c != null && $V5c != null)
									strResolvedSQLStmt = FileQuery.getResolvedStatement(sReplWhere, $D4c, $O5c, $J5c, $V5c, unvs, dataSourceName, $A5c, getSupportInfo(), sqlMapInfo);
								else
									strResolvedSQLStmt = $X5c(sReplWhere);

							}
						} else {

							CritNode serverNode = $25c.getServerNode();
							CritNode localNode = $25c.getLocalNode();

							if (!StringTools.allSpaces($C5c)) {
								if (HTML)
									$C5c += "\n";
								$C5c += " && (" + localNode.getFormulaString() + ")";
							} else
								$C5c = "(" + localNode.getFormulaString() + ")";
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}
							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}
			}
			// Store the result and mark it built; later calls reuse it until the query is marked
			// modified.
			this.$D5c = sbWhere.toString();
			$BWc = true;
			this.$F5c=false;
		}

		return $D5c;
	}

	private String $X5c(String sql) {
		// Null or blank input is returned unchanged, and so is all input under the object
		// protocol.
		if (StringTools.nullOrAllSpaces(sql))
			return (sql);
		if (isMirevoObjProtocal())
			return sql;

		// char by char parse to replace @names with their real names

		int state = 0;

		StringBuffer sb = new StringBuffer();
		StringBuffer nameSB = new StringBuffer();
		int len = sql.length();
		for (int i = 0; i < len; i++) {
			char c = sql.charAt(i);
			switch (state) {
				default :
				case 0: //outside an at name
					if (c == '@') {
						state = 1; // in at name, not quoted
						nameSB.setLength(0);
					} else
						sb.append(c);
					break;
				case 1 : //in at name, not quoted
					if (c == '"') {
						// The opening quote stays in the name and the closing quote is added in
						// state 2, so @"My Col" resolves the text "My Col" with both quotes
						// included.
						state = 2; // in at name, quoted
						nameSB.append(c);
					} else if (!Character.isLetterOrDigit(c) && c != '_') {
						state = 0; // done with at name
						sb.append(getRealName(nameSB.toString()));
						// Step back so the character that ended the name is handled again in state
						// 0. For "@x_1+1", the name "x_1" is resolved and the "+" is still copied.
						i--;
					} else
						nameSB.append(c);
					break;
				case 2: //in at name, quoted 
					nameSB.append(c);
					if (c == '"') {
						state = 0;
						sb.append(getRealName(nameSB.toString()));
					}
					break;
			}
		}
		// A name that runs to the end of the input is still resolved, whether or not it is quoted.
		if (state != 0)
			sb.append(getRealName(nameSB.toString()));
		return sb.toString();
	}

	/**
	 * getRawQueryString with a HTML flag
	 * HTML when true add newline between each where clause portion for readability
	 */
	public String getRawQueryString(boolean HTML) {
		//if a raw query string was passed, just return it.
		if (userDefinedQueryStmt != "") {
			return userDefinedQueryStmt;
		}

		String strJoinStr = null;
		// Unlike getWhereClauseString, this uses the connection already held and does not fetch it
		// again.
		if ($A5c != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		Vector vOuterTables = (Vector) vTables.clone();
		JoinsImpl generator = null;
		StringBuffer sbQuery = new StringBuffer("SELECT ");

		if (isDistinct() == true)
			sbQuery.append("DISTINCT ");

		//Generate the OUTER JOIN constraints using the JoinsImpl class.
		generator = new JoinsImpl();
		generator.setDbQuery(this);
		generator.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);

		Vector vTempJoin = getPsqlJoinsVector();
		int iSize = vTempJoin.size();
		for (int i = 0; i < iSize; i++) {
			PsqlJoin pJoin = (PsqlJoin) vTempJoin.elementAt(i);
			// filter in outer join table
			if (pJoin.isOuterJoin() || pJoin.isSelfJoin()) {
				generator.addPsqlJoin(pJoin);
			}
		}
		strJoinStr = generator.getJoinedTables();
		String strOuterTables = generator.getNon_JoinedTables();

		sbQuery.append(getSelectList(true));
		if (HTML)
			sbQuery.append("\n");
		else
			sbQuery.append(" ");
		sbQuery.append("FROM ");

		sbQuery.append(strOuterTables);

		// A comma is added only when both the unjoined tables and the joined-table text are
		// non-empty.
		if (strJoinStr.length() > 0) {
			if (strOuterTables.length() > 0) {
				sbQuery.append(",");
			}
			sbQuery.append(strJoinStr);
		}

		String strWhereClause = getRawWhereClauseString(HTML);
		if (strWhereClause.length() > 0) {
			if (HTML)
				sbQuery.append("\n");
			else
				sbQuery.append(" ");
			sbQuery.append("WHERE ");
			sbQuery.append(strWhereClause);
		}

		int iUnions = vUnion.size();
		if (iUnions > 0) {
			String strTemp = null;
			StringBuffer sbTemp = new StringBuffer(128);
			JetUQuery query;
			PsqlUnion psqlUnion = null;

			for (int i = 0; i < iUnions; i++) {
				psqlUnion = (PsqlUnion) vUnion.elementAt(i);
				// A union whose query cannot be found by resource name is skipped without error. A
				// found query renders its own unions in turn.
				query = unvs.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());
				if (query != null) {
					strTemp = query.getPsqlQuery().getRawQueryString(true);
					sbQuery.append((HTML) ? "\n" : "").append(" UNION ").append(psqlUnion.isUnionAll() ? "ALL " : "").append((HTML) ? "\n" : "").append(
						strTemp);
				}
			}
		}

		return sbQuery.toString();
	}

	// A column naming a formula resource is kept as a formula column; anything else goes through $65c.
	private final void $Y5c(ASTDerivedColumn node, ASTJRColumnReference copy, String strMappingName) {
		String strName = copy.getColumnName();

		// The formula lookup happens only when no mapping name is given. A match is keyed by the
		// upper-cased mapping name, so the same name seen twice keeps only the last column.
		if (strMappingName == null) {
			Object resource = null;
			resource = getDatabase().getResourceByName(mappingName, strName);
			if (resource instanceof JetUFormulaInterface) {
				RptPsqlFormulaColumn pFC = new RptPsqlFormulaColumn();
				pFC.setName(strName);
				pFC.setMappingName(strName);
				pFC.setCompCol(true);
				$h6c.put(pFC.getMappingName().toUpperCase(), pFC);
				return;
			}
		}

		$65c(node);
	}

	public SQLMapInfo createSQLMapInfo() {
		SQLMapInfo sqlMapInfo = new SQLMapInfo();
		sqlMapInfo.setQlfOpt(getQlfOpt());

		// The table and column maps are used as sets: keys are upper-cased mapping names and every
		// value is "". Duplicates collapse into one entry.
		Hashtable hashTabMap = sqlMapInfo.getTabMap();

		String strTemp;
		for (Enumeration e = vTables.elements(); e.hasMoreElements();) {
			PsqlTable pTable = (PsqlTable) e.nextElement();
			strTemp = pTable.getMappingName().toUpperCase();
			hashTabMap.put(strTemp, "");
		}

		Hashtable hashColMap = sqlMapInfo.getColMap();

		PsqlColumn pColumn;
		Object objTemp;

		for (Enumeration e = vSelCols.elements(); e.hasMoreElements();) {
			objTemp = e.nextElement();
			// Only PsqlSelColumn entries are recorded; other select-list entries are skipped.
			if (objTemp instanceof PsqlSelColumn) {
				pColumn = (PsqlColumn) objTemp;
				strTemp = pColumn.getMappingName().toUpperCase();
				hashColMap.put(strTemp, "");
			}
		}

		PsqlJoin pJoin;
		// Both end columns of every join are recorded, whatever the join type.
		for (Enumeration e = vPsqlJoin.elements(); e.hasMoreElements();) {
			pJoin = (PsqlJoin) e.nextElement();
			strTemp = pJoin.getColumnFrom().getMappingName().toUpperCase();
			hashColMap.put(strTemp, "");
			strTemp = pJoin.getColumnTo().getMappingName().toUpperCase();
			hashColMap.put(strTemp, "");
		}
		return sqlMapInfo;
	}

	private final void $Z5c(ASTSearchCondition node) {
		$E5c(node);

		$N5c(node);
	}

	// Splits a boolean factor into {left, operator, right, connecting operator}.
	private static final String[] $05c(ASTBooleanFactor factor, Node node, String operator) {
		try {
			// For explicit booleans and search conditions only l[0] is filled; l[1] and l[2] stay
			// "". Example: prefix "NOT", predicate a = 1, postfix ")" and operator "AND" give
			// {"NOT a", "=", "1 )", "AND"}.
			String[] l = { "", "", "", "" };
			if (node instanceof ASTExplicitBoolean) {
				ASTExplicitBoolean eb = (ASTExplicitBoolean) node;
				if (factor.getPrefix() != null)
					l[0] = factor.getPrefix() + " " + eb.getValue();
				else
					l[0] = eb.getValue();

				if (factor.getPostfix() != null)
					l[0] += " " + factor.getPostfix();
			} else if (node instanceof ASTPredicate) {
				ASTPredicate p = (ASTPredicate) node;
				if (factor.getPrefix() != null)
					l[0] = factor.getPrefix() + " " + (p.getLeftExpression() == null ? "" : p.getLeftExpression());
				else
					l[0] = (p.getLeftExpression() == null ? "" : p.getLeftExpression());
				l[1] = (p.getOperator() == null ? "" : p.getOperator());
				if (factor.getPostfix() != null)
					l[2] = (p.getRightExpression() == null ? "" : p.getRightExpression()) + " " + factor.getPostfix();
				else
					l[2] = (p.getRightExpression() == null ? "" : p.getRightExpression());
			} else if (node instanceof ASTSearchCondition) {
					ASTSearchCondition sc = (ASTSearchCondition) node;
					if (factor.getPrefix() != null)
						l[0] = factor.getPrefix() + " " + (sc.getExpression() == null ? "" : sc.getExpression());
					else
						l[0] = (sc.getExpression() == null ? "" : sc.getExpression());

					if (factor.getPostfix() != null)
						l[0] += " " + factor.getPostfix();
				} else {
				// Any other node type means the condition cannot be split, and the query reload
				// fails.
				throw new ReloadQueryException("Unexpected node '" + node.getClass().getName() + "' in search condition!");
			}

			l[3] = operator;

			return l;
		} catch (Throwable undeclared$) {
			// Every Throwable, including the one above, is passed through rethrow$.
			throw rethrow$(undeclared$);
		}
	}

}
