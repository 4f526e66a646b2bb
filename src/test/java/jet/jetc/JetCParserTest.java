/*
 * Feeds template source straight to JetCParser, without the version line a loader would read
 * first. It checks what the parser builds: property values, joined string literals, named children
 * and parameter links. It also checks the ParseExceptions raised for a missing semicolon, a child
 * under a non-container and an unterminated string.
 */
package jet.jetc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

public class JetCParserTest
{
    private TplRoot parse(String text) throws Exception
    {
        // 65547 is passed as the version the file's first line would carry; b2t output in
        // TemplateFileTest starts with the same number.
        return (TplRoot)new JetCParser(new StringReader(text)).parse(65547);
    }

    @Test
    public void readsPropertiesChildrenAndJoinedStrings() throws Exception
    {
        // Adjacent string literals join into one value, so Title becomes "one\ntwo". The unknown
        // NoSuchProperty does not stop the parse, and the $$-prefixed value sets the link "Param1"
        // on Text.
        TplRoot r = parse("class Rpt extends jet.jetc.TplRoot {\n"
                          + "    set Title = \"one\\n\"\n        \"two\";\n"
                          + "    set Width = 240;\n"
                          + "    set Visible = false;\n"
                          + "    declare jet.jetc.TplNode \"Label 1\" = {\n"
                          + "        set Text = $$Param1;\n"
                          + "        set NoSuchProperty = 3;\n"
                          + "    };\n"
                          + "}\n");
        assertEquals("Rpt", r.getInstName());
        assertEquals("one\ntwo", r.title.get());
        assertEquals(240, r.width.get());
        assertFalse(r.visible.get());
        TplNode c = (TplNode)r.getChildren().elementAt(0);
        assertEquals("Label 1", c.getInstName());
        assertEquals("Param1", c.text.getChangeByObject());
    }

    @Test
    public void missingSemicolonReportsLineAndColumn() throws Exception
    {
        // lines count from 2: line 1 of a file is the version, read by the loader
        ParseException e = assertThrows(ParseException.class, () -> parse(
            "class R extends jet.jetc.TplRoot {\n    set Title = \"x\"\n    set Width = 1;\n}\n"));
        assertTrue(e.getMessage().contains("\"set\" at line 4, column 5"), e.getMessage());
        assertTrue(e.getMessage().contains("\";\""), e.getMessage());
    }

    @Test
    public void childOfNonContainerIsRejected() throws Exception
    {
        // TplNode extends JetObject without JetContainable, so a declare inside it must fail.
        assertThrows(ParseException.class, () -> new JetCParser(new StringReader(
            "class N extends jet.jetc.TplNode {\n declare jet.jetc.TplNode A = { };\n}\n")).parse(65547));
    }

    @Test
    public void unterminatedStringFails() throws Exception
    {
        assertThrows(ParseException.class, () -> parse("class R extends jet.jetc.TplRoot {\n set Title = \"abc"));
    }
}
