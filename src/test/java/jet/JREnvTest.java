/*
 * Runs jet.JREnv in a separate JVM, because it ends the process, with reporthome pointing at a
 * fresh home and a separate working directory, then reads the report.env it leaves there. The
 * assertions check the refusal message, the canonical home path, the Java properties and that no
 * start scripts are dumped.
 */
package jet;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JREnv writes the environment report (report.env) of a home; it ends the JVM, so it runs in a
 * process of its own.
 */
public class JREnvTest {

    @TempDir
    File dir;

    /**
     * Starts from java.class.path and adds the URLs of any URLClassLoader in the loader chain; if
     * no loader is one, the property alone is used, and duplicate entries do no harm.
     */
    public static String classPath() throws Exception {
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        for (ClassLoader l = JREnvTest.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                URL[] urls = ((URLClassLoader)l).getURLs();
                for (int i = 0; i < urls.length; i++)
                    cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
            }
        }
        return cp.toString();
    }

    @Test
    public void writesPropertiesPathsAndRefusal() throws Exception {
        File home = new File(dir, "home");
        EnvTest.makeHome(home);
        File work = new File(dir, "work");
        work.mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Headless mode is forced so the child runs without a display.
        Process p = new ProcessBuilder(java, "-cp", classPath(), "-Djava.awt.headless=true",
            "-Dreporthome=" + home.getPath(), "jet.JREnv").directory(work).redirectErrorStream(true).start();
        // The merged output is drained before waitFor so the child cannot block on a full pipe.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        String env = new String(Files.readAllBytes(new File(work, "report.env").toPath()));
        assertTrue(env.indexOf("missing or corrupted") >= 0, env);
        assertTrue(env.indexOf("JR home=" + home.getCanonicalPath() + File.separator) >= 0, env);
        assertTrue(env.indexOf("java.version=") >= 0);
        assertTrue(env.indexOf("JETC version=1.11") >= 0);
        assertTrue(env.indexOf("PJF version=2.28") >= 0);
        // no valid key: the start scripts are not dumped
        assertTrue(env.indexOf("=========") < 0);
    }
}
