/*
 * Chain node holding a key, its cached hash and int value. clone recursively copies the rest of
 * the chain but shares key objects.
 */
package jet.util;

class KeywordTableEntry {
    int hash;
    Object key;
    int value;
    KeywordTableEntry next;

    protected Object clone() {
        KeywordTableEntry entry = new KeywordTableEntry();
        entry.hash = hash;
        entry.key = key;
        entry.value = value;
        entry.next = (next != null) ? (KeywordTableEntry)next.clone() : null;

        return entry;
    }
}
