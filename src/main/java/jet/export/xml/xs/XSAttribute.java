package jet.export.xml.xs;

import jet.log.JRLogger;

import org.apache.log4j.Category;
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

	public XSAttribute(String paramString1, String paramString2, String paramString3,String paramString4)
	{
		this(paramString1, paramString2, paramString3);
        setNamespace(paramString4);
	}
    public XSAttribute(String paramString1, String paramString2, String paramString3)
	{
		setName(paramString1);
		this.type = paramString2;
        // defValue is always null here, so the given default is always taken.
        if(this.defValue == null)
        {
            this.defValue = paramString3;
        }
	}

	public XSAttribute(String name, String type)
	{
        setName(name);
		this.type = type;
	}

	/**
	 * A default blocks required, and an error is logged if req is true. Once required, the flag
	 * never goes back to false.
	 */
	public void setRequired(boolean req)
	{
		if (this.defValue != null)
		{
			if ((req == true)&&logger.isErrorEnabled())
			{
				((Category) logger).error(this.name + " cann not set required when have default Value!");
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
		Element localElement = doc.createElement(getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
		localElement.setAttribute(SchemaSymbols.ATT_NAME, this.name);
		if (this.type != null)
			localElement.setAttribute(SchemaSymbols.ATT_TYPE, getXSTag(this.type));
		if (this.bRequired)
			localElement.setAttribute(SchemaSymbols.ATT_USE, "required");
		// use="required" and default are never written together.
		if ((this.bRequired == false)&&(this.defValue != null))
		{
			localElement.setAttribute(SchemaSymbols.ATT_DEFAULT, this.defValue);
		}
		return localElement;
	}

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(XSAttribute.class.getName());

	/**
	 * Fails on a required attribute or on a default that differs from the one already set.
	 * Repeating the same value succeeds.
	 */
	public boolean setDefault(String paramString)
	{
		if (this.bRequired)
			return false;
		if (this.defValue == null)
        {
			this.defValue = paramString;
			return true;
		}
		if (this.defValue.equals(paramString))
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
		XSAttribute localXSAttribute = null;
        Object localXSSimple = null;
		String name=getAttValue(node,SchemaSymbols.ATT_NAME);
		// Returns null when the name is missing or empty.
		if ((name!=null)&&name.length()>0)
		{
			String typeName = getAttValue(node,SchemaSymbols.ATT_TYPE);
			String defaultValue = getAttValue(node,SchemaSymbols.ATT_DEFAULT);
			String use = getAttValue(node,SchemaSymbols.ATT_USE);
			// The default is set here, before setRequired below, so an attribute with both a
			// default and use="required" ends up optional.
			localXSAttribute = new XSAttribute(name,"",defaultValue,namesp);
			XSSimpleElement localXSSimpleElement=null;
            // Cuts namesp plus COLON off the front. With "xs" and ":", "xs:string" becomes
            // "string".
            if ((typeName!=null)&&(localXSAttribute.isXSTag(typeName)))
                typeName=typeName.substring(namesp.length()+XSObject.COLON.length());
            // Without a type attribute, an inline simpleType is tried as a list, then as an enum.
            // type stays null if neither matches.
            if (typeName==null)
			{
				Node localNl = findNode(node.getChildNodes(),localXSAttribute.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
				if (localNl!=null)
                {
					if ((localXSSimpleElement = XSListSimpleType.createListByNode(localNl,namesp)) != null)
					{
						typeName=localXSSimpleElement.getType();
					}
                    else
                    {
						if ((localXSSimpleElement = XSEnumSimpleType.createEnumByNode(localNl,namesp)) != null)
							typeName=localXSSimpleElement.getType();
					}
				}
			}
			localXSAttribute.type = typeName;
			// Set for an inline enum as well as a list. An inline simpleType has no name, so its
			// list is looked for directly.
			Node localSt = findNode(node.getChildNodes(),localXSAttribute.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
			localXSAttribute.setListType(localXSSimpleElement != null
				|| (localSt != null && findNode(localSt.getChildNodes(),localXSAttribute.getXSTag(SchemaSymbols.ELT_LIST)) != null));
			localXSAttribute.setRequired((use!=null)&&("required".equals(use)));
			// equals on the literal also copes with a null use value.
			localXSAttribute.setProhibit("prohibited".equals(use));
		}
		return localXSAttribute;
	}

	public boolean isListType()
	{
		return this.listType;
	}
}
