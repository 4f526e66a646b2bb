/*
 * Implements Queriable for a universe working set. The three-argument constructor keeps the
 * universe, working set and source vector, and looks up the working set's query by resource name.
 * The column, parameter and where collections start empty, and the getters hand out those same
 * Vector objects, so callers that modify them change this query's state. Most other interface
 * methods return null or do nothing.
 */
package jet.universe;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.datasource.JetDBEnvironment;
import jet.datasource.Queriable;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;

//DbQuery

public class  UDBQuery implements Queriable
{
  private  Vector fromColumns = new Vector(10);
  private  Vector formulaColumns = new Vector(10);
  private  Vector parameters = new Vector(10);
  private  Vector whereColumns = new Vector(10);
  private  Vector whereFormulas = new Vector(10);
  private  Vector allColumns = new Vector(10);
  private  Hashtable alias = new Hashtable(10);
  private  Hashtable parameterMap = new Hashtable(10);
  private  JetUUniverse universe ;
  private  Vector sourceVector;
  private  JetUWorkingSet workingSet;
  private  JetUQuery query;

  public  void close()
  {
  }

  public  String getSqlStatement()
  {
      return null;
  }

  /**
   * Leaves universe, working set, source vector and query null; only the collections created by
   * field initialisers exist.
   */
  UDBQuery(JetUUniverse _universe, JetUWorkingSet _workingSet)
  {
  }

  public  JetRptFormula getFormula(String name)
  {
      return null;
  }

  UDBQuery(JetUUniverse _universe, JetUWorkingSet _workingSet,
                    Vector _sourceVector)
  {
     universe = _universe;
     workingSet = _workingSet;
     sourceVector = _sourceVector;
     // GetQueryByResourceName and getQueryName are called on the arguments directly, so both must
     // be non-null here.
     query = universe.GetQueryByResourceName(workingSet.getQueryName());
     initFromColumns();
     initFormulaColumns();
  }


  public  int[] checkInvalidName(Vector vector)
  {
      return null;
  }

  public  Vector getFormulaColumns()
  {
    return formulaColumns;
  }

  public  Vector getAllFromColumns()
  {
      return null;
  }

  public  FormulaQueue getFormulaQueue()
  {
      return null;
  }

  /**
   * Counts the entries of the parameters vector, which starts empty and is not filled by this
   * class's own methods.
   */
  public  int getParameterCount()
  {
    if (parameters == null)
      return 0;
    else
      return parameters.size();
  }

  public  ResultSet getResultSet()
  {
    return null;
  }

  public  JetDBEnvironment getDBEnv()
  {
    return null;
  }

  private  void initFromColumns()
  {
  }

  public  void setOrderBy(String orderColumns)
  {
  }

  public  Vector getFromColumns()
  {
      return fromColumns;
  }

  public Vector getParameterColumns()
  {
    return parameters;
  }

  public Vector getAllColumns()
  {
      return null;
  }

  private void initFormulaColumns()
  {

  }

  public Hashtable getAlias()
  {
    return null;
  }

  public ParamDesc getParameter(String paramName)
  {
    return null;
  }

  public Vector getWhereColumns()
  {
    return whereColumns;
  }

  public Vector getWhereFormulas()
  {
    return whereFormulas;
  }

  public DbColDesc getColDesc(String colID)
  {
      return null;
  }
}
