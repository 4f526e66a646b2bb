/*
 * Models a schema element reference with two occurrence flags: isDup for maxOccurs="unbounded" and
 * canBeNull for minOccurs="0". The flags come from an occurrence count, another reference or a
 * parsed node, and createElement and toString write them out.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RefElement extends XSObject
{
	protected boolean isDup = false;
	protected boolean canBeNull = false;
	/**
	 * Merges by OR: flags are only ever switched on, never cleared, so merging many references
	 * keeps any unbounded or optional mark.
	 */
	public void setOccur(RefElement other)
	{
		if (other.isDup)
			this.isDup = true;
		if (other.canBeNull)
			this.canBeNull = true;
	}
	/**
	 * A count of 0 makes the reference optional and 2 or more makes it unbounded; 1 or a negative
	 * count leaves both flags off.
	 */
	public void setOccur(int i) {
        if(i == 0)
            this.canBeNull = true;
        else
        if(i > 1)
            this.isDup = true;
    }

	public String toString()
	{
		String s = super.toString();
		if (this.isDup)
			s = s + " maxOccur=unbounded";
		if (this.canBeNull)
			s = s + " minOccur=0";
		return s;
	}

	RefElement(String name,int occur)
	{
        setName(name);
        setOccur(occur);
    }
    /**
     * Defaults to a count of 1, so a new reference starts with neither flag set.
     */
    RefElement(String name)
    {
        this(name,1);
	}

	public Element createElement(Document doc)
	{
		Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		element.setAttribute(SchemaSymbols.ATT_REF, getValidName());
		if (this.isDup)
			element.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
		if (this.canBeNull)
			element.setAttribute(SchemaSymbols.ATT_MINOCCURS, 0+"");
		return element;
	}

	public static RefElement createRefEleByNode(Node node)
	{
		return createRefEleByNode(node,XSObject.DEFAULT_NAMESPACE);
	}
    /**
     * Returns null when the ref attribute is missing, has a null value or is empty.
     */
    public static RefElement createRefEleByNode(Node node,String namesp)
    {
		Node attribute = null;
		RefElement refElement = null;
		String str;
        NamedNodeMap attributes=node.getAttributes();
		if (((attribute = attributes.getNamedItem(SchemaSymbols.ATT_REF)) != null) && ((str = attribute.getNodeValue()) != null)&&str.length()>0)
		{
			refElement = new RefElement(str);
            refElement.setNamespace(namesp);
			// A maxOccurs or minOccurs with a value other than "1" sets the flag; an explicit "1"
			// leaves it unset.
			if ((attribute = attributes.getNamedItem(SchemaSymbols.ATT_MAXOCCURS)) != null && !"1".equals(attribute.getNodeValue().trim()))
				refElement.isDup = true;
			if ((attribute = attributes.getNamedItem(SchemaSymbols.ATT_MINOCCURS)) != null && !"1".equals(attribute.getNodeValue().trim()))
				refElement.canBeNull = true;
		}
		return refElement;
	}
}
