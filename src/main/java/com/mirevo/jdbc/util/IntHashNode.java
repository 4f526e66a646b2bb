package com.mirevo.jdbc.util;

/**
 * An entry of IntHashtable's chains: an int key and an int value.
 */
class IntHashNode
{
    int key;
    int value;
    IntHashNode next;

    /**
     * Copies this entry and the rest of its chain.
     */
    protected Object clone()
    {
        IntHashNode n = new IntHashNode();
        n.key = key;
        n.value = value;
        n.next = next == null ? null : (IntHashNode)next.clone();
        return n;
    }
}
