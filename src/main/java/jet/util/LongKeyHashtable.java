/*
 * Chained hash table from primitive long keys to non-null object values, so that null can mean
 * "absent" from get and remove. Each key is placed by clearing its sign bit and taking the
 * remainder by the bucket count; for example, key -1 maps to 0x7fffffffffffffff % 103. Adding a
 * new key once count reaches threshold first grows the table to 2n+1 buckets and then retries the
 * put. All reads and writes of the buckets are synchronized except the size and isEmpty accessors.
 */
package jet.util;

public class LongKeyHashtable {
    private transient LongKeyHashNode tab[];
    private transient int count;
    private int threshold;
    private float loadFactor;

    public LongKeyHashtable(int initialCapacity, float loadFactor) {
        if (initialCapacity <= 0 || loadFactor <= 0.0)
            throw new IllegalArgumentException();
        this.loadFactor = loadFactor;
        tab = new LongKeyHashNode[initialCapacity];
        threshold = (int)(initialCapacity * loadFactor);
    }

    public LongKeyHashtable(int initialCapacity) {
        // With a load factor of 0.618, the default 103 buckets give a threshold of (int)(103 *
        // 0.618) = 63 entries before the first growth.
        this(initialCapacity, 0.618f);
    }

    public LongKeyHashtable() {
        this(103, 0.618f);
    }

    /**
     * Compares values with equals across every bucket; a null argument throws instead of matching.
     */
    public synchronized boolean contains(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        for (int i = 0 ; i < tab.length ; i++) {
            for (LongKeyHashNode entry = tab[i] ; entry != null ; entry = entry.next) {
                if (entry.value.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int size() {
        return count;
    }

    public synchronized boolean containsKey(long key) {
        int index = (int)((key & 0x7fffffffffffffffL) % tab.length);
        for (LongKeyHashNode e = tab[index] ; e != null ; e = e.next) {
            if (e.key == key) {
                return true;
            }
        }
        return false;
    }

    public synchronized Object get(long key) {
        int index = (int)((key & 0x7fffffffffffffffL) % tab.length);
        for (LongKeyHashNode e = tab[index] ; e != null ; e = e.next) {
            if (e.key == key) {
                return e.value;
            }
        }
        return null;
    }

    /**
     * Relinks the existing nodes into the larger array, so each chain's order is reversed. It
     * takes no lock itself and relies on put holding one.
     */
    protected void rehash() {
        int oldCapacity = tab.length;
        LongKeyHashNode oldMap[] = tab;

        int newCapacity = oldCapacity * 2 + 1;
        LongKeyHashNode newMap[] = new LongKeyHashNode[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
        tab = newMap;

        for (int i = 0 ; i < oldCapacity ; i++) {
            for (LongKeyHashNode old = oldMap[i] ; old != null ; ) {
                LongKeyHashNode e = old;
                old = old.next;

                int index = (int)((e.key & 0x7fffffffffffffffL) % newCapacity);
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public synchronized Object put(long key, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

        int index = (int)((key & 0x7fffffffffffffffL) % tab.length);
        for (LongKeyHashNode e = tab[index] ; e != null ; e = e.next) {
            if ((e.key == key)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // The retry recomputes the index against the new bucket array, because index was computed
        // for the old one.
        if (count >= threshold) {
            rehash();
            return put(key, value);
        }

        LongKeyHashNode e = new LongKeyHashNode();
        e.key = key;
        e.value = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
        return null;
    }

    public boolean isEmpty() {
        if(count == 0)
            return true;
        else
            return false;
    }

    /**
     * Builds a table with the same capacity and load factor, so threshold comes from the
     * constructor, then copies each bucket through the node's clone and sets count to match. Value
     * objects are shared with the original table.
     */
    public synchronized Object clone() {
        LongKeyHashtable t = new LongKeyHashtable(tab.length, loadFactor);

        for (int i = 0 ; i < tab.length ; i++) {
            t.tab[i] = (tab[i] != null) ? (LongKeyHashNode)tab[i].clone() : null;
        }
        t.count = count;
        return t;
    }

    public synchronized Object remove(long key) {
        int index = (int)((key & 0x7fffffffffffffffL) % tab.length);
        LongKeyHashNode e = tab[index];

        for (LongKeyHashNode prev = null ; e != null ; prev = e, e = e.next) {
            if ((e.key == key)) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                return e.value;
            }
        }
        return null;
    }

    public synchronized void clear() {
        for (int index = 0; index < tab.length; index++)
            tab[index] = null;
        count = 0;
    }

}
