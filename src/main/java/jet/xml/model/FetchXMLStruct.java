package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse XML document and fetch the intact structure data in.
 * <table border="0" width="100%" cellspacing="2" cellpadding="3">
 * 	<tr><th>Function</th><th>Description</th></tr>
 *	<tr><td>fetch( xmlFilePath )</td><td>Parse the specified XML document.</td></tr>
 * </table>
 */

public class FetchXMLStruct extends DefaultHandler {

	private Stack nodeStack;
	private ElementNode root = null;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(FetchXMLStruct.class.getName());

	/**
	 * Used by 'startElement' and 'endElement' methods to get the correct element name
	 */
	private static String resolveName(String localName, String qName) {
		String name = localName;
		if ("".equals(name)) {
			// Without a local name, the prefix of qName is dropped, e.g. "ns:item" becomes "item".
			if (qName.lastIndexOf(":") > -1) {
				name = qName.substring(qName.lastIndexOf(":") + 1);
			} else {
				name = qName;
			}
		}
		return name;
	}

	public void characters(char[] chars, int start, int length) throws SAXException {
		String str = new String(chars, start, length);
		// Whitespace-only text, such as indentation, does not mark the node as having data.
		if (str.trim().length() > 0) {
			ElementNode matched = (ElementNode) nodeStack.peek();
			matched.setHaveData();
		}
	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The resolved name is not used. Elements are popped in order without checking their
		// names.
		resolveName(localName, qName);
		// Each close overwrites root, so once the document element closes it holds that element.
		// After a parse error it holds the last element closed, or null if none closed.
		root = (ElementNode) nodeStack.pop();
	}

	/**
	 * Retrun the root node of the data model that holds the XML data.
	 */
	ElementNode getRootNode() {
		return root;
	}

	/**
	 * Resets the parser state at the start of a document.
	 */
	public void startDocument() throws SAXException {
		nodeStack = new Stack();
	}

	/**
	 * <ul>
	 * 	<li>Record the element and the names of its attributes, ignoring their values.</li>
	 * </ul>
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		String name = resolveName(localName, qName);
		ElementNode matched = null;
		int targetIndex = 0;
		if (!nodeStack.empty()) {
			// Reusing a child with the same name merges repeated siblings into one node, whose
			// attribute names are the union over all repeats.
			matched = ((ElementNode) nodeStack.peek()).findChildByName(name);
			targetIndex = (matched == null) ? 0 : 1;
		}

		if (matched == null) {
			// A node created with an empty stack is the document element; it is never appended to
			// a parent.
			matched = new ElementNode(name);
		}

		String attName;
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				attName = attributes.getLocalName(i);
				if ("".equals(attName)) {
					attName = attributes.getQName(i);
				}
				// Namespace prefixes are dropped, e.g. "xlink:href" is recorded as "href".
				if (attName.lastIndexOf(":") > -1) {
					attName = attName.substring(attName.lastIndexOf(":") + 1);
				}
				matched.addAttribute(attName);
			}
		}

		// Only a newly created node is appended, so each child name appears once under its parent.
		if (targetIndex == 0) {
			if (!nodeStack.empty()) { // set nodes' connection relation
				((ElementNode) nodeStack.peek()).appendChild(matched);
			}
		}

		nodeStack.push(matched);
	}

	/**
	 * @param filePath the URL or absolute file path of the XML file.
	 */
	public static ElementNode fetch(String filePath) {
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

		try {
			javax.xml.parsers.SAXParser parser2 = factory.newSAXParser();
			String lowPath = filePath.toLowerCase();
			boolean isUrl = (lowPath.startsWith("file:") || lowPath.startsWith("ftp:") || lowPath.startsWith("http:"));
			if (isUrl) {
				parser2.parse(filePath, parser); // accept URL
			} else {
				parser2.parse(new File(filePath), parser); // accept plain file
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

		return parser.getRootNode();
	}

	/**
	 * Rethrowing makes recoverable errors stop the parse; fetch logs them and returns whatever
	 * root holds.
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
			logger.error(exception.getMessage()
					+ "\n** Warning"
					+ ", line " + exception.getLineNumber()
					+ ", uri " + exception.getSystemId());
		}
	}
} // end of class
