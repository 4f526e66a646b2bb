package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse XML document and fetch both XML elements and properties data in.<p>
 * <table border="0" width="100%" cellspacing="2" cellpadding="3">
 * 	<tr><th>Function</th><th>Description</th></tr>
 *	<tr><td>fetch( xmlFilePath, targetNodeName, filterList )</td><td>Parse the specified XML document. Elements before the first element named [targetNodeName] get no data.</td></tr>
 * </table>
 */

public class FetchXMLData extends DefaultHandler {

	private Stack nodeStack;
	private ElementNode lastNode = null;
	private ElementNode currentNode = null; // the node what we working on
	private ElementNode rootNode = null; // the whole document
	private boolean keepEmpty = false;

	private boolean inTarget = false;
	private String targetName = null;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(FetchXMLData.class.getName());
	private Vector elementList = null;

	/**
	 * Used by 'startElement' and 'endElement' methods to get the correct element name
	 */
	private static String resolveName(String localName, String qName) {
		// Falls back to qName when the parser gives no local name. As in
		// FetchXMLStruct.resolveName, any prefix in qName is dropped, e.g. "ns:item" becomes "item".
		String name = localName;
		if ("".equals(name)) {
			name = qName.substring(qName.lastIndexOf(":") + 1);
		}
		return name;
	}

	/**
	 * Create object using the given root node of the document tree.
	 * @param node the root node of the data model that hold the parsed XML data
	 * @param keepEmpty whether nodes without data are kept; passed on to ElementNode.endElement.
	 * @param targetName elements before the first element with this name get no data. If this value is NULL, data is taken from the first element on.
	 */

	public FetchXMLData(ElementNode rootNode, boolean keepEmpty, String targetName) {
		super();
		this.rootNode = rootNode;
		this.keepEmpty = keepEmpty;
		this.targetName = targetName;
	}

	/**
	 * Create object using the given root node of the document tree.
	 * This constructor equals FetchXMLData(rootNode, keepEmpty, null).
	 * @see #FetchXMLData( ElementNode, boolean, String )
	 */
	public FetchXMLData(ElementNode node, boolean keepEmpty) {
		this(node, keepEmpty, null);
	}

	public void characters(char[] chars, int start, int length) throws SAXException {
		if (inTarget && currentNode != null) {
			String str = new String(chars, start, length);
			currentNode.setData(str); // replace old value
			// Only text of the most recently started element is tracked. After a child closes,
			// currentNode is the parent again while lastNode still names the child, so text after
			// a child is stored but not tracked.
			if (lastNode.equals(currentNode)) {
				this.trackElement(currentNode);
			}
		} else if (currentNode == null && logger.isErrorEnabled()) {
			logger.error("Fetch XML Data\n"
					+ "*********** UnExpected Node " + lastNode + "\n"
					+ "Elemnts Stack : " + nodeStack);
		}
	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = resolveName(localName, qName);
		// A name that differs from the current node is only logged. The stack is not popped, so
		// currentNode stays on the unmatched node.
		if (currentNode.getName().equals(name)) {
			currentNode.endElement(keepEmpty, elementList);
			nodeStack.pop();
			// currentNode becomes null once the document element closes.
			currentNode = (nodeStack.isEmpty()) ? null : (ElementNode) nodeStack.peek();
		} else {
			if (logger.isErrorEnabled())
				logger.error("Fetch XML Data\n"
						+ "*********** Not Equals node: " + nodeStack.peek() + ", "
						+ name
						+ "\n" + "sElements: " + nodeStack
						+ "\nElement:" + elementList
				);
		}

		// Closing the target element ends capture. Like startElement, this comparison ignores
		// case.
		if (targetName != null && name.equalsIgnoreCase(targetName))
			inTarget = false;
	}

	/**
	 * Retrun the root node of the data model that hold the XML data.
	 */
	ElementNode getRootNode() {
		return rootNode;
	}

