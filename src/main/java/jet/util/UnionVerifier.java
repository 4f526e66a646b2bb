package jet.util;

import java.util.Stack;
import java.util.Vector;

import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

public class UnionVerifier
{

 /**
  * The unions are considered union compatiable if their infos have the same number of column types
  * and the columns of at least one type are at the same positions.
  * 
  * @param infos1 DBInfomation of a union 1
  * @param infos2 DBInfomation of a union 2
  * @return true,  the unions are compatible.
  */
 public static boolean verify(IntKeyHashtable infos1, IntKeyHashtable infos2)
 {
  if (infos1 == null || infos2 == null) return false;
  if (infos1 .size() != infos2 .size()) return false;

  boolean compatiable = false;
  // Each table maps a column type to its positions. Every type of infos1 must exist in infos2 with
  // equally many positions, and true also needs one type whose positions all match. {int:[0,2],
  // char:[1]} against {int:[2,0], char:[1]} passes; against {int:[0,1], char:[2]} it fails.
  IntVector vInget_k = infos1 .keys();
  for (int i = 0; i < vInget_k.size(); i++)
   {
    int key = vInget_k.elementAt(i);

    IntVector v1 = (IntVector)infos1 .get(key); //unionINFO 1
    IntVector v2 = (IntVector)infos2 .get(key); //unionINFO 2

    int nn = v1 .size();
    if (v2 == null || nn != v2 .size())
     {
      return false;
     }

    int count = 0;
    for (int j = 0; j < nn; j++)
     {
      int index = v2 .indexOf(v1 .elementAt(j));
      //If type already existed, continue
      if (index >= 0) count++;
     }

    if (count == nn) compatiable = true;
   }

  return compatiable;
 }

 /**
  * To verify whether psqlQuery is union compatible with query 
  * @param infos DBInfomation from queryName
  * @param queryName query name
  * @param query query that need to be verifyed
  */
 public static boolean verify(IntKeyHashtable infos, String queryName, JetUQuery query)
 {
  //If the a union is belong to a query, then their will be wrong.
  if (query .getResourceName().equalsIgnoreCase(queryName)) return false;

  RptPsqlQuery psqlQuery = query.getPsqlQuery();
  psqlQuery.prepareWhereClauseString(false);

  //If existed Formula fields, return false.
  if (psqlQuery.getFormulaValuePairs().size() > 0 ) return false;


  //Find all of it chained unions
  JetUUniverse universe = query.getPsqlQuery().getUniverse();
  Stack qStack = new Stack();

  // Walks the union chains depth first. A query reaching queryName through any chained union is
  // rejected; queries not in the universe or without unions end their branch.
  qStack .push(psqlQuery .vUnion);
  while (!qStack .isEmpty() )
   {
    Vector vUnionList = (Vector)qStack .pop();
    int size = vUnionList.size();
    for (int i = 0; i < size; i++)
     {
      PsqlUnion unionItem = (PsqlUnion)vUnionList .elementAt(i);
      String un = unionItem.getUnionQuery();
      if (un .equalsIgnoreCase(queryName))
       return false;

      JetUQuery nQuery = universe.GetQueryByResourceName(un);
      if (nQuery == null) continue;
      Vector vUnions = nQuery.getPsqlQuery().vUnion;
      if (vUnions.size() == 0) continue;
      qStack .push(vUnions);
     }
   }

  //Get QueryInfo
  IntKeyHashtable infos1 =  getQueryInfo(psqlQuery);

  return verify(infos, infos1);
 }

 /**
  * To verify whether psqlQuery is union compatiable with query 
  * @param query1 query1
  * @param query2 query2
  * @param psqlQuery RptPsqlQuery    
  * @return reslut of verification.
  */
 public static boolean verify( PsqlQuery query1,  PsqlQuery query2, RptPsqlQuery psqlQuery )
 {
  psqlQuery.prepareWhereClauseString(false);

  //If existed Formula fields, return false.
  if (psqlQuery.getFormulaValuePairs().size() > 0 ) return false;

  // Only the first two queries' columns are compared; the third is only checked for formula
  // fields.
  IntKeyHashtable infos1 =  getQueryInfo(query1);
  IntKeyHashtable infos2 =  getQueryInfo(query2);
  return verify(infos1, infos2);
 }

 public static IntKeyHashtable getQueryInfo(PsqlQuery psqlQuery)
 {
  Vector vSelCols = psqlQuery .vSelCols;
  int len = vSelCols .size();

  // No selected columns gives null, which verify treats as incompatible.
  if (len == 0 ) return null;

  IntKeyHashtable infos = new IntKeyHashtable(len);

  // Filled from the last column down, so each position list is in descending order; verify ignores
  // order.
  for (int i = len;  --i >=0; )
   {
    PsqlSelColumn selCol = (PsqlSelColumn)vSelCols .elementAt(i);

    IntVector v = (IntVector)infos .get(selCol.type);
    if (v == null) v = new IntVector();
    v .addElement(i);
    infos .put(selCol.type, v);
   }
  return infos;
 }


}
