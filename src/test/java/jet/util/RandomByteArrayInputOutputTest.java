/*
 * Checks RandomByteArrayInputOutput when a write overlaps the end of the existing data and runs
 * past it, and when a read runs past the end.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * In-memory random-access store: writes collect in a cache that a seek flushes into the blocks.
 */
class RandomByteArrayInputOutputTest {

    @Test
    void writeRunningPastTheEndKeepsAllBytes() throws Exception {
        RandomByteArrayInputOutput r = new RandomByteArrayInputOutput();
        r.write(new byte[] {1, 2, 3, 4});
        r.seek(2);
        r.write(new byte[] {5, 6, 7, 8});
        r.seek(0);
        // Four bytes written from position 2 overwrite 3 and 4 and add two more, so the length is
        // 2 + 4 = 6.
        assertEquals(6, r.length());
        byte[] b = new byte[6];
        r.readFully(b);
        assertArrayEquals(new byte[] {1, 2, 5, 6, 7, 8}, b);
    }

    @Test
    void readFullyPastTheEndThrowsEOF() throws Exception {
        RandomByteArrayInputOutput r = new RandomByteArrayInputOutput();
        r.write(new byte[] {1, 2});
        r.seek(0);
        // The timeout makes a read that blocks or loops fail rather than hang the run; two bytes
        // are stored and three are asked for.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(EOFException.class, () -> r.readFully(new byte[3])));
    }
}
