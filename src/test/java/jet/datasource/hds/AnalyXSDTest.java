/*
 * Writes a small schema and a matching XML file into a temporary directory and checks the
 * HDSElementNode tree that AnalyXSD builds for a named root element. Child element nodes are found
 * by name. Leaf elements and attributes carry a JetUHDSField whose full name is the dotted element
 * path and whose SQL type follows the schema type. A root name the schema lacks gives no tree.
 */
package jet.datasource.hds;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;

import jet.universe.JetUHDSField;
import jet.xml.model.ElementNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tree of an XML data file and its schema: one node per element, a field on every leaf and
 * attribute, typed from the schema.
 */
public class AnalyXSDTest {

    @TempDir
    File dir;

    /**
     * orders holds any number of order elements through a ref. Each order has a string customer,
     * an optional decimal total and an int attribute id.
     */
    static final String XSD = "<?xml version=\"1.0\"?>\n"
        + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + " <xs:element name=\"orders\"><xs:complexType><xs:sequence>\n"
        + "  <xs:element ref=\"order\" maxOccurs=\"unbounded\"/>\n"
        + " </xs:sequence></xs:complexType></xs:element>\n"
        + " <xs:element name=\"order\"><xs:complexType><xs:sequence>\n"
        + "  <xs:element name=\"customer\" type=\"xs:string\"/>\n"
        + "  <xs:element name=\"total\" type=\"xs:decimal\" minOccurs=\"0\"/>\n"
        + " </xs:sequence><xs:attribute name=\"id\" type=\"xs:int\"/></xs:complexType></xs:element>\n"
        + "</xs:schema>\n";

    /**
     * Two orders, the second without a total; XMLDataFilterTest reads this same text.
     */
    static final String XML = "<?xml version=\"1.0\"?>\n<orders>"
        + "<order id=\"1\"><customer>Bolt</customer><total>12.50</total></order>"
        + "<order id=\"2\"><customer>Cog</customer></order></orders>\n";

    @Test
    public void buildsTheTreeOfTheSchema() throws Exception {
        File xsd = new File(dir, "orders.xsd");
        File xml = new File(dir, "orders.xml");
        Files.write(xsd.toPath(), XSD.getBytes("UTF-8"));
        Files.write(xml.toPath(), XML.getBytes("UTF-8"));

        // The arguments are the XML path, the schema path, the root element name and the working
        // directory.
        HDSElementNode root = new AnalyXSD(xml.getPath(), xsd.getPath(), "orders", dir.getPath()).getRootNode();
        assertNotNull(root);
        ElementNode order = root.findChildByName("order");
        assertNotNull(order);
        JetUHDSField total = (JetUHDSField)order.findChildByName("total").getObject();
        System.out.println("AnalyXSD: " + order.getFullPath() + " -> " + total.getFullName() + " type " + total.getSqlType());
        assertEquals("orders.order.total", total.getFullName());
        // xs:decimal maps to Types.DECIMAL, and xs:int on the attribute maps to Types.INTEGER.
        assertEquals(Types.DECIMAL, total.getSqlType());
        JetUHDSField id = (JetUHDSField)order.getAttNode("id").getObject();
        assertTrue(id.isAttribute());
        assertEquals(Types.INTEGER, id.getSqlType());
    }

    @Test
    public void unknownRootGivesNoTree() throws Exception {
        File xsd = new File(dir, "orders.xsd");
        Files.write(xsd.toPath(), XSD.getBytes("UTF-8"));
        // The XML path names no written file; with the root name invoices absent from the schema,
        // getRootNode returns null.
        assertNull(new AnalyXSD("x.xml", xsd.getPath(), "invoices", dir.getPath()).getRootNode());
    }
}
