package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The font list of FontSets: fonts scanned from the font path and fonts added by name.
 */
class FontSetsTest {

    @Test
    void addingAFontBeforeTheScanKeepsTheScannedFonts() {
        String path = FontSet.getFontPath();
        try {
            FontSets.setFontPath("/usr/share/fonts/truetype/dejavu");
            FontSets.unloadAllFonts();
            FontSets.addFont("Extra", "/tmp/Extra.ttf");
            String[] names = FontSets.getAllFonts();
            assertNotNull(names);
            assertTrue(Arrays.asList(names).contains("*DejaVuSans"));
            assertTrue(FontSets.hasUserFonts());
        } finally {
            FontSets.setFontPath(path);
            FontSets.unloadAllFonts();
        }
    }
}
