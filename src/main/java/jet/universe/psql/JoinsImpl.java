/*
 * Builds the FROM-clause fragments of a SELECT statement from a query's table links and its joins.
 * Joins are collected with addPsqlJoin. buildJoins turns self joins into a condition string joined
 * by AND, and turns SQL-92 outer joins into nested JOIN ... ON expressions through the chain
 * helpers. buildNonJoinedTables lists the remaining tables and every table's qualified columns.
 * All results are cached strings that the public getters rebuild lazily whenever changed is set.
 * setDbQuery must be called first; until then every getter returns null.
 */
package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

public class JoinsImpl implements JoinsIntf
{
	/**
	 * field to decide which type of join is supported
	 * if it is true, the OUTER JOIN will be supported
	 * if it is false, only inner join is supported
	 */
	private static boolean			outerJoinEnabled = false;
	static {
		// Any failure reading the property, such as a security restriction, leaves outer joins
		// disabled. Only the value true, ignoring case and surrounding spaces, enables them.
		String strTmp = null;
		try {
			strTmp = System.getProperty("jrpt.outer");
		}
		catch(Throwable th) {//can't read property
		}
		// Static initializers run in textual order, so this block sets outerJoinEnabled before
		// JOIN_TERM below is computed. JOIN_TERM is " OUTER JOIN " when enabled and " JOIN "
		// otherwise.
		if(strTmp!=null && strTmp.trim().equalsIgnoreCase("true"))
			outerJoinEnabled = true;
	}
	/**
	 * often used JOIN related keywords
	 * according to ANSI SQL 92 standard
	 */
	public static final String		JOIN_TERM = outerJoinEnabled?" OUTER JOIN ":" JOIN ";
	/**
	 * LEFT_TERM and RIGHT_TERM are written just before JOIN_TERM, giving for example " LEFT JOIN "
	 * or " RIGHT OUTER JOIN ".
	 */
	public static final String		LEFT_TERM = " LEFT";
	public static final String		RIGHT_TERM = " RIGHT";
	public static final String		ON_TERM = " ON ";
	/**
	 * the following three attributes record the DB
	 * related token delimiters, as well as the extra
	 * special keywords supported, for a give DB, so
	 * that the correct sql generation
	 */
	private String					strExtraNameChar = "";//extra char allowed in a name
	private String					strQuoteChar = "\"";//the char could be used to quote identifier if needed
	private String					strExtraKeywords = "";//extra keywords supported by a given DB besides ANSI SQL 92 standard
	/**
	 * Joins in insertion order. buildJoins reads all of them, and the first still-unhandled outer
	 * join starts each new join chain.
	 */
	private Vector psqlJoins = new Vector ();
	private QueryIntf				dbQuery = null;
	/**
	 * Table links of dbQuery, captured in setDbQuery. Outer-joined tables are looked up here by
	 * name and correlation name, and this list gives the order of the non-joined tables and
	 * selected columns.
	 */
	private Vector tableLinks = null;
	/**
	 * Set by addPsqlJoin, setSQLMapInfo and setDbQuery, and cleared by buildJoins. Any getter that
	 * sees it true rebuilds the cached strings below.
	 */
	private boolean					changed = false;
	private SQLMapInfo sqlMapInfo = null;
	/**
	 * Cached results, where null means not built yet. buildJoins resets nonJoinedTables and
	 * selectedColumns to null so they are rebuilt after the joins.
	 */
	private String					joinedTables = null;
	private String					nonJoinedTables = null;
	private String					selfJoinConditions = null;
	private String					selectedColumns = null;

	public String getSelectedColumns() {
		if(changed || selectedColumns==null)
			buildNonJoinedTables();
		return selectedColumns;
	}

