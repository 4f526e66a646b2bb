/*
 * Collects an array literal's elements, null entries included, and makes this node the parent of
 * each non-null one. insertElement prepends and addElement appends. setContext passes context and
 * scope down and takes the data type from the first element.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * Elements of an array literal, in order.
 */
public class ArrayElements extends NonterminalSymbol {

    private ArrayList elements = new ArrayList();

    public ArrayElements() {
        symbolType = 14;
    }

    public void addElement(Symbol element) {
        if (element != null)
            element.setParent(this);
        elements.add(element);
    }

    public void insertElement(Symbol element) {
        if (element != null)
            element.setParent(this);
        elements.add(0, element);
    }

    public ArrayList getElements() {
        return elements;
    }

    public String toString(boolean inlined) {
        String str = "";
        for (int i = 0; i < elements.size(); i++) {
            Symbol s = (Symbol) elements.get(i);
            if (i > 0)
                str += ",";
            // A null element prints as nothing, so a, null, b prints as a,,b.
            str += s == null ? "" : s.toString(inlined);
        }
        return str;
    }

    public void setContext(Symbol aContext, Symbol aScope) {
        theContext = aContext;
        scope = aScope;
        for (int i = 0; i < elements.size(); i++) {
            Symbol s = (Symbol) elements.get(i);
            if (s != null)
                s.setContext(aContext, aScope);
        }
        // An empty list or a null first element leaves dataType unchanged.
        if (elements.size() > 0 && elements.get(0) != null)
            dataType = ((Symbol) elements.get(0)).dataType;
    }
}
