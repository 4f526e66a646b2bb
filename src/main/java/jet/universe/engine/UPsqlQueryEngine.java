/*
 * Builds and maintains the database query for one universe query that is backed by an
 * RptPsqlQuery, and maps the fetched columns back to report fields. setQuery resolves the universe
 * query and its where formula. createDbQuery turns the psql tables, fields, computed columns,
 * joins and unions into a DbQuery, and records which columns only feed a local where.
 * prepareBuffers orders those columns into the field lists and back-index arrays that getColDescs
 * and updateColMap read. The final WHERE is put together from two separately kept strings: the
 * query's own where and a condition built from sub-links, row-level security or the server part of
 * the security formula. setSubLinks and updateSubLink rebuild only the pieces they affect.
 * Optional SQL statement creator and SQL name analyser paths add parameters, mapping info or a
 * whole generated statement.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbCompCol;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.HDSWhereParser;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.PointEx;
import jet.universe.psql.QueryInfoBuilder;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.RecordFilter;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.sql.CritNode;


/**
 * Specializes UQueryEngine for psql-backed universe queries; most methods read uQuery or
 * psqlQuery, so they need setQuery to have run first.
 */
public class UPsqlQueryEngine extends UQueryEngine {

  /**
   * Universe query resolved by data source and query name in setQuery; set back to null by
   * clearMem.
   */
  protected JetUQuery uQuery;

  /**
   * Taken from getCopy on the universe query's psql query. This engine changes its replaced where,
   * reparse flag and prepared where strings.
   */
  protected RptPsqlQuery psqlQuery;
  /**
   * Where formula of the universe query, or null when it has none; in that case haveLocalWhere
   * depends only on the superclass.
   */
  protected JetUWhereFormula fmlWhere;
  /**
   * UFakeTable per query table, under the same keys as dbTables. Each column is flagged with
   * whether it is needed only by the local where; prepareBuffers reads these flags to split fields
   * into the two lists.
   */
  protected Hashtable fakeTables = null;
  /**
   * DbTableLink per psql table, keyed by qualifier + owner + corrected table name; createDbQuery
   * appends every entry to dbQuery.
   */
  protected Hashtable dbTables = null;

  /**
   * Computed columns keyed by field key; created in createDbQuery when the first computed field is
   * met, otherwise left null.
   */
  protected Hashtable dbCompCols = null;
  /**
   * Keeps the computed columns in the order they were met, with their local-where flag;
   * prepareBuffers places them after all table columns.
   */
  protected Vector CompCols = null;

  /**
   * Parameter-to-value map taken from psqlQuery; putParamToPsqlBuf replaces each value with the
   * ParamDesc held in paramsBuff.
   */
  protected Hashtable htPsqlParamPair = null;
  /**
   * Resolved where of the query itself, set by setPSQLQueryWhere when bResolveRpt is false and
   * combined with strSubLinkWhere by setWhereClause.
   */
  protected String strPSQLQueryWhere = null;
  /**
   * Sub-link, security and server-node conditions built by setServerSubLink; reset to an empty
   * string on each rebuild.
   */
  protected String strSubLinkWhere = null;
  /**
   * Raw counterparts used instead of the two resolved strings when bResolveRpt is true;
   * setRawWhereClause combines them.
   */
  protected String strRawPSQLQueryWhere = null;
  protected String strRawSubLinkWhere = null;

  /**
   * Server-side part of the parsed security policy, kept by setSecPolicy only when server
   * sub-links are supported; setServerSubLink appends it only when report row-level security is
   * off.
   */
  protected CritNode sNode;

  /**
   * Built only by buildSqlMapInfo; when it stays null, null is handed to dbQuery and to the joins
   * handler.
   */
  private SQLMapInfo sqlMapInfo = null;

  private static JRLogger logger = (JRLogger) JRLogger.getLogger(UPsqlQueryEngine.class.getName());

  /**
   * Built lazily by ensureQueryInfo; it stays null when no statement creator exists for the data
   * source.
   */
  private QueryInfo queryInfo = null;

  private SQLStmtCreator sqlStmtCreator = null;

