/*
 * Builds a SQL SELECT text from table links, computed columns, a join description and clause
 * setters, caches it, and runs it over a JdbcDatabase to get a ResultSet. Most setters that shape
 * the statement set isChanged, which makes the next getSqlStatement rebuild the text and the next
 * getResultSet run the query again. A file query, a user-created query or a non-empty pre-defined
 * statement skips the builder and is returned as stored. Execution first closes any open statement
 * and result set and connects on demand. For object connections it hands buffer, parameter,
 * filter, formula and join state to the statement instead of SQL text.
 */
package jet.connect;

import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUQuery;

import toolkit.db.DbTools;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbQuery implements QueryIntf {
    /**
     * Default identifier quote, a double quote; it is passed with the extra name characters and
     * keywords to quotedWhenNeed whenever column names and aliases are written.
     */
    private static String quoteDefault = "\"";
    private String strExtraNameChar = "";
    private String strQuoteChar = quoteDefault;
    private String strExtraKeywords = "";
    public boolean isFileQuery = false;
    public String strCatalogName = null;
    private boolean userCreatedQuery = false;
    private String userDefinedQueryStmt = "";
    private JdbcDatabase db;
    private String selectFromClause;
    private String whereClause = "";
    private String rawWhereClause = "";
    private String orderBy = "";
    private String groupBy = "";
    private String havingClause = "";
    private Vector tableLinks = new Vector();
    private Vector computedColumns = new Vector();
    private Statement stmt = null;
    private ResultSet rs = null;
    private JoinsIntf joinsIntf = null;
    private String sqlStatement = "";
    private String rawSqlStatement = "";
    private String union = "";
    /**
     * Starts true so that the first getSqlStatement builds the text and the first getResultSet
     * executes; getSqlStatement clears it after a full build.
     */
    private boolean isChanged = true;
    /**
     * Set once execute has run a query on a connection; together with isChanged it decides whether
     * getResultSet runs the query again.
     */
    private boolean executed = false;
    private boolean isDistinct = false;
    /**
     * Qualification option passed to each table link when it names its table; setQlfOpt keeps it
     * within 0 to 2.
     */
    private int qlfOpt = 0;
    /**
     * These transient fields are only read in execute, where they are handed to the statement of
     * an object connection; a plain JDBC statement does not receive them.
     */
    private transient Hashtable objParams = null;
    private transient Hashtable whereFilter = null;
    private transient JetRptFormula formula = null;
    private transient JavaFormula javaFormula = null;
    private transient DbRecordModel recordModel = null;
    private transient int[] dbBufferInfo = null;
    private transient Vector joinInfo = null;
    private JetUQuery uQuery = null;
    private SQLMapInfo sqlMapInfo = null;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DbQuery.class.getName());

    /**
     * Null is stored as an empty string, so the builder's equals("") test leaves out the HAVING
     * keyword.
     */
    public void setHavingClause(String strHaving) {
        this.isChanged = true;
        if (strHaving == null) {
            this.havingClause = "";
        } else {
            this.havingClause = strHaving;
        }
    }

    public void setSqlStatement(String aSrt) {
        this.sqlStatement = aSrt;
        this.isChanged = true;
    }

    public String getSqlStatement() {
        return getSqlStatement(true);
    }

    /**
     * While isChanged is false the stored text is returned whatever addWhere is; otherwise
     * addWhere picks whereClause (true) or rawWhereClause (false) for the WHERE part.
     */
    public String getSqlStatement(boolean addWhere) {
        if (!this.isChanged) {
            return this.sqlStatement;
        }
        // The file-query, user-created and pre-defined branches return before isChanged is
        // cleared, so each call takes them again.
        if (this.isFileQuery) {
            if (logger.isDebugEnabled()) {
                logger.debug("FileSQL statment\n" + this.sqlStatement);
            }
            return this.sqlStatement;
        }
        if (this.userCreatedQuery) {
            if (logger.isDebugEnabled()) {
                logger.debug("User created SQL statement\n" + this.sqlStatement);
            }
            return this.sqlStatement;
        }
        if (!this.userDefinedQueryStmt.equals("")) {
            if (logger.isDebugEnabled()) {
                logger.debug("User pre-defined qeury statement\n" + this.userDefinedQueryStmt);
            }
            return this.userDefinedQueryStmt;
        }
        String strFrom = "";
        String strJoin = "";
        String strSelfJoin = "";
        StringBuffer strDbQuery = new StringBuffer();
        strDbQuery.append("SELECT ");
        if (isDistinct()) {
            strDbQuery.append("DISTINCT ");
        }
        // The union path needs both a non-empty union text and a JetUQuery; the select list comes
        // from the universe query and the computed columns below are skipped.
        boolean processUnion = this.union.length() != 0 && this.uQuery != null;
        if (processUnion) {
            strDbQuery.append(this.uQuery.getPsqlQuery().getSelectList(false));
            if (this.joinsIntf != null) {
                strFrom = this.joinsIntf.getNon_JoinedTables();
                strJoin = this.joinsIntf.getJoinedTables();
            }
        } else if (this.joinsIntf == null) {
            int n = this.tableLinks.size();
            for (int i = 0; i < n; i++) {
                DbTableLink md = (DbTableLink) this.tableLinks.elementAt(i);
                Vector vctColumns = md.getColumnsVector(this.sqlMapInfo);
                String strTable = md.getQaulifiedName(this.qlfOpt, this.sqlMapInfo);
                strFrom = strFrom + md.getTableRef(this.qlfOpt, this.sqlMapInfo) + " ,";
                int o = vctColumns.size();
                for (int j = 0; j < o; j++) {
                    String strColumn = quotedWhenNeed((String) vctColumns.elementAt(j), this.strExtraNameChar, this.strQuoteChar, this.strExtraKeywords);
                    strDbQuery.append(strTable);
                    strDbQuery.append(".");
                    strDbQuery.append(strColumn);
                    strDbQuery.append(" ,");
                }
            }
            // Drops the last character, which is the trailing comma whenever any link added a
            // column; the space before it stays. Example: links A(x,y) and B(z) give "SELECT A.x
            // ,A.y ,B.z " and FROM text "A ,B ".
            if (n > 0) {
                strDbQuery.setLength(strDbQuery.length() - 1);
                strFrom = strFrom.substring(0, strFrom.length() - 1);
            }
        } else {
            strFrom = this.joinsIntf.getNon_JoinedTables();
            strJoin = this.joinsIntf.getJoinedTables();
            strSelfJoin = this.joinsIntf.getSelfJoinConditions();
            strDbQuery.append(this.joinsIntf.getSelectedColumns());
        }
        // Blank expressions are skipped, and a non-blank name becomes an AS alias, quoted when
        // needed.
        if (!processUnion) {
            int n = this.computedColumns.size();
            String strPrefix = null;
            String strAppend = null;
            for (int i = 0; i < n; i++) {
                DbCompCol cd = (DbCompCol) this.computedColumns.elementAt(i);
                String strTmp = cd.getExpression();
                if (strTmp != null && strTmp.trim().length() > 0) {
                    // 7 is the length of "SELECT " and 16 that of "SELECT DISTINCT ". Any longer text
                    // is taken as a preceding select item that needs a comma before the next expression.
                    if (strDbQuery.length() > (isDistinct() ? 16 : 7)) {
                        strDbQuery.append(",");
                    }
                    strDbQuery.append(strTmp.trim());
                    strTmp = cd.getName();
                    if (strTmp != null && strTmp.trim().length() > 0) {
                        strDbQuery.append(" AS ");
                        strDbQuery.append(quotedWhenNeed(strTmp.trim(), this.strExtraNameChar, this.strQuoteChar, this.strExtraKeywords));
                    }
                }
            }
        }
        // The joined-table text follows the plain tables, with a comma between them only when both
        // are non-empty.
        strDbQuery.append(" FROM ");
        strDbQuery.append(strFrom);
        if (strJoin.length() != 0) {
            if (strFrom.length() != 0) {
                strDbQuery.append(",");
            }
            strDbQuery.append(strJoin);
        }
        // Snapshot of the text up to and including the FROM part, taken before WHERE, GROUP BY and
        // the rest; it stays null until the first full build.
        this.selectFromClause = strDbQuery.toString();
        // strW is true when the chosen where text is empty, bAdd when there are no self-join
        // conditions. Example: where "a=1" with self-join "t1.id=t2.pid" gives " WHERE a=1 AND
        // (t1.id=t2.pid) "; with an empty where only the self-join text follows WHERE.
        boolean strW = addWhere ? this.whereClause.equals("") : this.rawWhereClause.equals("");
        boolean bAdd = strSelfJoin.equals("");
        if (!strW || !bAdd) {
            strDbQuery.append(" WHERE ");
            if (!strW) {
                strDbQuery.append(addWhere ? this.whereClause : this.rawWhereClause);
                if (!bAdd) {
                    strDbQuery.append(" AND (");
                    strDbQuery.append(strSelfJoin);
                    strDbQuery.append(") ");
                }
            } else if (!bAdd) {
                strDbQuery.append(strSelfJoin);
            }
        }
        if (!this.groupBy.equals("")) {
            strDbQuery.append(" GROUP BY ");
            strDbQuery.append(this.groupBy);
        }
        if (!this.havingClause.equals("")) {
            strDbQuery.append(" HAVING ");
            strDbQuery.append(this.havingClause);
        }
        // The union text goes in exactly as stored, between HAVING and ORDER BY, so any UNION
        // keyword and spacing come from the stored text itself.
        if (!this.union.equals("")) {
            strDbQuery.append(this.union);
        }
        if (!this.orderBy.equals("")) {
            strDbQuery.append(" ORDER BY ");
            strDbQuery.append(this.orderBy);
        }
        // The built text replaces sqlStatement, so a value given to setSqlStatement is overwritten
        // on the next full build.
        this.sqlStatement = strDbQuery.toString();
        this.isChanged = false;
        if (logger.isDebugEnabled()) {
            logger.debug("SQL statment\n" + this.sqlStatement);
        }
        return this.sqlStatement;
    }

    public static String quotedWhenNeed(String unQuoted, String strExtaName, String quoteChar, String strExtraWords) {
        return DbTools.quotedWhenNeed(unQuoted, strExtaName, quoteChar, strExtraWords);
    }

    public void setQuery(JetUQuery query) {
        this.uQuery = query;
    }

    public JetUQuery getQuery() {
        return this.uQuery;
    }

    public void setDbCatalogName(String name) {
        this.strCatalogName = name;
    }

    /**
     * Names are compared exactly using getTableName(false); the loop does not stop at a match, so
     * when several links share a name the last one is returned, and null when none match.
     */
    public DbTableLink getTableByName(String strName) {
        int n = this.tableLinks.size();
        DbTableLink md = null;
        for (int i = 0; i < n; i++) {
            if (((DbTableLink) this.tableLinks.elementAt(i)).getTableName(false).equals(strName)) {
                md = (DbTableLink) this.tableLinks.elementAt(i);
            }
        }
        return md;
    }

    public TableIntf getTableByName(String orgTabName, String qualifyName) {
        return DbTableLink.getTableByName(this.tableLinks, orgTabName, qualifyName);
    }

    /**
     * The result set is closed before its statement; close failures are only logged, and both
     * fields are nulled anyway so they are never closed twice.
     */
    private void closeStmt() {
        if (this.rs != null) {
            try {
                this.rs.close();
            } catch (Throwable th) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Close statement\n" + th.getMessage());
                }
            }
            this.rs = null;
        }
        if (this.stmt != null) {
            try {
                this.stmt.close();
            } catch (Throwable e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            }
            this.stmt = null;
        }
    }

    public boolean isDistinct() {
        return this.isDistinct;
    }

    public void setUnion(String strUnion) {
        this.isChanged = true;
        this.union = strUnion;
    }

    public int getQlfOpt() {
        return this.qlfOpt;
    }

    public void appendComputedColumn(DbCompCol column) {
        this.isChanged = true;
        this.computedColumns.addElement(column);
    }

    public String getSelectFromClause() {
        return this.selectFromClause;
    }

    public void setOrderByClause(String orderByStr) {
        this.isChanged = true;
        if (orderByStr == null) {
            this.orderBy = "";
        } else {
            this.orderBy = orderByStr;
        }
    }

    public void setGroupByClause(String groupByStr) {
        this.isChanged = true;
        if (groupByStr == null) {
            this.groupBy = "";
        } else {
            this.groupBy = groupByStr;
        }
    }

    public void setFileQueryId() {
        this.isFileQuery = true;
    }

    /**
     * Any value outside 0 to 2 falls back to 0; the statement is not marked for rebuild here.
     */
    public void setQlfOpt(int qlfOpt) {
        if (qlfOpt < 0 || qlfOpt > 2) {
            this.qlfOpt = 0;
        } else {
            this.qlfOpt = qlfOpt;
        }
    }

    /**
     * Any exception from the lookup, such as an index out of range, yields null.
     */
    public DbTableLink getTableByIndex(int index) {
        try {
            return (DbTableLink) this.tableLinks.elementAt(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds to computedColumns exactly as appendComputedColumn does, and marks the statement for
     * rebuild.
     */
    public void appendTable(DbCompCol computedColumn) {
        this.isChanged = true;
        this.computedColumns.addElement(computedColumn);
    }

    public void appendTable(DbTableLink link) {
        this.isChanged = true;
        this.tableLinks.addElement(link);
    }

    public void setDistinct(boolean b) {
        this.isChanged = true;
        this.isDistinct = b;
    }

    /**
     * The statement and result set are always closed; disconnect runs only when a database and a
     * live connection exist, and its failures are logged rather than thrown.
     */
    public void close() throws SQLException {
        closeStmt();
        if (this.db == null || this.db.getConnection() == null) {
            return;
        }
        try {
            this.db.disconnect();
        } catch (Throwable e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
    }

    /**
     * The SQL text is built before connecting even on the object path, which does not use it. The
     * catalog is set before the connection is fetched, and a missing connection triggers connect.
     * A connect SQLException is rethrown with the database URL, and any other throwable passes
     * through rethrow unchanged. If there is no database or no connection, executed stays false
     * and rs stays null, so the next getResultSet tries again.
     */
    private void execute() {
        try {
            closeStmt();
            String strSQL = getSqlStatement(true);
            if (this.db != null) {
                if (this.strCatalogName != null && !this.strCatalogName.equals("")) {
                    this.db.setDbCatalog(this.strCatalogName);
                }
                Connection conn = this.db.getConnection();
                if (conn == null) {
                    try {
                        this.db.connect();
                    } catch (SQLException ee) {
                        throw new SQLException("Error in connecting to " + this.db.getUrl() + ", " + ee.getMessage());
                    } catch (ClassNotFoundException ce) {
                        throw ce;
                    }
                    conn = this.db.getConnection();
                }
                if (conn != null) {
                    // Object connections get the buffer, parameter, filter, formula and join state
                    // set on the statement, then run from the table links instead of the SQL text.
                    if (conn instanceof ObjectConnectionable) {
                        this.stmt = conn.createStatement();
                        ((ObjectStatement) this.stmt).setDbBufferInfo(this.dbBufferInfo);
                        ((ObjectStatement) this.stmt).setParameters(this.objParams);
                        ((ObjectStatement) this.stmt).setWhereFilter(this.whereFilter);
                        ((ObjectStatement) this.stmt).setFormulaWhereInfo(this.formula, this.javaFormula, this.recordModel);
                        ((ObjectStatement) this.stmt).setJoinInfo(this.joinInfo);
                        this.rs = ((ObjectStatementable) this.stmt).executeQuery(this.tableLinks);
                    } else {
                        this.stmt = conn.createStatement();
                        this.rs = this.stmt.executeQuery(strSQL);
                    }
                    this.executed = true;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public DbQuery(JdbcDatabase jDb) {
        this.db = jDb;
    }

    public DbQuery(JdbcDatabase jDb, String strExtraNameChar, String strQuoteChar, String strExtraKeywords) {
        this(jDb);
        this.strExtraNameChar = strExtraNameChar;
        this.strQuoteChar = strQuoteChar;
        this.strExtraKeywords = strExtraKeywords;
    }

    public Vector getTableLinksVector() {
        return this.tableLinks;
    }

    public void setJoinInfo(Vector joinInfo) {
        this.joinInfo = joinInfo;
    }

    public void setSQLMapInfo(SQLMapInfo sm) {
        this.sqlMapInfo = sm;
    }

    public void setWhereFilter(Hashtable whereFilter) {
        this.whereFilter = whereFilter;
    }

    public void setRawWhereClause(String strWhere) {
        this.isChanged = true;
        if (strWhere == null) {
            this.rawWhereClause = "";
        } else {
            this.rawWhereClause = strWhere;
        }
    }

    public String getRawWhereClause() {
        return this.rawWhereClause;
    }

    public void setWhereClause(String strWhere) {
        this.isChanged = true;
        if (strWhere == null) {
            this.whereClause = "";
        } else {
            this.whereClause = strWhere;
        }
    }

    public String getWhereClause() {
        return this.whereClause;
    }

    /**
     * Runs the query only when the statement changed or has not run yet; otherwise it returns the
     * same ResultSet object, whose cursor keeps any position set by earlier reads.
     */
    public ResultSet getResultSet() throws SQLException, ClassNotFoundException {
        if (this.isChanged || !this.executed) {
            execute();
        }
        return this.rs;
    }

    public static boolean canCastAsSQLIdentifier(String id, String extraChar) {
        return DbTools.canCastAsSQLIdentifier(id, extraChar);
    }

    /**
     * Forces the next getSqlStatement to rebuild and the next getResultSet to run the query again.
     */
    public void refresh() {
        this.isChanged = true;
    }

    public void setRawSqlStatement(String aSrt) {
        this.rawSqlStatement = aSrt;
        this.isChanged = true;
    }

    /**
     * Does not set isChanged, so it takes effect only once the statement is next marked changed.
     */
    public void setUserCreatedQuery(boolean bSet) {
        this.userCreatedQuery = bSet;
    }

    public void setJoinsIntf(JoinsIntf joinsIntf) {
        this.isChanged = true;
        this.joinsIntf = joinsIntf;
    }

    public void setObjParams(Hashtable ht) {
        this.objParams = ht;
    }

    /**
     * Returns the current result set without executing, which is null before the first run and
     * after close.
     */
    public ResultSet getRS() {
        return this.rs;
    }

    public void setDbBufferInfo(int[] dbBufferInfo) {
        this.dbBufferInfo = dbBufferInfo;
    }

    public void setFormulaWhereInfo(JetRptFormula formula, JavaFormula javaFormula, DbRecordModel model) {
        this.formula = formula;
        this.javaFormula = javaFormula;
        this.recordModel = model;
    }

    /**
     * Like setUserCreatedQuery, it leaves isChanged untouched, so a cached statement is still
     * returned until the statement is marked changed.
     */
    public void setUserDefinedQueryStmt(String userDefinedQueryStmt) {
        this.userDefinedQueryStmt = userDefinedQueryStmt;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
