package jet.acl;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * Helpers over the name lists (JetVector) of users, roles and groups.
 */
public class AclTools
{
	/**
	 * Replaces the list by a copy of the names; null empties it.
	 */
	public static void setStrings(JetVector prop, Vector names)
	{
		prop.set(names == null ? new Vector(3) : (Vector)names.clone());
	}

	/**
	 * Adds a name not yet listed.
	 */
	public static void addString(JetVector prop, String name)
	{
		if (name != null && !isHaveString(prop, name))
			prop.add(name);
	}

	public static void removeString(JetVector prop, String name)
	{
		prop.get().removeElement(name);
	}

	public static boolean isHaveString(JetVector prop, String name)
	{
		return prop.get().contains(name);
	}

	public static int getLength(JetVector prop)
	{
		Vector v = prop.get();
		return v == null ? 0 : v.size();
	}

	/**
	 * True when both lists hold the same names, in any order; null counts as empty.
	 */
	public static boolean compareStringVector(Vector v1, Vector v2)
	{
		int n1 = v1 == null ? 0 : v1.size();
		int n2 = v2 == null ? 0 : v2.size();
		if (n1 != n2)
			return false;
		for (int i = 0; i < n1; i++)
		{
			if (!v2.contains(v1.elementAt(i)))
				return false;
		}
		return true;
	}
}
