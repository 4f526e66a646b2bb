/*
 * Describes one schema attribute: its name, type, default, and its required, prohibited and list
 * flags. createAttrByNode parses an attribute node, including inline list or enum simple types,
 * and createElement writes it back as an attribute declaration. A default and required use exclude
 * each other, and through setRequired and setDefault whichever is set first wins.
 */
package jet.export.xml.xs;

import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSAttribute extends XSObject
{
	protected String type;
	protected boolean bRequired = false;
	protected String defValue = null;
	boolean prohibited = false;
	boolean listType = false;

	public void setProhibit(boolean prohibit)
	{
		this.prohibited = prohibit;
	}

	public String toString()
	{
		return super.toString() + " Type=" + this.type + " Value=" + this.defValue + " Use=" + (this.bRequired?"required":"optional");
	}

	public XSAttribute(String name, String typeName, String defaultValue,String namespace)
	{
		this(name, typeName, defaultValue);
        setNamespace(namespace);
	}
    public XSAttribute(String name, String typeName, String defaultValue)
	{
		setName(name);
		this.type = typeName;
        // defValue is still null here from its initializer, so the given default is always stored.
        if(this.defValue == null)
        {
            this.defValue = defaultValue;
        }
	}

	public XSAttribute(String name, String type)
	{
        setName(name);
		this.type = type;
	}

	/**
	 * With a default present the request is refused, and an error is logged only when req is true.
	 * Otherwise bRequired can only go from false to true, so once required it stays required.
	 */
	public void setRequired(boolean req)
	{
		if (this.defValue != null)
		{
			if ((req == true)&&logger.isErrorEnabled())
			{
				logger.error(this.name + " cann not set required when have default Value!");
			}
		}
		else
		{
			if (this.bRequired == false)
			{
				this.bRequired = req;
			}
		}
	}

	public boolean isProhibit()
	{
		return this.prohibited;
	}

	public Element createElement(Document doc)
	{
		Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
		element.setAttribute(SchemaSymbols.ATT_NAME, this.name);
		if (this.type != null)
			element.setAttribute(SchemaSymbols.ATT_TYPE, getXSTag(this.type));
		if (this.bRequired)
			element.setAttribute(SchemaSymbols.ATT_USE, "required");
		// The default is written only for optional attributes. The name is written as stored, not
		// through getValidName.
		if ((this.bRequired == false)&&(this.defValue != null))
		{
			element.setAttribute(SchemaSymbols.ATT_DEFAULT, this.defValue);
		}
		return element;
	}

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(XSAttribute.class.getName());

	/**
	 * Returns false when the attribute is required or already holds a different default. A first
	 * value or an equal value succeeds, and the first default stays in place.
	 */
	public boolean setDefault(String value)
	{
		if (this.bRequired)
			return false;
		if (this.defValue == null)
        {
			this.defValue = value;
			return true;
		}
		if (this.defValue.equals(value))
			return true;
		else
			return false;
	}

	public String getDefault()
	{
		return this.defValue;
	}

	public void setListType(boolean listType)
	{
		this.listType = listType;
	}

	public String getType()
	{
		return this.type;
	}

	public void clearMem()
	{
		this.defValue = null;
		this.type = null;
		super.clearMem();
	}

	public static XSAttribute createAttrByNode(Node node)
	{
		return createAttrByNode(node,XSObject.DEFAULT_NAMESPACE);
	}
	public static XSAttribute createAttrByNode(Node node,String namesp)
	{
		XSAttribute attribute = null;
        Object localXSSimple = null;
		String name=getAttValue(node,SchemaSymbols.ATT_NAME);
		if ((name!=null)&&name.length()>0)
		{
			String typeName = getAttValue(node,SchemaSymbols.ATT_TYPE);
			String defaultValue = getAttValue(node,SchemaSymbols.ATT_DEFAULT);
			String use = getAttValue(node,SchemaSymbols.ATT_USE);
			// The type starts as an empty string and is replaced below by the parsed or inline
			// type, which may be null.
			attribute = new XSAttribute(name,"",defaultValue,namesp);
			XSSimpleElement simpleElement=null;
            // A type that isXSTag accepts loses namesp.length()+COLON.length() leading characters;
            // createElement later passes it through getXSTag again.
            if ((typeName!=null)&&(attribute.isXSTag(typeName)))
                typeName=typeName.substring(namesp.length()+XSObject.COLON.length());
            if (typeName==null)
			{
				Node simpleTypeNode = findNode(node.getChildNodes(),attribute.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
				// Without a type attribute, an inline simpleType is tried first as a list and then
				// as an enum, and the type comes from whichever one parses.
				if (simpleTypeNode!=null)
                {
					if ((simpleElement = XSListSimpleType.createListByNode(simpleTypeNode,namesp)) != null)
					{
						typeName=simpleElement.getType();
					}
                    else
                    {
						if ((simpleElement = XSEnumSimpleType.createEnumByNode(simpleTypeNode,namesp)) != null)
							typeName=simpleElement.getType();
					}
				}
			}
			attribute.type = typeName;
			// Set for an inline enum as well as a list. An inline simpleType has no name, so its
			// list is looked for directly.
			Node simpleType = findNode(node.getChildNodes(),attribute.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
			attribute.setListType(simpleElement != null
				|| (simpleType != null && findNode(simpleType.getChildNodes(),attribute.getXSTag(SchemaSymbols.ELT_LIST)) != null));
			// The default went to the constructor first, so use="required" together with a default
			// logs an error and leaves the attribute optional.
			attribute.setRequired((use!=null)&&("required".equals(use)));
			attribute.setProhibit("prohibited".equals(use));
		}
		return attribute;
	}

	public boolean isListType()
	{
		return this.listType;
	}
}
