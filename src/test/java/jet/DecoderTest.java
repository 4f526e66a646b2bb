package jet;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The licence data decoder refuses data that was not made by the encoder.
 */
public class DecoderTest {

    static String runMain(String[] args) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            decoder.main(args);
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void madeUpDataGivesCheckError() {
        assertEquals("Check Error", runMain(new String[] {"someone", "QUJDREVGR0hJSktMTU5PUA=="}).trim());
    }

    @Test
    public void checkSumOfKeyHalf() {
        decoder dec = new decoder();
        // a key half whose first byte is not the sum of the others fails
        dec.decode("AAAAAAAAAAEBAQEBAQEB");
        assertFalse(dec.isCheckedOK());
    }
}
