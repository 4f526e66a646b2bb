package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class AtomTable    	
{
	
	// i use the name instead of a hashcode
	// so i can also check equality
	private Hashtable atomsByName = new Hashtable();
	private IntKeyHashtable namesByAtom = new IntKeyHashtable();

	public int getAtom(Object name)
	{
		Integer a = (Integer) atomsByName.get(name);
		// -1 marks an unknown name; getNextAvailableAtom never returns it.
		if(a == null) return -1;
		else return a.intValue();
	}

	public int size()
	{
		return namesByAtom.size();
	}

	public void addAtom(int atom, Object name)
	{
		atomsByName.put(name, new Integer(atom));
		namesByAtom.put(atom, name);
	}

	public Object getName(int atom)
	{
		// gets the name that corresponds with the atom id
		return namesByAtom.get(atom);
	}

	/**
	 * Returns one more than the largest atom in use, so gaps are not reused: atoms 0 and 5 give 6,
	 * and an empty table gives 0.
	 */
	public int getNextAvailableAtom()
	{
		// returns an atom id that isn't being used
		int id = 0;
		// get the list of keys
		
		IntVector iv = namesByAtom.keys();
		if (iv != null) 
			for(int i=0; i<iv.size(); i++)
				if(iv.elementAt(i) >= id) id = iv.elementAt(i)+1;
		return id;
	}
	public Enumeration names()
	{
		return atomsByName.keys();
	}
	public void removeAllAtoms()
	{
		atomsByName.clear();
		namesByAtom.clear();
	}
    	

	
}