	/**
	 * Adds jt to the chain, then pulls in each unhandled join that runs between one of jt's two
	 * tables and a table already linked. All joins in one chain become a single JOIN whose
	 * conditions are combined by AND.
	 */
	private void collectJoins(JoinedTable jt, Vector unhandledJoins, Vector unhandledTables, Vector linked, Hashtable joinsTables, Vector chain) {
		consumeJoin(jt, unhandledJoins, unhandledTables, linked, chain);
		collectChainedJoins(jt, unhandledJoins, unhandledTables, linked, joinsTables, chain);
	}
	private void collectChainedJoins(JoinedTable jt, Vector unhandledJoins, Vector unhandledTables, Vector linked, Hashtable joinsTables, Vector chain) {
		Object[] t1;
		JoinedTable jt1;
		int i, j, k, m;
		PsqlJoin pj;
		TableIntf t;

		// Scans from the end, so removing element j in consumeJoin shifts only entries already
		// visited.
		i = unhandledJoins.size()-1;
		for(j=i; j>=0; j--) {
			pj = (PsqlJoin)unhandledJoins.elementAt(j);
			t1 = (Object[])joinsTables.get(pj);
			if(t1[0]==jt.from && t1[1]==jt.to)
				jt1 = jt;
			else if(t1[1]==jt.from && t1[0]==jt.to)
				jt1 = jt;
			else
				jt1 = null;
			if(jt1!=null) {
				consumeJoin(new JoinedTable(pj, (TableIntf)t1[0], (TableIntf)t1[1]), unhandledJoins, unhandledTables, linked, chain);
				continue;
			}
			// a join touching either end of this one and an already linked table joins the chain
			k = linked.size();
			for(m=0; m<k; m++) {
				t = (TableIntf)linked.elementAt(m);
				if(
					(t1[0]==jt.from && t1[1]==t) || (t1[1]==jt.from && t1[0]==t) ||
					(t1[0]==jt.to && t1[1]==t) || (t1[1]==jt.to && t1[0]==t)
					)
					consumeJoin(new JoinedTable(pj, (TableIntf)t1[0], (TableIntf)t1[1]), unhandledJoins, unhandledTables, linked, chain);
			}
		}
	}
	/**
	 * Tries jt's to table before its from table. The first unhandled join touching either one
	 * heads the next chain, which is written as a further JOIN around the expression built so far.
	 */
	private boolean connectsToJoin(JoinedTable jt, Vector unhandledJoins, Vector unhandledTables, Vector linked, Hashtable joinsTables, Vector chain){
		if(joinLinkedTable(jt.to, unhandledJoins, unhandledTables, linked, joinsTables, chain))
			return true;
		if(joinLinkedTable(jt.from, unhandledJoins, unhandledTables, linked, joinsTables, chain))
			return true;
		return false;
	}
	/**
	 * Each pass of the outer loop builds one expression of connected outer joins, and expressions
	 * that share no table are separated by commas. For left outer joins A-B and B-C with operator
	 * =, the result is (A LEFT JOIN B ON (A.x=B.y)) LEFT JOIN C ON (B.y=C.z). A separate D-E join
	 * then adds , D LEFT JOIN E ON (...).
	 */
	private void buildJoinedTables(Vector outedJoins, Vector outedTables, Hashtable joinsTables) {
		if(outedJoins.size()<=0) return;
		joinedTables = "";
		// Works on copies so that consuming joins and tables leaves the caller's vectors intact.
		// handled is shared by all passes, so a table written once is recognised in later clauses.
		Vector unhandledJoins = (Vector)outedJoins.clone();
		Vector unhandledTables = (Vector)outedTables.clone();
		Vector linked = new Vector(20);
		Vector handled = new Vector(40);
		Vector chain = null;
		StringBuffer chainExp = null;
		JoinedTable jt1 = null;

		while(unhandledJoins.size()>0) {
			chainExp = new StringBuffer();
			chain = startJoinChain(unhandledJoins, unhandledTables, linked, joinsTables);
			for(; chain!=null && chain.size()>0; ) {
				appendJoinChain(chain, handled, chainExp);
				// The next chain is searched from the first join of the chain just written,
				// falling back to any table linked so far. linked is not cleared here, only in
				// startJoinChain.
				jt1 = (JoinedTable)chain.elementAt(0);
				chain = nextJoinChain(jt1, unhandledJoins, unhandledTables, linked, joinsTables);
			}
			if(joinedTables.length()>0)
				chainExp.insert(0, ", ");
			joinedTables += chainExp.toString();
		}
		changed = false;
	}
	/**
	 * Moves a join from the unhandled list into the chain and records both tables as linked
	 * without duplicates. removeElement does nothing for an element already removed.
	 */
	private void consumeJoin(JoinedTable jt, Vector unhandledJoins, Vector unhandledTables, Vector linked, Vector chain) {
		unhandledJoins.removeElement(jt.pj);
		chain.addElement(jt);
		unhandledTables.removeElement(jt.from);
		unhandledTables.removeElement(jt.to);
		if(!linked.contains(jt.from))
			linked.addElement(jt.from);
		if(!linked.contains(jt.to))
			linked.addElement(jt.to);
	}
	public void addPsqlJoin(PsqlJoin pj) {
		psqlJoins.addElement(pj);
		changed = true;
	}
	/**
	 * Runs buildJoins first because it sets the outer-joined flags that decide which tables are
	 * listed here. Outer-joined tables are left out of the comma-separated table list, since they
	 * appear in the joined-tables string, but their columns still go into selectedColumns.
	 */
	private void buildNonJoinedTables(){
		if(changed || joinedTables==null || selfJoinConditions==null)
			buildJoins();

		if(psqlJoins==null || dbQuery==null) return;
		nonJoinedTables = "";
		selectedColumns = "";
		int qlfOpt = dbQuery.getQlfOpt();
		Vector tlist = tableLinks;
		int tllen = tlist.size();
		int cnt = 0;
		TableIntf tiObj = null;
		String tiName = null;
		Vector tiCols = null;
		for(cnt=0; cnt<tllen; cnt++) {
			tiObj = (TableIntf)tlist.elementAt(cnt);
			if(!tiObj.isOuterJoined()) {
				tiName = tiObj.getTableRef(qlfOpt, sqlMapInfo);
				if(!nonJoinedTables.equals(""))
					nonJoinedTables += ',';
				nonJoinedTables += tiName;
			}
			tiCols = tiObj.getColumnsVector(sqlMapInfo);
			int len = tiCols.size();
			for(int i=0; i<len; i++) {
				String colName = (String)tiCols.elementAt(i);
				// Each column is written as the table's qualified name, a dot, and the column
				// name, quoted only when DbTools finds it needs quoting under the support info.
				String colFullName = tiObj.getQaulifiedName(qlfOpt, sqlMapInfo)+"."+DbTools.quotedWhenNeed(colName, strExtraNameChar, strQuoteChar, strExtraKeywords);
				if(!selectedColumns.equals(""))
					selectedColumns += ',';
				selectedColumns += colFullName;
			}
		}
	}
	public void setSQLMapInfo(SQLMapInfo mapInfo) {
		sqlMapInfo = mapInfo;
		changed = true;
	}

