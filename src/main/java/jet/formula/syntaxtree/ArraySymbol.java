/*
 * Wraps an ArrayElements list so that an array literal's body can grow from the front. setContext
 * passes context and scope to the list and copies its data type.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The element list of an array literal; the first element is added last (see ArrayRange).
 */
public class ArraySymbol extends NonterminalSymbol {

    private ArrayElements elements;

    public ArraySymbol() {
        this(new ArrayElements());
    }

    public ArraySymbol(ArrayElements elements) {
        symbolType = 15;
        this.elements = elements;
        elements.setParent(this);
    }

    public void addFirst(Symbol element) {
        // Puts the element at index 0, ahead of those already added.
        elements.insertElement(element);
    }

    public ArrayList getElements() {
        return elements.getElements();
    }

    public String toString(boolean inlined) {
        return elements.toString(inlined);
    }

    public void setContext(Symbol aContext, Symbol aScope) {
        theContext = aContext;
        scope = aScope;
        elements.setContext(aContext, aScope);
        dataType = elements.dataType;
    }
}
