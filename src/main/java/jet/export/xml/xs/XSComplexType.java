/*
 * Represents a schema complex type as lists of referenced elements and local simple elements, plus
 * inherited attributes. createComplexByNode fills it from a complexType node by reading a
 * complexContent extension or restriction, then a choice, all or sequence group, then attributes.
 * createContentElement turns that state back into DOM output and picks one of three forms: a
 * type-only element, a plain complexType, or a complexType with a complexContent or simpleContent
 * extension. createElement calls it with no root and names the result. Writing output updates the
 * occurrence flags, isSequence, type and element order, so the state after a write differs from
 * the parsed state.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSComplexType extends XSSimpleElement
{
	protected Vector refElements = new Vector(3);
	/**
	 * XSSimpleElement objects, written inside an all or choice group; createContentElement
	 * replaces this Vector with its sorted form.
	 */
	public Vector simpleElements = new Vector(3);
	protected boolean isSequence = true;
	/**
	 * createComplexByNode sets this false whenever its group holds any element, which makes the
	 * output carry mixed="true".
	 */
	private boolean isOnlyData = true;
	private boolean isAll = false;

	/**
	 * Adds the element only when getSimpleElement finds none with the same name, and returns
	 * whether it was added.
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

	/**
	 * Returns the default of the named simple element, or null when there is no such element.
	 */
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
	 * second call may build different output. With root null, the returned element is the
	 * new simpleType or complexType. Otherwise content goes under root.
	 */
	protected Element createContentElement(Document doc, Element root)
	{
		boolean hasComplex;
		if (root != null)
            root.setAttribute(SchemaSymbols.ATT_NAME,getValidName());
		// Passes the reference count to setOccur; by RefElement's rule, 0 references mark
		// canBeNull, 2 or more mark isDup and exactly 1 marks neither. Flags are never cleared
		// here.
		if (this.refElements != null)
			setOccur(this.refElements.size());
		// Once false, isSequence stays false. It turns false when either flag is set, so 3
		// references give an unbounded choice and 1 gives a plain sequence.
		if (this.isSequence)
			this.isSequence = ((!this.canBeNull) && (!this.isDup));
		Element container;
		Element group;
		int refCount=this.refElements==null?0:this.refElements.size();
        int attributeCount = this.attributes.size();
		int simpleCount=this.simpleElements==null?0:this.simpleElements.size();
		hasComplex= (this.isExternalType)||(simpleCount!=0)||(refCount!=0);
		// A type with no references, attributes or simple elements yields only a type attribute,
		// placed on root or on a new simpleType element.
		if ((this.type != null)&&(refCount == 0)&&(attributeCount == 0)&&(simpleCount==0))
		{
			if (root == null)
				root = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
			root.setAttribute(SchemaSymbols.ATT_TYPE,this.isExternalType?this.type:getXSTag(this.type));
		}
		else
        {
			container = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
			if (root == null)
				root = container;
            else
				root.appendChild(container);
			// A non-external type is dropped once child elements exist, so an extension is built
			// only for an external type or for a type whose content is only attributes.
			if ((this.type != null)&&((this.isExternalType == false)&&((refCount != 0)||(simpleCount!=0))))
				this.type = null;
			if (this.isOnlyData == false)
				container.setAttribute(SchemaSymbols.ATT_MIXED,"true");
            // Example: an internal type with one attribute and no children gives complexType, then
            // simpleContent, then extension, and the attribute goes inside the extension because
            // container moves to it.
            if (this.type!=null)
            {
                group = doc.createElement(getXSTag(hasComplex?SchemaSymbols.ELT_COMPLEXCONTENT:SchemaSymbols.ELT_SIMPLECONTENT));
                container.appendChild(group);
                Element extension = doc.createElement(getXSTag("extension"));
                extension.setAttribute(SchemaSymbols.ATT_BASE,this.isExternalType?this.type:getXSTag(this.type));
                group.appendChild(extension);
                container = extension;
            }
			if (refCount > 0)
			{
				group = doc.createElement(getXSTag(this.isSequence?SchemaSymbols.ELT_SEQUENCE:SchemaSymbols.ELT_CHOICE));
				if (this.isDup)
					group.setAttribute(SchemaSymbols.ATT_MAXOCCURS,"unbounded");
				if (this.canBeNull)
					group.setAttribute(SchemaSymbols.ATT_MINOCCURS,0+"");
				container.appendChild(group);
				for (int l = 0; l < refCount; ++l)
				{
					group.appendChild(((RefElement)this.refElements.elementAt(l)).createElement(doc));
				}
			}
			// Simple elements always get minOccurs="0" and maxOccurs="unbounded", whether the
			// group is all or choice.
			if (simpleCount > 0)
			{
				group = doc.createElement(getXSTag(this.isAll?SchemaSymbols.ELT_ALL:SchemaSymbols.ELT_CHOICE));
				group.setAttribute(SchemaSymbols.ATT_MINOCCURS,0+"");
				group.setAttribute(SchemaSymbols.ATT_MAXOCCURS,"unbounded");
				container.appendChild(group);
				// The sorted Vector replaces the field, so the new order stays for later calls and
				// for toString.
				this.simpleElements = sort(this.simpleElements);
				for (int l = 0; l < simpleCount; ++l)
				{
					group.appendChild(((XSSimpleElement)this.simpleElements.elementAt(l)).createElement(doc));
				}
			}
			if (attributeCount > 0)
			{
				for (int m = 0; m < attributeCount; ++m)
					container.appendChild(((XSAttribute)this.attributes.elementAt(m)).createElement(doc));
			}
		}
		return root;
	}

	/**
	 * The name is set here because the type-only branch leaves a newly created simpleType unnamed.
	 */
	public Element createElement(Document doc)
	{
		Element element = createContentElement(doc, null);
		element.setAttribute(SchemaSymbols.ATT_NAME,getValidName());
		return element;
	}

	public static XSComplexType createComplexByNode(Node node)
	{
		return createComplexByNode(node,XSObject.DEFAULT_NAMESPACE);
	}
	/**
	 * Returns null when the node has no non-empty name. The type starts as an empty string, not
	 * null, and is replaced only when a derivation carries a base.
	 */
	public static XSComplexType createComplexByNode(Node node,String namesp)
	{
		Node groupNode=null;
		XSComplexType complexType = null;
		String base=null;
		String name=getAttValue(node,SchemaSymbols.ATT_NAME);
		Node contentNode=node;
        Object childNodes = null;
		int count=0;
		if ((name!=null)&&name.length()>0)
		{
			complexType = new XSComplexType(name,"",namesp);
			groupNode=node;
			contentNode = findNode(groupNode.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
			if (contentNode!=null)
			{
				Node derivation=null;
				// Extension is looked for first. Only when it is absent is restriction tried, and
				// setExtension(false) is called even if no restriction is found.
				if ((derivation= findNode(contentNode.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_EXTENSION))) == null)
                {
					derivation= findNode(contentNode.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_RESTRICTION));
					complexType.setExtension(false);
				}
				if (derivation!=null)
				{
					base=getAttValue(derivation,SchemaSymbols.ATT_BASE);
					if (base!=null)
					{
						// A base that isXSTag rejects is marked external, so it is written
						// verbatim later instead of through getXSTag.
						complexType.setType(base,!complexType.isXSTag(base));
					}
					complexType.addElementsFromNode(derivation);
					Vector attributeNodes = findNodes(derivation.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
					for (int j = 0; j < attributeNodes.size(); ++j)
						complexType.addAttribute(XSAttribute.createAttrByNode((Node)attributeNodes.elementAt(j),namesp));
				}
			}
			// The top-level group is chosen in the order choice, all, sequence; isAll is true only
			// when no choice exists and an all group is found.
			groupNode = findNode(node.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_CHOICE));
			if (groupNode == null)
			{
				groupNode = findNode(node.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_ALL));
				complexType.setAllModel(groupNode != null);
			}
			else
            {
				complexType.setAllModel(false);
			}
			if (groupNode == null)
				groupNode = findNode(node.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_SEQUENCE));
			if (groupNode!=null)
			{
				childNodes = findNodes(groupNode.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_ELEMENT));
				count = ((Vector)childNodes).size();
				if (count > 0)
				{
					for (int j = 0; j < count; ++j)
					{
						Node elementNode = (Node)((Vector)childNodes).elementAt(j);
						// An element child with a ref attribute becomes a RefElement; any other
						// becomes an XSSimpleElement.
						if (elementNode.getAttributes().getNamedItem(SchemaSymbols.ATT_REF)==null)
							complexType.simpleElements.addElement(XSSimpleElement.createSimpleByNode(elementNode,namesp));
						else
							complexType.refElements.addElement(RefElement.createRefEleByNode(elementNode,namesp));
					}
					complexType.setOnlyData(false);
				}
			}
			childNodes = findNodes(node.getChildNodes(),complexType.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
			count = ((Vector)childNodes).size();
			if (count > 0)
			{
				for (int j = 0; j < count; ++j)
				{
                    Node attributeNode=(Node)((Vector)childNodes).elementAt(j);
					complexType.addAttribute(XSAttribute.createAttrByNode(attributeNode,namesp));
				}
			}
		}
		return complexType;
	}

	public void setOnlyData(boolean onlyData)
	{
		this.isOnlyData = onlyData;
	}

	public XSSimpleElement getSimpleElement(String name)
	{
		return (XSSimpleElement)isIncluded(this.simpleElements, name);
	}

	/**
	 * Reads elements from a derivation node using the same choice, all, sequence order, the same
	 * ref split and this object's namespace. Unlike the top-level parse, it changes neither isAll
	 * nor isOnlyData.
	 */
	void addElementsFromNode(Node node)
	{
		Node groupNode=null;
		int i=0;
		Vector elementNodes = null;
		groupNode = findNode(node.getChildNodes(),getXSTag(SchemaSymbols.ELT_CHOICE));
		if (groupNode == null)
		{
			groupNode = findNode(node.getChildNodes(),getXSTag(SchemaSymbols.ELT_ALL));
			if (groupNode == null)
				groupNode = findNode(node.getChildNodes(),getXSTag(SchemaSymbols.ELT_SEQUENCE));
		}
		if (groupNode!=null)
		{
			elementNodes = findNodes(groupNode.getChildNodes(),getXSTag(SchemaSymbols.ELT_ELEMENT));
			i = elementNodes.size();
			if (i > 0)
			{
				for (int j1 = 0; j1 < i; ++j1)
				{
					Node elementNode = (Node)elementNodes.elementAt(j1);
					if (elementNode.getAttributes().getNamedItem(SchemaSymbols.ATT_REF)==null)
						this.simpleElements.addElement(XSSimpleElement.createSimpleByNode(elementNode,getNamespace()));
					else
						this.refElements.addElement(RefElement.createRefEleByNode(elementNode,getNamespace()));
				}
			}
		}
	}

	public Vector getRefElements()
	{
		return this.refElements;
	}

	public void setType(String typeName, boolean external)
	{
		this.type = typeName;
		this.isExternalType = external;
	}

	public void setAllModel(boolean allModel)
	{
		this.isAll = allModel;
	}

	/**
	 * Empties both element lists before the inherited cleanup.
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
