package jet.universe.psql;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.CharBinaryFormat;
import jet.util.StringTools;

import org.apache.log4j.Category;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.SimpleNode;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery
  extends PsqlQuery
  implements QueryIntf
{
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(RptPsqlQuery.class.getName());

  private transient boolean                resolved = false;

  private transient JetUUniverse           unvs = null;
  private transient JetUJDBCConnection     $A5c = null;
  private transient String                 $B5c = null;
  private transient boolean                $E5c = false;
  private transient boolean                $G5c = false;
  private transient Vector                 $H5c = new Vector(2);
  /**
   * Map of (JetUParameter, String) pairs: parameter to its default value.
   */
  private transient Hashtable                    $D4c = new Hashtable(5);
  private transient Hashtable                    $E4c = new Hashtable(5);
  private transient Hashtable                    $F4c = new Hashtable(5);
  private transient Hashtable                    $I5c = new Hashtable(5);
  private transient Hashtable                    $J5c = new Hashtable(5);
  private transient Hashtable                    $K5c = null;
  private transient Hashtable                    $L5c = null;
  private transient Hashtable                    $M5c = null;
  private transient Hashtable                    $Q5c = null;
  private transient CritNode                     $Y5c = null;
  private transient CritNode                     $Z5c = null;
  private transient CritNode                     $05c = null;
  private transient CritNode                     $15c = null;
  private transient CritNode                     $25c = null;
  private transient JetRptPsqlQuery              $95c = null;

  private String    strExtraNameChar = DbTools.sExtraNameChar;
  private String    strQuoteChar = DbTools.sQuoteChar;
  private String    strExtraKeywords = DbTools.strExtraKeywords;
  /**
   * Map of table name to Object[] of {JetUParameter, parameter name} pairs.
   */
  private transient Hashtable $RMb = new Hashtable();
  private transient Hashtable $a6c = new Hashtable();
  String dataSourceName = "";
  private transient String pathName = "";
  private String rptUserName;	

  /* groups of criteria terms collected from the where clause */
  private transient Vector                $e6c = null;
  private String                			strFormula;

  /**
   * Builds the WHERE text from the per-column condition lists: for each condition index, the
   * nonblank conditions at that index are ANDed across the select columns, and the groups are
   * ORed. For example, with A's conditions ["=1","=2"] and B's ["<5"], and no table prefix, the
   * result is "(A =1) AND (B <5) OR (A =2)". Returns "" when there are no select columns.
   */
  private String $I5c(Vector vUserParams, boolean bMultiLine){

    $A5c = getUJDBCConnection();
    if ($A5c != null){
      strExtraNameChar = ((JetUJdbcSupportInfo)getSupportInfo()).getExtraNameChar();
      strQuoteChar = ((JetUJdbcSupportInfo)getSupportInfo()).getQuoteChar();
      strExtraKeywords = ((JetUJdbcSupportInfo)getSupportInfo()).getExtraKeywords();
    }

    PsqlSelColumn oPsqlSelColumn;
    StringBuffer sbWhere = new StringBuffer(""), sbAndAppendix = new StringBuffer("");
    int iCnt0 = 0;
    int iCnt = 0;
    int iColCount = vSelCols.size();
    boolean bUseNullValues = false;
    boolean bFirstOR = true;
    boolean bFirst = true;
    int iSCIndex = 0;

    if (iColCount <= 0) {
        return "";
    }

    // Predicates are dropped for null-valued parameters only when all of these hold and the caller
    // passed at least one user parameter.
    if ($E5c && bIgnorePredicateIfParamIsNull && $G5c && vUserParams != null && vUserParams.size() != 0){
    	bUseNullValues = true;
    }

    do{

	    sbAndAppendix.setLength(0);
		bFirst = true;
	    int iAddedValues = 0;

	    for (iCnt = 0; iCnt < iColCount; iCnt++) {

	        oPsqlSelColumn = (PsqlSelColumn) vSelCols.elementAt(iCnt);
	        	        
	        Vector vWC = oPsqlSelColumn.getConditionsVector();
	        if ((vWC==null) || (vWC.size() <= iSCIndex)) {
	          continue;
	        }
			String sWC = (String)vWC.elementAt(iSCIndex);

	        if (StringTools.nullOrAllSpaces(sWC))
	          continue;

	        if (bUseNullValues){
	          if (PsqlQuery.hasNullValueParamInThisPredicate(new String[] {sWC}, vUserParams)){
	            continue;
	          }
	        }
	
	        if (bFirst == false){
	          iAddedValues++;
	          if (bMultiLine){
	            sbAndAppendix.append("\n");
	          }
	          sbAndAppendix.append(" AND ");
	        }else{
	          bFirst = false;
	        }

	        sbAndAppendix.append("(");

	        PsqlTable oPsqlTable = (PsqlTable)oPsqlSelColumn.getPsqlTable();
	        // The table qualifier and its "." are written only when both the table and the
	        // connection are known.
	        if (oPsqlTable != null && $A5c != null){
	          sbAndAppendix.append(oPsqlTable.getQaulifiedNameCorr(
	                                 $A5c.getQualifiedNamePattern(),
	                                 strExtraNameChar,
	                                 strQuoteChar,
	                                 strExtraKeywords,
				                           sqlMapInfo));
			sbAndAppendix.append(".");
	        }
		// Formula columns get an "@" prefix and their plain name; computed columns use their
		// expression with mapping names resolved; other columns use the mapped name.
		if  (oPsqlSelColumn instanceof RptPsqlFormulaColumn){
			sbAndAppendix.append("@");
			sbAndAppendix.append(DbTools.quotedWhenNeed(oPsqlSelColumn.getName(), strExtraNameChar, strQuoteChar, 	strExtraKeywords) + " ");
		} else if (oPsqlSelColumn.getExpressionOfCompCol() == null) {
			sbAndAppendix.append(DbTools.quotedWhenNeed(oPsqlSelColumn.getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
		} else   {
			String pExpressionOfCompCol = oPsqlSelColumn.getExpressionOfCompCol();
			sbAndAppendix.append(resolveMappingNames(pExpressionOfCompCol) + " ");
		} 
		sbAndAppendix.append(sWC);
	        sbAndAppendix.append(")");
	      }
	      // An index that contributed no condition adds nothing, so no dangling OR is written.
	      if (sbAndAppendix.length() != 0){
	        if (bFirstOR){
	          bFirstOR = false;
		} else {
		  if (bMultiLine){
	 	    sbWhere.append("\n");
		  }
		  sbWhere.append(" OR ");
		}
		sbWhere.append(sbAndAppendix.toString());
	      }
    } while (++iSCIndex < 30);

    return sbWhere.toString();
  }

  public String getFormulaString(){
	return strFormula;
  }

  /**
   * sWhere must be non-null. Only outer and self joins are registered with oJoins. The FROM list
   * puts the non-joined tables first and then, after a comma, the joined ones.
   */
  public String getUnionQueryString(boolean bMultiLine, String sWhere){

    if ($A5c != null){
      strExtraNameChar = ((JetUJdbcSupportInfo)getSupportInfo()).getExtraNameChar();
      strQuoteChar = ((JetUJdbcSupportInfo)getSupportInfo()).getQuoteChar();
      strExtraKeywords = ((JetUJdbcSupportInfo)getSupportInfo()).getExtraKeywords();
    }

    Vector vTablesCopy = (Vector)vTables.clone();

    StringBuffer sb = new StringBuffer("SELECT ");

    if (isDistinct()){
      sb.append("DISTINCT ");
    }

    JoinsImpl oJoins = new JoinsImpl();

    oJoins.setDbQuery(this);
    oJoins.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
    Vector pPsqlJoinsVector = getPsqlJoinsVector();
    int iCnt = pPsqlJoinsVector.size();

    for (int iCntJ = 0; iCntJ < iCnt; iCntJ++){
        PsqlJoin pJoin = (PsqlJoin)pPsqlJoinsVector.elementAt(iCntJ);
        if (pJoin.isOuterJoin() || pJoin.isSelfJoin())
            oJoins.addPsqlJoin(pJoin);
    }

    String sJoin = oJoins.getJoinedTables();
    String sNonJoin = oJoins.getNon_JoinedTables();

    sb.append(getSelectList(true));

    if (bMultiLine){
      sb.append("\n");
    }else{
      sb.append(" ");
    }

    sb.append("FROM ");
    sb.append(sNonJoin);

    if (sJoin.length() > 0){
      if (sNonJoin.length() > 0){
        sb.append(",");
      }
      sb.append(sJoin);
    }

	String sWhere2;
	sWhere2 = sWhere;

    if (sWhere2.length() > 0){
      if (bMultiLine){
        sb.append("\n");
      }else{
        sb.append(" ");
      }
      sb.append("WHERE ");
      sb.append(sWhere2);
    }

    return sb.toString();
  }

  /**
   * Drops references and empties the maps. After this call those maps are null, so methods that
   * use them must not run on this instance again.
   */
  public void clearMem(){
    unvs = null;
    $A5c = null;
    $95c = null;

    $Y5c = null;
    $Z5c = null;
    $05c = null;
    $15c = null;
    $25c = null;

    if ($H5c != null){
      $H5c.removeAllElements();
      $H5c = null;
    }

    if ($D4c != null){
      $D4c.clear();
      $D4c = null;
    }

    if ($E4c != null){
      $E4c.clear();
      $E4c = null;
    }

    if ($F4c != null){
      $F4c.clear();
      $F4c = null;
    }

    if ($I5c != null){
      $I5c.clear();
      $I5c = null;
    }

    if ($RMb != null){
      $RMb.clear();
      $RMb = null;
    }

    if ($a6c != null){
      $a6c.clear();
      $a6c = null;
    }
  }
  
  /**
   * Splits the where-clause tree into groups in $e6c, which must be non-null before the call. Each
   * top-level OR term starts a group. A parenthesized condition without a postfix is flattened
   * into a group of its own, and a new group is opened after it so later factors do not join it.
   * Empty groups are removed at the end.
   */
  private final void $J5c(ASTSearchCondition root){
    try{
      SimpleNode scNode = root;

      // Steps down through wrappers that hold a single term whose first factor is itself a search
      // condition; an empty condition or term fails with ReloadQueryException.
      while(scNode.jjtGetNumChildren() <= 1){
          if (scNode.jjtGetNumChildren() == 0){
              throw new ReloadQueryException("No child in search condition node!");
          }
          Node node0 = scNode.jjtGetChild(0);
          if (node0.jjtGetNumChildren() > 1){
              break;
          }
          if (node0.jjtGetNumChildren() == 0){
              throw new ReloadQueryException("No child in boolean term node!");
          }
          Node node10 = node0.jjtGetChild(0).jjtGetChild(0);
          if (node10 instanceof ASTSearchCondition){
              scNode = (ASTSearchCondition)node10;
          }else{
              break;
          }
      }

      SimpleNode oITBT = null;
      ASTBooleanFactor oIF = null;
      Vector vCond = null;

      for (int i=0; i < scNode.jjtGetNumChildren(); i++){
          vCond = new Vector();
          $e6c.addElement(vCond);

          SimpleNode qsc = (ASTBooleanTerm)scNode.jjtGetChild(i);

          for (int j=0; j < qsc.jjtGetNumChildren(); j++){

              Node oChild = (oIF = (ASTBooleanFactor)qsc.jjtGetChild(j)).jjtGetChild(0);

              // Leaf factors and parenthesized conditions that carry a postfix are kept whole,
              // with the connector found at level 1.
              if ((oChild instanceof ASTExplicitBoolean) || (oChild instanceof ASTPredicate) || ((oChild instanceof ASTSearchCondition) && (oIF.getPostfix() != null))){

                  vCond.addElement($05c(oIF, oChild, $K5c(oIF, 1)));

              }else if ((oChild instanceof ASTSearchCondition) && (oIF.getPostfix() == null)){

                  vCond = new Vector();
                  $e6c.addElement(vCond);

                  int kLev = 0;
                  oITBT = (ASTSearchCondition)oChild;

                  for (kLev=0; kLev < oITBT.jjtGetNumChildren(); kLev++){

                      SimpleNode qsc1 = (ASTBooleanTerm)oITBT.jjtGetChild(kLev);

                      for (int k=0; k < qsc1.jjtGetNumChildren(); k++){

                          oIF = (ASTBooleanFactor)qsc1.jjtGetChild(k);
                          vCond.addElement($05c(oIF, oIF.jjtGetChild(0), $K5c(oIF, 2)));

                      }
                  }

				  vCond = new Vector();
				  $e6c.addElement(vCond);
                  
              }else{
                  throw new ReloadQueryException("Unexpected node '"+oChild.getClass().getName()+"' in search condition!");
              }
          }
      }

      for (int i = $e6c.size() - 1; i >= 0; i--){
        if (((Vector)$e6c.elementAt(i)).size() == 0){
          $e6c.removeElementAt(i);
        }
      }
    } catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Returns the connector that follows the factor. It walks up to the where clause, and the first
   * ancestor in which the current node is not the last child decides: OR under a search condition,
   * AND under a boolean term. In "a AND b OR c", a gets "AND" from its term and b gets "OR" from
   * the condition above. A factor that is last at every level gets "AND".
   */
  private final static String $K5c(ASTBooleanFactor node, int iLev){
    try{
      Node oNode = node;
      Node oParent = null;
      int index = 0;

      /*
       * iLev - level of recursive AND,OR; decremented on each enclosing search condition
       */

      while(!(oNode instanceof ASTWhereClause)){
        oParent = oNode.jjtGetParent();
        index = oParent.jjtIndexOf(oNode);

        if (index < oParent.jjtGetNumChildren() - 1){
          if (iLev == 1){
            if (oParent instanceof ASTSearchCondition){

              // Children of a search condition are boolean terms, so the next factor is the first
              // child of the next term.
              ASTBooleanFactor oNext = (ASTBooleanFactor)(oParent.jjtGetChild(index + 1)).jjtGetChild(0);
              if ((oNext.jjtGetChild(0) instanceof ASTSearchCondition) && (oNext.getPostfix() == null)){
                // At level 1, " NOT" is added when the next factor is a parenthesized condition
                // without a postfix that has a prefix.
                return "OR" + (oNext.getPrefix() == null ? "" : " NOT");
              }else{
                return "OR";
              }

            }else if (oParent instanceof ASTBooleanTerm){

              ASTBooleanFactor oNext = (ASTBooleanFactor)oParent.jjtGetChild(index + 1);
              if ((oNext.jjtGetChild(0) instanceof ASTSearchCondition) && (oNext.getPostfix() == null)){
                return "AND" + (oNext.getPrefix() == null ? "" : " NOT");
              }else{
                return "AND";
              }

            }else{
              throw new ReloadQueryException("Brench in other node '"+oParent.getClass().getName()+"'!");
            }
          }else if (iLev == 2){
            if (oParent instanceof ASTSearchCondition){
              return "OR";
            }else if (oParent instanceof ASTBooleanTerm){
              return "AND";
            }else{
              throw new ReloadQueryException("Brench in other node '"+oParent.getClass().getName()+"'!");
            }
          }
        }

        oNode = oParent;

        if (oNode instanceof ASTSearchCondition){
          // Each search condition passed lowers the level, so at level 2 the innermost condition
          // uses the plain rule and the enclosing ones use the level-1 rule.
          iLev--;
        }
      }

      return "AND";
    } catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * getCopy appends the source query to the copy's list, so every copy reports true.
   */
  public boolean isMergedQueries(){
    if ($H5c.size() > 0){
        return true;
    }else{
        return false;
    }
  }

  /**
   * Rebuilds $RMb from the parameters of each table and records each parameter's default value in
   * $D4c. Does nothing without a connection. Any error is logged and dropped, which can leave $RMb
   * partly filled.
   */
  private void $L5c() {

    if ($A5c == null){
      return;
    }

    try{
      Connection conn = $A5c.getConnection();
      if (!$A5c.isConnecting()) {
        $A5c.connect();
      }
      Connection objConnection = $A5c.getConnection();

      Vector parameters = $A5c.getDatabase().getParameters();
      Hashtable paramsMap = new Hashtable();
      int iCnt = parameters.size();
      for (int i = 0; i < iCnt; i++){
        JetUParameter param = (JetUParameter)parameters.elementAt(i);
        String tn = param.objName.get();
        String pn = param.objParamName.get();
        if ((tn != null) && (tn.length() > 0) &&
            (pn != null) && (pn.length() > 0)){
          // Keys have the form "table.param"; a parameter missing either name is never found
          // through this map.
          paramsMap.put(tn + "." + pn, param);
        }
      }

      int tCnt = vTables.size();
      $RMb.clear();
      Vector tableParameters = null;
      Vector tableParams = new Vector();

      for (int i = 0; i < tCnt; i++){
        PsqlTable table = (PsqlTable)vTables.elementAt(i);

        JetUTableView view = (JetUTableView)$A5c.GetTableByResourceName(table.getMappingName());
        tableParameters = ((ObjectConnection) objConnection).getTableParameters(table.getName());
        int pCnt = tableParameters == null ? 0 : tableParameters.size();
        for (int j = 0; j < pCnt; j++){
          ParameterDesc param = (ParameterDesc) tableParameters.elementAt(j);
          JetUParameter jp;
          // A view with no links is matched by table and parameter name; otherwise the view's own
          // binding is used.
          if (view.isEmptyLinks()){
            jp = (JetUParameter)paramsMap.get(table.getName() + "." + param.name);
          }else{
            jp = view.getBindParameter(param.name);
          }
          // The first table that supplies a parameter sets its default; later tables do not
          // overwrite it.
          if (jp != null && $D4c.get(jp) == null){
            String strval = param.defaultValue == null ? "" : param.defaultValue.toString();
            $D4c.put(jp, strval == null ? "" : strval);
          }
          if (jp != null) {
            Object[] oo = new Object[2];
            oo[0] = jp;
            oo[1] = param.name;
            tableParams.addElement(oo);
          }
        }
        $RMb.put(table.getName(), toArray(tableParams));
        // The vector is reused for every table and is emptied after each put.
        tableParams.removeAllElements();
      }

      // The connection is dropped only if none was open before this method connected it.
      if (conn == null){
        $A5c.disconnect();
      }

    } catch (Throwable err) {
      if (logger.isErrorEnabled()) {
        ((Category) logger).error("", err);
      }
    }
  }

  /**
   * Returns a copy with its own tables, select columns, joins, condition groups and unions; the
   * universe, connection and connect info are shared. The source is resolved first if needed.
   */
  public RptPsqlQuery getCopy(){

    RptPsqlQuery rq = new RptPsqlQuery();

    if (!resolved){
      resolveAll();
    }

    rq.ver = ver;
    rq.$95c = $95c;
    rq.unvs = unvs;
    rq.dataSourceName = dataSourceName;
    rq.pathName = pathName;
    rq.mappingName = mappingName;

    rq.sExtWhere = sExtWhere;
    rq.sReplWhere = sReplWhere;
    rq.altWhereClause = altWhereClause;

    rq.bDistinct = bDistinct;
    rq.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;

    rq.rptUserName = rptUserName;
    rq.username = username;
    rq.password = password;
    rq.share = share;

    int size1 = vTables.size();
    rq.vTables = new Vector(size1);
    for (int i=0; i<size1; i++){
        PsqlTable oTable = (PsqlTable)vTables.elementAt(i);
        rq.vTables.addElement(oTable.getCopy());
    }

    int size2;
    size1 =  vSCGrps == null ? 0 : vSCGrps.size();

    for (int i=0; i < size1; i++){
        Vector vIn = (Vector)vSCGrps.elementAt(i);
        size2 = vIn == null ? 0 : vIn.size();

        // Empty groups are dropped, and vSCGrps stays null when nothing is copied.
        if (size2 > 0){
            Vector vOut = new Vector(size2);
            for (int j=0; j<size2; j++){
                String[] sIn = (String[]) vIn.elementAt(j);
                int length = sIn.length;
                String[] sOut = new String[length];
                for (int k=0; k<length; k++){
                    sOut[k] = sIn[k];
                }
                vOut.addElement(sOut);
            }
            if (rq.vSCGrps == null){
                rq.vSCGrps = new Vector(1);
            }
            rq.vSCGrps.addElement(vOut);
        }
    }

    rq.sAndExpression = sAndExpression;
    // Only the vector is cloned; its elements are shared.
    rq.vAndExpression = vAndExpression == null ? null : (Vector)vAndExpression.clone();

    rq.sHavingExpression = sHavingExpression;
    rq.vHavingExpression = vHavingExpression == null ? null : (Vector)vHavingExpression.clone();

    rq.userDefinedQueryStmt = this.userDefinedQueryStmt;

    rq.bStateOfUnqualifiedName = bStateOfUnqualifiedName;
    rq.bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys;
    rq.bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey;
    rq.bStateOfJoinOnLikeName = bStateOfJoinOnLikeName;
    rq.bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts;
    rq.bStateOfShowTableNames = bStateOfShowTableNames;
    rq.bShowMappingName = bShowMappingName;

    rq.objConnectInfo = objConnectInfo;
    rq.$A5c = this.$A5c;
    rq.$B5c = this.$B5c;
    rq.$H5c = (Vector) this.$H5c.clone();
    // The source is appended to the copy's list, which makes isMergedQueries true on the copy.
    rq.$H5c.addElement(this);

    PsqlSelColumn oSelColumn;
    PsqlSelColumn oNSelColumn;
    PsqlJoin oJoin;
    PsqlJoin oNJoin;

    size1 =  vSelCols.size();
    for (int i=0; i < size1; i++){
        oSelColumn = (PsqlSelColumn)vSelCols.elementAt(i);
        if (oSelColumn != null){
            // Columns are copied against the new tables so they refer to the copy's tables.
            oNSelColumn = oSelColumn.getCopy(rq.vTables);
            rq.vSelCols.addElement(oNSelColumn);
        }
    }

    size1 =  this.vPsqlJoin.size();
    for (int i=0; i < size1; i++){
        oJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
        // Unresolved joins are left out of the copy.
        if (oJoin != null && !oJoin.isNotResolved()) {
            oNJoin = oJoin.getCopy();
            rq.vPsqlJoin.addElement(oNJoin);
        }
    }

    rq.$Q5c();
    // Runs after the columns and joins have been copied, since it updates the copy's joins and
    // sets its resolved flag.
    rq.$M5c();

    PsqlUnion oCopyOfUnion;
    size1 =  vUnion.size();
    rq.vUnion = new Vector(size1);
    for (int i=0; i < size1; i++){
        oCopyOfUnion = ((PsqlUnion)vUnion.elementAt(i)).getCopy();
        rq.vUnion.addElement(oCopyOfUnion);
    }

    return rq;

  }

  /**
   * Formats a parameter value as text for a query. type must be non-null. A null value of a
   * non-string type is returned by toString without date conversion. A non-null date, time or
   * datetime value must be a DbDateTime, and only then is dbConnection used.
   */
  public static String getValueOfRptParameter(String type,
                                              DbValue dbValue,
                                              JetUUniverse unv,
                                              JetUJDBCConnection dbConnection,
                                              boolean isJavaScript,
                                              JetUJdbcSupportInfo info){
    if (dbValue.bNull){
      if (type.equalsIgnoreCase("string")){
        CharBinaryFormat format = new CharBinaryFormat("XX");
        String s = format.format(dbValue);
        // The converted form is used except for JavaScript.
        return (isJavaScript) ? s : convertStringString(s);
      }else{
        return dbValue.toString();
      }
    }else{
      if (type.equalsIgnoreCase("string")){
        CharBinaryFormat format = new CharBinaryFormat("XX");
        String str = format.format(dbValue);
        return (isJavaScript) ? str : convertStringString(str);
      }else if (type.equalsIgnoreCase("date")){
        return convertDateString(((DbDateTime)dbValue).toFormatString(dbConnection.getDateFormat()), unv, dbConnection, info);
      }else if (type.equalsIgnoreCase("time")){
        return convertDateString(((DbDateTime)dbValue).toFormatString(dbConnection.getTimeFormat()), unv, dbConnection, info);
      }else if (type.equalsIgnoreCase("datetime")){
        return convertDateString(((DbDateTime)dbValue).toFormatString(dbConnection.getTimestampFormat()), unv, dbConnection, info);
      }else{
        return dbValue.toString();
      }
    }
  }

  /**
   * resolved becomes true only when the join update reports no resolve errors.
   */
  private void $M5c() {

    super.updatePsqlJoins();

    if (getResolveErrors() != null){// resolve error
      resolved = false;
      return;
    }

    resolved = true;
  }

}