	/**
	 * Chooses the side to join from what is already written. If from is handled, the expression so
	 * far is wrapped in parentheses and to is joined. If only to is handled, from is joined and
	 * the direction word is swapped. Otherwise this is the first clause and the from table is
	 * written first. A left outer join gets LEFT, or RIGHT when swapped; any other join gets
	 * RIGHT, or LEFT when swapped.
	 */
	private void appendJoinClause(JoinedTable outedJoin, Vector handled, StringBuffer chainExp) {

		PsqlJoin pj = outedJoin.pj;
		boolean from = false;
		PsqlTable relTo = null;
	
		if(handled.contains(outedJoin.from)) {
			relTo = pj.getTableTo();
			chainExp.insert(0, '(');
			chainExp.append(')');
		}
		else if(handled.contains(outedJoin.to)) {
			from = true;
			relTo = pj.getTableFrom();
			chainExp.insert(0, '(');
			chainExp.append(')');
		}
		else {
			relTo = pj.getTableTo();
			chainExp.append(pj.getTableFrom().getTableRef(
				dbQuery.getQlfOpt(),
				strExtraNameChar, strQuoteChar, strExtraKeywords,
				sqlMapInfo
				));
			handled.addElement(outedJoin.from);
		}
		if(pj.isLeftOuterJoin())
			chainExp.append(from?RIGHT_TERM:LEFT_TERM);
		else
			chainExp.append(from?LEFT_TERM:RIGHT_TERM);
		chainExp.append(JOIN_TERM);
		chainExp.append(
			relTo.getTableRef(
				dbQuery.getQlfOpt(),
				strExtraNameChar,
				strQuoteChar,
				strExtraKeywords,
				sqlMapInfo
				));
		chainExp.append(ON_TERM);
		appendJoinCondition(outedJoin, chainExp);
		// Marking the newly joined table as handled lets a later chain touching it wrap this
		// expression instead of writing the table again.
		handled.addElement(from?outedJoin.from:outedJoin.to);
	}
	/**
	 * Only the first join of a chain produces a JOIN clause. Each further join between the same
	 * linked tables adds its condition after AND inside the same ON.
	 */
	private void appendJoinChain(Vector chain, Vector handled, StringBuffer chainExp) {
		JoinedTable t1 = null;
		appendJoinClause((JoinedTable)chain.elementAt(0), handled, chainExp);
		int len = chain.size();
		for(int i=1; i<len; i++) {
			t1 = (JoinedTable)chain.elementAt(i);
			chainExp.append(" AND ");
			appendJoinCondition(t1, chainExp);
		}
	}
	public String getJoinedTables(){
		if(changed || joinedTables==null)
			buildJoins();
		return joinedTables;
	}
	/**
	 * Clearing linked makes each new expression start from only the tables of the first unhandled
	 * join.
	 */
	private Vector startJoinChain(Vector unhandledJoins, Vector unhandledTables, Vector linked, Hashtable joinsTables) {
		Object[] t1 = null;
		Vector chain = null;
		linked.removeAllElements();
		if(unhandledJoins.size()<=0) return null;
		chain = new Vector(20);
		PsqlJoin pj = (PsqlJoin)unhandledJoins.elementAt(0);
		t1 = (Object[])joinsTables.get(pj);
		collectJoins(new JoinedTable(pj, (TableIntf)t1[0], (TableIntf)t1[1]), unhandledJoins, unhandledTables, linked, joinsTables, chain);
		return chain;
	}
	/**
	 * Writes (from.column operator to.column), using the resolved tables for the qualified names.
	 * The condition keeps the join's own direction even when appendJoinClause swaps LEFT and
	 * RIGHT.
	 */
	private void appendJoinCondition(JoinedTable outedJoin, StringBuffer chainExp) {
		PsqlJoin pj = outedJoin.pj;
		chainExp.append('(');
		chainExp.append(outedJoin.from.getQaulifiedName(dbQuery.getQlfOpt(), sqlMapInfo));
		chainExp.append('.');
		chainExp.append(DbTools.quotedWhenNeed(pj.getColumnFrom().getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords));
		chainExp.append(pj.getOperator());
		chainExp.append(outedJoin.to.getQaulifiedName(dbQuery.getQlfOpt(), sqlMapInfo));
		chainExp.append('.');
		chainExp.append(DbTools.quotedWhenNeed(pj.getColumnTo().getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords));
		chainExp.append(')');
	}

