/*
 * Keeps a named set of page numbers in a growable int array, plus a map from group panels to lists
 * of distinct values. insert keeps pages ascending, provided they already are, while add appends
 * after a linear duplicate check. merge folds another instance in, using insert for pages and add
 * for group values. The copying constructor copies the used part of the page array and clones each
 * group's Vector, so later adds to the copy do not touch the source's lists.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptGroupPanel;

class SecurityInfo {
	void merge(SecurityInfo info) {
		// Only the first info.length slots are read, because the array may have spare capacity
		// beyond the used count.
		for (int i = 0; i < info.length; i++)
			insert(info.pages[i]);
		
		if (info.groups != null) {
			Enumeration enumeration = info.groups.keys();			
			while (enumeration.hasMoreElements() ) {
				JetRptGroupPanel panel = (JetRptGroupPanel) enumeration.nextElement();

				Vector vector = (Vector) info.groups.get(panel);
				for (int i = 0; i < vector.size(); i++)
					add(panel, vector.elementAt(i));
			}
		}					
	}
	SecurityInfo(String n){
		this.name = n;
	}
	SecurityInfo(String n, SecurityInfo secu){
		this(n);
		if(secu.length > 0){
			length = secu.length;
			pages = new int[length];
			System.arraycopy(secu.pages, 0, pages, 0, length);
		}
		if (secu.groups != null) {
			groups = (Hashtable)(secu.groups.clone());
			Enumeration enumeration = secu.groups.keys();
			while (enumeration.hasMoreElements()) {
				Object key = enumeration.nextElement();
				groups.put(key, ((Vector) secu.groups.get(key)).clone());
			}
		}
	}
	void add(int value){
		if(indexOf(value) != -1)
			return;

		if(pages == null)
			pages = new int[4];
		else if(length == pages.length){
			// Capacity doubles, starting at 4 and growing to 8, 16 and so on.
			int newpages[] = new int[length + length];
			System.arraycopy(pages, 0, newpages, 0, length);
			pages = newpages;
		}

		pages[length++] = value;
	}
	
	void add(JetRptGroupPanel panel, Object value) {		
		if (groups == null)
			groups = new Hashtable();
		
		Vector vector = (Vector) groups.get(panel);
		if (vector == null) {
			vector = new Vector();
			groups.put(panel, vector);
		}
		
		if (vector.contains(value))
			return;
		
		vector.addElement(value);
	}
	
	void insert(int value){
		if(pages == null)
			pages = new int[4];
		else if(length == pages.length){
			int newpages[] = new int[length + length];
			System.arraycopy(pages, 0, newpages, 0, length);
			pages = newpages;
		}

		if(length == 0){
			pages[length++] = value;
			return;
		}
		else{
			// Scans backward from the last element to find the slot after the largest smaller
			// value. For example, inserting 7 into [2,5,9] skips 9, stops at 5 (i=1), shifts 9
			// right and gives [2,5,7,9]. An equal value returns without change, and if i drops
			// below 0 the value goes to the front.
			int i = length;
			for(;;){
				if(--i < 0){
					System.arraycopy(pages, 0, pages, 1, length);
					pages[0] = value;
					length++;
					return;
				}
				else if(pages[i] == value)
					return;
				else if(pages[i] < value){
					if(i == length - 1){
						pages[length++] = value;
						return;
					}
					else{
						System.arraycopy(pages, i + 1, pages, i + 2, length - i - 1);
						pages[i + 1] = value;
						length++;
						return;
					}
				}
			}
		}
	}
	int indexOf(int value){
		int i = length;
		while(--i  >= 0)
			if(pages[i] == value)
				return i;
		return -1;
	}
	int[] getPages(){
		// Returns a copy trimmed to length, so callers never see spare capacity; with no pages it
		// returns an empty array.
		int ret[] = new int[length];
		if(length != 0)
			System.arraycopy(pages, 0, ret, 0, length);
		return ret;
	}
	
	Hashtable getGroups() {
		return groups;
	}
	
	void remove(int value){
		int i = length;
		while(--i >= 0)
			if(pages[i] == value)
				break;
		if(i < 0)
			return;
		// Shifts the tail left over the removed slot; removing the last element needs only the
		// length decrement.
		if(i < length - 1)		
			System.arraycopy(pages, i + 1, pages, i, length - i - 1);
		length--;
	}
	String name;
	int length;

	int pages[];
	Hashtable groups;
}
