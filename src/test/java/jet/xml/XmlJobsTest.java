/*
 * Checks Validate against a small orders schema, and the round trip of a DOM through XMLTools and
 * XMLWriter. Before each test the schema and two instance documents are written to the temp
 * folder. The documents differ only in the second amount, which is an int in one and text in the
 * other.
 */
package jet.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML jobs: validating against a schema, reading and writing a DOM.
 */
public class XmlJobsTest {

    @TempDir
    File dir;

    File xsd, good, bad;

    /**
     * amount is typed xs:int, so a non-numeric amount makes a document invalid; order may repeat
     * and carries an optional string id.
     */
    static final String XSD =
        "<?xml version=\"1.0\"?>\n"
        + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + " <xs:element name=\"orders\"><xs:complexType><xs:sequence>\n"
        + "  <xs:element name=\"order\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>\n"
        + "   <xs:element name=\"amount\" type=\"xs:int\"/>\n"
        + "  </xs:sequence><xs:attribute name=\"id\" type=\"xs:string\"/></xs:complexType></xs:element>\n"
        + " </xs:sequence></xs:complexType></xs:element>\n"
        + "</xs:schema>\n";

    /**
     * The first order's amount is fixed at 12; only the second one varies.
     */
    static String doc(String amount) {
        return "<?xml version=\"1.0\"?>\n"
            + "<orders xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"orders.xsd\">"
            + "<order id=\"a1\"><amount>12</amount></order>"
            + "<order id=\"a2\"><amount>" + amount + "</amount></order></orders>\n";
    }

    /**
     * Writes UTF-8, which is the encoding XML assumes when the declaration names none, as in these
     * documents.
     */
    static File write(File f, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    @BeforeEach
    void files() throws Exception {
        xsd = write(new File(dir, "orders.xsd"), XSD);
        good = write(new File(dir, "good.xml"), doc("30"));
        bad = write(new File(dir, "bad.xml"), doc("thirty"));
    }

    @Test
    public void validDocumentPassesAndInvalidIsReported() {
        Validate v = new Validate(good.getPath(), xsd.getPath());
        // The Xerces and JAXP SAX checks must both accept the valid document and both reject the
        // other.
        assertTrue(v.xercesSAXCheck());
        assertTrue(v.JAXPSAXCheck());
        Validate w = new Validate(bad.getPath(), xsd.getPath());
        assertFalse(w.xercesSAXCheck());
        assertFalse(w.JAXPSAXCheck());
    }

    @Test
    public void domIsReadAndWrittenBack() throws Exception {
        Document d = XMLTools.getDocument(good.getPath());
        // Index 1 is the second order, the one with id a2.
        Element order = (Element)d.getElementsByTagName("order").item(1);
        assertEquals("a2", order.getAttribute("id"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLWriter w = new XMLWriter();
        w.setOutput(out, "UTF-8");
        w.writeNode(d);
        w.close();
        String text = out.toString("UTF-8");
        assertTrue(text.indexOf("<amount>30</amount>") >= 0, text);
        File copy = write(new File(dir, "copy.xml"), text);
        // The written text parses again and still holds both orders.
        assertEquals(2, XMLTools.getDocument(copy.getPath()).getElementsByTagName("order").getLength());
        // Mismatched tags make getDocument return null rather than throw.
        assertNull(XMLTools.getDocument(write(new File(dir, "broken.xml"), "<a><b></a>").getPath()));
    }

    @Test
    public void declarationNamesTheOutputEncoding() throws Exception {
        Document d = XMLTools.createDocument();
        // ü is outside ASCII, so it reads back correctly only if the written declaration names
        // ISO-8859-1, the encoding the bytes use.
        d.appendChild(d.createElement("city")).appendChild(d.createTextNode("Z\u00fcrich"));
        File f = new File(dir, "latin.xml");
        FileOutputStream out = new FileOutputStream(f);
        XMLWriter w = new XMLWriter();
        w.setOutput(out, "ISO-8859-1");
        w.writeNode(d);
        w.close();
        assertEquals("Z\u00fcrich", XMLTools.getDocument(f.getPath()).getDocumentElement().getTextContent());
    }
}
