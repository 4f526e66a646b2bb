/*
 * Keeps a named union simple type as the member type names exactly as they appear in the
 * memberTypes attribute. createByNode splits that attribute into the array and createElement joins
 * the array back with single spaces.
 */
package jet.export.xml.xs;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple type that takes a value of any of its member types (names as written).
 */
public class XSUnionType extends XSSimpleType
{
	protected String[] members;

	public XSUnionType(String name, String[] members)
	{
		// A union has no base, so the type stays null and is never set by the reader below.
		super(name, null);
		this.members = members;
	}

	public String[] getMembers()
	{
		return this.members;
	}

	public Element createElement(Document doc)
	{
		Element st = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		st.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		Element u = doc.createElement(getXSTag(SchemaSymbols.ELT_UNION));
		StringBuffer sb = new StringBuffer();
		// A null or empty array writes an empty memberTypes attribute.
		for (int i = 0; (this.members != null)&&(i < this.members.length); i++)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(this.members[i]);
		}
		u.setAttribute(SchemaSymbols.ATT_MEMBERTYPES, sb.toString());
		st.appendChild(u);
		return st;
	}

	public static XSUnionType createByNode(Node node)
	{
		return createByNode(node, XSObject.DEFAULT_NAMESPACE);
	}

	/**
	 * Takes a named simpleType holding a union; null otherwise.
	 */
	public static XSUnionType createByNode(Node node, String namesp)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if ((name == null)||(name.length() == 0))
			return null;
		XSUnionType t = new XSUnionType(name, null);
		t.setNamespace(namesp);
		Node u = findNode(node.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_UNION));
		if (u == null)
			return null;
		String m = getAttValue(u, SchemaSymbols.ATT_MEMBERTYPES);
		// StringTokenizer splits on whitespace, so "xs:int  xs:date" gives two members and a
		// missing attribute an empty array; names keep their prefixes, since readType is not
		// applied to them.
		StringTokenizer st = new StringTokenizer(m == null ? "" : m);
		t.members = new String[st.countTokens()];
		for (int i = 0; i < t.members.length; i++)
			t.members[i] = st.nextToken();
		return t;
	}
}
