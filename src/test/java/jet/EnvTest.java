/*
 * Tests of the report home set-up and of the licence checks built on it. makeHome writes a minimal
 * bin/report.ini that Env.checkEnv reads to fill its static path fields; the licence tests then
 * call ReportEnv.checkEnv on that home, first with no key file and then with one written by rpRW.
 * Env and ReportEnv fields are static, so values left by one test can reach the next.
 */
package jet;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import jet.util.rpRW;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Report home set-up (Env.checkEnv) and the licence environment on top of it.
 */
public class EnvTest {

    @TempDir
    File dir;

    static File makeHome(File dir) throws Exception {
        File bin = new File(dir, "bin");
        bin.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(bin, "report.ini"));
        // tempPath and templatePath are left empty to exercise their defaults; helpPath uses
        // forward slashes so the same text works on Windows.
        out.write(("tempPath=\ntemplatePath=\nhelpPath=" + dir.getPath().replace('\\', '/') + "/manual\n").getBytes());
        out.close();
        return dir;
    }

    @Test
    public void checkEnvReadsIniAndSetsPaths() throws Exception {
        File home = makeHome(dir);
        // Cleared first because Env's fields are static and may hold a value set by an earlier
        // test.
        Env.templatePath = null;
        // A null result means success; the empty entries become home/temp and home/template, and
        // the temp directory is created.
        assertNull(Env.checkEnv(home.getPath()));
        String h = home.getCanonicalPath() + File.separator;
        assertEquals(h, Env.homePath);
        assertEquals(h + "bin" + File.separator, Env.binPath);
        assertEquals(h + "temp" + File.separator, Env.temporaryPath);
        assertTrue(new File(Env.temporaryPath).isDirectory());
        assertEquals(h + "template" + File.separator, Env.templatePath);
        assertTrue(Env.helpPath.endsWith("manual" + File.separator));
        assertEquals(h + "dm" + File.separator, Env.dmPath);
    }

    @Test
    public void homeWithoutIniGivesMessage() {
        // No bin/report.ini exists below this path, so checkEnv returns a message instead of null.
        String msg = Env.checkEnv(new File(dir, "nohome").getPath());
        assertNotNull(msg);
        assertTrue(msg.endsWith("is corrupted. Make sure it's in correct format."), msg);
    }

    @Test
    public void missingKeyFileIsRefused() throws Exception {
        File home = makeHome(dir);
        Object o = new Object();
        Object[] r = ReportEnv.checkEnv(o, home.getPath(), 0);
        // The first result must not equal the value derived from o's hash, and the second holds
        // the refusal text.
        assertNotEquals(o.hashCode() % 126342217 + 126344669, ((Integer)r[0]).intValue());
        assertTrue(((String)r[1]).indexOf("missing or corrupted") >= 0);
        assertTrue(ReportEnv.ie());
        assertFalse(ReportEnv.getTextFile());
    }

    @Test
    public void madeUpKeyIsRefused() throws Exception {
        File home = makeHome(dir);
        Hashtable h = new Hashtable();
        h.put("uid", "someone");
        h.put("password", "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF");
        // The key file is written to rpRW.FILE_PATH under the home so checkEnv finds it there.
        rpRW.write(new File(home, rpRW.FILE_PATH).getPath(), h);
        Object o = new Object();
        Object[] r = ReportEnv.checkEnv(o, home.getPath(), 0);
        assertNotEquals(o.hashCode() % 126342217 + 126344669, ((Integer)r[0]).intValue());
        assertEquals("Invalid User ID or Install Key.", r[1]);
        assertEquals("someone", ReportEnv.getuid());
        assertTrue(ReportEnv.ie());
        assertTrue(ReportEnv.getProductLicense("\n").endsWith("\nLicense Type: Evaluation (no valid key installed)"));
        // A made-up key gives 0 from buildLicense, and convertLicense refuses a made-up key too.
        assertEquals(0, ReportEnv.buildLicense("someone", "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF"));
        assertFalse(unnamed.rp.convertLicense(home.getPath(), "someone", "XYZ"));
    }
}
