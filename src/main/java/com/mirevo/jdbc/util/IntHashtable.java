package com.mirevo.jdbc.util;

import jet.util.IntVector;

/**
 * Maps int keys to int values with chained buckets of IntHashNode. A key's bucket is the key with
 * its sign bit cleared, modulo the table length. Every method that touches the buckets is
 * synchronized except rehash.
 */
public class IntHashtable {
    private transient IntHashNode tab[];
    private transient int count;
    private int threshold;
    private float loadFactor;

    /**
     * Constructs a new, empty hashtable with the specified initial capacity
     * and the specified load factor.
     * @param initialCapacity the initial capacity of the hashtable.
     * @param loadFactor the load factor of the hashtable.
     * @exception IllegalArgumentException if the initial capacity is less
     * than or equal to zero, or if the load factor is nonpositive.
     */
    public IntHashtable(int initialCapacity, float loadFactor) {
        if ((initialCapacity <= 0) || (loadFactor <= 0.0))
            throw new IllegalArgumentException();
        this.loadFactor = loadFactor;
        tab = new IntHashNode[initialCapacity];
        // With the defaults of 103 and 0.618 this is (int) 63.654 = 63. The table grows when a new
        // key is added while 63 entries are present.
        threshold = (int) (initialCapacity * loadFactor);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial capacity.
     * @param initialCapacity the initial capacity of the hashtable.
     */
    public IntHashtable(int initialCapacity) {
        this(initialCapacity, 0.618f);
    }

    /**
     * Constructs a new, empty hashtable.
     * A default capacity is used. Note that the hashtable will automatically
     * grow when it gets full.
     */
    public IntHashtable() {
        this(103, 0.618f);
    }

    /**
     * Tests if some key maps into the specified value in this hashtable.
     * This operation is more expensive than the <code>containsKey</code>
     * method.
     *
     * @param value a value to search for.
     * @return <code>true</code> if some key maps to the
     *          <code>value</code> argument in this hashtable;
     *          <code>false</code> otherwise.
     * @see IntHashtable#containsKey(int)
     */
    public synchronized boolean contains(int value) {
        for (int i = 0; i < tab.length; i++) {
            for (IntHashNode e = tab[i]; e != null; e = e.next) {
                if (e.value == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the number of keys in this hashtable.
     *
     * @return the number of keys in this hashtable.
     */
    public int size() {
        return count;
    }

    /**
     * Tests if the specified key is in this hashtable.
     * @param key possible key.
     * @return <code>true</code> if the specified key is in this
     *          hashtable; <code>false</code> otherwise.
     * @see IntHashtable#contains(int)
     */
    public synchronized boolean containsKey(int key) {
        int hash = key;
        // Clearing the sign bit keeps the index non-negative for negative keys. For example, key
        // -1 becomes 2147483647, which lands in bucket 82 of 103.
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (IntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a vector of the values in this hashtable.
     *
     * @return a vector of the values in this hashtable;
     *          <code>null</code> if the hashtable is empty.
     */
    public synchronized IntVector elements() {
        // An empty table yields null, not an empty vector. Values come out in bucket order, not
        // insertion order.
        IntVector intVector = null;
        if (0 != count) {
            intVector = new IntVector();
            for (int i = 0; i < tab.length; i++) {
                IntHashNode v = tab[i];
                if (v != null) {
                    do {
                        intVector.addElement(v.value);
                        v = v.next;
                    } while (v != null);
                }
            }
        }
        return intVector;
    }

    public synchronized IntVector keys() {
        IntVector intVector = null;
        if (0 != count) {
            intVector = new IntVector();
            for (int i = 0; i < tab.length; i++) {
                IntHashNode v = tab[i];
                if (v != null) {
                    do {
                        intVector.addElement(v.key);
                        v = v.next;
                    } while (v != null);
                }
            }
        }
        return intVector;
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     *
     * @param key a key in the hashtable.
     * @return the value to which the key is mapped in this hashtable;
     *				<code>-1</code> if the key is not mapped to any value in
     *        this hashtable.
     */
    public synchronized int get(int key) {
        // A stored value of -1 cannot be told apart from an absent key here; use containsKey when
        // -1 is a legal value.
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (IntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                return e.value;
            }
        }
        return -1;
    }

    /**
     * Returns the key which are mapped from specified value 
     * in this hashtable.
     *
     * @param value a value in the hashtable.
     * @return the key which are mapped from the value in this hashtable;
     *				<code>-1</code> if no key is mapped to the value in
     *        this hashtable.
     */
    public synchronized int getKey(int value) {
        for (int i = 0; i < tab.length; i++) {
            for (IntHashNode e = tab[i]; e != null; e = e.next) {
                if (e.value == value) {
                    return e.key;
                }
            }
        }
        return -1;
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public synchronized void clear() {
        // Capacity and threshold stay as they are, so a cleared table does not shrink.
        for (int i = 0; i < tab.length; i++) {
            tab[i] = null;
        }
        count = 0;
    }

    /**
     * Returns an array of key which are mapped from specified value 
     * in this hashtable.
     *
     * @param value a value in the hashtable.
     * @return an array of key which are mapped from the value in this hashtable;
     *				<code>null</code> if the value is not mapped to any value in
     *        this hashtable.
     */
    public synchronized IntCircle getKeys(int value) {
        IntCircle keys = new IntCircle(2);
        for (int i = 0; i < tab.length; i++) {
            for (IntHashNode e = tab[i]; e != null; e = e.next) {
                if (e.value == value) {
                    keys.addElement(e.key);
                }
            }
        }
        // No match gives null rather than an empty IntCircle.
        if ( keys.size() > 0)
            return keys;
        else
            return null;
    }

    /**
     * Maps the specified <code>key</code> to the specified 
     * <code>value</code> in this hashtable.
     *
     * The value can be retrieved by calling the <code>get</code> method 
     * with a key that is equal to the original key.
     *
     * @param key the hashtable key.
     * @param value the value.
     * @return the previous value to which the key was mapped in this hashtable, 
     *		   or <code>-1</code> if the key did not have a previous 
     *		   mapping.
     * @see IntHashtable#get(int)
     */
    public synchronized int put(int key, int value) {
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        // Replacing the value of an existing key never triggers growth or changes count.
        for (IntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                int old = e.value;
                e.value = value;
                return old;
            }
        }
        // Growth happens before the new node is linked. The recursive call recomputes the index,
        // because the bucket of the key changes with the capacity.
        if (count >= threshold) {
            // Rehash the table if the threshold is exceeded
            rehash();
            return put(key, value);
        }
        // Creates the new entry.
        IntHashNode e = new IntHashNode();
        e.key = key;
        e.value = value;
        // New nodes go to the head of the chain.
        e.next = tab[index];
        tab[index] = e;
        count++;
        return -1;
    }

    /** 
     * Rehashes the content of the table into a bigger table.
     * This method is called automatically when the hashtable's 
     * size exceeds the threshold.
     */
    protected void rehash() {
        // This method does not lock. It relies on the caller holding this table's lock, as put
        // does.
        int oldCapacity = tab.length;
        IntHashNode oldMap[] = tab;

        // Each growth gives 2n + 1 buckets. For example, 103 becomes 207, with a threshold of
        // (int) (207 * 0.618) = 127.
        int newCapacity = oldCapacity * 2 + 1;
        IntHashNode newMap[] = new IntHashNode[newCapacity];

        threshold = (int) (newCapacity * loadFactor);
        tab = newMap;

        for (int i = 0; i < oldCapacity; i++) {
            IntHashNode old = oldMap[i];
            while (old != null) {
                IntHashNode e = old;
                old = old.next;

                // Every node is re-indexed against the new capacity and pushed to the front of its
                // new chain, so chains come out in reverse order.
                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    /**
     * Tests if this hashtable maps no keys to values.
     *
     * @return <code>true</code> if this hashtable maps no keys to values;
     * <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return (0 == count ? true : false);
    }

    /**
     * Creates a copy of this hashtable.
     * This is a relatively expensive operation.
     *
     * @return a clone of the hashtable.
     */
    public synchronized Object clone() {
        // Using the same capacity lets each chain be placed at the same bucket index. The
        // constructor also derives the same threshold, so only count needs copying.
        IntHashtable t = new IntHashtable(tab.length, loadFactor);
        for (int i = 0; i < tab.length; i++) {
            t.tab[i] = (tab[i] != null) ? (IntHashNode) tab[i].clone() : null;
        }
        t.count = count;
        return t;
    }

    public synchronized String toString() {
        // An empty table prints as "", not "[]".
        StringBuffer ret = new StringBuffer("");
        if (0 != count) {
            ret.append("[");
            for (int i = 0; i < tab.length; i++) {
                IntHashNode v = tab[i];
                if (v != null) {
                    do {
                        ret.append("[").append(v.key).append(",").append(
                            v.value).append("],");
                        v = v.next;
                    } while (v != null);
                }
            }
            ret.append("]");
        }
        return ret.toString();
    }

    public synchronized int remove(int key) {
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        IntHashNode e = tab[index];
        IntHashNode prev = null;
        while (e != null) {
            if (e.key == key) {
                // A match at the chain head has no predecessor, so the bucket slot itself is
                // relinked.
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                return e.value;
            }
            prev = e;
            e = e.next;
        }
        // Removing an absent key leaves count unchanged and returns -1, the same result as
        // removing a key whose value is -1.
        return -1;
    }
}
