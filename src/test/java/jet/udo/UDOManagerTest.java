/*
 * Tests that the user defined object registry fills from a registration file of Begin/End blocks
 * or from a descriptor. They also check that it keeps the first entry under a name and fails on a
 * missing file. The registry is reached only through static calls, so entries stay for later tests
 * in the same run, and each test registers names of its own.
 */
package jet.udo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UDOManager.RegisterUDO reads a registration file.
 */
public class UDOManagerTest {

    @TempDir
    File dir;

    @Test
    public void registrationFileIsRead() throws Exception {
        File reg = new File(dir, "udo.ini");
        FileWriter w = new FileWriter(reg);
        // Each Begin...End block is one object made of key = value lines. The first block puts
        // spaces around '=' and the second none, so both spellings are read.
        w.write("Begin\n"
            + "  name = TestHyperLink\n"
            + "  template = jet.udos.JHyperLinkTmpl\n"
            + "  resultviewer = jet.udos.JHyperLinkRndr\n"
            + "  resultobject = jet.udos.JHyperLinkRslt\n"
            + "  objecteditor = jet.udos.JHyperLinkTmpl\n"
            + "  resultcreator = jet.udos.JHyperLinkCreator\n"
            + "End\n\n"
            + "Begin\n"
            + "name=TestBrowser\n"
            + "objecteditor=\n"       // a key without a value skips only its line
            + "template=jet.udos.JBrowserTmpl\n"
            + "resultviewer=jet.udos.JBrowserRndr\n"
            + "resultobject=jet.udos.JBrowserRslt\n"
            + "resultcreator=jet.udos.JBrowserCreator\n"
            + "End\n");
        w.close();
        UDOManager.RegisterUDO(reg.getPath());

        UDODesc link = UDOManager.getUDO("TestHyperLink");
        assertNotNull(link);
        assertEquals("jet.udos.JHyperLinkTmpl", link.getTemplate());
        assertEquals("jet.udos.JHyperLinkRndr", link.getRenderObject());
        assertEquals("jet.udos.JHyperLinkRslt", link.getResultObject());
        // The second block is still registered after its empty objecteditor line.
        assertEquals("jet.udos.JBrowserRslt", UDOManager.getUDO("TestBrowser").getResultObject());
        assertTrue(UDOManager.getUDO().containsKey("TestBrowser"));
    }

    @Test
    public void firstRegistrationOfANameWins() throws Exception {
        assertTrue(UDOManager.RegisterUDO(new UDODesc("TestTwice", "a.T", null, null, "a.R", "a.S")));
        // The same name with other classes is refused with false, and the first entry keeps its
        // template a.T.
        assertFalse(UDOManager.RegisterUDO(new UDODesc("TestTwice", "b.T", null, null, "b.R", "b.S")));
        assertEquals("a.T", UDOManager.getUDO("TestTwice").getTemplate());
    }

    @Test
    public void missingFileFails() {
        // A path that does not exist throws IOException rather than registering nothing.
        assertThrows(java.io.IOException.class,
            () -> UDOManager.RegisterUDO(new File(dir, "none.ini").getPath()));
    }
}
