/*
 * Builds report parameters of several types and checks how values are parsed from strings by type
 * and pattern, and checked against limits. A rejected value leaves the earlier value in place.
 * Large integers keep all their digits, and are shown with the grouping of the locale used.
 */
package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.exception.InvalidParameterException;

import org.junit.jupiter.api.Test;

/**
 * Report parameter values: parsed by type and pattern, checked against the limits.
 */
class ParamDescTest {

    /**
     * A null second string gives a vector with one element.
     */
    static Vector strings(String a, String b) {
        Vector v = new Vector();
        v.addElement(a);
        if (b != null)
            v.addElement(b);
        return v;
    }

    @Test
    void integerWithinLimits() throws Exception {
        // Limits 1 to 10 with TYPE_BETWEEN, and starting value 3.
        ParamDesc p = new ParamDesc("QTY", ParamDesc.TYPE_INTEGER, "Quantity", strings("1", "10"), strings("3", null), "", JetOperation.TYPE_BETWEEN, -1);
        assertEquals(3, ((DbBigInt) p.getValue()).value);
        p.setValue("7", Locale.US);
        assertEquals(7, ((DbBigInt) p.getValue()).value);
        assertThrows(InvalidParameterException.class, () -> p.setValue("11", Locale.US));
        // Text that is not a number is rejected by check too.
        assertThrows(InvalidParameterException.class, () -> p.check("seven", Locale.US));
        // The failed calls left the 7 in place.
        assertEquals(7, ((DbBigInt) p.getValue()).value);
    }

    @Test
    void dateAndBooleanByPattern() throws Exception {
        // Dates are read with the dd/MM/yyyy pattern, so the ISO form below is rejected.
        ParamDesc d = new ParamDesc("DAY", ParamDesc.TYPE_DATE, "Day", null, null, "dd/MM/yyyy", -1, -1);
        d.setValue("15/03/2024", Locale.US);
        assertEquals(java.sql.Date.valueOf("2024-03-15").toString(), ((DbDate) d.getValue()).getDate().toString());
        assertThrows(InvalidParameterException.class, () -> d.setValue("2024-03-15", Locale.US));

        // The pattern "Y/N" gives the true and false texts, so "N" is false.
        ParamDesc b = new ParamDesc("OK", ParamDesc.TYPE_BOOLEAN, "Ok", null, null, "Y/N", -1, -1);
        b.setValue("N", Locale.US);
        assertFalse(((DbBit) b.getValue()).value);
    }

    @Test
    void bigIntegerKeepsItsDigits() throws Exception {
        // 3000000000 and 9000000000 are beyond the int range.
        ParamDesc p = new ParamDesc("ID", ParamDesc.TYPE_INTEGER, "Id", strings("1", "9000000000"), strings("3000000000", null), "", JetOperation.TYPE_BETWEEN, -1);
        assertEquals(NumberFormat.getNumberInstance(ParamDesc.defaultLocale).format(3000000000L), p.getStrValue());
        assertEquals("3,000,000,000", p.getDisplayValue(p.getValue(), Locale.US));
        // The upper limit is kept as the locale-formatted number with its commas removed.
        assertEquals(NumberFormat.getNumberInstance(ParamDesc.defaultLocale).format(9000000000L).replace(",", ""), p.getLimit().elementAt(1));
    }
}
