package jet.formula.syntaxtree;

/**
 * A statement. type: 0 import, 1 declaration, 2 expression, 3 if/else, 4 return, 5 break,
 * 6 empty, 7 for, 8 compound, 10 while, 11 select, 12 continue.
 */
public abstract class Statement extends NonterminalSymbol {

    public Statement() {
        symbolType = 11;
        type = 6;
    }

    public Statement(int type) {
        symbolType = 11;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
