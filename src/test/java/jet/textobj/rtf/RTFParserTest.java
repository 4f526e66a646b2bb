/*
 * Parses small RTF documents from bytes and checks the tree the parser builds. The tree has one
 * section with two paragraphs: the first holds text runs and keyword objects, and the second holds
 * a run with font and colour settings followed by a field's result text. The test also checks the
 * font and colour tables and the field's registration with the document. Two more tests expect
 * ParseException for an unclosed group and for text before the opening group.
 */
package jet.textobj.rtf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

import jet.textobj.ChrObj;
import jet.textobj.DocObj;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;

class RTFParserTest {

    /**
     * FieldDest.setFieldImpl is static, so the implementation it sets is shared by every test.
     * ISO-8859-1 turns each char of src into exactly one byte. rtf() reads the whole stream into
     * the returned RtfDest, and the second constructor argument is passed as null.
     */
    static RtfDest parse(String src) throws Exception {
        FieldDest.setFieldImpl(new NormalFieldImpl());
        return new RTFParser(new ByteArrayInputStream(src.getBytes("ISO-8859-1")), null).rtf();
    }

    /**
     * The font table has two entries and the colour table three: an empty first entry, then red at
     * index 1 and blue at index 2. The bold and italic groups split the first paragraph into seven
     * objects: four runs, the tab keyword, the run after it, and the closing par keyword.
     */
    static final String DOC = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}{\\f1\\froman Times;}}"
        + "{\\colortbl;\\red255\\green0\\blue0;\\red0\\green0\\blue255;}"
        + "\\pard Plain {\\b bold} and {\\i italic}\\tab after\\par"
        + "\\pard {\\f1\\cf1 second}{\\field{\\*\\fldinst PAGE}{\\fldrslt 1}}\\par}";

    @Test
    void readsParagraphsRunsTablesTabAndField() throws Exception {
        RtfDest rtf = parse(DOC);
        SecObj sec = (SecObj)((DocObj)rtf.getHead()).getHead();
        assertEquals(2, sec.size());

        ParObj p1 = (ParObj)sec.getHead();
        // A null entry marks a position that must hold a KwdObj rather than a ChrObj.
        String[] texts = {"Plain ", "bold", " and ", "italic", null, "after", null};
        assertEquals(texts.length, p1.size());
        for (int i = 0; i < texts.length; i++) {
            Obj o = (Obj)p1.objAt(i);
            if (texts[i] == null)
                assertTrue(o instanceof KwdObj);
            else
                assertEquals(texts[i], ((ChrObj)o).getText().toString());
        }
        assertEquals(895, ((KwdObj)p1.objAt(4)).getKwdId());   // tab
        assertEquals(630, ((KwdObj)p1.objAt(6)).getKwdId());   // par
        assertEquals("true", ((Obj)p1.objAt(1)).getPropValue("chrfmt.b", rtf));
        assertEquals("true", ((Obj)p1.objAt(3)).getPropValue("chrfmt.i", rtf));
        // A run outside any bold group yields an empty string for chrfmt.b, not "false".
        assertEquals("", ((Obj)p1.objAt(0)).getPropValue("chrfmt.b", rtf));

        assertEquals(2, ((Vect)rtf.getObjValue("fonttbl")).size());
        assertEquals(3, ((Vect)rtf.getObjValue("colortbl")).size());
        // Index 2 is \red0\green0\blue255, which equals Color.blue.
        assertEquals(Color.blue, rtf.getChrMtrcTmpl().getColor(2));

        ParObj p2 = (ParObj)sec.getTail();
        Obj second = (Obj)p2.getHead();
        assertEquals("second", ((ChrObj)second).getText().toString());
        // \f1\cf1 inside the group give this run font 1 and colour 1, and the values are read back
        // as ints.
        assertEquals(1, second.getIntValue("chrfmt.f"));
        assertEquals(1, second.getIntValue("chrfmt.cf"));

        // the field shows its result and is registered with the document
        Obj shown = (Obj)second.getNext();
        // The object right after "second" is the field's result run. Its owner must be the same
        // FieldDest that the document lists as its only field.
        FieldDest fld = shown.getFldOwner();
        assertNotNull(fld);
        assertEquals("1", ((ChrObj)shown).getText().toString());
        assertEquals(1, rtf.getFldDests().size());
        assertSame(fld, rtf.getFldDests().elementAt(0));
    }

    @Test
    void unclosedGroupIsParseException() {
        assertThrows(ParseException.class, () -> parse("{\\rtf1 abc"));
    }

    @Test
    void textBeforeTheGroupIsParseException() {
        assertThrows(ParseException.class, () -> parse("abc{\\rtf1 abc}"));
    }
}
