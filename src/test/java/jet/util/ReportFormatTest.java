/*
 * Checks the formats that ReportFormat.getOneFormat builds from a SQL type, a pattern and,
 * optionally, a locale and time zone; each one formats or parses a DbValue. It also checks that
 * patterns convert between the neutral form (comma for grouping, dot for decimals) and a locale's
 * own symbols.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbValue;

import org.junit.jupiter.api.Test;

/**
 * Formats of field values after report patterns: numbers, dates and booleans.
 */
public class ReportFormatTest {

    @Test
    public void numbersAndDatesAreFormatted() throws Exception {
        DbInteger i = new DbInteger(DbValue.INTEGER_DESC);
        i.set(1234567);
        // The US locale groups thousands with commas, so 1234567 becomes 1,234,567.
        assertEquals("1,234,567", ReportFormat.getOneFormat(Types.INTEGER, "#,##0", Locale.US).format(i));
        DbDouble d = new DbDouble(DbValue.DOUBLE_DESC);
        d.set(3.14159);
        // Germany uses a comma as its decimal separator, and 0.00 rounds 3.14159 to 3,14.
        assertEquals("3,14", ReportFormat.getOneFormat(Types.DOUBLE, "0.00", Locale.GERMANY).format(d));

        DbValueFormat f = ReportFormat.getOneFormat(Types.DATE, "yyyy-MM-dd", Locale.US, TimeZone.getTimeZone("UTC"));
        DbDate date = new DbDate(DbValue.DATE_DESC);
        f.parse(date, "2005-07-01");
        assertEquals("2005-07-01", f.format(date));
        // The same arguments return the same format instance.
        assertSame(f, ReportFormat.getOneFormat(Types.DATE, "yyyy-MM-dd", Locale.US, TimeZone.getTimeZone("UTC")));
    }

    @Test
    public void booleansFollowTheirPattern() throws Exception {
        DbValueFormat f = ReportFormat.getOneFormat(Types.BIT, "Yes/No");
        DbBit b = new DbBit(new DbColDesc("", Types.BIT, 1, 0, 1));
        // The lower-case "no" is accepted against the pattern's No, gives false, and formats back
        // as No.
        f.parse(b, "no");
        assertEquals("No", f.format(b));
        b.set(true);
        assertEquals("Yes", f.format(b));
    }

    @Test
    public void decimalsKeepTheirDigits() throws Exception {
        DbValueFormat f = ReportFormat.getOneFormat(Types.NUMERIC, "0.00", Locale.US);
        DbDecimal n = new DbDecimal(new DbColDesc("", Types.NUMERIC, 38, 20, 1));
        f.parse(n, "0.1");
        // The parsed value takes the column's scale of 20, not the two digits of the pattern, for
        // NUMERIC and DECIMAL alike.
        assertEquals("0.10000000000000000000", n.toString());
        DbDecimal d = new DbDecimal(new DbColDesc("", Types.DECIMAL, 38, 20, 1));
        f.parse(d, "0.1");
        assertEquals("0.10000000000000000000", d.toString());
        // Zero still shows all seven fraction digits the pattern asks for.
        assertEquals("0.0000000", new AllNumberFormat("0.0000000").formatBig(BigDecimal.ZERO));
    }

    @Test
    public void patternsAreLocalizedBothWays() {
        // Under Germany the grouping and decimal symbols swap places, and normalizing swaps them
        // back.
        assertEquals("#.##0,00", ReportFormat.localizeFormatPattern("#,##0.00", Types.DOUBLE, Locale.GERMANY));
        assertEquals("#,##0.00", ReportFormat.normalizeFormatPattern("#.##0,00", Types.DOUBLE, Locale.GERMANY));
        // A BLOB column has no format, and asking for one throws an Error.
        assertThrows(Error.class, () -> ReportFormat.getOneFormat(Types.BLOB, "x"));
    }
}
