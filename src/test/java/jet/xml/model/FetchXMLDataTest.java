/*
 * Checks FetchXMLData.fetch, which reads an XML file and returns one Vector of values for each
 * dotted path in the filter, in filter order. The last step of a path may name an element, whose
 * text is taken, or an attribute. The second argument names an element that limits where values
 * are taken, and prefixed names match by their local part.
 */
package jet.xml.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Values of elements and attributes fetched from an XML file by their paths.
 */
public class FetchXMLDataTest {

    @TempDir
    File dir;

    @Test
    public void fetchesValuesOfPaths() throws Exception {
        File f = new File(dir, "orders.xml");
        FileOutputStream out = new FileOutputStream(f);
        out.write(("<orders><order id=\"a1\"><amount>12</amount></order>"
            + "<order id=\"a2\"><amount>30</amount></order></orders>").getBytes());
        out.close();
        Vector filter = new Vector();
        filter.addElement("orders.order.amount");
        // id is an attribute of order, and it is fetched with the same dotted form as an element.
        filter.addElement("orders.order.id");
        filter.addElement("orders.missing");
        // With a null target, values are taken from the whole document.
        Vector[] values = (Vector[])FetchXMLData.fetch(f.getPath(), null, filter);
        assertEquals("[12, 30]", values[0].toString());
        assertEquals("[a1, a2]", values[1].toString());
        // A path with no match still gets its own empty Vector, which keeps positions aligned with
        // the filter.
        assertEquals(0, values[2].size());
        // fetch leaves the filter entries as they were.
        assertEquals("orders.order.amount", filter.elementAt(0));
    }

    @Test
    public void captureEndsWithTargetOfOtherCase() throws Exception {
        File f = new File(dir, "totals.xml");
        FileOutputStream out = new FileOutputStream(f);
        out.write("<orders><Order><amount>12</amount></Order><total>42</total></orders>".getBytes());
        out.close();
        Vector filter = new Vector();
        filter.addElement("orders.order.amount");
        filter.addElement("orders.total");
        // With order as the target, the element Order is matched despite its case, and capture
        // stops when it closes, so total after it does not yield 42.
        Vector[] values = (Vector[])FetchXMLData.fetch(f.getPath(), "order", filter);
        assertEquals("[12]", values[0].toString());
        assertFalse(values[1].contains("42"), values[1].toString());
    }

    @Test
    public void fetchesValuesOfPrefixedElements() throws Exception {
        File f = new File(dir, "prefixed.xml");
        FileOutputStream out = new FileOutputStream(f);
        out.write("<a:orders xmlns:a=\"urn:orders\"><a:order><a:amount>12</a:amount></a:order></a:orders>".getBytes());
        out.close();
        Vector filter = new Vector();
        filter.addElement("orders.order.amount");
        Vector[] values = (Vector[])FetchXMLData.fetch(f.getPath(), null, filter);
        // The a: prefix is ignored, so the unprefixed path still finds 12.
        assertEquals("[12]", values[0].toString());
    }
}
