package jet.util;

/**
 * An entry of IntKeyHashtable's chains.
 */
class IntKeyHashNode
{
    int key;
    Object value;
    IntKeyHashNode next;

    /**
     * Copies this entry and the rest of its chain.
     */
    protected Object clone()
    {
        IntKeyHashNode n = new IntKeyHashNode();
        n.key = key;
        n.value = value;
        n.next = next == null ? null : (IntKeyHashNode)next.clone();
        return n;
    }
}