	/**
	 * query must not be null, because its table links are read at once. This call is what lets the
	 * getters return non-null strings.
	 */
	public void setDbQuery(QueryIntf query){
		dbQuery = query;
		tableLinks = query.getTableLinksVector();
		changed = true;
	}
	/**
	 * the method is to receive the special/extra information regarding
	 * the special characters and keywords used by a specify DB
	 */
	public void setSupportInfo(String strExtraNameChar, String strQuoteChar, String strExtraKeywords) {
		// Does not set changed, so strings already built keep the old quoting until addPsqlJoin or
		// another setter forces a rebuild.
		this.strExtraNameChar = strExtraNameChar;
		this.strQuoteChar = strQuoteChar;
		this.strExtraKeywords = strExtraKeywords;
	}
	public String getNon_JoinedTables(){
		if(changed || nonJoinedTables==null)
			buildNonJoinedTables();
		return nonJoinedTables;
	}
	/**
	 * A join can pass both tests below and be handled as both a self join and an outer join. Outer
	 * joins whose tables are not found in tableLinks are skipped.
	 */
	private void buildJoins(){
		if(psqlJoins==null || dbQuery==null) return;
		PsqlJoin pj = null;
		Hashtable joinsTables = new Hashtable();
		int cnt;
		joinedTables = "";
		selfJoinConditions = "";
		nonJoinedTables = null;
		selectedColumns = null;
		cnt = psqlJoins.size();
		Vector outedJoins = new Vector(20);
		Vector outedTables = new Vector(20);
		for(int k=0; k<cnt; k++) {
			pj = (PsqlJoin)psqlJoins.elementAt(k);
			// The matching table gets a fresh correlation name from DbTools. The condition then
			// reads from.colFrom operator alias.colTo, and several such conditions are joined by
			// AND.
			if(pj.isSelfJoin() && pj.getTableFrom()==pj.getTableTo()) {
				TableIntf theTable = DbTableLink.getTableByName(tableLinks, pj.getTableTo().getName(), pj.getTableTo().getCorrelationName());
				if(theTable!=null) {
					theTable.setSelfJoined(true);
					String theCorrName = DbTools.getCorrelationNameOfTable(100, theTable.getTableName(false));
					theTable.setCorrelationName(theCorrName);
					if(!selfJoinConditions.equals(""))
						selfJoinConditions += " AND ";
					selfJoinConditions += pj.getTableFrom().getNameCorr(sqlMapInfo)+
											'.'+
											DbTools.quotedWhenNeed(pj.getColumnFrom().getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords)+
											pj.getOperator()+
											theCorrName+"."+
											DbTools.quotedWhenNeed(pj.getColumnTo().getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords);

				}
			}
			if(pj.isOuterJoin() && pj.isSql92()) {
				TableIntf t1 = DbTableLink.getTableByName(tableLinks, pj.getTableFrom().getName(), pj.getTableFrom().getCorrelationName());
				TableIntf t2 = DbTableLink.getTableByName(tableLinks, pj.getTableTo().getName(), pj.getTableTo().getCorrelationName());
				if(t1==null || t2==null) continue;
				outedJoins.addElement(pj);
				joinsTables.put(pj, new TableIntf[]{t1, t2});
				// Each table is flagged outer-joined and added once, so a table used in several
				// outer joins is counted only once.
				if(!outedTables.contains(t1)) {
					t1.setOuterJoined(true);
					outedTables.addElement(t1);
				}
				if(!outedTables.contains(t2)) {
					t2.setOuterJoined(true);
					outedTables.addElement(t2);
				}
			}
		}

		buildJoinedTables(outedJoins, outedTables, joinsTables);
		changed = false;
	}
	/**
	 * Returns null when no unhandled joins remain. Returns an empty vector when none connects to
	 * the tables linked so far, which ends the current expression.
	 */
	private Vector nextJoinChain(JoinedTable jt, Vector unhandledJoins, Vector unhandledTables, Vector linked, Hashtable joinsTables) {
		Vector chain;
		TableIntf t;

		if(unhandledJoins.size()<=0) return null;
		chain = new Vector(20);
		if(!connectsToJoin(jt, unhandledJoins, unhandledTables, linked, joinsTables, chain)) {
			int linkedCount = linked.size();
			for(int i = 0; i<linkedCount; i++) {
				t = (TableIntf)linked.elementAt(i);
				if(joinLinkedTable(t, unhandledJoins, unhandledTables, linked, joinsTables, chain))
					break;
			}
		}
		return chain;
	}
	public String getSelfJoinConditions() {
		if(changed || selfJoinConditions==null)
			buildJoins();
		return selfJoinConditions;
	}
	/**
	 * Scans from the end and takes the first unhandled join with t on either side, making it the
	 * head of chain.
	 */
	private boolean joinLinkedTable(TableIntf t, Vector unhandledJoins, Vector unhandledTables, Vector linked, Hashtable joinsTables, Vector chain){
		PsqlJoin j = null;
		int cnt = unhandledJoins.size();

		Object t1[] = null;
		for(int i = cnt-1; i>=0; i--) {
			j = (PsqlJoin)unhandledJoins.elementAt(i);
			t1 = (Object[])joinsTables.get(j);
			if(t1[0]==t || t1[1]==t) {
				collectJoins(new JoinedTable(j, (TableIntf)t1[0], (TableIntf)t1[1]), unhandledJoins, unhandledTables, linked, joinsTables, chain);
				return true;
			}
		}
		return false;
	}
}
