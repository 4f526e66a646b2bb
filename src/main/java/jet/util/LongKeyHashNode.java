package jet.util;

/**
 * An entry of LongKeyHashtable's chains.
 */
class LongKeyHashNode
{
    long key;
    Object value;
    LongKeyHashNode next;
}
