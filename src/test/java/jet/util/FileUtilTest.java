/*
 * Checks that FileUtil.copyFiles leaves a file's content intact when the target folder is the one
 * that already holds it.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Copying files between directories.
 */
public class FileUtilTest {

    @TempDir
    File dir;

    @Test
    public void copyIntoItsOwnDirectoryKeepsTheFile() throws Exception {
        File f = new File(dir, "a.txt");
        Files.write(f.toPath(), "data".getBytes());
        Vector files = new Vector();
        files.addElement(f.getPath());
        // The target ends with the separator, so it names the source file's own folder.
        FileUtil.copyFiles(files, dir.getPath() + File.separator);
        assertEquals("data", new String(Files.readAllBytes(f.toPath())));
    }
}
