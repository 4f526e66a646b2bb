/*
 * Hash table from object keys to int values, chained through KeywordTableEntry nodes in buckets
 * indexed by the key's non-negative hash mod capacity. Since values are primitive ints, the
 * emptyValue given at construction stands for "absent": get and remove return it for missing keys,
 * and put refuses to store it. A put that would add a key once count has reached threshold first
 * grows the table to 2n+1 buckets and then retries. Lookups, inserts and removals that change or
 * read the buckets are synchronized on the table.
 */
package jet.util;

import java.util.Vector;

public class KeywordTable implements Cloneable {
    private transient KeywordTableEntry table[];
    private transient int count;
    private int threshold;
    /**
     * loadFactor fixes threshold as (int)(capacity * loadFactor), recomputed on every rehash.
     */
    private float loadFactor;

    /**
     * The sentinel that marks a missing key. Because put rejects it, a stored value can never be
     * confused with absence.
     */
    private int emptyValue;

    public KeywordTable(int initialCapacity, float loadFactor, int emptyValue) {
        if ((initialCapacity <= 0) || (loadFactor <= 0.0)) {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        table = new KeywordTableEntry[initialCapacity];
        threshold = (int)(initialCapacity * loadFactor);

        this.emptyValue = emptyValue;
    }

    public KeywordTable(int initialCapacity, int emptyValue) {
        this(initialCapacity, 0.75f, emptyValue);
    }

    public KeywordTable(int emptyValue) {
        this(101, 0.75f, emptyValue);
    }

    /**
     * Scans every bucket and chain, so the cost grows with the capacity plus the number of
     * entries.
     */
    public synchronized boolean contains(int value) {
        KeywordTableEntry tab[] = table;
        for (int i = tab.length ; i-- > 0 ;) {
            for (KeywordTableEntry e = tab[i] ; e != null ; e = e.next) {
                if (e.value == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public int size() {
        return count;
    }

    public boolean containsKey(Object key) {
        // Relies on the sentinel: a key counts as present exactly when get returns something other
        // than emptyValue.
        if(get(key) == emptyValue)
            return false;
        else
            return true;
    }

    /**
     * Collects keys from the highest bucket down, each chain from the most recently inserted
     * entry. Returns null rather than an empty Vector when the table holds no keys.
     */
    public synchronized Vector keys() {
        KeywordTableEntry[] tab = table;
        KeywordTableEntry e = null;

        int i = tab.length;
        Vector v = new Vector();
        do {
            while(i-- > 0 && (e = tab[i]) == null);

            for (; e != null ; e = e.next)
                v.addElement(e.key);

            if(i > 0)
                continue;
            else
                break;
        } while (true);

        if(v.size() == 0)
            return null;
        else
            return v;
    }

    public synchronized int get(Object key) {
        KeywordTableEntry tab[] = table;
        int hash = key.hashCode();
        // Masking the sign bit keeps the index non-negative for negative hash codes.
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (KeywordTableEntry e = tab[index] ; e != null ; e = e.next) {
            if ((e.hash == hash) && e.key.equals(key)) {
                return e.value;
            }
        }
        return emptyValue;
    }

    /**
     * Relinks the existing entries into a table of 2n+1 buckets without copying them; for example,
     * 101 buckets become 203, with threshold (int)(203 * 0.75) = 152. It takes no lock itself and
     * relies on its caller, put, holding one.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        KeywordTableEntry oldTable[] = table;

        int newCapacity = oldCapacity * 2 + 1;
        KeywordTableEntry newTable[] = new KeywordTableEntry[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
        table = newTable;

        for (int i = oldCapacity ; i-- > 0 ;) {
            for (KeywordTableEntry old = oldTable[i] ; old != null ; ) {
                KeywordTableEntry e = old;
                old = old.next;

                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    public synchronized int put(Object key, int value) {
        if(value == emptyValue)
            throw new NullPointerException("put not exist value");

        KeywordTableEntry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (KeywordTableEntry e = tab[index] ; e != null ; e = e.next) {
            if ((e.hash == hash) && e.key.equals(key)) {
                int old = e.value;
                e.value = value;
                return old;
            }
        }

        // With the default 101 buckets the threshold is 75, so adding a 76th distinct key triggers
        // a rehash. The recursive call recomputes the index against the new table, since tab and
        // index still refer to the old one.
        if (count >= threshold) {
            rehash();
            return put(key, value);
        }

        KeywordTableEntry e = new KeywordTableEntry();
        e.hash = hash;
        e.key = key;
        e.value = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
        // A new key returns emptyValue, while a replaced key returns its previous value.
        return emptyValue;
    }

    public boolean isEmpty() {
        if(count == 0)
            return true;
        else
            return false;
    }

    /**
     * super.clone copies count, threshold, loadFactor and emptyValue. Each bucket's chain is then
     * deep-copied, so the two tables never share entries but do share key objects.
     */
    public synchronized Object clone() {
        try {
            KeywordTable t = (KeywordTable)super.clone();
            t.table = new KeywordTableEntry[table.length];

            for (int i = table.length ; i-- > 0 ;) {
                t.table[i] = (table[i] != null) ? (KeywordTableEntry)table[i].clone() : null;
            }
            return t;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public synchronized int remove(Object key) {
        KeywordTableEntry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        KeywordTableEntry e = tab[index];

        for (KeywordTableEntry prev = null ; e != null ; prev = e, e = e.next) {
            if ((e.hash == hash) && e.key.equals(key)) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                return e.value;
            }
        }
        return emptyValue;
    }

    /**
     * Empties every bucket but keeps the current capacity.
     */
    public synchronized void clear() {
        KeywordTableEntry tab[] = table;
        for (int index = tab.length; --index >= 0; )
            tab[index] = null;
        count = 0;
    }

    public synchronized String toString() {
        int i,size = size() - 1;
        StringBuffer buf = new StringBuffer();
        String s;
        Vector v = keys();

        // The size computed above is replaced here. An empty table gives "{}", and entries appear
        // in keys() order as {k=v, k=v}.
        size = (v == null) ? 0 : v.size();
        buf.append("{");
        for(i=0;i<size;i++)
        {
            Object key = v.elementAt(i);
            s = "" + key.toString();
            buf.append(  s + "=" + get(key) );
            if(i < size - 1)
                buf.append(", ");
        }
        buf.append("}");
        return (buf.toString());
    }
}
