/*
 * Ordered map: the inherited Vector holds the keys in insertion order, and table holds each key's
 * value. put appends a key only the first time it is seen, so re-putting a key changes its value
 * but not its position. putAt can move a key to a chosen index, and remove and clear update both
 * structures together.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * this is the order-able version of Hash.
 * <code>HashVector</code> is a subclass of <code>Vector</code> .
 */
public class HashVector extends Vector {
	/**
	 * Key to value; holds the same keys as the Vector as long as changes go through put, putAt,
	 * remove and clear rather than inherited Vector mutators.
	 */
	Hashtable table;

	/**
	 * Returns values in Hashtable order, not key order.
	 */
	public Enumeration Elements() {
		return table.elements();
	}

	/**
	 * put function
	 */
	public void put(Object key, Object obj) {
		if (!table.containsKey(key)) {
			addElement(key);
		}
		table.put(key, obj);
	}

	/**
	 * get function
	 */
	public Object get(Object key) {
		return table.get(key);
	}

	public HashVector() {
		super();
		table = new Hashtable();
	}

	/**
	 *  the specified initial capacity 
	 */
	public HashVector(int initialCapacity) {
		super(initialCapacity);
		table = new Hashtable(initialCapacity);
	}

	/**
	 *  object at specified index 
	 */
	public Object objAt(int index) {
		// Looks up the key stored at that position, then returns its value.
		return get(elementAt(index));
	}
	
	/**
	 *  whether the key is contained
	 */
	public boolean containsKey(Object key) {
		// Searches the Vector linearly, not the Hashtable.
		return (contains(key));
	}

	/**
	 *  keys 
	 */
	public Enumeration keys() {
		return elements();
	}

	/**
	 *  put At
	 */
	public void putAt(Object key, Object obj, int index) {
		// Bounds are checked against the size after the key is removed. For example with keys
		// [a,b,c], putAt(c,v,0) removes c to get [a,b] and inserts at 0 to get [c,a,b]; an index
		// of size or more appends instead.
		int i = indexOf(key);
		if (i == -1) {
			if (index >= 0 && index < size()) {
				insertElementAt(key, index);
			} else {
				addElement(key);
			}
		}else if(i!=index){
			removeElement(key);
			if (index >= 0 && index < size()) {
				insertElementAt(key, index);
			} else {
				addElement(key);
			}
		}
		table.put(key, obj);
	}

	public void clear() {
		table.clear();
		removeAllElements();
	}

	public synchronized Object clone() {
		HashVector v = (HashVector) super.clone();
		// Each copy gets its own key table, though Hashtable.clone is shallow, so keys and values
		// are still shared objects.
		v.table = (Hashtable) table.clone();
		return v;
	}

	/**
	 * Returns false and changes nothing when the key is absent.
	 */
	public boolean remove(Object key) {
		if (containsKey(key)) {
			removeElement(key);
			table.remove(key);
			return true;
		}
		return false;
	}
}
