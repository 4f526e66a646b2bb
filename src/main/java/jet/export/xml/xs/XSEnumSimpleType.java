/*
 * Holds a named simple type whose value must be one of a fixed list, and converts it both ways.
 * createElement writes a simpleType whose restriction, built by the inherited createRestriction,
 * gets one enumeration child per value. createEnumByNode reads such a node back, taking the base
 * from the restriction and the values from its enumeration children.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple type that takes one of a list of values.
 */
public class XSEnumSimpleType extends XSSimpleType
{
	protected String[] enums;

	public XSEnumSimpleType(String name, String baseType, String[] enums)
	{
		super(name, baseType);
		this.enums = enums;
	}

	public String[] getEnums()
	{
		return this.enums;
	}

	public Element createElement(Document doc)
	{
		Element st = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		st.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		Element r = createRestriction(doc, st);
		// A null array writes an empty restriction; values are written in array order, duplicates
		// included.
		for (int i = 0; (this.enums != null)&&(i < this.enums.length); i++)
		{
			Element e = doc.createElement(getXSTag(SchemaSymbols.ELT_ENUMERATION));
			e.setAttribute(SchemaSymbols.ATT_VALUE, this.enums[i]);
			r.appendChild(e);
		}
		return st;
	}

	public static XSEnumSimpleType createEnumByNode(Node node)
	{
		return createEnumByNode(node, XSObject.DEFAULT_NAMESPACE);
	}

	/**
	 * Takes a named simpleType whose restriction holds enumerations; null otherwise.
	 */
	public static XSEnumSimpleType createEnumByNode(Node node, String namesp)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if ((name == null)||(name.length() == 0))
			return null;
		XSEnumSimpleType t = new XSEnumSimpleType(name, null, null);
		t.setNamespace(namesp);
		Node r = findNode(node.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_RESTRICTION));
		if (r == null)
			return null;
		Vector v = findNodes(r.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_ENUMERATION));
		// A restriction without enumerations is refused here and taken by
		// XSSimpleType.createByNode, which refuses the enumerated ones, so the two readers split
		// restriction nodes between them.
		if (v.size() == 0)
			return null;
		// readType stores "xs:string" as "string" and marks a base of another prefix as external.
		t.readType(getAttValue(r, SchemaSymbols.ATT_BASE));
		t.enums = new String[v.size()];
		for (int i = 0; i < v.size(); i++)
			t.enums[i] = getAttValue((Node)v.elementAt(i), SchemaSymbols.ATT_VALUE);
		return t;
	}
}
