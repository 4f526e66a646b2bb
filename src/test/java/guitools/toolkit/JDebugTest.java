/*
 * Checks that JDebug, when switched from a log file back to standard error and then to another log
 * file, never closes standard error.
 */
package guitools.toolkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Debug output goes to the stream set last.
 */
public class JDebugTest {
	@TempDir
	File dir;

	@Test
	public void backToStandardErrorAndOnToAnotherFileKeepsStandardErrorOpen() throws Exception {
		final boolean[] closed = { false };
		// A stream that only records whether close was called, so the test can see if JDebug
		// closes it.
		PrintStream err = new PrintStream(new ByteArrayOutputStream() {
			public void close() {
				closed[0] = true;
			}
		});
		PrintStream old = System.err;
		System.setErr(err);
		try {
			// Debug output goes first to a file, then back to System.err, then to another file;
			// leaving System.err for the second file must not close it.
			assertTrue(JDebug.setFile(new File(dir, "one.log")));
			JDebug.setPrintStream(System.err);
			assertTrue(JDebug.setFile(new File(dir, "two.log")));
		} finally {
			// Restored in finally, so later tests get the real standard error even when a call
			// above fails.
			System.setErr(old);
		}
		assertFalse(closed[0], "standard error was closed");
	}
}
