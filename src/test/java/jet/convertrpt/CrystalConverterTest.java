/*
 * Tests CrystalConverter's checks and conversion of report files. isCrystalRpt judges a file by
 * both its extension and its leading bytes and writes the reason for a rejection into a
 * StringBuffer. convertReport runs the external converter found through the ConverterPath system
 * property and returns the path of the .cls file it wrote, and isCMDExists reports when no
 * converter is found there. ConverterPath is a property of the whole JVM, so the test that points
 * it elsewhere sets it back before it ends.
 */
package jet.convertrpt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CrystalConverter, run with the stand-in of the outside convert.exe (stubs/convertrpt).
 */
public class CrystalConverterTest {

    @TempDir
    File dir;

    File write(String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    /**
     * Builds a 32-byte header that isCrystalRpt accepts; every byte not set here stays zero.
     */
    static byte[] ole2() {
        // signature, a zero class id, then minor/major version and byte order
        byte[] b = new byte[32];
        byte[] head = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };
        System.arraycopy(head, 0, b, 0, 8);
        b[24] = 0x3E; b[26] = 0x03; b[28] = (byte) 0xFE; b[29] = (byte) 0xFF;
        return b;
    }

    @Test
    public void ole2FileIsConvertedToTheClsTheConverterWrites() throws Exception {
        // Must be set before convertReport, which finds the converter through this property.
        System.setProperty("ConverterPath", new File("stubs/convertrpt").getAbsolutePath());
        File rpt = write("sales.rpt", ole2());
        StringBuffer err = new StringBuffer();
        assertTrue(CrystalConverter.isCrystalRpt(rpt.getPath(), err), err.toString());
        // The returned path must be the absolute form of the requested .cls and the file must be
        // non-empty, so a converter run that writes nothing fails here.
        String out = CrystalConverter.convertReport(new Canvas(), new File(dir, "sales.cls").getPath(),
            rpt.getPath(), "sales", null);
        assertNotNull(out);
        assertEquals(new File(dir, "sales.cls").getAbsolutePath(), out);
        assertTrue(new File(out).length() > 0);
    }

    @Test
    public void fileWithoutTheOle2SignatureIsRejected() throws Exception {
        File rpt = write("plain.rpt", "{\\rtf1 not a crystal report}".getBytes());
        StringBuffer err = new StringBuffer();
        assertFalse(CrystalConverter.isCrystalRpt(rpt.getPath(), err));
        assertTrue(err.length() > 0);
    }

    @Test
    public void otherExtensionIsRejected() throws Exception {
        // The same valid header under a .doc name is rejected, so the extension is checked as well
        // as the content.
        File rpt = write("sales.doc", ole2());
        StringBuffer err = new StringBuffer();
        assertFalse(CrystalConverter.isCrystalRpt(rpt.getPath(), err));
    }

    @Test
    public void missingConverterIsReported() {
        // Points ConverterPath at the empty temporary directory, so no converter can be found
        // there.
        System.setProperty("ConverterPath", dir.getPath());
        StringBuffer err = new StringBuffer();
        assertFalse(CrystalConverter.isCMDExists(err, false));
        assertTrue(err.length() > 0);
        // Restored so that later tests in the same JVM find the converter again.
        System.setProperty("ConverterPath", new File("stubs/convertrpt").getAbsolutePath());
    }

    @Test
    public void catalogNameWithoutADirectoryIsCheckedInTheCurrentOne() {
        StringBuffer err = new StringBuffer();
        // A bare file name with no directory part leaves the error buffer empty.
        CrystalConverter.checkCatName("catalog.cat", err);
        assertEquals("", err.toString());
    }
}
