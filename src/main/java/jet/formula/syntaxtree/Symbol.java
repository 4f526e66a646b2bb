package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbValue;

/**
 * Node of a formula's syntax tree. Every node knows its parent, the context (the formula root it
 * belongs to) and the scope its variable names are looked up in.
 */
public abstract class Symbol {

    /**
     * Global variables of all formulas, by name (see StatementList.registerVariables).
     */
    public static Hashtable globalVars = new Hashtable();

    protected int symbolType = 0;
    protected String name = null;
    protected int dataType = 0;
    /**
     * Kind of statement, expression or label (see Statement, Expression, SelectLabel).
     */
    protected int type = 0;
    protected Symbol parent = null;
    protected Symbol scope = null;
    protected Symbol theContext = null;
    protected DbValue theDbValue = null;

    // set when the node can be replaced by replacedName in pushed-down text
    protected boolean canBePushDown = false;
    protected String replacedName = null;

    public Symbol() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Symbol getParent() {
        return parent;
    }

    public void setParent(Symbol parent) {
        this.parent = parent;
    }

    public Symbol getContext() {
        return theContext;
    }

    public void setContext(Symbol context, Symbol scope) {
        theContext = context;
        this.scope = scope;
    }

    public void setValue(DbValue value) {
        theDbValue = value;
    }

    public void setPushDown(boolean canBePushDown, String replacedName) {
        this.canBePushDown = canBePushDown;
        this.replacedName = replacedName;
    }

    /**
     * Looks a variable up in the enclosing scope; the root scope answers for itself.
     */
    public Symbol getVariable(String name) {
        if (scope != null && scope != this)
            return scope.getVariable(name);
        return null;
    }

    /**
     * Variables declared by this node; only declarations have some.
     */
    public ArrayList getVariables() {
        return null;
    }

    public DbValue evaluate() {
        return theDbValue;
    }

    public String createJavaCode() {
        return "";
    }

    public String toString(boolean pushDown) {
        return name == null ? "" : name;
    }

    public String toString() {
        return toString(false);
    }
}
