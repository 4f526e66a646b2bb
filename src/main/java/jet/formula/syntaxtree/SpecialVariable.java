package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * A field reference (@name): another formula (type 0), a database field (1) or a report
 * parameter (2). A value set with setValue is used as it is; otherwise the formula root supplies
 * it.
 */
public class SpecialVariable extends TerminalSymbol {

    public static final int FORMULA = 0;
    public static final int DBFIELD = 1;
    public static final int PARAMETER = 2;

    private int type = -100;

    public SpecialVariable(String name) {
        symbolType = 5;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A bound value is handed out as a copy, so operators that work in place (UnaryExpression)
     * leave the record's cell alone.
     */
    public DbValue evaluate() {
        if (theDbValue != null)
            return (DbValue) theDbValue.clone();
        if (!(theContext instanceof FormulaSymbol))
            return null;
        FormulaSymbol root = (FormulaSymbol) theContext;
        switch (type) {
            case FORMULA:
                return root.formulaList == null ? null : root.getReferencedFormula(name).evaluate();
            case DBFIELD:
                return root.getDBField(name);
            case PARAMETER:
                return root.getParameter(name);
        }
        return null;
    }

    public String toString(boolean pushDown) {
        if (pushDown && canBePushDown)
            return replacedName;
        return "@\"" + name + "\"";
    }

    /**
     * The same node stands for every reference to the name, so it is registered with the root
     * once.
     */
    public void setContext(Symbol context, Symbol scope) {
        theContext = context;
        this.scope = scope;
        if (context instanceof FormulaSymbol && !((FormulaSymbol) context).getAllSpecialVariables().contains(this))
            ((FormulaSymbol) context).addSpecialVariable(this);
    }
}
