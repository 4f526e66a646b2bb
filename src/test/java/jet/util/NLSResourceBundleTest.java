/*
 * Checks that a translation containing non-ASCII letters, stored beside a report file for a
 * locale, is read back unchanged.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Translations stored beside a report and loaded back.
 */
public class NLSResourceBundleTest {

    @TempDir
    File dir;

    @Test
    public void accentedValueComesBackAsStored() throws Exception {
        String base = new File(dir, "sales.cls").getPath();
        NLSResourceBundle bundle = new NLSResourceBundle();
        bundle.put("Total", "Gesamtbetrag f\u00fcr M\u00e4rz");
        // getBundle is given the same report path and locale as store, which lets it find the
        // stored translations.
        bundle.store(base, Locale.GERMAN);
        assertEquals("Gesamtbetrag f\u00fcr M\u00e4rz",
                     NLSResourceBundle.getBundle(base, Locale.GERMAN).get("Total"));
    }
}
