package com.mirevo.jdbc.util;

/**
 * An entry of DupIntHashtable's chains: an int key and the circle of int values under it.
 */
class DupIntHashNode
{
    int key;
    IntCircle value;
    DupIntHashNode next;

    /**
     * Copies this entry and the rest of its chain; the value circle is shared.
     */
    protected Object clone()
    {
        DupIntHashNode n = new DupIntHashNode();
        n.key = key;
        n.value = value;
        n.next = next == null ? null : (DupIntHashNode)next.clone();
        return n;
    }
}
