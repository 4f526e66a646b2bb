/*
 * Converts booleans and boolean arrays to and from text using a true text and a false text split
 * from the pattern. applyPattern sets all three fields, so a constructor runs it before any format
 * or parse. Single values go through format(boolean) and parse(String). The delimiter forms loop
 * over the boolean[] held in a DbArray and call those methods for each element.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;

import jet.connect.DbArray;
import jet.connect.DbBit;
import jet.connect.DbValue;

/**
 * Formats boolean values after a pattern "trueText/falseText", e.g. "True/False", "T/F", "1/0".
 * Without a slash the whole pattern is the true text and "false" the false text.
 */
public class BitFormat implements DbValueFormat
{
    String pattern;
    String trueText;
    String falseText;

    public BitFormat()
    {
        this("True/False");
    }

    public BitFormat(String pattern)
    {
        applyPattern(pattern);
    }

    public void applyPattern(String p)
    {
        // A null pattern falls back to "True/False". Only the first slash splits, so
        // "Yes/No/Maybe" gives the true text "Yes" and the false text "No/Maybe".
        pattern = p == null ? "True/False" : p;
        int pos = pattern.indexOf('/');
        if (pos != -1)
        {
            trueText = pattern.substring(0, pos);
            falseText = pattern.substring(pos + 1);
        }
        else
        {
            trueText = pattern;
            // For example, the pattern "On" formats true as "On" and false as "false".
            falseText = "false";
        }
    }

    public void applyLocalizedPattern(String p)
    {
        applyPattern(p);
    }

    public String getPattern()
    {
        return pattern;
    }

    public String getLocalizedPattern()
    {
        return pattern;
    }

    public String format(boolean b)
    {
        return b ? trueText : falseText;
    }

    public String format(DbValue value)
    {
        // A null value formats to an empty string, not to either text.
        if (value.isNull())
            return "";
        return format(((DbBit)value).get());
    }

    public String format(DbValue value, String delimiter)
    {
        if (!(value instanceof DbArray))
            return format(value);
        // The array must hold a boolean[]; a null array formats to "".
        boolean[] v = (boolean[])((DbArray)value).getValue();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; v != null && i < v.length; i++)
        {
            if (i > 0)
                sb.append(delimiter);
            sb.append(format(v[i]));
        }
        return sb.toString();
    }

    /**
     * The true text (any case), "true" and "1" give true; the false text, "false" and "0" false.
     */
    public boolean parse(String str) throws ParseException
    {
        String s = str.trim();
        // The true tests run first, so with the pattern "0/1" the text "1" still parses as true,
        // because the fixed "1" test matches before the false text is checked.
        if (s.equalsIgnoreCase(trueText) || s.equalsIgnoreCase("true") || s.equals("1"))
            return true;
        if (s.equalsIgnoreCase(falseText) || s.equalsIgnoreCase("false") || s.equals("0"))
            return false;
        // The exception carries the untrimmed input, with error offset 0.
        throw new ParseException(str, 0);
    }

    public void parse(DbValue value, String str) throws ParseException
    {
        ((DbBit)value).set(parse(str));
    }

    public void parse(DbValue value, String str, String delimiter) throws ParseException, SQLException
    {
        // Each character of delimiter separates tokens and empty tokens are skipped, so "T,,F"
        // gives two values. One bad token throws before setValue, which leaves the value
        // unchanged.
        StringTokenizer st = new StringTokenizer(str, delimiter);
        boolean[] v = new boolean[st.countTokens()];
        for (int i = 0; i < v.length; i++)
            v[i] = parse(st.nextToken());
        ((DbArray)value).setValue(v, v.length);
    }
}
