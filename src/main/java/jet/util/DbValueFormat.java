package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbValue;

/**
 * Formats typed values to text and parses text into them, after a pattern.
 */
public interface DbValueFormat
{
    public String format(DbValue value);

    /**
     * Formats an array value, its elements joined by delimiter.
     */
    public String format(DbValue value, String delimiter);

    public void parse(DbValue value, String str) throws ParseException;

    public void parse(DbValue value, String str, String delimiter) throws ParseException, SQLException;

    public String getPattern();
}
