package jet.formula;

import java.lang.reflect.Method;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.Symbol;

/**
 * A report formula: its name, its expression text and, once parsed, its FormulaInfo (type,
 * references, summaries, syntax tree). Names of other formulas, fields and parameters are looked
 * up in its data source, a FormulaContainer.
 */
public class JetRptFormula extends JetObject {

    public JetString name = new JetString(this, "Name");
    public JetString expr = new JetString(this, "Expression");

    public FormulaInfo formulainfo = new FormulaInfo();
    /**
     * Column of the record the value is written to by exec.
     */
    public DbColDesc colDesc = null;

    /**
     * Run-time placement, set by the formula container: the pass the formula is computed in, the
     * kind of section it is used in (1 detail, 2 header, 3 footer, -1 none) and the group it
     * expects.
     */
    public int pass = 0;
    public int GUIinfo = -1;
    public String expectGroup = null;

    protected FormulaContainer dataSource = null;

    private boolean parsing = false;
    private boolean ringFound = false;
    private transient Method method = null;

    public JetRptFormula() {
    }

    public JetRptFormula(String name, String expression, FormulaContainer dataSource) {
        this.name.set(name);
        this.expr.set(expression);
        this.dataSource = dataSource;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getExpression() {
        return expr.get();
    }

    public void setExpression(String expression) {
        expr.set(expression);
        formulainfo.parseOK = false;
    }

    public FormulaContainer getDataSource() {
        return dataSource;
    }

    public void setDataSource(FormulaContainer dataSource) {
        this.dataSource = dataSource;
    }

    public DbColDesc getColDesc() {
        return colDesc;
    }

    public void setColDesc(DbColDesc colDesc) {
        this.colDesc = colDesc;
    }

    public void setFormulaInfo(FormulaInfo info) {
        if (info != null)
            formulainfo = info;
    }

    public VarsTable getGVarTable() {
        return dataSource.getGVarTable();
    }

    public JetRptFormula getFormula(String name) {
        return dataSource.getFormula(name);
    }

    /**
     * Type of a database field as a formula symbol; throws when the source has no such field.
     */
    public SymbolInfo getDbFieldInfo(String fieldName) throws Exception {
        DbColDesc desc = dataSource.getDbSQLType(fieldName);
        if (desc == null)
            throw new Exception(fieldName);
        return new SymbolInfo(fieldName, null, DataTypeDef.SqlToFml(desc.getSqlType(), desc.isCurrency()), -1, SymbolInfo.DBFLD, -1, true, desc.getPrecision(), desc.getScale());
    }

    /**
     * Type of a report parameter as a formula symbol; throws when there is none.
     */
    public SymbolInfo getParameterInfo(String paramName) throws Exception {
        SymbolInfo info = dataSource.getParameterType(paramName);
        if (info == null)
            throw new Exception(paramName);
        return info;
    }

    public boolean isparsedOK() {
        return formulainfo.parseOK;
    }

    public void setParseStatus(boolean parsed) {
        formulainfo.parseOK = parsed;
    }

    public Symbol getSyntaxTree() {
        return formulainfo.getSyntaxTree();
    }

    /**
     * Parses the expression unless it is parsed already. A formula that reaches itself again
     * through the formulas it references is a ring.
     */
    public FormulaInfo getFormulaInfo(FormulatoJava generator) throws FormulaSyntaxErrorException, FormulaRingException {
        if (formulainfo.parseOK || generator == null)
            return formulainfo;
        if (parsing) {
            ringFound = true;
            throw new FormulaRingException(getName());
        }
        parsing = true;
        ringFound = false;
        try {
            parseFormula(generator);
        } catch (FormulaSyntaxErrorException e) {
            if (ringFound)
                throw new FormulaRingException(getName());
            throw e;
        } finally {
            parsing = false;
        }
        return formulainfo;
    }

    public void parseFormula(FormulatoJava generator) throws FormulaSyntaxErrorException {
        if (formulainfo.parseOK)
            return;
        boolean wasParsing = parsing;
        parsing = true;
        try {
            FormulaInfo info = new formula(this, generator).parse();
            info.parseOK = true;
            formulainfo = info;
        } finally {
            parsing = wasParsing;
        }
    }

    public Vector getRefDbFld() {
        return formulainfo.refDBfield;
    }

    public Vector getRefFormuFld() {
        return formulainfo.refFormula;
    }

    public Vector getRefParamFld() {
        return formulainfo.refParameter;
    }

    public boolean isGlobal() {
        return formulainfo.isGlobal;
    }

    public boolean useSysVars() {
        return formulainfo.isSysVar();
    }

    /**
     * A formula whose value does not depend on the records (CONSTFML).
     */
    public boolean isConstant() {
        return formulainfo.formulatype != null && formulainfo.formulatype.getAttr() == SymbolInfo.CONSTFML;
    }

    public boolean usePageVars() {
        return formulainfo.isUsePageVar();
    }

    /**
     * Names of the groups the summaries it uses run over.
     */
    public Vector getGroupByVector() {
        return formulainfo.GroupbyNames;
    }

    public boolean isNextPrev() {
        return formulainfo.isNextPrev();
    }

    /**
     * A formula that uses summaries (its value is a sum over a group).
     */
    public boolean isSumFormula() {
        return formulainfo.refAggregation.size() > 0;
    }

    /**
     * The full group names of the summaries it uses.
     */
    public Vector getFullGroup() {
        Vector v = new Vector();
        for (int i = 0; i < formulainfo.refAggregation.size(); i++) {
            String g = ((Aggregation) formulainfo.refAggregation.elementAt(i)).getAggDesc().getFullGroupName();
            if (!v.contains(g))
                v.addElement(g);
        }
        return v;
    }

    /**
     * Runs the formula's method of the compiled formula class on jf's current record and writes
     * the value into the formula's column of that record.
     */
    public void exec(JavaFormula jf) {
        DbValue value = execConstFML(jf);
        if (colDesc != null && jf.rec != null) {
            DbValue cell = jf.rec.getCell(colDesc);
            if (value == null)
                cell.setNull();
            else
                cell.set(value);
        }
    }

    /**
     * The formula's value computed by the compiled formula class, written nowhere.
     */
    public DbValue execConstFML(JavaFormula jf) {
        try {
            if (method == null || method.getDeclaringClass() != jf.getClass())
                method = jf.getClass().getMethod(FormulatoJava.methodName(getName()), new Class[0]);
            return (DbValue) method.invoke(jf, new Object[0]);
        } catch (Exception e) {
            throw new RuntimeException("formula " + getName() + ": " + e);
        }
    }

    public String getInstancePrefix() {
        return "Formula";
    }
}
