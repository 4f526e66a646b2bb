/*
 * The break statement (kind 5); it prints as the bare word, with no semicolon.
 */
package jet.formula.syntaxtree;

public class BreakStatement extends Statement {

    public BreakStatement() {
        super(5);
    }

    public String toString(boolean inlined) {
        return "break";
    }
}
