package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The help opens the page a help id names in Hyperlink.txt of the home, with the configured
 * browser (the help window itself needs a display).
 */
public class JHelpTest {

    @TempDir
    File dir;

    @Test
    public void helpIdOpensItsPageInBrowser() throws Exception {
        File bin = new File(dir, "bin");
        bin.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(bin, "report.ini"));
        out.write("tempPath=\ntemplatePath=\nhelpPath=\n".getBytes());
        out.close();
        out = new FileOutputStream(new File(dir, "Hyperlink.txt"));
        out.write("140$welcome.htm\n141$design.htm\n".getBytes());
        out.close();
        assertNull(Env.checkEnv(dir.getPath()));
        try {
            JHelp.initHelp();
        } catch (java.awt.HeadlessException e) {
            // no display for the help window; the links are read before it is made
        }
        JHelp.setBrowser("echo");
        JHelp.helpLink(141);
        InputStream in = JHelp.browserProcess.getInputStream();
        String shown = new String(in.readAllBytes()).trim();
        assertEquals(new File(Env.helpPath, "design.htm").getCanonicalPath(), new File(shown).getCanonicalPath());
    }
}