	/**
	 * Stores the values of the node, its attributes and its descendants into the result slot
	 * of the matching filter entry; nodes and attributes without a match are marked unused.
	 */
	private static void getValues(ElementNode node, Vector filter, Vector[] result) {
		Vector children;
		// Paths are compared upper-cased, and fetch upper-cases the filter entries to match.
		String str = ElementNode.getFullPath(node).toUpperCase();
		// Entries are consumed in visiting order: the node, then its attributes, then its children
		// depth-first. When several nodes match one entry, only the first one visited gets the
		// value.
		int index = consumeMatchingIndex(str, filter);
		if (index > -1) {
			result[index] = node.getValue();
		} else {
			node.setEnabled(false);
		}

		String key;
		Enumeration attKeys = node.getAttNames();
		while (attKeys.hasMoreElements()) {
			key = (String) attKeys.nextElement();
			// An attribute path is the node's path, then pathDelimer, then the upper-cased
			// attribute name.
			index = consumeMatchingIndex(str + ElementNode.pathDelimer + key.toUpperCase(), filter);
			if (index > -1) {
				result[index] = node.getAttValue(key);
			} else {
				node.getAttNode(key).setEnabled(false);
			}
		}

		children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			getValues((ElementNode) children.elementAt(i), filter, result);
		}
	}

	/**
	 * True when some node after index start has a parent that isEquals the parent of the node at
	 * start. A null parent never matches.
	 */
	private boolean parentRepeatsAfter(Vector nodes, int start) {
		boolean r = false;
		ElementNode parent = ((ElementNode) nodes.elementAt(start)).getParent();
		ElementNode bro;
		for (int i = start + 1; i < nodes.size() && r == false && parent != null; i++) {
			bro = ((ElementNode) nodes.elementAt(i)).getParent();
			r = (bro != null && parent.isEquals(bro));
		};

		return r;
	}

	/**
	 * Returns the index of the first filter entry ending with the value and clears that entry, or -1.
	 */
	private static int consumeMatchingIndex(String value, Vector filter) {
		int index = -1;
		boolean found = false;
		// Example: with filter {null, "XAB", "AB"} and value "AB", this returns 1 and leaves
		// filter as {null, null, "AB"}. Null entries are skipped, and an empty filter gives -1.
		while (!found && index < filter.size() - 1) {
			index++;
			String filterValue = (String) filter.elementAt(index);
			if (filterValue != null) {
				found = filterValue.endsWith(value);
				if (found) {
					filter.setElementAt(null, index);
				}
			}
		}
		if (found) {
			return index;
		} else {
			return -1;
		}
	}

	/**
	 * Resets the parser state at the start of a document.
	 */
	public void startDocument() throws SAXException {
		nodeStack = new Stack();
		elementList = new Vector();
	}

	/**
	 * Adds the node to the element list, or trims the list back to it when it is already there,
	 * is not the last one and its parent does not repeat after it.
	 */
	private void trackElement(ElementNode node) {
		// Example: with list [A, B, C] and node B, C is removed when its parent differs from B's
		// parent, giving [A, B]. If the parents are the same, the list is kept. A node not yet in
		// the list is appended.
		int index = elementList.indexOf(node);
		if (index != -1) {
			if (index == elementList.size() - 1) {
				return;
			} else if (parentRepeatsAfter(elementList, index)) {
				return;
			}
			for (int i = elementList.size() - 1; i > index; i--) {
				elementList.removeElementAt(i);
			}
		} else {
			elementList.addElement(node);
		}
	}


	/**
	 * <ul>
	 * 	<li>Store the attribute values of the element when inside the target.</li>
	 * 	<li>Set the corresponding node in the data model to current node and push it to node stack for further processing.</li>
	 * </ul>
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		String name = resolveName(localName, qName);
		ElementNode matched = null;
		int targetIndex = 0;
		if (!nodeStack.empty()) {
			// The structure pass keeps one child per name under a parent, so every repeat of a
			// sibling name maps to that same node.
			matched = ((ElementNode) nodeStack.peek()).findChildByName(name);
			targetIndex = (matched == null) ? 0 : 1;
		} else { // root element
			// The document element always maps to the root of the structure tree, whatever its
			// name.
			matched = rootNode;
		}

		// With no target name, capture starts at the first element. equalsIgnoreCase returns false
		// for a null targetName, so the second branch needs no null check.
		if (targetName == null && !inTarget)
			inTarget = true;
		else if (name.equalsIgnoreCase(targetName))
			inTarget = true;

		// An element not in the structure tree leaves lastNode and currentNode null and pushes
		// null, so its text is logged, not stored.
		if (matched == null) {
			if (logger.isErrorEnabled()) {
				logger.error("Fetch XML Data\nFail to find [" + name + "] in XML file!");
			}
		} else {
			// this node is set to active status
			matched.startElement();
			if (inTarget && attributes != null) {
				String attName;
				for (int i = 0; i < attributes.getLength(); i++) {

					attName = attributes.getLocalName(i);
					if ("".equals(attName)) {
						attName = attributes.getQName(i);
					}
					// Namespace prefixes are dropped, e.g. "xlink:href" is stored as "href", the
					// same way the structure pass recorded the names.
					if (attName.lastIndexOf(":") > -1) {
						attName = attName.substring(attName.lastIndexOf(":") + 1);
					}
					matched.setAttValue(attName, attributes.getValue(i));
				}
				this.trackElement(matched);
			}
		}

		// keep the [lastNode] and [currentNode] always pointing
		// at the same node until a new node
		// begins the parsing
		lastNode = matched;
		currentNode = lastNode;
		nodeStack.push(matched);
	}

	public static ElementNode fetch(String filePath) {
		return (ElementNode) fetch(filePath, null, null);
	}

	/**
	 * Start parsing the specified XML file.  The parsing result is a data model that organize the XML entities.
	 * If 'filter' is not NULL than this method will retrieve the data by looking through the model again.
	 * @param filePath the URL or absolute file path of the XML file.
	 * @param targetNodeName elements before the first element with this name get no data. If this value is NULL, data is taken from the first element on.
	 * @param filter is a Vector object that store the paths of the elements or attributes that we are interested in.<br>
	 * An entry matches a node or attribute when it ends with its full path, ignoring case.
	 * @return if 'filter' is null then return an ElementNode object which is the root node of the data model, else return an array of Vectors, each of them are the value of the specified item in the filter.
	 */
	public static Object fetch(String filePath, String targetNodeName, Vector filter) {

		// The source is parsed twice: FetchXMLStruct first builds the node tree, then FetchXMLData
		// fills that same tree with data.
		FetchXMLStruct parser = new FetchXMLStruct();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// keep external entities and DTDs out of the parse
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException | SAXException e) {
			// the parser does not support one of these features
		}
		FetchXMLData parserData = null;
		boolean keepEmpty = true; // i wanna keep those elements whose value is
		// empty so as to treat the filter coresponding to them

		Vector[] filtered = null;
		try {
			javax.xml.parsers.SAXParser parser2 = factory.newSAXParser();

			String lowPath = filePath.toLowerCase();
			// Only these three prefixes, compared ignoring case, are parsed as a URI. Any other
			// string is opened as a File.
			boolean isUrl = (lowPath.startsWith("file:") || lowPath.startsWith("ftp:") || lowPath.startsWith("http:"));
			if (isUrl) {
				parser2.parse(filePath, parser); // accept URL
			} else {
				parser2.parse(new File(filePath), parser); // accept plain file
			}

			ElementNode root = parser.getRootNode();
			// If the structure pass yields no root, filtered stays null and is what gets returned.
			if (filter != null && root != null) {
				int size = filter.size();
				filtered = new Vector[size];
				for (int i = 0; i < size; i++) {
					filtered[i] = new Vector(6);
				}

				// The filter is cloned so that upper-casing here, and the entries cleared by
				// getValues, leave the caller's Vector unchanged.
				filter = (Vector) filter.clone();
				String filterStr;
				for (int i = 0; i < size; i++) {
					filterStr = (String) filter.elementAt(i);
					filter.setElementAt(filterStr.toUpperCase(), i);
				}
				// getValues runs before the data pass at 340, against the tree as the structure
				// pass left it.
				getValues(root, filter, filtered);
			}

			parserData = new FetchXMLData(root, keepEmpty, targetNodeName);
			if (isUrl) {
				parser2.parse(filePath, parserData); // accept URL
			} else {
				parser2.parse(new File(filePath), parserData); // accept plain file
			}
		} catch (SAXParseException spe) {
			// Error generated by the parser
			if (logger.isErrorEnabled()) {
				logger.error("xmlParser" + "\n"
						+ "** Parsing error" + ", line "
						+ spe.getLineNumber()
						+ ", uri " + spe.getSystemId()
						+ "\n\t" + spe.getMessage());
			}
			// Use the contained exception, if any
			Exception x = spe;
			if (spe.getException() != null)
				x = spe.getException();
			if (logger.isErrorEnabled())
				logger.error("", x);
		} catch (SAXException se) {
			Exception x = se;
			if (se.getException() != null)
				x = se.getException();
			if (logger.isErrorEnabled())
				logger.error("", x);
		} catch (javax.xml.parsers.ParserConfigurationException pce) {
			if (logger.isErrorEnabled())
				logger.error("", pce);
		} catch (IOException ioe) {
			if (logger.isErrorEnabled())
				logger.error("", ioe);
		}

		// parserData is null only when something failed before the data pass began. A failure
		// during the data pass still returns the tree or the filtered values.
		if (parserData != null) {
			if (filter == null) {
				return parserData.getRootNode();
			} else {
				return filtered;
			}
		} else {
			return null;
		}
	}

	/**
	 * Rethrowing makes recoverable parse errors stop the parse; fetch catches them as
	 * SAXParseException and logs them.
	 */
	public void error(SAXParseException exception) throws SAXParseException {
		throw exception;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(String, String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#warning(SAXParseException)
	 */
	public void warning(SAXParseException exception) throws SAXParseException {
		// Warnings are only logged, and the parse continues.
		if (logger.isErrorEnabled()) {
			logger.error("** Warning"
					+ ", line " + exception.getLineNumber()
					+ ", uri " + exception.getSystemId());
		}
	}
}
