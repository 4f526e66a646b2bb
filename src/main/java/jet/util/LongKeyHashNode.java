package jet.util;

/**
 * An entry of LongKeyHashtable's chains.
 */
class LongKeyHashNode
{
    long key;
    Object value;
    LongKeyHashNode next;

    /**
     * Copies this entry and the rest of its chain.
     */
    protected Object clone()
    {
        LongKeyHashNode n = new LongKeyHashNode();
        n.key = key;
        n.value = value;
        n.next = next == null ? null : (LongKeyHashNode)next.clone();
        return n;
    }
}
