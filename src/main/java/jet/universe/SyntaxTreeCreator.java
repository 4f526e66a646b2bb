/*
 * Acts as a FormulaContainer that parses one named formula at a time against a JetUDatabase,
 * passing variable, parameter and column lookups straight to that database. parseFormula must run
 * before getSyntaxTree, which returns the tree of the formula parsed last.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;

public class SyntaxTreeCreator implements FormulaContainer {

  private JetUDatabase   database;
  private FormulatoJava  formulator;
  private JetRptFormula  formula;
  private boolean        hasError = false;

  public FormulaSymbol getSyntaxTree()
  {
    // Before any parseFormula call formula is null, so this call throws NullPointerException.
    return (FormulaSymbol)formula.getSyntaxTree();
  }

  public SyntaxTreeCreator(JetUDatabase database)
  {
      this.database = database;
      formulator = new FormulatoJava("", null);
  }

  public JetRptFormula getFormula(String ResourceName)
  {
    return database.getFormula(ResourceName);
  }

  public boolean hasError()
  {
    return hasError;
  }

  public void parseFormula(String ResourceName)
  {
      formula = database.getFormula(ResourceName);
      // The flag is reset on each call, so hasError reports only the latest parse; only
      // FormulaSyntaxErrorException is caught, and other exceptions propagate.
      hasError = false;
      try
      {
        formula.parseFormula(formulator);
      } catch (FormulaSyntaxErrorException e)
      {
        hasError = true;
        e.printStackTrace();
      }
  }

  public VarsTable getGVarTable()
  {
    return database.getGVarTable();
  }

  public SymbolInfo getParameterType(String paramName)
  {
    return database.getParameterType(paramName);
  }

  public DbColDesc getDbSQLType(String s)
  {
    return database.getDbSQLType(s);
  }

  /**
   * Does nothing and throws nothing.
   */
  public void parseFormulas(boolean flag) throws FormulaRingException,
      ParseFormulaFailedException
  {
  }
 
}
