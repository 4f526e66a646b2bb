/*
 * Checks that DynamicClassManager finds a class inside a jar in a given folder, and that a JURL
 * run command hands its parameters to the class it names. The first test compiles a source at run
 * time, packs the class and a text entry into a jar, and asks the manager for the class. The
 * second test reads what Recorder received through its static field.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Classes loaded from the jars of a dynamic class folder, and JURL commands that run classes.
 */
public class DynamicLoadingTest {

    @TempDir
    File dir;

    /** Records what a JURL command handed it. */
    public static class Recorder implements JURLExecuter {
        /**
         * Static, so the test can read the arguments without a reference to whichever Recorder the
         * JURL called.
         */
        static String[] last;
        public boolean exec(String[] args) {
            last = args;
            // Reports success unless there are no arguments or the first is "no"; the last JURL
            // case relies on this to get false.
            return args.length > 0 && !"no".equals(args[0]);
        }
    }

    @Test
    public void classAndResourceComeFromJarFolder() throws Exception {
        File src = new File(dir, "src/dyn");
        src.mkdirs();
        File java = new File(src, "Hello.java");
        Files.write(java.toPath(), "package dyn; public class Hello { public String toString() { return \"hello from jar\"; } }".getBytes());
        JavaCompiler c = ToolProvider.getSystemJavaCompiler();
        // run returns 0 when compilation succeeds, and the package puts the class under out/dyn.
        // getSystemJavaCompiler gives null on a runtime without a compiler, so this test needs a
        // JDK.
        assertEquals(0, c.run(null, null, null, "-d", new File(dir, "out").getPath(), java.getPath()));
        File libs = new File(dir, "libs");
        libs.mkdirs();
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(libs, "hello.jar")));
        jar.putNextEntry(new ZipEntry("dyn/Hello.class"));
        jar.write(Files.readAllBytes(new File(dir, "out/dyn/Hello.class").toPath()));
        jar.putNextEntry(new ZipEntry("dyn/hello.txt"));
        jar.write("text".getBytes());
        jar.close();
        // A file that is not a jar sits in the same folder, and loading must still succeed.
        new File(libs, "notes.txt").createNewFile();

        DynamicClassManager m = DynamicClassManager.getInstance();
        m.loadClasses(libs.getPath());
        Class k = m.getClass("dyn.Hello");
        assertEquals("hello from jar", k.newInstance().toString());
        // A second lookup must give the same Class object.
        assertSame(k, m.getClass("dyn.Hello"));
        // Names outside the jars still resolve.
        assertEquals(String.class, m.getClass("java.lang.String"));
        assertThrows(ClassNotFoundException.class, () -> m.getClass("dyn.Missing"));
        // A folder that does not exist is refused.
        assertThrows(IllegalArgumentException.class, () -> m.loadClasses(new File(dir, "none").getPath()));
    }

    @Test
    public void jurlRunsTheClassWithParameters() throws Exception {
        // The text after run:/ names the class, and semicolons separate its parameters; the empty
        // one between a and b is dropped, as the assertions below show.
        JURL url = new JURL("run:/jet.util.DynamicLoadingTest$Recorder;a;;b");
        url.setClientName("client");
        assertTrue(url.exec());
        // The client name set above comes last, after the parameters.
        assertArrayEquals(new String[] {"a", "b", "client"}, Recorder.last);
        // The rebuilt text leaves out both the empty parameter and the client name.
        assertEquals("run:/jet.util.DynamicLoadingTest$Recorder;a;b", url.toString());
        assertFalse(new JURL("run:/jet.util.DynamicLoadingTest$Recorder;no").exec());
    }

    @Test
    public void badJurlIsRefused() {
        // A missing class name, a missing scheme and a class name starting with a digit are each
        // refused when the JURL is built.
        assertThrows(JURLException.class, () -> new JURL("run:/;x"));
        assertThrows(JURLException.class, () -> new JURL("no scheme"));
        assertThrows(JURLException.class, () -> new JURL("run:/9bad.Name"));
    }
}
