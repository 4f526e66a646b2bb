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
	 * Merges flags from another ref. Flags are only ever set here, never cleared.
	 */
	public void setOccur(RefElement paramRefElement)
	{
		if (paramRefElement.isDup)
			this.isDup = true;
		if (paramRefElement.canBeNull)
			this.canBeNull = true;
	}
	/**
	 * 0 means minOccurs=0 and above 1 means unbounded. 1 and negative values change nothing.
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

	RefElement(String paramString,int occur)
	{
        setName(paramString);
        setOccur(occur);
    }
    RefElement(String paramString)
    {
        this(paramString,1);
	}

	public Element createElement(Document doc)
	{
		Element localElement = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		localElement.setAttribute(SchemaSymbols.ATT_REF, getValidName());
		if (this.isDup)
			localElement.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
		if (this.canBeNull)
			localElement.setAttribute(SchemaSymbols.ATT_MINOCCURS, 0+"");
		return localElement;
	}

	public static RefElement createRefEleByNode(Node paramNode)
	{
		return createRefEleByNode(paramNode,XSObject.DEFAULT_NAMESPACE);
	}
    public static RefElement createRefEleByNode(Node paramNode,String namesp)
    {
		Node localNode = null;
		RefElement localRefElement = null;
		String str;
        NamedNodeMap localNodeMap=paramNode.getAttributes();
		// Returns null when ref is absent or empty.
		if (((localNode = localNodeMap.getNamedItem(SchemaSymbols.ATT_REF)) != null) && ((str = localNode.getNodeValue()) != null)&&str.length()>0)
		{
			localRefElement = new RefElement(str);
            localRefElement.setNamespace(namesp);
			// A maxOccurs or minOccurs with a value other than "1" sets the flag; an explicit "1"
			// leaves it unset.
			if ((localNode = localNodeMap.getNamedItem(SchemaSymbols.ATT_MAXOCCURS)) != null && !"1".equals(localNode.getNodeValue().trim()))
				localRefElement.isDup = true;
			if ((localNode = localNodeMap.getNamedItem(SchemaSymbols.ATT_MINOCCURS)) != null && !"1".equals(localNode.getNodeValue().trim()))
				localRefElement.canBeNull = true;
		}
		return localRefElement;
	}
}
