/*
 * Enumerates list nodes by following each node's next link from the head until it is null.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Walks a DblLinkedList from its head to its tail.
 */
class DblLinkedListEnumeration implements Enumeration {
    DblLinkable cur;

    DblLinkedListEnumeration(DblLinkedList list) {
        cur = list.getHead();
    }

    public boolean hasMoreElements() {
        return cur != null;
    }

    public Object nextElement() {
        // Past the tail the cursor is null, so this throws.
        if (cur == null)
            throw new NoSuchElementException();
        DblLinkable ret = cur;
        cur = cur.getNext();
        return ret;
    }
}
