/*
 * A chained hash table from int keys to IntCircle sets of distinct int values, so one key can hold
 * several values. put adds a value to a key's circle or links a new node. When the number of keys
 * reaches the threshold, put first rehashes to 2n+1 buckets. get cycles through a key's values
 * round-robin via IntCircle.next, getFirst rewinds one circle, and reStartValue rewinds them all.
 * size, isEmpty and rehash are not synchronized; every other method locks the table.
 */
package com.mirevo.jdbc.util;

import java.util.Vector;

import jet.util.IntVector;

public class DupIntHashtable {
    /**
     * Each slot heads a singly linked chain, and new nodes are pushed at the head.
     */
    private transient DupIntHashNode[] tab;
    /**
     * Counts distinct keys, not stored values.
     */
    private transient int count;
    /**
     * The key count at which put rehashes: tab.length times loadFactor, truncated.
     */
    private int threshold;
    private float loadFactor;
    public synchronized int get(int key) {
        // Masking the sign bit keeps the index non-negative: -5 becomes 2147483643, which lands in
        // bucket 78 of 103. A key holding 3 and 9 returns 3, 9, 3 and so on. -1 for a missing key
        // cannot be told apart from a stored -1.
        int index = (key & 0x7FFFFFFF) % tab.length;
        for (DupIntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                return e.value.next();
            }
        }
        return -1;
    }
    /**
     * Returns the existing circle when the key was present, and null when a new node was made. A
     * value already under the key is not added twice. Only new keys count toward the threshold, so
     * adding values to a known key never triggers a rehash. After a rehash, put runs again against
     * the larger table.
     */
    public synchronized IntCircle put(int key, int elementInt) {
        int index = (key & 0x7FFFFFFF) % tab.length;
        IntCircle old;
        for (DupIntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                old = e.value;
                if(old.contains(elementInt)==false){
                    old.addElement(elementInt);
                }
                return old;
            }
        }
        if (count >= threshold) {
            rehash();
            return put(key, elementInt);
        } else {
            DupIntHashNode e = new DupIntHashNode();
            e.key = key;
            IntCircle valueCircle=new IntCircle();
            valueCircle.addElement(elementInt);
            e.value = valueCircle;
            e.next = tab[index];
            tab[index] = e;
            count++;
            return null;
        }
    }
    /**
     * An empty table prints "" rather than "[]". Entries print as [key,circle] in bucket order,
     * each followed by a comma.
     */
    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer("");
        if (count != 0) {
            buffer.append("[");
            DupIntHashNode e;
            for (int i = 0; i < tab.length; i++) {
                if ((e = tab[i]) != null) {
                    do {
                        buffer.append("[").append(e.key).append(",").append(e.value).append("],");
                        e = e.next;
                    } while (e != null);
                }
            }
            buffer.append("]");
        }
        return buffer.toString();
    }
    public DupIntHashtable(int initialCapacity, float loadFactor) {
        if ((initialCapacity <= 0) || (loadFactor <= 0.0)) {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        tab = new DupIntHashNode[initialCapacity];
        // Capacity 103 with load 0.618 gives a threshold of 63.
        threshold = (int) (initialCapacity * loadFactor);
    }
    public DupIntHashtable(int initialCapacity) {
        this(initialCapacity, 0.618f);
    }
    public DupIntHashtable() {
        this(103, 0.618f);    
    }
    /**
     * Searches values, not keys, so it scans every circle in the table.
     */
    public synchronized boolean contains(int obj) {
        DupIntHashNode tab[] = this.tab;
        for (int i = 0; i < tab.length; i++) {
            for (DupIntHashNode e = tab[i]; e != null; e = e.next) {
                if (e.value.contains(obj)) {
                    return true;
                }
            }
        }
        return false;
    }    
    public int size() {
        return count;
    }
    public synchronized boolean containsKey(int key) {
        DupIntHashNode tab[] = this.tab;
        int index = (key & 0x7FFFFFFF) % tab.length;
        for (DupIntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key==key) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns null rather than an empty Vector when there are no keys. The Vector holds the
     * table's own circles, so changes through them reach the table.
     */
    public synchronized Vector elements() {
        Vector list=null;

        if (count != 0) {
            list=new Vector();
            DupIntHashNode e;
            for (int i = 0; i < tab.length; i++) {
                if ((e = tab[i]) != null) {
                    do {
                        list.addElement(e.value);
                        e = e.next;
                    } while (e != null);
                }
            }
            return list;
        } else {
            return list;
        }
    }
    /**
     * Null when empty. Key order follows the bucket index, then the chain order.
     */
    public synchronized IntVector keys() {
        IntVector list=null;
        if (count != 0) {
            list=new IntVector();
            DupIntHashNode e;
            for (int i = 0; i < tab.length; i++) {
                if ((e = tab[i]) != null) {
                    do {
                        list.addElement(e.key);
                        e = e.next;
                    } while (e != null);
                }
            }
            return list;
        } else {
            return list;
        }
    }
    /**
     * Moves that circle's cursor to 1, so the next get on the key returns its second value, or
     * wraps back to the first when there is only one.
     */
    public synchronized int getFirst(int key) {
        int index = (key & 0x7FFFFFFF) % tab.length;
        for (DupIntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                return e.value.first();
            }
        }
        return -1;
    }   
    public synchronized void reStartValue(){
       for (int i = 0; i < tab.length; i++) {
                for (DupIntHashNode e = tab[i]; e != null; e = e.next) {
                    e.value.reStart();
                }
            }
    }
    /**
     * Returns the table's own circle, so its cursor is shared with get.
     */
    public synchronized IntCircle getAll(int key) {
        int index = (key & 0x7FFFFFFF) % tab.length;
        for (DupIntHashNode e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                return e.value;
            }
        }
        return null;
    }
    /**
     * The array keeps its grown size and threshold.
     */
    public synchronized void clear() {
        for (int index = 0; index < tab.length; index++) {
            tab[index] = null;
        }
        count = 0;
    }
    /**
     * 103 buckets grow to 207, with a threshold of 127. Nodes are relinked rather than copied;
     * each is pushed at the head of its new bucket, so chain order can reverse.
     */
    protected void rehash() {
        int oldCapacity = tab.length;
        DupIntHashNode oldMap[] = tab;
        int newCapacity =oldCapacity * 2 + 1;
        DupIntHashNode newMap[] = new DupIntHashNode[newCapacity];
        threshold = (int) (newCapacity * loadFactor);
        tab = newMap;
        for (int i = 0; i < oldCapacity; i++) {
            for (DupIntHashNode old = oldMap[i]; old != null;) {
                DupIntHashNode e = old;
                old = old.next;
                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }
    /**
     * A reverse lookup that collects every key whose circle holds the value. It returns null
     * rather than an empty circle when none match.
     */
    public synchronized IntCircle getKeys(int value) {
        IntCircle tmp= new IntCircle();
        for (int i = 0; i < tab.length; i++) {
            for (DupIntHashNode e = tab[i]; e != null; e = e.next) {
                if (e.value.contains(value)) {
                    tmp.addElement(e.key);
                }
            }
        }
        if(tmp.size()>0){
            return tmp;
        }else{
            return null;
        }
    }   
    public boolean isEmpty() {
        if (count == 0) {
            return true;
        } else {
            return false;
        }
    }
    public synchronized Object clone() {
        // The constructor derives the threshold from the same capacity and load factor, so the
        // copy rehashes at the same key count.
        DupIntHashtable t = new DupIntHashtable(tab.length, loadFactor);
        for (int i = 0; i < tab.length; i++) {
            t.tab[i] = (tab[i] != null)
                ? (DupIntHashNode) tab[i].clone() : null;
        }
        t.count = count;
        return t;
    }
    /**
     * Returns the removed key's circle, or null when the key is absent. count drops by one however
     * many values the key held.
     */
    public synchronized IntCircle remove(int key) {
        int index = (key & 0x7FFFFFFF) % tab.length;
        DupIntHashNode e=tab[index];
        DupIntHashNode prev=null;
        while(e!= null) {
            if(e.key==key){
                if (prev != null) {
		    prev.next = e.next;
	        } else {
		    tab[index] = e.next;
	        }
	        count--;
                return e.value;
            }
            prev=e;
            e=e.next;
        }
        return null;
    }
}
