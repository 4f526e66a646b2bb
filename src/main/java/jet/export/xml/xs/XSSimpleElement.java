package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a simple type: a name, a type, a default value and its attributes.
 */
public class XSSimpleElement extends RefElement
{
	protected String type;
	protected String defValue = null;
	protected Vector attributes = new Vector(2);
	protected boolean isExternalType = false;
	protected boolean needFormula = false;
	protected boolean extension = true;
	protected boolean listType = false;

	public XSSimpleElement(String name, String type)
	{
		super(name);
		this.type = type;
	}

	/**
	 * The condition is the element's default value. needFormula writes the type as a local type
	 * name (the union that also takes a formula) instead of a built-in one.
	 */
	public XSSimpleElement(String name, String type, String condition, boolean needFormula)
	{
		this(name, type);
		this.defValue = condition;
		this.needFormula = needFormula;
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getDefault()
	{
		return this.defValue;
	}

	public boolean isExternalType()
	{
		return this.isExternalType;
	}

	public void setExtension(boolean extension)
	{
		this.extension = extension;
	}

	public boolean isExtension()
	{
		return this.extension;
	}

	/** true when the element's inline simple type is a list */
	public boolean isListType()
	{
		return this.listType;
	}

	public boolean isNullable()
	{
		return this.canBeNull;
	}

	public Vector getAttElements()
	{
		return this.attributes;
	}

	public XSAttribute getAttribute(String name)
	{
		return (XSAttribute)isIncluded(this.attributes, name);
	}

	public String getAttDefault(String name)
	{
		XSAttribute att = getAttribute(name);
		return att == null ? null : att.getDefault();
	}

	/**
	 * Adds an attribute not yet held; one of the same name is kept.
	 */
	public boolean addAttribute(XSAttribute att)
	{
		if ((att == null)||(getAttribute(att.getName()) != null))
			return false;
		this.attributes.addElement(att);
		return true;
	}

	/**
	 * Adds the attribute, or gives its default to the one already held; true when the schema's
	 * default stands for the value, false when the element must carry it (no default, or the
	 * defaults disagree).
	 */
	public boolean setAttribute(XSAttribute att)
	{
		XSAttribute old = getAttribute(att.getName());
		if (old == null)
			return addAttribute(att) && att.getDefault() != null;
		if (att.getDefault() != null)
			return old.setDefault(att.getDefault());
		return false;
	}

	public String toString()
	{
		String s = super.toString() + " Type=" + this.type;
		if (this.defValue != null)
			s = s + " Default=" + this.defValue;
		if (this.attributes.size() > 0)
			s = s + " Attributes:" + this.attributes;
		return s;
	}

	String getTypeTag()
	{
		if (this.type == null)
			return null;
		return (this.isExternalType||this.needFormula) ? this.type : getXSTag(this.type);
	}

	public Element createElement(Document doc)
	{
		Element e = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		e.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		if (this.attributes.size() == 0)
		{
			if (this.type != null)
				e.setAttribute(SchemaSymbols.ATT_TYPE, getTypeTag());
		}
		else
		{
			Element ct = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
			e.appendChild(ct);
			Element parent = ct;
			if (this.type != null)
			{
				Element sc = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
				ct.appendChild(sc);
				Element ext = doc.createElement(getXSTag(SchemaSymbols.ELT_EXTENSION));
				ext.setAttribute(SchemaSymbols.ATT_BASE, getTypeTag());
				sc.appendChild(ext);
				parent = ext;
			}
			for (int i = 0; i < this.attributes.size(); i++)
				parent.appendChild(((XSAttribute)this.attributes.elementAt(i)).createElement(doc));
		}
		if (this.defValue != null)
			e.setAttribute(SchemaSymbols.ATT_DEFAULT, this.defValue);
		if (this.canBeNull)
			e.setAttribute(SchemaSymbols.ATT_MINOCCURS, "0");
		if (this.isDup)
			e.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
		return e;
	}

	public void clearMem()
	{
		if (this.attributes != null)
			this.attributes.clear();
		this.defValue = null;
		super.clearMem();
	}

	public static XSSimpleElement createSimpleByNode(Node node)
	{
		return createSimpleByNode(node, XSObject.DEFAULT_NAMESPACE);
	}

	/**
	 * Reads name, type, default and occurs, and the attributes of an inner simpleContent
	 * extension. Returns null when the name is missing.
	 */
	public static XSSimpleElement createSimpleByNode(Node node, String namesp)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if ((name == null)||(name.length() == 0))
			return null;
		XSSimpleElement se = new XSSimpleElement(name, null);
		se.setNamespace(namesp);
		se.readType(getAttValue(node, SchemaSymbols.ATT_TYPE));
		se.defValue = getAttValue(node, SchemaSymbols.ATT_DEFAULT);
		if ("0".equals(getAttValue(node, SchemaSymbols.ATT_MINOCCURS)))
			se.canBeNull = true;
		if ("unbounded".equals(getAttValue(node, SchemaSymbols.ATT_MAXOCCURS)))
			se.isDup = true;
		Node st = findNode(node.getChildNodes(), se.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		if (st != null && findNode(st.getChildNodes(), se.getXSTag(SchemaSymbols.ELT_LIST)) != null)
			se.listType = true;
		Node ct = findNode(node.getChildNodes(), se.getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
		if (ct != null)
		{
			Node sc = findNode(ct.getChildNodes(), se.getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
			Node attParent = ct;
			if (sc != null)
			{
				Node ext = findNode(sc.getChildNodes(), se.getXSTag(SchemaSymbols.ELT_EXTENSION));
				if (ext != null)
				{
					se.readType(getAttValue(ext, SchemaSymbols.ATT_BASE));
					attParent = ext;
				}
			}
			Vector atts = findNodes(attParent.getChildNodes(), se.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
			for (int i = 0; i < atts.size(); i++)
				se.addAttribute(XSAttribute.createAttrByNode((Node)atts.elementAt(i), namesp));
		}
		return se;
	}

	/**
	 * "xs:int" is stored as "int"; a type of another prefix or none is external.
	 */
	void readType(String t)
	{
		if (t == null)
			return;
		if (isXSTag(t))
		{
			this.type = t.substring(t.indexOf(':') + 1);
			this.isExternalType = false;
		}
		else
		{
			this.type = t;
			this.isExternalType = true;
		}
	}
}
