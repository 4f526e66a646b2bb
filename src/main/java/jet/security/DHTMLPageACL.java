/*
 * Keeps a page ACL plus a lazily created table of named group tables, ignoring null group tables
 * on add.
 */
package jet.security;

import java.util.Hashtable;

public class DHTMLPageACL extends PageACL
{
	Hashtable groups;
	public void addGroups(String name, Hashtable gr)
	{
		if(groups == null)
			groups = new Hashtable();
		if(gr != null)
			groups.put(name, gr);
	}
	
	/**
	 * Returns null both when no group was ever added and when the key is unknown.
	 */
	public Hashtable getGroups(String key)
	{
		if(groups==null) return null;
		return (Hashtable)groups.get(key);
	}
	
}
