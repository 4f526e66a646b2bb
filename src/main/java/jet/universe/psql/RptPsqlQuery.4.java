package jet.universe.psql;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueryField;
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
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
  private transient boolean resolved = false;
  private transient JetUUniverse unvs = null;
  private transient JetUJDBCConnection $A5c = null;
  /** Name of the connection */
  private transient String $B5c = null;
  private transient boolean bModified = false;
  private transient boolean $BWc = false;
  private transient Vector $H5c = new Vector(2);

  private transient Hashtable $D4c = new Hashtable(5);

  private transient Hashtable $O5c = null;
  private transient Vector $R5c = null;
  private transient Vector $U5c = null;
  private transient Vector $V5c = null;
  private transient Vector $W5c = null;
  private transient CritNode $Y5c = null;
  private transient String $65c = null;
  private transient String $75c = null;
  private transient JetRptPsqlQuery $95c = null;
  private transient Vector $b6c = null;
  private transient Vector $d6c = null;
  private transient Hashtable $g6c = null;
  private transient HashVector $h6c = null;
  private transient Hashtable $i6c = null;
  private transient JetUConnection $k6c = null;

  public void getFromJetObject(JetObject obj) {
    // Nothing is loaded without a JDBC connection, because the driver check below reads it.
    if (obj == null || $A5c == null) return;
    if (! (obj instanceof JetRptPsqlQuery)) return;

    // Loading marks the query unresolved, while the no-argument constructor marks it resolved.
    resolved = false;

    JetRptPsqlQuery joqry = (JetRptPsqlQuery) obj;
    $95c = joqry;

    ver = joqry.ver.get();

    mappingName = joqry.mappingName.get();
    bDistinct = joqry.bDistinct.get();
    bIgnorePredicateIfParamIsNull = joqry.bIgnorePredicateIfParamIsNull.get();
    bStateOfUnqualifiedName = joqry.bStateOfUnqualifiedName.get();
    bStateOfJoinOnForeignKeys = joqry.bStateOfJoinOnForeignKeys.get();
    bStateOfJoinOnPrimaryKey = joqry.bStateOfJoinOnPrimaryKey.get();
    bStateOfJoinOnLikeName = joqry.bStateOfJoinOnLikeName.get();
    bStateOfProhibitCartesianProducts = joqry.bStateOfProhibitCartesianProducts.get();
    bStateOfShowTableNames = joqry.bStateOfShowTableNames.get();
    bShowMappingName = joqry.bShowMappingName.get();
    $B5c = joqry.connection.get();
    sExtWhere = joqry.extWhere.get();
    // Blank clauses are stored as null, so later null checks also cover all-space text.
    if (StringTools.nullOrAllSpaces(sExtWhere))
       sExtWhere = null;
    sReplWhere = joqry.replWhere.get();
    if (StringTools.nullOrAllSpaces(sReplWhere))
       sReplWhere = null;
    username = joqry.username.get();
    password = joqry.password.get();
    share = joqry.share.get();

    boolean isObjectDriver = false; // checking "Object Driver"
    // The driver is matched by exact class name. Only for that driver are qualifier and owner set
    // on tables and columns before they are converted.
    if ($A5c.getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver"))
       isObjectDriver = true;

    // load JetCollection with JetPsqlQuery object...
    Vector vGenComp = joqry.getChildren();
    // Children are read in stored order, so tables, selected columns and joins keep that order.
    for (int j = 0, numItems = vGenComp.size(); j < numItems; j++) {
      JetObject jobj = (JetObject) vGenComp.elementAt(j);

      if (jobj instanceof JetPsqlTable) {
        // In Object Driver, psql queries contain information within themselves about
        // the location of the Object Universe on which PSQL Query works.
        // The values "mirevo" and "object" are set to "qualifier" and "owner"
        // members of JetPsqlTable objects for further recognition within ObjectConnection
        if (isObjectDriver) {
          ((JetPsqlTable)jobj).qlf.set("mirevo");
          ((JetPsqlTable)jobj).owner.set("object");
        }
        PsqlTable pT = ((JetPsqlTable) jobj).makePsqlTable(ver);
        vTables.addElement(pT);
      }
      else if (jobj instanceof JetPsqlSelColumn) {
        // In Object Driver, psql queries contain information within themselves about
        // the location of the Object Universe on which PSQL Query works.
        // The values "mirevo" and "object" are set to "qualifier" and "owner"
        // members of JetPsqlSelColumn objects for further recognition within ObjectConnection
        if (isObjectDriver) {
          ((JetPsqlSelColumn)jobj).qlf.set("mirevo");
          ((JetPsqlSelColumn)jobj).owner.set("object");
        }
        PsqlSelColumn pSC = ((JetPsqlSelColumn) jobj).makePsqlSelColumn(ver);
        vSelCols.addElement(pSC);
      }
      else if (jobj instanceof JetStmtSelCol) {
        if (isObjectDriver) {
          ((JetStmtSelCol)jobj).qlf.set("mirevo");
          ((JetStmtSelCol)jobj).owner.set("object");
        }
        // Statement columns are converted without the version value, unlike the other children.
        PsqlSelColumn pSC = ((JetStmtSelCol) jobj).makeCompCol();
        vSelCols.addElement(pSC);
      }
      else if (jobj instanceof JetPsqlJoin) {
        PsqlJoin pJ = ((JetPsqlJoin) jobj).makePsqlJoin(ver);
        vPsqlJoin.addElement(pJ);
      }
      else if (jobj instanceof JetPsqlAndCondition) {
        // Each condition adds exactly four entries in the order logic, left, operator, right. The
        // string built after the loop depends on this grouping.
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).logic.get());
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).left.get());
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).operator.get());
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).right.get());
      }
      else if (jobj instanceof JetSCGroup) {
        Vector vGrp = ((JetSCGroup) jobj).getGroup();
        if (vGrp != null) {
          // The group list is created lazily, so it stays null when no child yields a group. Null
          // groups are skipped.
          if (vSCGrps == null) {
             vSCGrps = new Vector();
          }
          vSCGrps.addElement(vGrp);
        }
      }
      else if (jobj instanceof JetPsqlUnion) {
        PsqlUnion pU = new PsqlUnion(((JetPsqlUnion) jobj).unionQueryName.get(),
          ((JetPsqlUnion)jobj).bUnionAll.get());
        vUnion.addElement(pU);
      }
    }

    sAndExpression = DbTools.convertToAndExpressionString(vAndExpression);
    userDefinedQueryStmt = joqry.getUserDefinedQueryStmt();
  }

  public RptPsqlQuery() {
    super();
    resolved = true;
  }

  public RptPsqlQuery(JetUUniverse earth) {
    this();
    unvs = earth;
  }

  public RptPsqlQuery(String mName) {
    this();
    mappingName = mName;
  }

  public RptPsqlQuery(JetRptPsqlQuery obj) {
    this.getFromJetObject(obj);
  }

  public void setReplacedWhere(String str) {
    // Replacing the WHERE clause marks the query modified and clears $BWc before the superclass
    // stores the text.
    bModified = true;
    $BWc = false;
    super.setReplacedWhere(str);
  }

  /**
   * Builds a selected column from a derived column of the SELECT clause.
   *
   * @param query ASTDerivedColumn
   */
  private final void $U5c(ASTDerivedColumn query) {
    try {
      String sExpr = query.getExpression();
      String sCorName = query.getAliasName();

      ASTColumnReferenceAbstract colref = QueryParser.parseColumn(sExpr);
      // A null result means the expression is not a plain column reference, so it is built as an
      // expression column instead. Local column references are rejected.
      if (colref == null) { // not a plain column reference
        $65c(query);
        return;
      }
      if (colref instanceof ASTColumnReference)
        $H5c((ASTColumnReference) colref, sCorName);
      else if(colref instanceof ASTLocalColumnReference)
        throw new ReloadQueryException("Do not support local column reference!");
      else if (colref instanceof ASTJRColumnReference)
        $Y5c(query, (ASTJRColumnReference) colref, sCorName);
      else
        throw new ReloadQueryException("Unexpected node: '" + colref.getClass().getName() + "'! ");
    } catch (Throwable thrown) {
      // Any failure, including checked ones, leaves through rethrow$.
      throw rethrow$(thrown);
    }
  }

  // -------------------------------------------------------------------------

  public PsqlSelColumn removeQueryField(PsqlSelColumn pCol) {
    PsqlSelColumn foundCol = null;
    if (pCol != null) {
      // The match is by mapping name, not by identity, and only the first match is removed. The
      // result is null when pCol is null or nothing matches.
      foundCol = PsqlSelColumn.getSelColByMappingName(vSelCols, pCol.getMappingName());
      if (foundCol != null) {
        vSelCols.removeElement(foundCol);
      }
    }
    return foundCol;
  }

  public PsqlSelColumn removeQueryField(JetUQueryField jqf) {
    return (jqf == null) ? null : removeQueryField(jqf.getPsqlSelColumn());
  }

  /** True if it was removed successfully.
   */
  public boolean removePsqlTable(PsqlTable psqlTab) {
    if (psqlTab == null) return false;

    // remove selected columns...
    for (int i = vSelCols.size() - 1; i >= 0; i--) {
      PsqlSelColumn pSC = (PsqlSelColumn) vSelCols.elementAt(i);
      if (pSC.getPsqlTable() == psqlTab) {
        vSelCols.removeElement(pSC);
      }
    }
    vTables.removeElement(psqlTab);

    $O5c();
    // This returns true for any non-null table, even one that was not in vTables.
    return true;
  }

  private final void $V5c(ASTFromClause fromClause) {
    try {
      // The connection is cached in $k6c before any table reference is resolved.
      $k6c = getDatabase().getConnection();
      Node nodeTableRef;
      PsqlTable first = null;
      PsqlTable second = null;
      String op = null;

      // `first` changes only at a plain table reference, while each qualified join sets `second`.
      // So every join condition's FROM column is resolved against the latest plain table and its
      // TO column against the joined table.
      int nChildren = fromClause.jjtGetNumChildren();
      for (int i = 0; i < nChildren ; i++) {
        nodeTableRef = fromClause.jjtGetChild(i);
        if (nodeTableRef instanceof ASTTableReference) {
          ASTTableReference astTableRef = (ASTTableReference) nodeTableRef;
          first = $R5c(astTableRef);
          $b6c.addElement(first);
          $g6c.put(first.getMappingName().toUpperCase(), astTableRef.getQualifiedName());
        }
        else if(nodeTableRef instanceof ASTLocalTableReference)
          throw new ReloadQueryException("Do not support local table reference!");
        else if(nodeTableRef instanceof ASTQualifiedJoinClause) {
          ASTQualifiedJoinClause astQualJoin = (ASTQualifiedJoinClause) nodeTableRef;
          // children of qualified join
          Node nodeTable = nodeTableRef.jjtGetChild(0);
          if (nodeTable instanceof ASTTableReference) {
            ASTTableReference astTableRef = (ASTTableReference) nodeTable;
            second = $R5c(astTableRef);
            $b6c.addElement(second);
            $g6c.put(second.getMappingName().toUpperCase(), astTableRef.getQualifiedName());

            int joinType = astQualJoin.getJoinType();
            Node nodeJoinSpec = nodeTableRef.jjtGetChild(1);
            if(nodeJoinSpec instanceof ASTJoinPredicate) {
              ASTJoinPredicate astJoinSpec = (ASTJoinPredicate) nodeJoinSpec;
              ASTColumnReferenceAbstract abstractColumnFrom = astJoinSpec.getColumnFrom();
              ASTColumnReference columnFrom = null;
              if(abstractColumnFrom instanceof ASTColumnReference)
                columnFrom = (ASTColumnReference) abstractColumnFrom;
              else if(abstractColumnFrom instanceof ASTLocalColumnReference)
                throw new ReloadQueryException("Do not support local column reference!");
              else
                throw new ReloadQueryException("Unexpected node: '" + abstractColumnFrom.getClass().getName() + "' in join condition! ");

              // FROM column
              PsqlColumn pcFrom = $75c(first, columnFrom);

              op = astJoinSpec.getOperator();

              ASTColumnReferenceAbstract abstractColumnTo = astJoinSpec.getColumnTo();
              ASTColumnReference columnTo = null;
              if(abstractColumnTo instanceof ASTColumnReference)
                columnTo = (ASTColumnReference) abstractColumnTo;
              else if(abstractColumnTo instanceof ASTLocalColumnReference)
                throw new ReloadQueryException("Do not support local column reference!");
              else
                throw new ReloadQueryException("Unexpected node: '" + abstractColumnTo.getClass().getName() + "' in join condition! ");

              // TO column
              PsqlColumn pcTo = $75c(second, columnTo);
              // creating join of two tables...
              PsqlJoin pJoin = new PsqlJoin($b6c, first, second, pcFrom, pcTo, op);
              pJoin.setOuterJoin(joinType);
              $d6c.addElement(pJoin);
            }
            else if(nodeJoinSpec instanceof ASTNamedColumnsJoin)
              throw new ReloadQueryException("Do not support named columns join specification!");
            else
              throw new ReloadQueryException("Unexpected node: '" + nodeJoinSpec.getClass().getName() + "' in join specification! ");
          }
          else if(nodeTable instanceof ASTLocalTableReference)
            throw new ReloadQueryException("Do not support local table reference!");
          else
            throw new ReloadQueryException("Unexpected node: '" + nodeTable.getClass().getName() + "' in FROM clause! '");
        }
        else if(nodeTableRef instanceof ASTCrossJoinClause)
          throw new ReloadQueryException("Do not support cross join specification!");
        else
          throw new ReloadQueryException("Unexpected node: '" + nodeTableRef.getClass().getName() + "' in FROM clause! '");
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   *  If the name of selected column is duplicated then it becomes a computed column
   *  named "CORRELATIONNAME_COLUMNNAME_N".
   *  N is some number >=0 which is used to differentiate names.
   *  Else name of selected column is "CORRELATIONNAME_COLUMNNAME"
   */
  private final PsqlSelColumn $W5c(PsqlTable pTab, PsqlColumn column) {
    // The first duplicate of a name gets suffix 0 and later ones count up. For example,
    // correlation name "A" and column "ID" give "A_ID"; if "A_ID" is already in $h6c, the next one
    // is "A_ID_0", then "A_ID_1". Counting uses the upper-cased name, so case does not matter.
    // Without a correlation name there is no prefix. This method only reads $h6c and does not add
    // the new name to it.
    PsqlSelColumn pSelCol = null;
    String tabRename = pTab.getCorrelationName() == null ? "" : pTab.getCorrelationName() + "_";
    String selColName = tabRename + column.getMappingName();
    String upperSelColName = selColName.toUpperCase();
    if ($h6c.containsKey(upperSelColName)) { // If there is already selected column with such "upperSelColName"
      Integer xi = (Integer) $i6c.get(upperSelColName) ;
      int x = 0;
      if (xi == null) {
         $i6c.put(upperSelColName, new Integer(1));
      } else {
         x = xi.intValue();
         $i6c.put(upperSelColName, new Integer(x + 1));
      }
      pSelCol = new PsqlSelColumn();
      pSelCol.setName(selColName + "_" + x);
      pSelCol.setMappingName(selColName + "_" + x);
      pSelCol.setCompCol(true);
      // The expression needs the table's qualified name, which $V5c put into $g6c under the
      // upper-cased mapping name. So the FROM clause must be processed before columns are built.
      pSelCol.setExpressionOfCompCol($g6c.get(pTab.getMappingName().toUpperCase()) + "." + column.getName(null));
      pSelCol.setShowMappingName(pTab.isShowMappingName());
    } else { // no selected column with such name before
      pSelCol = new PsqlSelColumn(pTab, column);
      pSelCol.setSuperMappingName(column.getMappingName());
      pSelCol.setMappingName(selColName);
      pSelCol.setShowMappingName(pTab.isShowMappingName());
    }
    return pSelCol;
  }

  public Hashtable getParameterValuePairs() {
    // This returns the live table, so callers' changes affect this query.
    return $D4c;
  }
}
