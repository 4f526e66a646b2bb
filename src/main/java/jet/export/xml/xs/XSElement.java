package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A top-level element: its children are references to other elements, its own simple elements
 * and attributes, or a named complex type.
 */
public class XSElement extends XSComplexType
{
	public XSElement(String name, String type, boolean complex)
	{
		super(name, type, complex);
	}

	public XSElement(String name, String type, String namesp)
	{
		super(name, type, namesp);
	}

	public RefElement getRefElement(String name)
	{
		return (RefElement)isIncluded(this.refElements, name);
	}

	/**
	 * Adds a reference to a child element, or widens the occurs of the one already held.
	 */
	public void addRefElement(String name, int count)
	{
		RefElement ref = getRefElement(name);
		if (ref == null)
			this.refElements.addElement(new RefElement(name, count));
		else
			ref.setOccur(count);
	}

	public boolean isSequence()
	{
		return this.isSequence;
	}

	/**
	 * The children stay a sequence only while they come in the order of the references.
	 */
	public void checkSequence(Vector types)
	{
		int last = -1;
		for (int i = 0; i < types.size(); i++)
		{
			int pos = -1;
			for (int j = 0; j < this.refElements.size(); j++)
			{
				if (((RefElement)this.refElements.elementAt(j)).getName().equals(types.elementAt(i)))
				{
					pos = j;
					break;
				}
			}
			if (pos == -1)
				continue;
			if (pos < last)
			{
				this.isSequence = false;
				return;
			}
			last = pos;
		}
	}

	public Element createElement(Document doc)
	{
		Element e = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		return createContentElement(doc, e);
	}

	public static XSElement createElemByNode(Node node)
	{
		return createElemByNode(node, XSObject.DEFAULT_NAMESPACE);
	}

	/**
	 * Reads a top-level element: a type attribute, or an inner complexType with its groups,
	 * base and attributes. Returns null when the name is missing.
	 */
	public static XSElement createElemByNode(Node node, String namesp)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if ((name == null)||(name.length() == 0))
			return null;
		XSElement el = new XSElement(name, null, namesp);
		el.readType(getAttValue(node, SchemaSymbols.ATT_TYPE));
		Node ct = findNode(node.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
		if (ct != null)
		{
			if ("true".equals(getAttValue(ct, SchemaSymbols.ATT_MIXED)))
				el.setOnlyData(false);
			Node attParent = ct;
			Node content = findNode(ct.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
			if (content == null)
				content = findNode(ct.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
			if (content != null)
			{
				Node ext = findNode(content.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_EXTENSION));
				if (ext == null)
				{
					ext = findNode(content.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_RESTRICTION));
					el.setExtension(false);
				}
				if (ext != null)
				{
					el.readType(getAttValue(ext, SchemaSymbols.ATT_BASE));
					attParent = ext;
				}
			}
			// The references and the simple elements are written as groups of their own, so every
			// group is read; the group of references gives the sequence and occurs flags.
			boolean seq = false;
			NodeList kids = attParent.getChildNodes();
			for (int i = 0; i < kids.getLength(); i++)
			{
				Node g = kids.item(i);
				String tag = g.getNodeName();
				boolean isSeq = tag.equals(el.getXSTag(SchemaSymbols.ELT_SEQUENCE));
				if (!isSeq && !tag.equals(el.getXSTag(SchemaSymbols.ELT_CHOICE)) && !tag.equals(el.getXSTag(SchemaSymbols.ELT_ALL)))
					continue;
				Vector els = findNodes(g.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_ELEMENT));
				boolean refs = false;
				for (int j = 0; j < els.size(); j++)
				{
					Node n = (Node)els.elementAt(j);
					if (n.getAttributes().getNamedItem(SchemaSymbols.ATT_REF) == null)
						el.simpleElements.addElement(XSSimpleElement.createSimpleByNode(n, namesp));
					else
					{
						el.refElements.addElement(RefElement.createRefEleByNode(n, namesp));
						refs = true;
					}
				}
				if (refs)
				{
					seq = isSeq;
					if (getAttValue(g, SchemaSymbols.ATT_MAXOCCURS) != null)
						el.isDup = true;
					if (getAttValue(g, SchemaSymbols.ATT_MINOCCURS) != null)
						el.canBeNull = true;
				}
			}
			el.isSequence = seq;
			Vector atts = findNodes(attParent.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
			for (int i = 0; i < atts.size(); i++)
				el.addAttribute(XSAttribute.createAttrByNode((Node)atts.elementAt(i), namesp));
		}
		return el;
	}
}
