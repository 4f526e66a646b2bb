/*
 * Represents a named simple type that restricts a base type, with an optional pattern, and is the
 * base the enum, list and union types build on. createByNode reads a simpleType node: its name,
 * the restriction's base through readType and the pattern's value. createElement writes it back as
 * simpleType, restriction and pattern. createRestriction is shared so that subclasses add their
 * own facets to the same restriction element.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A named simple type: a restriction of a built-in base, at most with a pattern.
 */
public class XSSimpleType extends XSSimpleElement
{
	protected String pattern = null;

	public XSSimpleType(String name, String baseType)
	{
		super(name, baseType);
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public String getPattern()
	{
		return this.pattern;
	}

	public String toString()
	{
		return super.toString() + (this.pattern == null ? "" : " Pattern=" + this.pattern);
	}

	/**
	 * The restriction element to which subclasses add their facets.
	 */
	protected Element createRestriction(Document doc, Element simpleType)
	{
		Element r = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
		// getTypeTag turns a built-in base such as "string" into "xs:string" but leaves an
		// external base as it was read.
		r.setAttribute(SchemaSymbols.ATT_BASE, getTypeTag());
		simpleType.appendChild(r);
		return r;
	}

	public Element createElement(Document doc)
	{
		Element st = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		st.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		Element r = createRestriction(doc, st);
		if (this.pattern != null)
		{
			Element p = doc.createElement(getXSTag(SchemaSymbols.ELT_PATTERN));
			p.setAttribute(SchemaSymbols.ATT_VALUE, this.pattern);
			r.appendChild(p);
		}
		return st;
	}

	public static XSSimpleType createByNode(Node node)
	{
		return createByNode(node, XSObject.DEFAULT_NAMESPACE);
	}

	/**
	 * Takes a named simpleType whose restriction has no enumeration; null otherwise.
	 */
	public static XSSimpleType createByNode(Node node, String namesp)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if ((name == null)||(name.length() == 0))
			return null;
		XSSimpleType t = new XSSimpleType(name, null);
		t.setNamespace(namesp);
		Node r = findNode(node.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_RESTRICTION));
		if (r == null)
			return null;
		// Enumerated restrictions belong to XSEnumSimpleType.createEnumByNode, so they give null
		// here.
		if (findNode(r.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_ENUMERATION)) != null)
			return null;
		t.readType(getAttValue(r, SchemaSymbols.ATT_BASE));
		// getAttValue returns null for a null node, so a restriction without a pattern leaves
		// pattern null; only the first pattern child is kept.
		t.pattern = getAttValue(findNode(r.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_PATTERN)), SchemaSymbols.ATT_VALUE);
		return t;
	}
}
