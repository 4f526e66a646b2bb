/*
 * Checks that KeyChecker rejects keys that were never issued, whether user and key come from the
 * command line or from the key file rpRW writes into a home folder. runMain captures what main
 * prints by swapping System.out for a buffer.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * KeyChecker refuses made-up keys, from the command line and from the key file of a home.
 */
public class KeyCheckerTest {

    @TempDir
    File dir;

    static String runMain(String[] args) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            KeyChecker.main(args);
        } finally {
            // Restored in finally, so that a failing main does not leave later tests writing into
            // the buffer.
            System.setOut(old);
        }
        return buf.toString().trim();
    }

    @Test
    public void madeUpKeyIsInvalid() {
        assertEquals("Invalid password", runMain(new String[] {"someone", "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF"}));
    }

    @Test
    public void keyFileOfHomeIsReadAndRefused() throws Exception {
        Hashtable h = new Hashtable();
        h.put("uid", "someone");
        h.put("password", "ABCDEFGHJKMNPQRSTVWXYZ0123456789ABCDEFGHJKMNPQR");
        // The key file is written under the home folder at rpRW.FILE_PATH, and the read back
        // checks the round trip before main uses it.
        rpRW.write(new File(dir, rpRW.FILE_PATH).getPath(), h);
        Hashtable back = rpRW.read(new FileInputStream(new File(dir, rpRW.FILE_PATH)));
        assertEquals("someone", back.get("uid"));
        // With a single argument, main reads the home folder's key file, and it sets userID from
        // the uid it finds there.
        assertEquals("Invalid password", runMain(new String[] {dir.getPath()}));
        assertEquals("someone", KeyChecker.userID);
    }

    @Test
    public void wrongLengthIsRefused() {
        // A four-character key makes check return false.
        assertFalse(KeyChecker.check("someone", "1234"));
    }
}
