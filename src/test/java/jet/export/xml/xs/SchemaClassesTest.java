/*
 * Builds XML Schema objects (elements, simple, enumeration, union and list types, and attributes)
 * and writes each one as an unattached DOM node into a fresh Document. It then reads each node
 * back through the static factory of its own class, always with the prefix "xs", and compares the
 * values. Apart from the round trips, it checks how checkSequence decides between a sequence and a
 * choice, and how conflicting attribute defaults are handled.
 */
package jet.export.xml.xs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The schema classes write XML Schema nodes and read them back.
 */
class SchemaClassesTest {

	/**
	 * Each call makes a new empty document; the created nodes are never appended to it, since the
	 * readers only need the node itself.
	 */
	static Document newDoc() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	@Test
	void elementWithRefsValuesAndAttributesRoundTrips() throws Exception {
		XSElement el = new XSElement("Report", null, false);
		el.addRefElement("Page", 3);
		el.addRefElement("Title", 0);
		el.addSimpleElement(new XSSimpleElement("Width", "decimal", "100", false));
		el.addAttribute(new XSAttribute("Catalog", "string", "ReportToXML"));
		Document doc = newDoc();
		Element node = el.createElement(doc);
		assertEquals("xs:element", node.getTagName());
		assertEquals("Report", node.getAttribute("name"));

		// The prefix passed to the reader must match the "xs:" prefix the writer used on the tag
		// names.
		XSElement back = XSElement.createElemByNode(node, "xs");
		assertEquals("Report", back.getName());
		assertEquals("100", back.getValue("Width"));
		assertEquals("decimal", back.getSimpleElement("Width").getType());
		// getAttDefault returns the default given when the attribute was added, here
		// "ReportToXML".
		assertEquals("ReportToXML", back.getAttDefault("Catalog"));
		Vector refs = back.getRefElements();
		assertEquals(2, refs.size());
		assertEquals("Page", ((RefElement) refs.elementAt(0)).getName());
		// a child that can be missing makes the group a choice, not a sequence
		assertFalse(back.isSequence());
	}

	@Test
	void checkSequenceDropsSequenceOnlyForOutOfOrderChildren() {
		XSElement el = new XSElement("Page", null, false);
		el.addRefElement("Header", 1);
		el.addRefElement("Body", 1);
		Vector inOrder = new Vector();
		inOrder.addElement("Header");
		// The "#text" entry stands for text between elements and is skipped. Header followed by
		// Body matches the declared order, so the sequence holds.
		inOrder.addElement("#text");
		inOrder.addElement("Body");
		el.checkSequence(inOrder);
		assertTrue(el.isSequence());
		Vector swapped = new Vector();
		swapped.addElement("Body");
		swapped.addElement("Header");
		// Body now comes before Header, against the declared order, so the element stops being a
		// sequence.
		el.checkSequence(swapped);
		assertFalse(el.isSequence());
	}

	@Test
	void simpleTypesAreReadBackByTheirOwnFactory() throws Exception {
		Document doc = newDoc();
		XSSimpleType pattern = new XSSimpleType("controlFml", "string");
		pattern.setPattern("@.+@");
		Element pNode = pattern.createElement(doc);
		Element eNode = new XSEnumSimpleType("Align", "string", new String[] {"Left", "Right"}).createElement(doc);
		Element uNode = new XSUnionType("string", new String[] {"controlFml", "xs:string"}).createElement(doc);
		Element lNode = new XSListSimpleType("Ints", "integer").createElement(doc);

		assertEquals("@.+@", XSSimpleType.createByNode(pNode, "xs").getPattern());
		// an enumeration is not a plain simple type, and the other way round
		assertNull(XSSimpleType.createByNode(eNode, "xs"));
		assertNull(XSEnumSimpleType.createEnumByNode(pNode, "xs"));
		XSEnumSimpleType en = XSEnumSimpleType.createEnumByNode(eNode, "xs");
		assertArrayEquals(new String[] {"Left", "Right"}, en.getEnums());
		assertEquals("string", en.getType());
		assertArrayEquals(new String[] {"controlFml", "xs:string"}, XSUnionType.createByNode(uNode, "xs").getMembers());
		// The union reader likewise refuses a list node.
		assertNull(XSUnionType.createByNode(lNode, "xs"));
		XSListSimpleType list = XSListSimpleType.createListByNode(lNode, "xs");
		assertEquals("integer", list.getType());
		// The item type integer is a built-in type, so the list is not marked external.
		assertFalse(list.isExternalType());
	}

	@Test
	void attributeDefaultConflictsAreRefused() {
		XSSimpleElement se = new XSSimpleElement("Font", "string");
		// Adding an attribute again with the same default is accepted, and a differing default is
		// refused. The first default stays: "10" is kept after "12" is rejected, and an unknown
		// name gives null.
		assertTrue(se.setAttribute(new XSAttribute("Size", "integer", "10")));
		assertTrue(se.setAttribute(new XSAttribute("Size", "integer", "10")));
		assertFalse(se.setAttribute(new XSAttribute("Size", "integer", "12")));
		assertEquals("10", se.getAttDefault("Size"));
		assertNull(se.getAttDefault("Missing"));
	}
}
