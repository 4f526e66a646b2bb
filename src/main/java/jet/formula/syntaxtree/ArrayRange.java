/*
 * Holds the body of a bracketed literal as either an element list or a from-to range; each
 * constructor sets exactly one of the two fields. setContext derives the literal's type from the
 * body's element type.
 */
package jet.formula.syntaxtree;

/**
 * Body of an array literal: a list of elements or a range.
 */
public class ArrayRange extends NonterminalSymbol {

    private ArraySymbol array = null;
    private Range range = null;

    public ArrayRange(ArraySymbol array) {
        symbolType = 19;
        this.array = array;
        array.setParent(this);
    }

    public ArrayRange(Range range) {
        symbolType = 19;
        this.range = range;
        range.setParent(this);
    }

    public ArraySymbol getArray() {
        return array;
    }

    public Range getRange() {
        return range;
    }

    public boolean isRange() {
        return range != null;
    }

    /**
     * Adds the first element, which the parser reduces before the rest.
     */
    public void addExpression(Expression first) {
        // For a range, the first expression becomes the from expression; for a list, it is
        // prepended.
        if (range != null)
            range.setFromExpression(first);
        else
            array.addFirst(first);
    }

    public String toString(boolean inlined) {
        if (range != null) {
            return range.getFromExpression().toString(inlined) + " to " + range.getToExpression().toString(inlined);
        }
        return array.toString(inlined);
    }

    public void setContext(Symbol aContext, Symbol aScope) {
        theContext = aContext;
        scope = aScope;
        if (range != null) {
            range.setContext(aContext, aScope);
            // Ranges add 22 and lists add 11 to the element type, so element type 2 gives 24 or
            // 13; ArrayElementExpression subtracts these again.
            dataType = range.dataType + 22;
        } else {
            array.setContext(aContext, aScope);
            dataType = array.dataType + 11;
        }
    }
}
