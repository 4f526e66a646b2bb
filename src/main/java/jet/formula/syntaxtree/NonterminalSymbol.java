package jet.formula.syntaxtree;

/**
 * Node built from other nodes.
 */
public abstract class NonterminalSymbol extends Symbol {

    public NonterminalSymbol() {
    }
}
