package jet.acl;

import java.security.Principal;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A user, role or group held in an acl entry. The source type tells where it came from:
 * 0 the catalog itself, 1 the report server, 2 an imported text file.
 */
public abstract class JetPrincipal extends JetObject implements Principal, JetContainable
{
	public static final String[] SOURCE_NAMES = {"Default", "Server", "Text"};

	public abstract String getName();

	public abstract int getSourceType();

	public abstract void setSourceType(int type);

	public abstract boolean equalsTo(JetPrincipal p);

	/**
	 * The stored name of a source type; an unknown type gives null.
	 */
	public String getSourceName(int type)
	{
		if (type < 0 || type >= SOURCE_NAMES.length)
			return null;
		return SOURCE_NAMES[type];
	}

	/**
	 * The source type of a stored name; null or an unknown name gives -1.
	 */
	public int getSourceType(String name)
	{
		for (int i = 0; i < SOURCE_NAMES.length; i++)
		{
			if (SOURCE_NAMES[i].equals(name))
				return i;
		}
		return -1;
	}

	public Vector getChildren()
	{
		return null;
	}

	public JetObject add(JetObject child)
	{
		return null;
	}

	public JetObject remove(JetObject child)
	{
		return null;
	}

	public void broadcast(JetObject source, int eventType)
	{
	}
}
