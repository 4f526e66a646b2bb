/*
 * Round-trips TplRoot trees through JetCWriter into a byte array and back through JetCReader,
 * checking that the instance name, typed values, property links and children survive. It also
 * checks that a very large custom property does not stop the write, and that bytes which are not a
 * template make the reader throw ReadFailureException.
 */
package jet.jetc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jet.controls.JetCustomerProperty;

import org.junit.jupiter.api.Test;

public class BinaryTemplateTest
{
    @Test
    public void writerAndReaderKeepTheProperties() throws Exception
    {
        TplRoot root = new TplRoot();
        root.setInstName("Rpt");
        root.title.set("T1");
        root.width.set(99);
        // Only the link "P" is asserted after the read, so the value "T1" set before the link is
        // never compared.
        root.title.setChangeByObject("P");
        TplNode c = new TplNode();
        c.setInstName("N1");
        c.text.set("abc");
        root.add(c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JetCWriter().write(root, out, "Rpt");
        TplRoot r = (TplRoot)new JetCReader().read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("Rpt", r.getInstName());
        assertEquals(99, r.width.get());
        assertEquals("P", r.title.getChangeByObject());
        assertEquals(1, r.getChildren().size());
        assertEquals("abc", ((TplNode)r.getChildren().elementAt(0)).text.get());
    }

    @Test
    public void propertyLargerThanABodyBufferIsWritten() throws Exception
    {
        TplRoot root = new TplRoot();
        root.setInstName("Rpt");
        // The JetCustomerProperty attaches a 6000-character property named Blob to root. The test
        // passes if the write completes and the width set after it still reads back as 99.
        new JetCustomerProperty(root, "Blob").setValue(new String(new char[6000]));
        root.width.set(99);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JetCWriter(true).write(root, out, "Rpt");
        TplRoot r = (TplRoot)new JetCReader().read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(99, r.width.get());
    }

    @Test
    public void otherDataIsNoTemplate() throws Exception
    {
        byte[] junk = new byte[64];
        // Sixty-four bytes with a single nonzero byte stand for arbitrary data, which the reader
        // must refuse rather than turn into an object.
        junk[3] = 1;
        assertThrows(ReadFailureException.class, () -> new JetCReader().read(new ByteArrayInputStream(junk)));
    }
}
