package jet.formula.syntaxtree;

/**
 * An expression. type: 0 constant, 1 unary, 2 binary, 3 subscript, 4 type cast, 5 function call,
 * 6 assignment, 7 variable, 8 field reference, 9 parentheses, 10 array element, 11 array literal.
 */
public abstract class Expression extends NonterminalSymbol {

    public Expression(int type) {
        symbolType = 12;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
