/*
 * Exercises whole template files in a JUnit temporary directory. Cases cover a binary file written
 * by JetCWriter and loaded by ReportLoader, a text file saved and loaded by LoaderNoCache, and
 * b2t's text output fed back into JetCParser. sample builds the same root with one child for each
 * case, and the one-argument assertSame checks every value it set. The failure cases cover a
 * broken text file and an unknown class, both surfacing as ReadFailureException, and b2t.main
 * writing nothing when its home directory holds no licence.
 */
package jet.jetc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;

import jet.controls.JetObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TemplateFileTest
{
    @TempDir
    Path dir;

    private TplRoot sample()
    {
        TplRoot root = new TplRoot();
        root.setInstName("Rpt");
        root.title.set("Hello big world");
        root.width.set(120);
        root.visible.set(false);
        TplNode child = new TplNode();
        child.setInstName("Label1");
        child.text.set("line one\nline two");
        root.add(child);
        return root;
    }

    /**
     * This is a one-argument overload beside JUnit's two-argument assertSame. It compares every
     * value sample sets, including the newline kept inside the child's text.
     */
    private void assertSame(TplRoot r)
    {
        assertEquals("Hello big world", r.title.get());
        assertEquals(120, r.width.get());
        assertFalse(r.visible.get());
        assertEquals(1, r.getChildren().size());
        TplNode c = (TplNode)r.getChildren().elementAt(0);
        assertEquals("Label1", c.getInstName());
        assertEquals("line one\nline two", c.text.get());
    }

    @Test
    public void binaryTemplateRoundTrip() throws Exception
    {
        String f = dir.resolve("rpt.cls").toString();
        new JetCWriter().write(sample(), f, "Rpt");
        JetObject o = new ReportLoader(f).loadNoInit();
        assertTrue(o instanceof TplRoot);
        assertSame((TplRoot)o);
        // A ReportLoader load leaves the root's reference count at one, the count TplRoot keeps
        // through refer and free.
        assertEquals(1, ((TplRoot)o).getRefCount());
    }

    @Test
    public void textTemplateRoundTrip() throws Exception
    {
        TplRoot root = sample();
        root.visible.setChangeByObject("VisParam");
        String f = dir.resolve("sales.rpt").toString();
        LoaderNoCache.save(root, "Rpt", f);
        JetObject o = new LoaderNoCache(dir.toString(), "sales.rpt").load();
        assertTrue(o instanceof TplRoot);
        TplRoot r = (TplRoot)o;
        // LoaderNoCache names the root after the file, sales from sales.rpt, not after the "Rpt"
        // passed to save.
        assertEquals("sales", r.getInstName());
        // a linked property is written as its link only
        assertEquals("VisParam", r.visible.getChangeByObject());
        assertSame(r);
    }

    @Test
    public void b2tWritesWhatTheParserReads() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b2t.save(sample(), out, "Rpt");
        String text = out.toString();
        assertTrue(text.startsWith("65547"));
        assertTrue(text.contains("declare jet.jetc.TplNode Label1 = {"));
        // The version sits on the first line, so the parser is given only the text after the first
        // newline.
        JetCParser p = new JetCParser(new java.io.ByteArrayInputStream(text.substring(text.indexOf('\n') + 1).getBytes()));
        assertSame((TplRoot)p.parse(65547));
    }

    @Test
    public void brokenTextTemplateGivesItsLine() throws Exception
    {
        File f = dir.resolve("bad.rpt").toFile();
        FileWriter w = new FileWriter(f);
        w.write("65547\nclass bad extends jet.jetc.TplRoot {\n    set Title = \"x\"\n}\n");
        w.close();
        ReadFailureException e = assertThrows(ReadFailureException.class,
            () -> new LoaderNoCache(f.getPath()).load());
        assertTrue(e.getMessage().contains("line 4"), e.getMessage());
    }

    @Test
    public void unknownClassInTextTemplateFails() throws Exception
    {
        File f = dir.resolve("cls.rpt").toFile();
        FileWriter w = new FileWriter(f);
        w.write("65547\nclass c extends jet.jetc.NoSuchTemplate {\n}\n");
        w.close();
        assertThrows(ReadFailureException.class, () -> new LoaderNoCache(f.getPath()).load());
    }

    @Test
    public void b2tMainRefusesWithoutLicence() throws Exception
    {
        String bin = dir.resolve("lic.cls").toString();
        new JetCWriter().write(sample(), bin, "Rpt");
        File home = dir.resolve("home").toFile();
        home.mkdirs();
        File out = dir.resolve("lic.rpt").toFile();
        // reporthome points at an empty directory so b2t finds no licence. The old value and
        // System.out are restored in finally, so later tests see neither change.
        String old = System.getProperty("reporthome");
        System.setProperty("reporthome", home.getPath());
        java.io.PrintStream sysout = System.out;
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(msg));
        try
        {
            b2t.main(new String[] {bin, "-o", out.getPath()});
        }
        finally
        {
            System.setOut(sysout);
            if(old == null)
                System.clearProperty("reporthome");
            else
                System.setProperty("reporthome", old);
        }
        // Refusal shows as no output file plus some message printed to the captured System.out.
        assertFalse(out.exists());
        assertTrue(msg.size() > 0);
    }
}
