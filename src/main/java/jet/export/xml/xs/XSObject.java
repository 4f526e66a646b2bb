package jet.export.xml.xs;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of every schema object: a name, the schema prefix and the node look-ups the readers share.
 */
public abstract class XSObject
{
	public static final String DEFAULT_NAMESPACE = "xs";
	public static final String COLON = ":";

	protected String name;
	protected String namespace = DEFAULT_NAMESPACE;

	public abstract Element createElement(Document doc);

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public String getNamespace()
	{
		return this.namespace;
	}

	public String getValidName()
	{
		return CharTools.getValidName(this.name);
	}

	/**
	 * "element" gives "xs:element"; with no prefix the tag stays as is.
	 */
	public String getXSTag(String tag)
	{
		if ((this.namespace == null)||(this.namespace.length() == 0))
			return tag;
		return this.namespace + COLON + tag;
	}

	/**
	 * True for a name in the schema's own prefix, e.g. "xs:string".
	 */
	public boolean isXSTag(String tag)
	{
		if (tag == null)
			return false;
		if ((this.namespace == null)||(this.namespace.length() == 0))
			return tag.indexOf(':') == -1;
		return tag.startsWith(this.namespace + COLON);
	}

	public void clearMem()
	{
		this.name = null;
	}

	public String toString()
	{
		return "Name=" + this.name;
	}

	public static String getAttValue(Node node, String attName)
	{
		if (node == null)
			return null;
		NamedNodeMap atts = node.getAttributes();
		if (atts == null)
			return null;
		Node att = atts.getNamedItem(attName);
		return att == null ? null : att.getNodeValue();
	}

	/**
	 * The first node of the list with that name, or null.
	 */
	public static Node findNode(NodeList nodes, String tag)
	{
		if (nodes == null)
			return null;
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (tag.equals(node.getNodeName()))
				return node;
		}
		return null;
	}

	public static Vector findNodes(NodeList nodes, String tag)
	{
		Vector v = new Vector();
		if (nodes != null)
		{
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				if (tag.equals(node.getNodeName()))
					v.addElement(node);
			}
		}
		return v;
	}

	/**
	 * The object of the vector with that name, or null.
	 */
	public static XSObject isIncluded(Vector v, String name)
	{
		if ((v == null)||(name == null))
			return null;
		for (int i = 0; i < v.size(); i++)
		{
			XSObject o = (XSObject)v.elementAt(i);
			if ((o != null)&&name.equals(o.name))
				return o;
		}
		return null;
	}

	/**
	 * Sorts by name, ignoring case.
	 */
	public static Vector sort(Vector v)
	{
		Collections.sort(v, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String s1 = ((XSObject)o1).name;
				String s2 = ((XSObject)o2).name;
				return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
			}
		});
		return v;
	}
}
