/*
 * Adds the DbValueFormat contract to SimpleDateFormat. Single DbDateTime values go through the
 * inherited format and parse as Dates built from millisecond longs. Array values are split or
 * joined element by element. The constructors only choose the pattern, symbols and time zone for
 * the inherited machinery.
 */
package jet.util;

import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jet.connect.DbArray;
import jet.connect.DbDateTime;
import jet.connect.DbValue;

/**
 * Formats and parses date, time and timestamp values after a SimpleDateFormat pattern. Arrays of
 * them hold milliseconds (long[]).
 */
public class DateTimeFormat extends SimpleDateFormat implements DbValueFormat
{
    public DateTimeFormat()
    {
        super();
    }

    public DateTimeFormat(String pattern)
    {
        super(pattern);
    }

    public DateTimeFormat(String pattern, TimeZone zone)
    {
        super(pattern);
        // Both formatting and parsing use this zone to turn milliseconds into fields and back.
        setTimeZone(zone);
    }

    public DateTimeFormat(String pattern, DateFormatSymbols symbols)
    {
        super(pattern, symbols);
    }

    public DateTimeFormat(String pattern, DateFormatSymbols symbols, TimeZone zone)
    {
        super(pattern, symbols);
        setTimeZone(zone);
    }

    public String getPattern()
    {
        return toPattern();
    }

    public String getLocalizedPattern()
    {
        return toLocalizedPattern();
    }

    public String format(DbValue value)
    {
        // A null value formats to "", not to a date.
        if (value.isNull())
            return "";
        return format(new java.util.Date(((DbDateTime)value).get()));
    }

    public String format(DbValue value, String delimiter)
    {
        if (!(value instanceof DbArray))
            return format(value);
        // The array must hold a long[] of milliseconds; a null array formats to "".
        long[] v = (long[])((DbArray)value).getValue();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; v != null && i < v.length; i++)
        {
            if (i > 0)
                sb.append(delimiter);
            sb.append(format(new java.util.Date(v[i])));
        }
        return sb.toString();
    }

    public void parse(DbValue value, String str) throws ParseException
    {
        ((DbDateTime)value).set(parse(str.trim()).getTime());
    }

    public void parse(DbValue value, String str, String delimiter) throws ParseException, SQLException
    {
        // Each delimiter character separates tokens and empty tokens are skipped. Tokens are
        // trimmed, so a space after the delimiter does not break the parse.
        StringTokenizer st = new StringTokenizer(str, delimiter);
        long[] v = new long[st.countTokens()];
        // One bad token throws before setValue, which leaves the value unchanged.
        for (int i = 0; i < v.length; i++)
            v[i] = parse(st.nextToken().trim()).getTime();
        ((DbArray)value).setValue(v, v.length);
    }
}
