package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import jet.textobj.RtfDest;
import jet.textobj.rtf.RTFParser;

import org.junit.jupiter.api.Test;

/**
 * The property inspector's view of a text object: the formats of its first paragraph and character.
 */
class InspObjTest {

    static RtfDest parse(String src) throws Exception {
        return new RTFParser(new ByteArrayInputStream(src.getBytes("ISO-8859-1")), null).rtf();
    }

    @Test
    void formatsOfTheFirstCharacterAreInspectedAndSet() throws Exception {
        RtfDest rtf = parse("{\\rtf1\\ansi\\deff1{\\fonttbl{\\f0 Arial;}{\\f1 Times;}}\\pard\\qc {\\b bold} plain\\par}");
        InspectableObj insp = InspObj.buildFromRtf(rtf);
        assertTrue(insp.getInspPropNames().contains("chrfmt"), insp.getInspPropNames().toString());
        // the default font is shown by its name in the font table
        assertTrue(insp.getInspPropValue("deff").startsWith("Times"));
        InspectableObj chr = insp.getInspNodeValue("chrfmt");
        assertEquals("true", chr.getInspPropValue("b"));
        assertTrue(chr.setInspPropValue("i", "true"));
        assertEquals("true", chr.getInspPropValue("i"));
        assertFalse(chr.setInspPropValue("i", ""));
        assertThrows(RuntimeException.class, () -> insp.getInspNodeValue("deff"));
    }
}
