package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple type whose value is a list of items of one type; getType gives the item type.
 */
public class XSListSimpleType extends XSSimpleType
{
	public XSListSimpleType(String name, String itemType)
	{
		super(name, itemType);
	}

	public Element createElement(Document doc)
	{
		Element st = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		st.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		Element l = doc.createElement(getXSTag(SchemaSymbols.ELT_LIST));
		l.setAttribute(SchemaSymbols.ATT_ITEMTYPE, getTypeTag());
		st.appendChild(l);
		return st;
	}

	public static XSListSimpleType createListByNode(Node node)
	{
		return createListByNode(node, XSObject.DEFAULT_NAMESPACE);
	}

	/**
	 * Takes a named simpleType holding a list; null otherwise.
	 */
	public static XSListSimpleType createListByNode(Node node, String namesp)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if ((name == null)||(name.length() == 0))
			return null;
		XSListSimpleType t = new XSListSimpleType(name, null);
		t.setNamespace(namesp);
		Node l = findNode(node.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_LIST));
		if (l == null)
			return null;
		t.readType(getAttValue(l, SchemaSymbols.ATT_ITEMTYPE));
		return t;
	}
}
