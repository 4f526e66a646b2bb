package jet.util;

/**
 * An entry of IntKeyHashtable's chains.
 */
class IntKeyHashNode
{
    int key;
    Object value;
    IntKeyHashNode next;
}
