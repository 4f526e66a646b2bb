/*
 * Runs a universe file query: it looks up a JetUFileQuery by resource name, takes its FileQuery,
 * and builds a DbQuery whose SQL is the resolved statement. Parameters flow in two steps: parsing
 * the statement yields a table of JetUParameter keys, which are either registered with the engine
 * or collected as uncacheable names, and later each key gets the ParamDesc buffered under its
 * upper-case resource name before the statement is resolved. Field handling uses each field's
 * column index directly: initMappingFields checks that mapped fields belong to this query, while
 * prepareBuffers and getColDescs index arrays by that column index.
 */
package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;

import toolkit.db.gui.JdbcDatabase;

public class UFileQueryEngine extends UQueryEngine {

  protected JetUFileQuery uFileQuery;
  /**
   * Obtained through getCopy from the universe query; this engine parses it and fills its
   * parameter pairs.
   */
  protected FileQuery fileQuery;
  /**
   * Maps each JetUParameter found in the statement to a value; putParamToFileQueryBuf sets those
   * values to ParamDesc entries.
   */
  protected Hashtable htPsqlParamPair = null;

  public UFileQueryEngine(JetUUniverse unvs,
                          String strUserName,
                          String strQryName,
                          Vector vecOutFlds,
                          Vector vecRstrctFmls,
                          Vector vecSortFlds,
                          boolean bHasTotRow)
      throws CannotFindEntity, CannotFindFrmlRefFld,
      FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
      FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, SubLinkError {

    super(unvs, strUserName, strQryName, vecOutFlds,
        vecRstrctFmls, vecSortFlds, bHasTotRow);
  }

  public UFileQueryEngine(JetUUniverse unvs,
                          String strUserName,
                          String strQryName,
                          Vector vecOutFlds,
                          Vector vecRstrctFmls,
                          Vector vecSortFlds,
                          Vector vecGrpFlds,
                          boolean bHasTotRow)
      throws CannotFindEntity, CannotFindFrmlRefFld,
      FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
      FormulaRingException,
      ParseFormulaFailedException,
      QueryWhereFormulaGrammarError, FldNotFoundInQuery,
      SubLinkError {

    super(unvs, strUserName, strQryName, vecOutFlds,
        vecRstrctFmls, vecSortFlds, vecGrpFlds, bHasTotRow);
  }

  protected void setQuery(String strUserName, String strQueryName) {

    super.setQuery(strUserName, strQueryName);

    uFileQuery =
        (JetUFileQuery) unvs.getQueriableByResourceName(
            strUserName, strQueryName);
    fileQuery = uFileQuery.getFileQuery().getCopy();
  }

  /**
   * Ordering is not offered, and setOrderBy below ignores its arguments.
   */
  public boolean supportOrderBy() {
    return false;
  }

  protected void setFileQueryStatement() {
    // Parameter values go into the pair table before the statement is resolved; the raw statement
    // and the catalog are stored next to the resolved one.
    putParamToFileQueryBuf();

    dbQuery.setSqlStatement(fileQuery.getResolvedStatement(
        unvs, dataSourceName, jCnnt));
    dbQuery.setRawSqlStatement(fileQuery.getStatement());
    dbQuery.setDbCatalogName(fileQuery.getQualifier());
  }

  protected void putParamInFileQueryToBuf() {
    putParamInFileQueryToBuf(false);
  }

  // Parses the file query statement, then either collects the parameter names or registers the parameters.
  protected void putParamInFileQueryToBuf(boolean bCollectParamName) {
    fileQuery.parseStatement(unvs, dataSourceName, jCnnt, rptUserName);

    htPsqlParamPair = fileQuery.getParameterValuePairs();
    htPsqlParamPair.size();

    JetUParameter param = null;
    String paramResName = null;

    for (Enumeration e = htPsqlParamPair.keys(); e.hasMoreElements(); ) {
      param = (JetUParameter) e.nextElement();

      paramResName = param.getResourceNameInUpperCase();

      // In collect mode names only go to uncacheableParams; otherwise each parameter is registered
      // under its upper-case resource name.
      if (bCollectParamName) {
        uncacheableParams.add(paramResName);
      } else {
        putParameter(paramResName, param);
      }
    }
  }

  public void updateSubLink(Vector vecOutFlds) {
    super.updateSubLink(vecOutFlds);
      // The statement is rebuilt only when parameter links remain after the base class update.
      if (!paramLinks.isEmpty())
        setFileQueryStatement();
  }

  protected Vector getTotalCols() {
    return uFileQuery.getFields();
  }

  /**
   * Left empty because the SQL comes from the file query through setFileQueryStatement.
   */
  protected void setUserDefinedSqlString() {
  }

  public JRColDesc[] getColDescs() {
    Vector vecFldsInDataColumn = uFileQuery.getFields();
    int iFldCnt = vecFldsInDataColumn.size();
    DbColDesc dbColDesc = null;
    JetUFileQueryField fileQueryField = null;
    int iColIndex = -1;

    // Each field is stored at its own column index, so indexes must lie between 0 and the field
    // count; with 3 fields indexed 1, 2, 3 they fill descs[1] to descs[3] and descs[0] stays null.
    JRColDesc[] descs = new JRColDesc[iFldCnt + 1];

    String resourceName = null;

    for (int fldIndex = 0; fldIndex < iFldCnt; fldIndex++) {
      fileQueryField = (JetUFileQueryField) vecFldsInDataColumn.elementAt(fldIndex);
      iColIndex = fileQueryField.getColIndex();
      dbColDesc = fileQueryField.getColDesc();
      resourceName = fileQueryField.getResourceName();

      descs[iColIndex] = new JRColDesc(resourceName,
          dbColDesc.getSqlType(),
          dbColDesc.getPrecision(),
          dbColDesc.getScale(),
          dbColDesc.getNullable());
    }

    return descs;
  }

