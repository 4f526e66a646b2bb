/*
 * Checks name lookup in PrintAttributeTranslate. The constructor or translate sets the current
 * attribute from a name, and getAttribute returns it. getAttribute throws
 * NoSuchPrintAttributeException when the name is unknown or none was ever given. Keys must match
 * exactly, trailing space included, while an empty or null name keeps the previous attribute.
 */
package jet.swingviewer.print;

import static org.junit.jupiter.api.Assertions.*;

import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.Sides;

import org.junit.jupiter.api.Test;

/**
 * Print attribute names of a print configuration turned into javax.print attributes.
 */
public class PrintAttributeTranslateTest {

	@Test
	public void translatesKnownAttribute() throws Exception {
		PrintAttributeTranslate t = new PrintAttributeTranslate("sides_duplex");
		assertSame(Sides.DUPLEX, t.getAttribute());
		// the large capacity tray key carries a trailing space
		t.translate("tray_large_capacity ");
		assertSame(MediaTray.LARGE_CAPACITY, t.getAttribute());
	}

	@Test
	public void unknownAttributeThrows() {
		PrintAttributeTranslate t = new PrintAttributeTranslate("sides_duplex");
		// Without its trailing space the key is unknown, and the earlier duplex attribute is not
		// kept.
		t.translate("tray_large_capacity");
		assertThrows(NoSuchPrintAttributeException.class, () -> t.getAttribute());
	}

	@Test
	public void emptyNameKeepsLastAttribute() throws Exception {
		PrintAttributeTranslate t = new PrintAttributeTranslate("quality_high");
		t.translate("");
		t.translate(null);
		assertSame(javax.print.attribute.standard.PrintQuality.HIGH, t.getAttribute());
		assertThrows(NoSuchPrintAttributeException.class, () -> new PrintAttributeTranslate().getAttribute());
	}
}
