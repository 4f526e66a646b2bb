/*
 * Hash table that maps primitive int keys to non-null objects, using chained buckets. Every bucket
 * index is (key & 0x7FFFFFFF) % tab.length. A put that adds a new key first checks count against
 * threshold (capacity times loadFactor); on reaching it, put calls rehash to grow the table to
 * 2n+1 buckets and then tries again. Most methods are synchronized, but size and isEmpty read
 * count without the lock. elements and keys return null, not an empty result, when the table is
 * empty.
 */
package jet.util;

import java.util.Vector;

public class IntKeyHashtable { 
    private transient IntKeyHashNode[] tab;
    private transient int count;
    private int threshold;
    private float loadFactor;

    public synchronized Object get(int key) {
        // Masking the sign bit keeps the index non-negative: key -5 becomes 2147483643, and
        // 2147483643 % 103 = 78.
        int index = (key & 0x7FFFFFFF) % tab.length;
        for (IntKeyHashNode e = tab[index] ; e != null ; e = e.next) {
            if (e.key == key)
                return e.value;
        }
        return null;
    }

    public synchronized Object put(int key, Object value) {
        // Make sure the value is not null
        if (value == null)
            throw new NullPointerException();

        // Makes sure the key is not already in the hashtable.
        int index = (key & 0x7FFFFFFF) % tab.length;
	IntKeyHashNode e;
        // An existing key has its value replaced and the old value returned; count does not change
        // and no resize happens.
        for (e = tab[index] ; e != null ; e = e.next) {
            if (e.key == key) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

	// For example, the default 103 buckets at 0.618 give threshold 63. Adding a new key while
	// count is 63 grows the table to 207 buckets with threshold 127, and the recursive call then
	// works out the index again for the new length.
	if (count >= threshold) {
	    rehash();
	    return put(key, value);
	}
        // Creates the new entry.
        IntKeyHashNode wt = new IntKeyHashNode();
        wt.key = key;
        wt.value = value;
        // The new node is pushed onto the head of its bucket chain.
        wt.next = tab[index];
        tab[index] = wt;
        count++;
        return null;
    }

    public synchronized String toString() {
	StringBuffer buf = new StringBuffer("");
	// An empty table prints as an empty string. Each entry is written as "[key,value]," and is
	// followed by a comma.
	if (count != 0) {
	    buf.append("[");
	    for (int i = 0; i < tab.length; i++) {
		IntKeyHashNode e = tab[i];
		if (e != null) {
		    do {
			buf.append("[").append(e.key).append(",").
			    append(e.value==this?super.toString():e.value).append("],");
			e = e.next;
		    } while (e != null);
		}
	    }
	    buf.append("]");
	}
	return buf.toString();
    }

    public IntKeyHashtable(int initialCapacity, float loadFactor) {
        if ((initialCapacity <= 0) || (loadFactor <= 0.0))
            throw new IllegalArgumentException();
	
        this.loadFactor = loadFactor;
        tab = new IntKeyHashNode[initialCapacity];
        // The threshold is truncated, so a capacity of 1 with factor 0.5 gives threshold 0, and
        // the very first put triggers a rehash.
        threshold = (int)(initialCapacity * loadFactor);
    }

    public IntKeyHashtable(int initialCapacity) {
        this(initialCapacity, 0.618f);
    }

    public IntKeyHashtable() {
        this(103, 0.618f);
    }

    public synchronized boolean contains(Object value) {
        if (value == null)
            throw new NullPointerException();

        for (int i = 0; i < tab.length; i++)
            for (IntKeyHashNode e = tab[i] ; e != null ; e = e.next) {
                // This is a linear scan of every bucket using equals, so its cost grows with the
                // capacity as well as the count.
                if (e.value.equals(value))
                    return true;
            }
        return false;
    }

    public int size() {
        return count;
    }
    public synchronized boolean containsKey(int key) {
        int index = (key & 0x7FFFFFFF) % tab.length;
        for (IntKeyHashNode e = tab[index] ; e != null ; e = e.next) {
            if (e.key == key)
                return true;
        }
        return false;
    }


    public synchronized Vector elements() {
	Vector buf = null;
	if (count != 0) {
	    buf = new Vector();
	    // The order follows the bucket index and then the chain order, not the order of insertion.
	    for (int i = 0; i < tab.length; i++) {
		IntKeyHashNode e = tab[i];
		if (e != null) {
		    do {
			buf.addElement(e.value);
			e = e.next;
		    } while (e != null);
		}
	    }
	}
        return buf;
    }

    public synchronized IntVector keys() {
	IntVector buf = null;
	if (count != 0) {
	    buf = new IntVector();
	    for (int i = 0; i < tab.length; i++) {
		IntKeyHashNode e = tab[i];
		if (e != null) {
		    do {
			buf.addElement(e.key);
			e = e.next;
		    } while (e != null);
		}
	    }
	}
	return buf;
    }


    public synchronized void clear() {
        for (int i = 0; i < tab.length; i++)
            tab[i] = null;
        count = 0;
    }

    public synchronized IntVector getKeys(Object value) {
        if (value == null)
            throw new NullPointerException();

        // Unlike keys(), this returns an empty IntVector, not null, when nothing matches.
        IntVector keys = new IntVector(5);
        for (int i = 0; i < tab.length; i++)
            for (IntKeyHashNode e = tab[i] ; e != null ; e = e.next) {
                if (e.value.equals(value)) 
		    keys.addElement(e.key);
            }
        return keys;

    }


    /**
     * Relinks the existing nodes into the new array without copying them; nodes that land in the
     * same bucket end up in reverse order. It is not synchronized itself and relies on put holding
     * the lock.
     */
    protected void rehash() {
        int oldCapacity = tab.length;
        IntKeyHashNode oldMap[] = tab;

        int newCapacity = oldCapacity * 2 + 1;
        IntKeyHashNode newMap[] = new IntKeyHashNode[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
        tab = newMap;

        for (int i = 0 ; i < oldCapacity ; i++) {
            for (IntKeyHashNode old = oldMap[i] ; old != null ; ) {
                IntKeyHashNode e = old;
                old = old.next;

                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

     public boolean isEmpty() {
	return (count == 0) ? true : false;
     }

    public synchronized Object clone() {
	// The new table is built with the same capacity and load factor, so its threshold matches this
	// one; only the head of each bucket is cloned here.
	IntKeyHashtable t = new IntKeyHashtable(tab.length, loadFactor);
	for (int i = 0 ; i < tab.length ; i++)
	    t.tab[i] = (tab[i] != null) ? (IntKeyHashNode)tab[i].clone() : null;
	t.count = count;
	return t;
    }

    public synchronized Object remove(int key) {
        int index = (key & 0x7FFFFFFF) % tab.length;
        // prev tracks the node before e so a match can be unlinked from the middle of a chain; a
        // key that is absent returns null.
        for (IntKeyHashNode e = tab[index], prev = null ; e != null ; 
	    prev = e, e = e.next) {
            if (e.key == key) {
                if (prev != null)
                    prev.next = e.next;
                else
                    tab[index] = e.next;
                count--;
                return e.value;
            }
        }
        return null;
    }
}