  public void setOrderBy(Vector vecSortFlds,
                         Vector vecIsAsc) {
  }

  private static JRLogger logger =
      (JRLogger) JRLogger.getLogger(UFileQueryEngine.class.getName());


  protected void initMappingFields()
      throws CannotFindEntity, CannotFindFrmlRefFld,
      FormulaHasGrammarError, FldNotFoundInQuery {
    super.initMappingFields();

    Object key;
    JetUDBField htDbFld;
        // Each mapped field must be a JetUFileQueryField of this engine's own query, compared by
        // identity; any other field raises FldNotFoundInQuery with the query name and key.
        for(Enumeration e = htDbFields.keys(); e.hasMoreElements();) {
            key = e.nextElement();
            htDbFld = (JetUDBField) htDbFields.get(key);         
            if (!(htDbFld instanceof JetUFileQueryField)) {
                throw new FldNotFoundInQuery(strQueryName,(String)key);
            }
            if(((JetUFileQueryField) htDbFld).getFileQuery() != uFileQuery) {
                throw new FldNotFoundInQuery(strQueryName,(String)key);
            }
        }

  }

  protected void prepareBuffers() {
    if (dbQuery != null) {
      int noDataFields = uFileQuery.getFields().size();

      int index;

      vecDbFields = new Vector(htDbFields.size() + 1);
      // Sized one past the field count so a column index can be used directly as the slot.
      aiDbFieldsBackIndex = new int[noDataFields + 1];

      for (index = 1; index < noDataFields + 1; index++) {
        // -1 marks a column that has no mapped field.
        aiDbFieldsBackIndex[index] = -1;
      }

      index = 1;
      Object key;
      // index starts at 1 and steps once per key, so the back-index holds each field's one-based
      // position in vecDbFields, in hashtable order. Fields with column indexes 4 then 2 give slot
      // 4 the value 1 and slot 2 the value 2.
      for (Enumeration e = htDbFields.keys(); e.hasMoreElements(); index++) {
        key = e.nextElement();
        int dbFieldColIndex =
                    ((JetUFileQueryField) (JetUDBField)
                    htDbFields.get(key)).getColIndex();
        vecDbFields.addElement(key);
        aiDbFieldsBackIndex[dbFieldColIndex] = index;
      }

      // Same back-index scheme for the fields of the local where clause, built only when there are
      // such fields.
      if (htDbFieldsInLocalWhere != null) {
        index = 1;
        vecDbFieldsInLocalWhere =
            new Vector(htDbFieldsInLocalWhere.size() + 1);
        aiDbFieldsInLocalWhereBackIndex =
            new int[noDataFields + 1];

        for (index = 1; index < noDataFields + 1; index++) {
          aiDbFieldsInLocalWhereBackIndex[index] = -1;
        }

        index = 1;

        for (Enumeration e =
            htDbFieldsInLocalWhere.keys();
             e.hasMoreElements(); index++) {
          key = e.nextElement();

          int dbFieldColIndex =
              ((JetUFileQueryField) (JetUDBField)
                  htDbFieldsInLocalWhere.get(key)).getColIndex();

          vecDbFieldsInLocalWhere.addElement(key);
          aiDbFieldsInLocalWhereBackIndex[dbFieldColIndex] =
              index;
        }
      }
    }

    // Formulas are refreshed whether or not a DbQuery exists.
    vecFormulas = fmlsContainer.getFormulas();
  }


  protected void createDbQuery() throws FldNotFoundInQuery {
    int strTransactionIsolation = uFileQuery.getTransactionIsolation();
    int readOnly = uFileQuery.getReadOnly();

    // Isolation level and read-only mode come from the universe query definition.
    JdbcDatabase db = createJdbcDatabase(strTransactionIsolation, readOnly);

    JetUJdbcSupportInfo support = getSupportInfo();

    dbQuery = new DbQuery(db,
        support.getExtraNameChar(),
        support.getQuoteChar(),
        support.getExtraKeywords()
    );
    // Setting the statement right after construction leaves the DbQuery with its SQL before it is
    // used.
    dbQuery.setFileQueryId();
    setFileQueryStatement();
  }

  protected void putParamToFileQueryBuf() {
    htPsqlParamPair = fileQuery.getParameterValuePairs();
    htPsqlParamPair.size();

    JetUResourceEntity paramRef;
    String paramResName = null;
    ParamDesc pd = null;

    for (Enumeration e = htPsqlParamPair.keys(); e.hasMoreElements(); ) {
      paramRef = (JetUParameter) e.nextElement();

      paramResName = paramRef.getResourceNameInUpperCase();
      // If paramsBuff has no entry for a name, pd is null, and Hashtable.put rejects null values
      // with a NullPointerException, so every parameter must be buffered first.
      pd = (ParamDesc) paramsBuff.get(paramResName);

      htPsqlParamPair.put(paramRef, pd);
    }
  }

  /**
   * Sub-links are not handled by the server here.
   */
  public boolean supportServerSubLink() {
    return false;
  }

  void collectParamNames() {
    // Collect mode only: names go to uncacheableParams and no parameter is registered.
    putParamInFileQueryToBuf(true);
  }

  protected void initQuery() {
    // Parses the statement and registers each parameter it contains.
    putParamInFileQueryToBuf();
  }
}
