package jet.formula.syntaxtree;

/**
 * Leaf node: an operator or a constant.
 */
public abstract class TerminalSymbol extends Symbol {

    public TerminalSymbol() {
    }
}
