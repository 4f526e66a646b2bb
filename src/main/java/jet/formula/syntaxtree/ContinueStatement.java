/*
 * The continue statement (kind 12); it prints as the bare word.
 */
package jet.formula.syntaxtree;

public class ContinueStatement extends Statement {

    public ContinueStatement() {
        super(12);
    }

    public String toString(boolean inlined) {
        return "continue";
    }
}
