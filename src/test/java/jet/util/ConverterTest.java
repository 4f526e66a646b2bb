/*
 * Converts Chinese text between simplified and traditional forms with Converter.convertString,
 * given the source and target code sets.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Simplified and traditional Chinese text through resource/ConvertTable.txt.
 */
public class ConverterTest {

    @Test
    public void convertsBothWays() {
        assertEquals("報表數據", Converter.convertString("报表数据", Converter.GB2312, Converter.BIG5));
        assertEquals("报表数据", Converter.convertString("報表數據", Converter.BIG5, Converter.GB2312));
    }

    @Test
    public void otherPairsAndUnknownCharsStay() {
        // From GB2312 to GBK the text stays as it is. A character with no table entry, such as x,
        // passes through unchanged.
        assertEquals("报表x", Converter.convertString("报表x", Converter.GB2312, Converter.GBK));
        // From GBK to CNS11643 the text comes out in the traditional form.
        assertEquals("報表x", Converter.convertString("报表x", Converter.GBK, Converter.CNS11643));
    }
}
