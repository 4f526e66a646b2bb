package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSComplexType extends XSSimpleElement
{
	protected Vector refElements = new Vector(3);
	public Vector simpleElements = new Vector(3);
	protected boolean isSequence = true;
	private boolean isOnlyData = true;
	private boolean isAll = false;

	/**
	 * Returns false and adds nothing when an element of the same name already exists.
	 */
	public boolean addSimpleElement(XSSimpleElement element)
	{
		XSSimpleElement existing;
		boolean added=false;
		if ((existing = getSimpleElement(element.name)) == null)
		{
            simpleElements.add(element);
			added=true;
		}
		return added;
	}

	public String getValue(String name)
	{
		XSSimpleElement element;
		if ((element = getSimpleElement(name)) != null)
			return element.getDefault();
		return null;
	}

	public String toString()
	{
		String text = super.toString();
		if ((this.refElements != null)&&(this.refElements.size() > 0))
			text = text + "\n\tRefelements:" + this.refElements + " isSequence=" + this.isSequence;
		if ((this.simpleElements != null)&&(this.simpleElements.size() > 0))
			text = text + "\n\tSimpleElemnt:" + this.simpleElements + " isAll=" + this.isAll;
		return text;
	}

	public XSComplexType(String name)
	{
		super(name, null);
	}

	public XSComplexType(String name, String typeName)
	{
		super(name, typeName);
	}

	public XSComplexType(String name, String typeName,String namespace)
	{
		super(name, typeName);
		setNamespace(namespace);
	}

	public XSComplexType(String name, String typeName, boolean isExternal)
	{
		super(name, typeName);
		this.isExternalType = isExternal;
	}

	/**
	 * Mutates this object: isSequence, type and the order of simpleElements can change, so a
	 * second call may build different output. With paramElement null, the returned element is the
	 * new simpleType or complexType. Otherwise content goes under paramElement.
	 */
	protected Element createContentElement(Document doc, Element paramElement)
	{
		boolean hasComplex;
		if (paramElement != null)
            paramElement.setAttribute(SchemaSymbols.ATT_NAME,getValidName());
		if (this.refElements != null)
			setOccur(this.refElements.size());
		// Once false, isSequence stays false on later calls.
		if (this.isSequence)
			this.isSequence = ((!this.canBeNull) && (!this.isDup));
		Element localElement1;
		Element localElement3;
		int j=this.refElements==null?0:this.refElements.size();
        int i = this.attributes.size();
		int k=this.simpleElements==null?0:this.simpleElements.size();
		hasComplex= (this.isExternalType)||(k!=0)||(j!=0);
		// With no elements and no attributes, only a type reference is written, and an external
		// type is written without getXSTag.
		if ((this.type != null)&&(j == 0)&&(i == 0)&&(k==0))
		{
			if (paramElement == null)
				paramElement = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
			paramElement.setAttribute(SchemaSymbols.ATT_TYPE,this.isExternalType?this.type:getXSTag(this.type));
		}
		else
        {
			localElement1 = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
			if (paramElement == null)
				paramElement = localElement1;
            else
				paramElement.appendChild(localElement1);
			// A built-in base is dropped once child elements exist, while an external base is
			// kept. After this, a non-null type means either external or no elements at all.
			if ((this.type != null)&&((this.isExternalType == false)&&((j != 0)||(k!=0))))
				this.type = null;
			if (this.isOnlyData == false)
				localElement1.setAttribute(SchemaSymbols.ATT_MIXED,"true");
            if (this.type!=null)
            {
                // So simpleContent appears only for a built-in base with attributes alone. An
                // external base always uses complexContent.
                localElement3 = doc.createElement(getXSTag(hasComplex?SchemaSymbols.ELT_COMPLEXCONTENT:SchemaSymbols.ELT_SIMPLECONTENT));
                localElement1.appendChild(localElement3);
                Element localElement4 = doc.createElement(getXSTag("extension"));
                localElement4.setAttribute(SchemaSymbols.ATT_BASE,this.isExternalType?this.type:getXSTag(this.type));
                localElement3.appendChild(localElement4);
                // Groups and attributes below go inside the extension, not directly in the
                // complexType.
                localElement1 = localElement4;
            }
			if (j > 0)
			{
				localElement3 = doc.createElement(getXSTag(this.isSequence?SchemaSymbols.ELT_SEQUENCE:SchemaSymbols.ELT_CHOICE));
				if (this.isDup)
					localElement3.setAttribute(SchemaSymbols.ATT_MAXOCCURS,"unbounded");
				if (this.canBeNull)
					localElement3.setAttribute(SchemaSymbols.ATT_MINOCCURS,0+"");
				localElement1.appendChild(localElement3);
				for (int l = 0; l < j; ++l)
				{
					localElement3.appendChild(((RefElement)this.refElements.elementAt(l)).createElement(doc));
				}
			}
			if (k > 0)
			{
				// Simple elements are always optional and repeatable, within all or choice per
				// isAll, and are sorted before output.
				localElement3 = doc.createElement(getXSTag(this.isAll?SchemaSymbols.ELT_ALL:SchemaSymbols.ELT_CHOICE));
				localElement3.setAttribute(SchemaSymbols.ATT_MINOCCURS,0+"");
				localElement3.setAttribute(SchemaSymbols.ATT_MAXOCCURS,"unbounded");
				localElement1.appendChild(localElement3);
				this.simpleElements = sort(this.simpleElements);
				for (int l = 0; l < k; ++l)
				{
					localElement3.appendChild(((XSSimpleElement)this.simpleElements.elementAt(l)).createElement(doc));
				}
			}
			// Attributes come last because XML Schema requires attribute declarations after the
			// model group.
			if (i > 0)
			{
				for (int m = 0; m < i; ++m)
					localElement1.appendChild(((XSAttribute)this.attributes.elementAt(m)).createElement(doc));
			}
		}
		return paramElement;
	}

	public Element createElement(Document doc)
	{
		// Passing null makes the complexType or simpleType itself the root, which then gets the
		// name.
		Element localElement = createContentElement(doc, null);
		localElement.setAttribute(SchemaSymbols.ATT_NAME,getValidName());
		return localElement;
	}

	public static XSComplexType createComplexByNode(Node node)
	{
		return createComplexByNode(node,XSObject.DEFAULT_NAMESPACE);
	}
	public static XSComplexType createComplexByNode(Node paramNode,String namesp)
	{
		Node localNode=null;
		XSComplexType localXSComplexType = null;
		String localString1=null;
		String name=getAttValue(paramNode,SchemaSymbols.ATT_NAME);
		Node localNl=paramNode;
        Object localVector = null;
		int i=0;
		// Returns null when the node has no name.
		if ((name!=null)&&name.length()>0)
		{
			localXSComplexType = new XSComplexType(name,"",namesp);
			localNode=paramNode;
			// In complexContent, extension is preferred. If it is missing, restriction is read and
			// the type is marked as not an extension.
			localNl = findNode(localNode.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
			if (localNl!=null)
			{
				Node localNl2=null;
				if ((localNl2= findNode(localNl.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_EXTENSION))) == null)
                {
					localNl2= findNode(localNl.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_RESTRICTION));
					localXSComplexType.setExtension(false);
				}
				if (localNl2!=null)
				{
					localString1=getAttValue(localNl2,SchemaSymbols.ATT_BASE);
					if (localString1!=null)
					{
						// A base that isXSTag rejects is stored as external and later written
						// without a prefix.
						localXSComplexType.setType(localString1,!localXSComplexType.isXSTag(localString1));
					}
					localXSComplexType.addElementsFromNode(localNl2);
					Vector localAttrs = findNodes(localNl2.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
					for (int j = 0; j < localAttrs.size(); ++j)
						localXSComplexType.addAttribute(XSAttribute.createAttrByNode((Node)localAttrs.elementAt(j),namesp));
				}
			}
			// Model group lookup order is choice, then all, then sequence. Only the first one
			// found is read.
			localNode = findNode(paramNode.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_CHOICE));
			if (localNode == null)
			{
				localNode = findNode(paramNode.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_ALL));
				localXSComplexType.setAllModel(localNode != null);
			}
			else
            {
				localXSComplexType.setAllModel(false);
			}
			if (localNode == null)
				localNode = findNode(paramNode.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_SEQUENCE));
			if (localNode!=null)
			{
				localVector = findNodes(localNode.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_ELEMENT));
				i = ((Vector)localVector).size();
				if (i > 0)
				{
					for (int j = 0; j < i; ++j)
					{
						Node localNl1 = (Node)((Vector)localVector).elementAt(j);
						// Children without ref become simple elements, and those with ref become
						// RefElements.
						if (localNl1.getAttributes().getNamedItem(SchemaSymbols.ATT_REF)==null)
							localXSComplexType.simpleElements.addElement(XSSimpleElement.createSimpleByNode(localNl1,namesp));
						else
							localXSComplexType.refElements.addElement(RefElement.createRefEleByNode(localNl1,namesp));
					}
					// Any element child later turns on mixed="true" in the output.
					localXSComplexType.setOnlyData(false);
				}
			}
			// Only attributes that are direct children are read here.
			localVector = findNodes(paramNode.getChildNodes(),localXSComplexType.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
			i = ((Vector)localVector).size();
			if (i > 0)
			{
				for (int j = 0; j < i; ++j)
				{
                    Node localEl=(Node)((Vector)localVector).elementAt(j);
					localXSComplexType.addAttribute(XSAttribute.createAttrByNode(localEl,namesp));
				}
			}
		}
		return localXSComplexType;
	}

	public void setOnlyData(boolean paramBoolean)
	{
		this.isOnlyData = paramBoolean;
	}

	public XSSimpleElement getSimpleElement(String paramString)
	{
		return (XSSimpleElement)isIncluded(this.simpleElements, paramString);
	}

	/**
	 * Reads the first group found among choice, all and sequence, in that order, giving the
	 * children this type's namespace.
	 */
	void addElementsFromNode(Node paramNode)
	{
		Node localNodeList=null;
		int i=0;
		Vector localVector = null;
		localNodeList = findNode(paramNode.getChildNodes(),getXSTag(SchemaSymbols.ELT_CHOICE));
		if (localNodeList == null)
		{
			localNodeList = findNode(paramNode.getChildNodes(),getXSTag(SchemaSymbols.ELT_ALL));
			if (localNodeList == null)
				localNodeList = findNode(paramNode.getChildNodes(),getXSTag(SchemaSymbols.ELT_SEQUENCE));
		}
		if (localNodeList!=null)
		{
			localVector = findNodes(localNodeList.getChildNodes(),getXSTag(SchemaSymbols.ELT_ELEMENT));
			i = localVector.size();
			if (i > 0)
			{
				for (int j1 = 0; j1 < i; ++j1)
				{
					Node localNl = (Node)localVector.elementAt(j1);
					if (localNl.getAttributes().getNamedItem(SchemaSymbols.ATT_REF)==null)
						this.simpleElements.addElement(XSSimpleElement.createSimpleByNode(localNl,getNamespace()));
					else
						this.refElements.addElement(RefElement.createRefEleByNode(localNl,getNamespace()));
				}
			}
		}
	}

	public Vector getRefElements()
	{
		return this.refElements;
	}

	/**
	 * The flag marks the base as external, so createContentElement writes it as is instead of
	 * through getXSTag.
	 */
	public void setType(String paramString, boolean paramBoolean)
	{
		this.type = paramString;
		this.isExternalType = paramBoolean;
	}

	public void setAllModel(boolean paramBoolean)
	{
		this.isAll = paramBoolean;
	}

	/**
	 * Empties the vectors but keeps them, so later adds and size checks still work.
	 */
	public void clearMem()
	{
        if(this.refElements!=null)
            this.refElements.clear();
        if(this.simpleElements!=null)
            this.simpleElements.clear();
		super.clearMem();
	}
}
