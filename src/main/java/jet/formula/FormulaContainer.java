package jet.formula;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;

/**
 * What a formula looks names up in: the other formulas, the global variables, the report
 * parameters and the database columns.
 */
public interface FormulaContainer {

    public JetRptFormula getFormula(String name);

    public VarsTable getGVarTable();

    public SymbolInfo getParameterType(String paramName);

    public DbColDesc getDbSQLType(String fieldName);

    public void parseFormulas(boolean force) throws FormulaRingException, ParseFormulaFailedException;
}