  /**
   * Parses the security policy against the psql query names. The local part becomes secFilter, a
   * RecordFilter over fetched rows, and the server part is kept as sNode for SQL. Nothing beyond
   * the superclass call happens before setQuery has set psqlQuery.
   */
  public void setSecPolicy(Vector v) {
      super.setSecPolicy(v);
      if (psqlQuery != null) {
    	  
         // Maps a special-field index to its runtime value; only index 0 is filled, and it gets
         // the report user name.
         Hashtable specFields = new Hashtable();
    	  
         RptPsqlNameFinder rpn = new RptPsqlNameFinder(psqlQuery);
         CritNode nodes = new HDSWhereParser(
            ((unvs.getSingleThread() ? 0 : 10000)),
            v).parse(rpn);
         strLocalSecurity = nodes.getLocalNode().getFormulaString();
         if (!StringTools.nullOrAllSpaces(strLocalSecurity)) {
            // Each ordinary mapping name in the local security text gets its SQL column
            // description, so the filter can type the values it compares.
            mpNames = DbTools.getMappingNamesInRawSql(strLocalSecurity);
            for (int i = 0; i < mpNames.size(); i++) {
               String str = (String) mpNames.elementAt(i);
               // isSpecialField returns -1 for ordinary names; special names with an index other
               // than 0 are skipped here.
               int index = DbTools.isSpecialField(str);
               if (index == -1) {
            	   htMPNameDescPairs.put(str, unvs.getSQLType(dataSourceName, strQueryName, str));
               } else if (index == 0){
            	   specFields.put(new Integer(index), rptUserName);
               }
            }
            
             // With a JDBC connection, the filter is given its date, timestamp and time formats so
             // that literals in the security text are read the same way as the connection's
             // values.
             if (jCnnt != null) {
               secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs,
                                            jCnnt.getDateFormat(),
                                            jCnnt.getTimestampFormat(),
                                            jCnnt.getTimeFormat());
            }
            else {
               secFilter = new RecordFilter(strLocalSecurity,
                                            htMPNameDescPairs);
            }
            secFilter.setSpecFields(specFields);
            secFilter.setParameters(paramsBuff);
         }
         
         // supportServerSubLink is false when the query has a user-defined statement, and then
         // sNode is not replaced here.
         if (supportServerSubLink()) {
            sNode = nodes.getServerNode();
         }
      }
   }

   protected void putFormulasInLocalWhereToBuffer() throws
       FormulaHasGrammarError, QueryWhereFormulaGrammarError {
      // Adds the query's where formula to the local-where formulas after the superclass's own. A
      // where formula that failed to parse raises QueryWhereFormulaGrammarError named after the
      // query.
      super.putFormulasInLocalWhereToBuffer();
      if (fmlWhere != null) {
         if (!fmlWhere.isParsedOK())
            throw new QueryWhereFormulaGrammarError(uQuery.getResourceName());
         fmlsInLocalWhere.putFormula(fmlWhere.getResourceName(), fmlWhere);
      }
   }

   /**
    * Creator or analyser parameters are put into paramsBuff first, because buildSqlMapInfo reads
    * paramsBuff and super.initialize runs after both.
    */
   public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
       FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
       FormulaRingException,
       ParseFormulaFailedException, QueryWhereFormulaGrammarError,
       FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException {

      putCreatorParams();
     
      // Mapping info is built only when the statement creator is off and the name analyser is on;
      // when the creator is on, putCreatorParams has loaded the creator's parameters and no
      // mapping info is built.
      if (uQuery.enableSQLStmtCreator.get() == false && uQuery.enableSQLNameAnalyser.get()) {

          buildSqlMapInfo();

          psqlQuery.setSQLMapInfo(sqlMapInfo);
      }

      super.initialize();
   }

   void emptyHookA() {
   }

   void emptyHookB() {
   }

   /**
    * Rewrites each parameter entry of the psql query to the ParamDesc stored in paramsBuff under
    * its upper-case resource name. That is the same key putParamInPsqlToBuf and putCreatorParams
    * use when they register parameters.
    */
   protected void putParamToPsqlBuf() {
      htPsqlParamPair = psqlQuery.getParameterValuePairs();
      Enumeration e = htPsqlParamPair.keys();
      // Only existing keys are given new values, so the set of keys does not change while it is
      // enumerated.
      while (e.hasMoreElements()) {
         JetUResourceEntity ent = (JetUParameter) e.nextElement();
         ParamDesc pd = (ParamDesc) paramsBuff.get(ent.
             getResourceNameInUpperCase());
         htPsqlParamPair.put(ent, pd);
      }
   }

   protected void setQuery(String dataSourceName, String queryName) {
      super.setQuery(dataSourceName, queryName);
      this.uQuery = unvs.GetQueryByResourceName(dataSourceName, queryName);
      this.psqlQuery = uQuery.getPsqlQuery().getCopy();
      this.fmlWhere = uQuery.getWhereFormula();
   }

   public JetRptFormula getRptFormulaWhere() {
      if (fmlWhere != null) {
         return fmlWhere.getRptFormula();
      }
      else {
         return null;
      }
   }

   /**
    * Puts parameter values into the psql query, resolves its formula where, prepares the where
    * text, then stores either the raw or the resolved string. Only one of strRawPSQLQueryWhere and
    * strPSQLQueryWhere is updated per call, depending on bResolveRpt.
    */
   protected void setPSQLQueryWhere() {
      putParamToPsqlBuf();
      psqlQuery.resolveFormulaWhere(paramsBuff);


      // paramsBuff is passed only when the query is set to ignore predicates whose parameter is
      // null; otherwise null is passed in its place.
      if (psqlQuery.isIgnorePredicateIfParamIsNull()) {
        psqlQuery.prepareWhereClauseString(paramsBuff, false);
      }
      else {
        psqlQuery.prepareWhereClauseString(null, false);
      }

      // When the psql query reports it was re-prepared, its parameter pairs are read and mapped to
      // ParamDescs again.
      if (psqlQuery.getRepreparedStatus()) {
         putParamToPsqlBuf();
      }

      if (bResolveRpt) {
         strRawPSQLQueryWhere = psqlQuery.getRawWhereClauseString(false, true);
      }
      else {
         strPSQLQueryWhere = psqlQuery.getWhereClauseString(false);

      }
   }

   public String getFormulaWhere() {
      if (fmlWhere != null) {
         return fmlWhere.getResourceName();
      }
      else {
         return null;
      }
   }

   public RptPsqlQuery getPsqlQuery() {
      return psqlQuery;
   }

   /**
    * Ignores rs. The answer is true exactly when the query has a non-empty user-defined statement.
    */
   public boolean metaChanged(java.sql.ResultSet rs) throws SQLException {
      if (psqlQuery.getUserDefinedQueryStmt().equals("")) {
         return false;
      }
      else {
         return true;
      }
   }

   /**
    * getColDescs leaves index 0 unused, so the names array is one shorter: descriptors at 1..3 of
    * a length-4 array give names at 0..2. Returns null when there are no fields.
    */
   public String[] getSelectColNames() {
      JRColDesc[] colDescs = getColDescs();
      if (colDescs != null) {
         String[] colNames = new String[colDescs.length - 1];
         for (int i = 1; i < colDescs.length; i++) {
            colNames[i - 1] = colDescs[i].getColName();
         }
         return colNames;
      }
      else {
         return null;
      }
   }

   public String getInnerJoinCnd() {
      return psqlQuery.getInnerJoinCnd();
   }

   public String getWhereCnd() {
      return psqlQuery.getWhereCnd();
   }

   /**
    * Linear scan comparing formula names case-insensitively; an entry of the same name counts as
    * contained even if it is a different object.
    */
   boolean containsFormula(HashVector formulas,
                           JetRptFormula rptFormula) {
      String formulaName = rptFormula.getName();
      Enumeration e = formulas.Elements();
      while (e.hasMoreElements()) {
         JetRptFormula f = (JetRptFormula) e.nextElement();
         if (f.getName().equalsIgnoreCase(formulaName)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns at once when both the current and new lists are null or have the same size; only the
    * sizes are compared. Otherwise it stores the links and, once a DbQuery exists, rebuilds the
    * buffers, the sub-link where and the combined where, in that order.
    */
   public void setSubLinks(Vector vecSubLinks) {
      if ( (subLinks != null && vecSubLinks != null &&
            subLinks.size() == vecSubLinks.size())
          ||
          (subLinks == null && vecSubLinks == null)) {
         return;
      }
      
      super.setSubLinks(vecSubLinks);

      if (dbQuery == null) {
         return;
      }
      prepareBuffers();
      setServerSubLink();
      setWhereClause();
   }

   /**
    * Both objects are created once and reused. queryInfo is built only when a creator exists, so
    * callers must check queryInfo for null.
    */
   private void ensureQueryInfo() {
     if (sqlStmtCreator == null) {
       sqlStmtCreator = unvs.createSQLStmtCreator(dataSourceName);
     }
     if (sqlStmtCreator != null && queryInfo == null) {
       queryInfo = QueryInfoBuilder.buildQueryInfo(this);
     }
   }

   /**
    * After the superclass mapping, every database field must be a query field or a universe field;
    * any other kind raises FldNotFoundInQuery with its key.
    */
   protected void initMappingFields() throws
       CannotFindEntity,
       CannotFindFrmlRefFld,
       FormulaHasGrammarError,
       FldNotFoundInQuery {
      super.initMappingFields();
      Enumeration e = htDbFields.keys();
      while (e.hasMoreElements()) {
         Object k = e.nextElement();
         JetUDBField ent = (JetUDBField) htDbFields.get(k);
         if (ent instanceof JetUQueryField || ent instanceof JetUField) {
            continue;
         }
         else {
            throw new FldNotFoundInQuery(strQueryName, (String) k);
         }
      }
   }

   void emptyHookC() {
   }

   /**
    * Releases query, formula, table and computed-column references so that the engine no longer
    * holds them; local-where collections are cleared before they are dropped.
    */
   public void clearMem() {
      super.clearMem();
      uQuery = null;
      psqlQuery = null;
      fmlWhere = null;



      if (htDbFieldsInLocalWhere != null) {
         htDbFieldsInLocalWhere.clear();
      }
      htDbFieldsInLocalWhere = null;
      fmlsInLocalWhere = null;
      if (vecFormulasInLocalWhere != null) {
         vecFormulasInLocalWhere.clear();
      }
      vecFormulasInLocalWhere = null;
      fakeTables = null;
      dbTables = null;
      dbCompCols = null;
      CompCols = null;
   }

   /**
    * Applies strWherePortion as the replaced where, forces a reparse so that it takes effect,
    * prepares the where text, and then registers every parameter the resulting query references
    * into the parameter buffer.
    */
   protected void initQuery() {
      psqlQuery.setReplacedWhere(strWherePortion);
      psqlQuery.setReparse();
      psqlQuery.prepareWhereClauseString(false);
      putParamInPsqlToBuf();

   }

   /**
    * Builds strSubLinkWhere as "field op value" terms joined by " and ", then adds either the
    * row-level security terms or the server node condition. Example: one link on X and two
    * security rows on Y and Z give "X<op>v1 and ( Y <op> v2 or Z <op> v3 ) ".
    */
   protected void setServerSubLink() {
      int serverLinkNum = serverLinks.size();
      boolean isFirst = true;

      strSubLinkWhere = "";
      for (int i = 0; i < serverLinkNum; i++) {
         DbValueComparer dvc = (DbValueComparer) serverLinks.elementAt(i);

         // When the query ignores predicates with null parameters, a link whose value is null adds
         // no term at all.
         if (psqlQuery.isIgnorePredicateIfParamIsNull() &&
             dvc.value.isNull()) {
            continue;
         }

         String colName = dvc.columnName;
         JetUResourceEntity ent = unvs.getResourceByName(dataSourceName,
             strQueryName, colName);
         // Only columns that resolve to database fields produce terms; other names are skipped
         // without changing isFirst.
         if (ent instanceof JetUDBField) {
            String fldName = getQaulifiedName(colName);
            if (!isFirst) {
               strSubLinkWhere = strSubLinkWhere.concat(" and ");
            }
            else {
               isFirst = false;
            }

            if (! (ent instanceof JetUCompColQueryField)) {
               strSubLinkWhere = strSubLinkWhere.concat(fldName + dvc.getOperString() +
                   getDbValueString(psqlQuery, dvc.value));
            }
            else {
               // Computed columns use their expression with mapping names resolved, looked up by
               // qualified name; if no entry is found, the qualified name is written instead.
               DbCompCol dcc = (DbCompCol) dbCompCols.get(fldName);
               if (dcc != null) {
                  String dcce = psqlQuery.resolveMappingNames(dcc.getExpression());
                  strSubLinkWhere = strSubLinkWhere.concat(dcce +
                      dvc.getOperString() + getDbValueString(psqlQuery, dvc.value));
               }
               else {
                  strSubLinkWhere = strSubLinkWhere.concat(fldName +
                      dvc.getOperString() + getDbValueString(psqlQuery, dvc.value));
               }
            }
         }
      }

      // Security terms are OR-ed inside one parenthesis group that is AND-ed to the link terms.
      // With no link terms, the group opens with " ( " without a leading " and ".
      if (this.hasReportRLS) {
        int secNum = serverSecurity.size();
        boolean isFirstSec = true;
        for (int i = 0; i < secNum; i++) {
          DbValueComparer secDvc = (DbValueComparer) serverSecurity.elementAt(i);
          String secColName = secDvc.columnName;
          JetUResourceEntity secColEnt = unvs.getResourceByName(dataSourceName,
              strQueryName, secColName);
          if (secColEnt instanceof JetUDBField) {
            String secFldName = getQaulifiedName(secColName);

            if (isFirst) {
              isFirst = false;
              strSubLinkWhere = strSubLinkWhere.concat(" ( ");
              isFirstSec = false;
            }
            else if (isFirstSec) {
              strSubLinkWhere = strSubLinkWhere.concat(" and ( ");
              isFirstSec = false;
            }
            else {
              strSubLinkWhere = strSubLinkWhere.concat(" or ");
            }

            if (!(secColEnt instanceof JetUCompColQueryField)) {

              // Date-time values are joined to the operator without spaces; all other values get a
              // space on each side of it.
              if (secDvc.value instanceof jet.connect.DbDateTime)
                  strSubLinkWhere = strSubLinkWhere.concat(secFldName + secDvc.getOperString() +
                    getDbValueString(psqlQuery, secDvc.value));
              else
                  strSubLinkWhere = strSubLinkWhere.concat(secFldName + " " + secDvc.getOperString() + " " +
                    getDbValueString(psqlQuery, secDvc.value));
            }
            else {
              DbCompCol dcc = (DbCompCol) dbCompCols.get(secFldName);
              if (dcc != null) {
                String dcce = psqlQuery.resolveMappingNames(dcc.getExpression());

              if (secDvc.value instanceof jet.connect.DbDateTime)
                strSubLinkWhere = strSubLinkWhere.concat(dcce +
                    secDvc.getOperString() + getDbValueString(psqlQuery, secDvc.value));
              else
                  strSubLinkWhere = strSubLinkWhere.concat(dcce + " " +
                    secDvc.getOperString() + " " + getDbValueString(psqlQuery, secDvc.value));
              }
              else {
                if (secDvc.value instanceof jet.connect.DbDateTime)
                    strSubLinkWhere = strSubLinkWhere.concat(secFldName +
                      secDvc.getOperString() + getDbValueString(psqlQuery, secDvc.value));
                else
                    strSubLinkWhere = strSubLinkWhere.concat(secFldName + " " +
                      secDvc.getOperString() + " " + getDbValueString(psqlQuery, secDvc.value));
              }
            }
          }
        }

        // The group is closed only if at least one security term opened it, so an empty security
        // list adds nothing.
        if (isFirstSec == false)
          strSubLinkWhere = strSubLinkWhere.concat(" ) ");
      }
      else {
        // The server security node is used only when report row-level security is off; its
        // condition is wrapped in parentheses and AND-ed to the link terms.
        if (sNode != null) {
         String strFormula = sNode.getConditionString();
         if (!StringTools.nullOrAllSpaces(strFormula)) {
          if (!isFirst) {
           strSubLinkWhere = strSubLinkWhere.concat(" and ");
          }
          else {
           isFirst = false;
          }

          strSubLinkWhere = strSubLinkWhere.concat("( " + strFormula + " )");
         }
        }
      }

     }


  /**
   * Returns an array indexed by 1-based result-set column, giving the 1-based select position from
   * getSelectColNames, or -1 when no field matches. Example: select [ID, NAME] against result
   * columns [NAME, ID] gives [_, 2, 1].
   */
  public int[] updateColMap(ResultSet rset) throws SQLException {

    ResultSetMetaData rsmd = rset.getMetaData();
    int[] colum2Col = new int[rsmd.getColumnCount()+1];
    for(int i=1;i<colum2Col.length;i++) {
      colum2Col[i] = -1;
    }
    String[] selectedFields = getSelectColNames();
    int QualifiedNamePattern=jCnnt.getQualifiedNamePattern();
    // Each select field claims the first result column it matches that is still unclaimed, so
    // repeated column names are assigned in order.
    for (int i = 1; i < selectedFields.length+1; i++) {
      String field = selectedFields[i-1];

      String table = null;
      String owner = null;
      String qlf = null;

      String colName = null;
      // true when only the column name has to match
      boolean appendCol = false;
      // Fields needed only by the local where are looked up in the second table when absent from
      // the first.
      JetUQueryField jetField = (JetUQueryField) htDbFields.get(field);

      if (jetField == null) {
        jetField = (JetUQueryField) htDbFieldsInLocalWhere.get(field);
      }

      if (jetField instanceof JetUCompColQueryField) {
        colName = jetField.colName.get();
        appendCol = true;
      } else {


        // Looked up without a query name; when this finds a universe field, its table, owner and
        // qualifier take part in the match. Otherwise only the query field's column name is
        // compared.
        JetUResourceEntity celEnt = unvs.getResourceByName(dataSourceName, null, field);

        if (celEnt != null) {
          JetUField ujfld = (JetUField) celEnt;
          colName = ujfld.colName.get();

          JetUTableView jtv = ujfld.getTable();

          table = jtv.tableName.get();
          owner = jtv.owner.get();
          qlf = jtv.qualifier.get();

        } else {
          appendCol = true;
          colName = ( (JetUFldQueryField) (unvs.getResourceByName(dataSourceName,
              strQueryName, field))).colName.get();
        }
      }

      for (int j = 1; j < colum2Col.length; j++) {
        if (colum2Col[j] != -1) {
          continue;
        }
        if (appendCol) {
          if (colName.equalsIgnoreCase(rsmd.getColumnName(j))) {
            colum2Col[j] = i;
            break;
          }
        }
        else {
          String tmpTableName = rsmd.getTableName(j);
          // A null or blank table name in the metadata counts as a match, because some drivers
          // report none.
          boolean nameMatch = colName.equalsIgnoreCase(rsmd.getColumnName(j))
              &&
              ((tmpTableName == null) ||
               (tmpTableName.trim().length() < 1 ||
                table.equalsIgnoreCase(tmpTableName)));

          // Pattern 1 also compares the schema with the owner, and pattern 2 additionally compares
          // the catalog with the qualifier; a blank schema or catalog in the metadata is accepted.
          if(nameMatch && QualifiedNamePattern>=1) {
               String tmpSchemaName = rsmd.getSchemaName(j);
               nameMatch =(tmpSchemaName != null && tmpSchemaName.trim().length()>=1)? 
            		   (owner.equalsIgnoreCase(tmpSchemaName)): Boolean.TRUE;                                                  
          }
          if(nameMatch && QualifiedNamePattern==2){
               String tmpCatalogName = rsmd.getCatalogName(j);
               nameMatch =(tmpCatalogName != null && tmpCatalogName.trim().length()>=1)?
            		   (qlf.equalsIgnoreCase(tmpCatalogName)):Boolean.TRUE;                   
          }    
          if (nameMatch) {
            colum2Col[j] = i;
            break;
          }
        }
      }
    }
    return colum2Col;
  }
  /**
   * Both constructors only forward to UQueryEngine; this one passes no indexed sub-links.
   */
  public UPsqlQueryEngine(JetUUniverse u, String dataSource,
                          String queryName,
                          Vector v, Vector subLinks, Vector indexedRptLinks,
                          boolean bResolve) throws
      CannotFindEntity,
      CannotFindFrmlRefFld,
      FormulaHasGrammarError,
      CannotUseGlobalVarInFrmlWhere,
      FormulaRingException,
      ParseFormulaFailedException,
      QueryWhereFormulaGrammarError,
      FldNotFoundInQuery,
      SubLinkError {
      super(u, dataSource, queryName, v, subLinks, indexedRptLinks, bResolve);
   }

   public UPsqlQueryEngine(JetUUniverse u, String dataSource,
                           String queryName,
                           Vector v, Vector subLinks, Vector indexedRptLinks,
                           Vector indexedSubLinks,
                           boolean bResolve) throws
       CannotFindEntity,
       CannotFindFrmlRefFld,
       FormulaHasGrammarError,
       CannotUseGlobalVarInFrmlWhere,
       FormulaRingException,
       ParseFormulaFailedException,
       QueryWhereFormulaGrammarError,
       FldNotFoundInQuery,
       SubLinkError {
      super(u, dataSource, queryName, v, subLinks, indexedRptLinks,
            indexedSubLinks, bResolve);
   }

   /**
    * Ordering is offered only when the superclass allows it and the query has no user-defined
    * statement.
    */
   public boolean supportOrderBy() {
      if (super.supportOrderBy()) {
         return psqlQuery.getUserDefinedQueryStmt().equals("");
      }
      else {
         return false;
      }

   }

   /**
    * Combines the raw query where and the raw sub-link where. With both present the result is "q
    * and (s)". With only the sub-link part it is s alone; otherwise it is the query where, which
    * may be null.
    */
   protected void setRawWhereClause() {
      String whereTemplate = null;
      if (strRawPSQLQueryWhere != null) {
         whereTemplate = strRawPSQLQueryWhere;
      }

      if (strRawSubLinkWhere != null && !strRawSubLinkWhere.equals("")) {
         if (strRawPSQLQueryWhere != null && !strRawPSQLQueryWhere.equals("")) {
            whereTemplate = whereTemplate.concat(" and (").concat(
                strRawSubLinkWhere).concat(")");
         }
         else {
            whereTemplate = strRawSubLinkWhere;
         }
      }
      dbQuery.setRawWhereClause(whereTemplate);
   }

   /**
    * Same combination for resolved strings: "a=1" and "b=2" give "a=1 and (b=2)". An empty or null
    * sub-link part leaves the query where unchanged.
    */
   protected void setWhereClause() {
      String whereTemplate = null;
      if (strPSQLQueryWhere != null) {
         whereTemplate = strPSQLQueryWhere;
      }

      if (strSubLinkWhere != null && !strSubLinkWhere.equals("")) {
         if (strPSQLQueryWhere != null && !strPSQLQueryWhere.equals("")) {
            whereTemplate = whereTemplate.concat(" and (").concat(
                strSubLinkWhere).concat(")");
         }
         else {
            whereTemplate = strSubLinkWhere;
         }
      }
      dbQuery.setWhereClause(whereTemplate);
   }

   protected void setUserSupportInfoRptPsql() {
      JetUJdbcSupportInfo supportInfo = getUserSupportInfo();
      if (psqlQuery != null && supportInfo != null) {
         psqlQuery.setUserSupportInfo(supportInfo);
      }
   }
   
   /**
    * Statement-creator parameters take precedence; the name analyser's parameters are loaded only
    * when the creator is off. Null entries are skipped, and names are stored upper-cased.
    */
   private void putCreatorParams() {
      
      if (uQuery.enableSQLStmtCreator.get()) {

        JetUParameter[] params = unvs.getSQLStmtCreatorParams(dataSourceName);
        if (params != null) {
          for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
              putParameter(params[i].getResourceNameInUpperCase(), params[i]);
            }
          }
        }
      }
      else if (uQuery.enableSQLNameAnalyser.get()) {
          JetUParameter[] params = unvs.getSQLNameAnalyserParams();
          if (params != null) {
            for (int i = 0; i < params.length; i++) {
              if (params[i] != null) {
                putParameter(params[i].getResourceNameInUpperCase(), params[i]);
              }
            }
          }
      }
      
   }

   /**
    * When the creator is enabled and query info could be built, the generated statement replaces
    * the SQL of dbQuery and is marked as user-created.
    */
   protected void setUserDefinedSqlString() {
     
     if (uQuery.enableSQLStmtCreator.get()) {
         ensureQueryInfo();
         if (queryInfo != null) {
           String usdStmt = sqlStmtCreator.getSQLStmt(queryInfo);
          dbQuery.setSqlStatement(usdStmt);
          dbQuery.setUserCreatedQuery(true);
         }
      }

   }

   


   /**
    * Turns a value into SQL literal text. Character values go through convertStringString, and
    * date, time and timestamp values are formatted with the connection's matching format before
    * convertDateString. Any other value is left as toString(). Date values need jCnnt to be set.
    */
   public String getDbValueString(RptPsqlQuery pQuery, DbValue value) {
    String dbvStr = value.toString();

    if (value instanceof jet.connect.DbChar) {
      dbvStr = RptPsqlQuery.convertStringString(dbvStr);
    }
    else if (value instanceof jet.connect.DbDateTime) {
      if (value instanceof jet.connect.DbDate) {
        dbvStr = ( (jet.connect.DbDateTime) value).toFormatString(jCnnt.
            getDateFormat());
      }
      else if (value instanceof jet.connect.DbTime) {
        dbvStr = ( (jet.connect.DbDateTime) value).toFormatString(jCnnt.
            getTimeFormat());
      }
      else if (value instanceof jet.connect.DbTimestamp) {
        dbvStr = ( (jet.connect.DbDateTime) value).toFormatString(jCnnt.
            getTimestampFormat());
      }
      dbvStr = RptPsqlQuery.convertDateString(dbvStr, unvs, jCnnt,
                                              pQuery.getSupportInfo());
     }
     return dbvStr;
  }

  /**
   * With the creator enabled and already created, the statement is regenerated with the new
   * sub-links and the method returns early. Otherwise only the where parts affected by server or
   * parameter links are rebuilt and then combined.
   */
  public void updateSubLink(Vector vecSubLinks) {
    if (uQuery.enableSQLStmtCreator.get()) {
      if (sqlStmtCreator != null) {
        ensureQueryInfo();
        QueryInfoBuilder.updateSubLinks(queryInfo, vecSubLinks);
        String usdStmt = sqlStmtCreator.getSQLStmt(queryInfo);
        dbQuery.setSqlStatement(usdStmt);
        dbQuery.setUserCreatedQuery(true);
        return;
      }
    }

    super.updateSubLink(vecSubLinks);
    if (dbQuery == null) {
      return;
    }
    if (!serverLinks.isEmpty()) {
      setServerSubLink();
    }

    if (!paramLinks.isEmpty()) {
      setPSQLQueryWhere();
    }

    if (!serverLinks.isEmpty() || !paramLinks.isEmpty()) {
      setWhereClause();
    }
  }

  protected Vector getTotalCols() {
    return uQuery.getFields();
  }

  /**
   * Builds 1-based column descriptors in prepareBuffers position order. Example: positions [A,
   * W(where-only), B] give select back indexes [_,1,-1,2] and where back indexes [_,-1,1,-1], so
   * position 2 reads W from the local-where list.
   */
  public JRColDesc[] getColDescs() {
    int fldNum = 0;
    if (vecDbFields != null) {
      fldNum += vecDbFields.size();
    }
    if (haveLocalWhere()) {
      fldNum += vecDbFieldsInLocalWhere.size();
    }
    if (fldNum > 0){
      JRColDesc[] colDesc = new JRColDesc[fldNum + 1];
      for(int i = 1; i <= fldNum; i++){
        String tmpFldName;
        if (aiDbFieldsBackIndex[i] != -1) {
          tmpFldName = (String) vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
        }
        else {
          tmpFldName = (String) vecDbFieldsInLocalWhere.elementAt(
              aiDbFieldsInLocalWhereBackIndex[i] - 1);
        }
        // Type, precision, scale and nullability come from the universe's SQL type for the field
        // in this query.
        DbColDesc cd = unvs.getSQLType(dataSourceName, strQueryName, tmpFldName);
        colDesc[i] = new JRColDesc(tmpFldName,
                                   cd.getSqlType(),
                                   cd.getPrecision(),
                                   cd.getScale(),
                                   cd.getNullable());
      }
      return colDesc;
    }
    return null;
  }

  /**
   * Assigns each column a position and splits the fields into the selected list and the
   * local-where-only list, each with a back-index array. Outside the union case it depends on
   * dbTables and fakeTables from createDbQuery.
   */
  protected void prepareBuffers() {

    // Two passes walk dbTables keys: the first sizes the arrays and the second fills them. The
    // table is not changed in between, so both passes see the same order.
    if (dbQuery != null && ! (psqlQuery.hasUnion())) {
      int colNum = 0;
      Enumeration tableKeys = dbTables.keys();
      while (tableKeys.hasMoreElements()) {
        Object k = tableKeys.nextElement();
        UFakeTable ft = (UFakeTable) fakeTables.get(k);
        colNum += ft.columns.size();
      }
      if (CompCols != null) {
        colNum += CompCols.size();
      }
      vecDbFields = new Vector(htDbFields.size() + 1);
      aiDbFieldsBackIndex = new int[colNum + 1];
      for (int i = 1; i < colNum + 1; i++) {
        aiDbFieldsBackIndex[i] = -1;
      }
      if (htDbFieldsInLocalWhere != null) {
        vecDbFieldsInLocalWhere = new Vector(htDbFieldsInLocalWhere.size() + 1);
        aiDbFieldsInLocalWhereBackIndex = new int[colNum + 1];
        for (int i = 1; i < colNum + 1; i++) {
          aiDbFieldsInLocalWhereBackIndex[i] = -1;
        }
      }

      // dbIndex counts every column; index1 counts selected fields and index2 counts local-where
      // fields. Where-only columns are dropped when there is no local-where table, but they still
      // take a position.
      int dbIndex = 1;
      int index1 = 1;
      int index2 = 1;
      tableKeys = dbTables.keys();
      while (tableKeys.hasMoreElements()) {
        Object k = tableKeys.nextElement();
        UFakeTable ft = (UFakeTable) fakeTables.get(k);
        Vector colVec = ft.columns;
        int len = colVec.size();
        for (int i = 0; i < len; i++) {
          UFakeColumn cn = (UFakeColumn) colVec.elementAt(i);
          if (cn.isFldInWhere) {
            if (htDbFieldsInLocalWhere != null) {
              vecDbFieldsInLocalWhere.addElement(cn.name);
              aiDbFieldsInLocalWhereBackIndex[dbIndex] = index2;
              index2++;
            }
          }
          else {
            vecDbFields.addElement(cn.name);
            aiDbFieldsBackIndex[dbIndex] = index1;
            index1++;
          }
          dbIndex++;
        }
      }
      if (CompCols != null) {
        int len = CompCols.size();
        for (int i = 0; i < len; i++) {
          UFakeColumn cn = (UFakeColumn) CompCols.elementAt(i);
          if (cn.isFldInWhere) {
            if (htDbFieldsInLocalWhere != null) {
              vecDbFieldsInLocalWhere.addElement(cn.name);
              aiDbFieldsInLocalWhereBackIndex[dbIndex] = index2;
              index2++;
            }
          }
          else {
            vecDbFields.addElement(cn.name);
            aiDbFieldsBackIndex[dbIndex] = index1;
            index1++;
          }
          dbIndex++;
        }
      }
    }
    else if (dbQuery != null) {
      // For unions, fields follow the psql select columns in order, with upper-cased mapping
      // names, and the back-index array is filled as the identity 0..len.
      Vector vC = psqlQuery.vSelCols;
      int len = vC.size();
      vecDbFields = new Vector(len+1);
      aiDbFieldsBackIndex = new int[len+1];
      for(int i=0;i<len;i++) {
        vecDbFields.addElement(((PsqlSelColumn)vC.elementAt(i)).
          getMappingName().toUpperCase());
        aiDbFieldsBackIndex[i] = i;
      }
      aiDbFieldsBackIndex[len] = len;
    }
    super.prepareBuffers();

    // The query's where formula is registered with the formula container only after the superclass
    // has prepared its buffers.
    if(fmlWhere != null){
      fmlsContainer.setFormulaWhere(fmlWhere.getResourceName(),fmlWhere);
    }



  }

  /**
   * Creates the DbQuery from the psql query: optional user statement, table and column links,
   * computed columns, outer and self joins, the where clauses and unions. With no database fields
   * at all it returns early and dbQuery stays null, which later callers check for.
   */
  protected void createDbQuery() throws
      FldNotFoundInQuery {

    JetUJdbcSupportInfo si = getSupportInfo();
    String extraNameChar = si.getExtraNameChar();
    String quotationMark = si.getQuoteChar();
    String extraKeywords = si.getExtraKeywords();

    if (htDbFields.isEmpty() &&
        (htDbFieldsInLocalWhere == null || htDbFieldsInLocalWhere.isEmpty())) {
      return;
    }

    JdbcDatabase jdb = createJdbcDatabase(uQuery.getTransactionIsolation(),
           uQuery.getReadOnly());
    dbQuery = new DbQuery(jdb, extraNameChar, quotationMark, extraKeywords);
    dbQuery.setQuery(uQuery);
    dbQuery.setQlfOpt(jCnnt.getQualifiedNamePattern());
    dbQuery.setDistinct(psqlQuery.isDistinct());


    dbQuery.setSQLMapInfo(sqlMapInfo);

    int len, i;
    String tblName, tblNameCorr;
    String fldName;

    String usdStmt = psqlQuery.getUserDefinedQueryStmt();
    // A user-defined statement is run through FileQuery.removeString and then parsed for parameter
    // points. Each point bound to a JetUParameter gets its value from paramsBuff, converted for
    // the first connection of the universe database.
    if (!usdStmt.equals("")) {
      usdStmt = FileQuery.removeString(usdStmt);
      Hashtable values = new Hashtable(5);
      Hashtable pointToParam = new Hashtable(5);
      Hashtable pointToValue = new Hashtable(5);
      Hashtable pointToNames = new Hashtable();
      Vector points = new Vector(2);

      JetUJDBCConnection jcnnt = (JetUJDBCConnection)unvs.getDatabase().
          getConnections().elementAt(0);
      JetUJdbcSupportInfo si1 = jcnnt.getSupportInfo();

      boolean parse = FileQuery.parseStatement(usdStmt, values, pointToParam,
                                               pointToValue, pointToNames,
                                               points, unvs, dataSourceName, jcnnt, si1, null, this.rptUserName);

      // If parsing fails, the statement is stored without parameter substitution.
      if (parse) {

        len = points.size();
        for (i = 0; i < len; i++) {
          PointEx p = (PointEx) points.elementAt(i);
          Object t = pointToParam.get(p);

          if (t instanceof JetUParameter) {
            ParamDesc d = (ParamDesc) paramsBuff.get( ( (JetUParameter) t).
                getResourceNameInUpperCase());

            Object ov = RptPsqlQuery.getValueOfRptParameter(d.type, d.getValue(),
                unvs, jcnnt, p.isRawReplce(), si1);

            values.put(t, ov);
          }
        }
        usdStmt = FileQuery.getResolvedStatement(usdStmt, values, pointToParam,
                                                 pointToValue, pointToNames,
                                                 points, unvs, dataSourceName,
                                                 jcnnt, si1, null);
      }
      dbQuery.setUserDefinedQueryStmt(usdStmt);
    }

    // Each psql table becomes a DbTableLink and an empty UFakeTable under the same key, built from
    // qualifier, owner and corrected name.
    Vector vTbls = psqlQuery.getPsqlTablesVector();
    len = vTbls.size();

    fakeTables = new Hashtable();
    dbTables = new Hashtable();
    for (i = 0; i < len; i++) {
      PsqlTable vTb = (PsqlTable) vTbls.elementAt(i);
      tblName = vTb.getName();
      tblNameCorr = vTb.getNameCorr();
      DbTableLink dtl = new DbTableLink(vTb.getQualifier(), vTb.getOwner(),
                                        tblName, vTb.getCorrelationName(),
                                        vTb.getMappingName(), extraNameChar,
                                        quotationMark, extraKeywords);
      Object key = new StringBuffer().append(vTb.getQualifier()).append(vTb.
          getOwner()).append(tblNameCorr).toString();
      dbTables.put(key, dtl);
      fakeTables.put(key, new UFakeTable(tblName));
    }

    Enumeration e = htDbFields.keys();

    while (e.hasMoreElements()) {
      Object k = e.nextElement();
      JetUDBField ent = (JetUDBField) htDbFields.get(k);
      fldName = ent.getFldName();

      // Computed fields become DbCompCol entries and fake columns instead of table columns; the
      // flag false marks them as selected rather than where-only.
      if (ent instanceof JetUCompColQueryField) {
        if ( (dbCompCols == null) || (CompCols == null)) {
          dbCompCols = new Hashtable();
          CompCols = new Vector();
        }
        DbCompCol dce = new DbCompCol(fldName,
                                      ( (JetUCompColQueryField) ent).
                                      getExpression());
        dbCompCols.put(k, dce);
        CompCols.addElement(new UFakeColumn(k.toString(), false));
        continue;
      }

      String tempName = "";
      String tableAlias;

      if (ent instanceof JetUFldQueryField) {
        tableAlias = ( (JetUFldQueryField) ent).getTableAlias();
        tempName = ( (JetUFldQueryField) ent).getQlf();
      }
      else {
        tableAlias = ent.getTableName();
      }
      // The table is looked up by the qualifier prefix plus alias first, then by alias alone.
      // fakeTables is consulted only with the combined key.
      DbTableLink dqe = (DbTableLink) dbTables.get(new StringBuffer().append(tempName).append(tableAlias).toString());
      if (dqe == null)
        dqe = (DbTableLink) dbTables.get(tableAlias);
      if (dqe != null)
        dqe.appendColumn(new DbColumnLink(k.toString(), fldName));
      if (fakeTables.get(new StringBuffer().append(tempName).append(tableAlias).toString()) != null)
        ( (UFakeTable) fakeTables.get(new StringBuffer().append(tempName).append(tableAlias).toString())).
            appendColumn(
                k.toString(),
                false);
    }
    // Same linking for fields used only by the local where; their fake columns carry the flag
    // true. A plain universe field takes its prefix from its table's qualifier and owner.
    if (htDbFieldsInLocalWhere != null) {
      e = htDbFieldsInLocalWhere.keys();

      while (e.hasMoreElements()) {
        Object k = e.nextElement();
        JetUDBField ent = (JetUDBField) htDbFieldsInLocalWhere.get(k);
        fldName = ent.getFldName();

        if (ent instanceof JetUCompColQueryField) {
          if ( (dbCompCols == null) || (CompCols == null)) {
            dbCompCols = new Hashtable();
            CompCols = new Vector();
          }
          DbCompCol dce = new DbCompCol(fldName,
                                        ( (JetUCompColQueryField) ent).
                                        getExpression());
          dbCompCols.put(k, dce);
          CompCols.addElement(new UFakeColumn(k.toString(), true));
          continue;
        }

        String tempName = "";
        String tableAlias;

        if (ent instanceof JetUFldQueryField) {
          tableAlias = ( (JetUFldQueryField) ent).getTableAlias();
          tempName = ( (JetUFldQueryField) ent).getQlf();
        }
        else if (ent instanceof JetUField) {
          tableAlias = ent.getTableName();

          JetUTableView table = ( (JetUField) ent).getTable();
          tempName = new StringBuffer().append(table.getQualifier()).append(
              table.getOwner()).toString();
        }
        else {
         tableAlias = ent.getTableName();
        }
        DbTableLink dqe = (DbTableLink) dbTables.get(new StringBuffer().append(tempName).append(tableAlias).toString());
        if (dqe == null)
         dqe = (DbTableLink) dbTables.get(tableAlias);

        if (dqe != null)
          dqe.appendColumn(new DbColumnLink(k.toString(), fldName));
        if (fakeTables.get(new StringBuffer().append(tempName).append(tableAlias).toString()) != null)
          ( (UFakeTable) fakeTables.get(new StringBuffer().append(tempName).append(tableAlias).toString())).
              appendColumn(
                  k.toString(),
                  true);
      }
    }

    // The query's own where is resolved here, before the server sub-link where, because
    // setWhereClause combines the two strings.
    setPSQLQueryWhere();

    Enumeration t = dbTables.keys();
    while (t.hasMoreElements()) {
      Object k = t.nextElement();
      dbQuery.appendTable( (DbTableLink)dbTables.get(k));
    }
    // Computed columns are appended after all tables; their expressions are rewritten with
    // resolved mapping names after being added.
    if ( (CompCols != null) && (dbCompCols != null)) {
      int size = CompCols.size();
      for (i = 0; i < size; i++) {
        UFakeColumn u = (UFakeColumn) CompCols.elementAt(i);
        DbCompCol dce = (DbCompCol) dbCompCols.get(u.name);
        dbQuery.appendTable(dce);
        String dcce = psqlQuery.resolveMappingNames(dce.getExpression());
        dce.setExpression(dcce);
      }
    }

    Vector vJoins = psqlQuery.getPsqlJoinsVector();
    int size = vJoins.size();
    JoinsImpl jimp = new JoinsImpl();
    jimp.setDbQuery(this.dbQuery);
    jimp.setSupportInfo(extraNameChar, quotationMark, extraKeywords);
    jimp.setSQLMapInfo(sqlMapInfo);
    dbQuery.setJoinsIntf(jimp);
    for (int k = 0; k < size; k++) {
      PsqlJoin j = (PsqlJoin) vJoins.elementAt(k);
      // Only outer and self joins are handed to the joins handler; the full join list is passed
      // separately through setJoinInfo.
      if(j.isOuterJoin() || j.isSelfJoin()){
      jimp.addPsqlJoin(j);
      }
    }
    dbQuery.setObjParams(psqlQuery.getObjDrvParams());
    // The sub-link where is rebuilt when there are server links, security comparisons or a server
    // security node; otherwise strSubLinkWhere keeps its earlier value.
    if (!serverLinks.isEmpty() || !serverSecurity.isEmpty() ||
        sNode != null) {
      setServerSubLink();
    }
    if (bResolveRpt && rptServerLinks != null && ! (rptServerLinks.isEmpty())) {
      setRawServerSubLink();
    }

    if (bResolveRpt) {
      setRawWhereClause();
    }
    else {
      setWhereClause();
    }
    // Clears the replaced where on psqlQuery once the where strings have been built.
    psqlQuery.setReplacedWhere(null);

    dbQuery.setWhereFilter(psqlQuery.getSimpleTableWhere());
    dbQuery.setJoinInfo(psqlQuery.getPsqlJoinsVector());
    dbQuery.setDbBufferInfo(dbBufferInfo);
    // Each named union query that resolves is prepared with its own where and appended as " UNION
    // " or " UNION  ALL " plus its text; union names that do not resolve are skipped. Example: q1,
    // then q2 marked all, give " UNION q1 UNION  ALL q2".
    Vector unionVector=psqlQuery.getUnionVector();
    len = unionVector.size();
    if (len > 0) {
      Object probAQS = null;
      Object probWhere = null;
      Object probAllowOpti = null;

      StringBuffer sbUnion = new StringBuffer(128);
      JetUQuery unionQuery = null;
      String unionName = null;

      for (int ii = 0; ii < len; ii++) {
        PsqlUnion pu = (PsqlUnion) unionVector.elementAt(ii);

        unionName = pu.getUnionQuery();
        unionQuery = unvs.GetQueryByResourceName(dataSourceName, unionName);


        if (unionQuery != null) {
          RptPsqlQuery psqlQ = unionQuery.getPsqlQuery();

          psqlQ.setModified();
          putParamToPsqlBuf();
          psqlQ.resolveFormulaWhere(paramsBuff);
          psqlQ.prepareWhereClauseString(false);
          String psqlQString = null;
          if (bResolveRpt) {
            psqlQString = psqlQ.getUnionQueryString(false,
                psqlQ.getRawWhereClauseString(false, true));
          }
          else {
            psqlQString = psqlQ.getUnionQueryString(false,
                psqlQ.getWhereClauseString(false));
          }
          sbUnion.append(" UNION ").append(pu.isUnionAll() ? " ALL " : "").append(
              psqlQString);
        }
      }

      dbQuery.setUnion(sbUnion.toString());
    }


  }

  /**
   * Registers every parameter referenced by the psql query into the engine's parameter buffer
   * under its upper-case resource name.
   */
  protected void putParamInPsqlToBuf() {
    htPsqlParamPair = psqlQuery.getParameterValuePairs();
    Enumeration e = htPsqlParamPair.keys();
    while (e.hasMoreElements()) {
      JetUParameter ent = (JetUParameter) e.nextElement();
      putParameter(ent.getResourceNameInUpperCase(), ent);
    }
  }

  void emptyHookD() {
  }

  /**
   * Server sub-links are offered only when the superclass allows them and the query has no
   * user-defined statement.
   */
  public boolean supportServerSubLink() {
      if (super.supportServerSubLink()) {
          return psqlQuery.getUserDefinedQueryStmt().equals("");
      } else return false;
  }

  protected void setRawServerSubLink() {
      int serverLinkNum = rptServerLinks.size();
      boolean isFirst = true;
      JetUResourceEntity ent;
      strRawSubLinkWhere = "";
      for (int i = 0; i < serverLinkNum; i++) {
          JetRptSubLink rsl = (JetRptSubLink) rptServerLinks.elementAt(i);
          String colName = rsl.subColumn.get();
          ent = unvs.getResourceByName(dataSourceName, strQueryName, colName);
          if (ent instanceof JetUDBField) {
              if (!isFirst) {
                  strRawSubLinkWhere = strRawSubLinkWhere.concat(" and ");
              } else {
                  isFirst = false;
              }

              String fldName = getQaulifiedName(colName);
              // the sub column is written on the left, so the operator is mirrored
              String strO = rsl.operator.get();
              if (strO.equals("<=")) {
                  strO = ">=";
              } else if (strO.equals(">=")) {
                  strO = "<=";
              } else if (strO.equals(">")) {
                  strO = "<";
              } else if (strO.equals("<")) {
                  strO = ">";
              }

              colName = rsl.mainColumn.get();
              if (colName.indexOf(" ") != -1) {
                  colName = '"' + colName + '"';
              }

              strRawSubLinkWhere = strRawSubLinkWhere.concat(
                      fldName + strO + "@" + colName);
          }
      }
      return;
  }


    /**
     * Prepares the result of getCopy with the replaced where and adds every parameter it
     * references to uncacheableParams; psqlQuery itself is not reparsed here.
     */
    void collectParamNames() {
        
        RptPsqlQuery copy = psqlQuery.getCopy();
        copy.setReplacedWhere(strWherePortion);
        copy.setReparse();
        copy.prepareWhereClauseString(false);
        Enumeration e = copy.getParameterValuePairs().keys();

        while (e.hasMoreElements()) {
           JetUParameter ent = (JetUParameter) e.nextElement();
           uncacheableParams.add(ent.getResourceNameInUpperCase());
        }
        
        
    }


   /**
    * Does nothing when the data source has no name analyser or the query disables it. Otherwise it
    * creates mapping info from the psql query, sets the qualified-name pattern and passes every
    * ParamDesc in paramsBuff to the analyser, which fills that info.
    */
   private void buildSqlMapInfo() {

       SQLNameAnalyser sqlNameAnalyser = unvs.createSQLNameAnalyser(dataSourceName);
       if (sqlNameAnalyser != null) {

           if (uQuery.enableSQLNameAnalyser.get() == false) {
               return;
           }
           sqlMapInfo = psqlQuery.createSQLMapInfo();
           sqlMapInfo.setQlfOpt(jCnnt.getQualifiedNamePattern());

           ParameterInfo[] parmInfos = new ParameterInfo[paramsBuff.size()];
          int idx=0;
          Enumeration vs = paramsBuff.elements();
          while (vs.hasMoreElements()) {
            ParamDesc pd = (ParamDesc) vs.nextElement();
            parmInfos[idx++] = new ParameterInfo(pd.name, pd.type, pd.value);
          }
             sqlNameAnalyser.getSQLMapInfo(sqlMapInfo, parmInfos);
     }
   }
    
    
    /**
     * True when either the superclass has a local where or the query has a where formula.
     */
    public boolean haveLocalWhere(){
        if(!super.haveLocalWhere() && fmlWhere == null)
            return false;
         else
            return true;
    }
    
    
    /**
     * Returns the psql query's formula-to-text pairs, leaving out formulas whose names, compared
     * without case, are already local-where formulas. When there is no local-where collection, all
     * pairs are returned.
     */
    public Hashtable getCanbeSqlFormulaWhere(){
        Hashtable canbeRetMap = new Hashtable();
        
        HashVector  fmlsInLocalWhere = this.getFormulasInLocalWhere();
        Hashtable fmlValuePairs = psqlQuery.getFormulaValuePairs();
        
        Enumeration fmlValuePairsEnum = fmlValuePairs.keys();
        while(fmlValuePairsEnum.hasMoreElements()){
           JetUFormula fml = (JetUFormula)fmlValuePairsEnum.nextElement(); 
           JetRptFormula rptFml = fml.getRptFormula();
           String paramsValuePair = (String) fmlValuePairs.get(fml);
           if(fmlsInLocalWhere != null){
              if(!containsFormula(fmlsInLocalWhere,rptFml) )
              canbeRetMap.put(fml, paramsValuePair);
           }else {
                canbeRetMap.put(fml, paramsValuePair);
           }
        }
        return canbeRetMap;
    }
}
