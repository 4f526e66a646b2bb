package jet.util;

/**
 * String replacing without regular expressions.
 */
public class StringToolKit
{
    /**
     * Replaces every occurrence of from by to; a null text gives null.
     */
    public static String replaceAll(String text, String from, String to)
    {
        if (text == null || from == null || from.length() == 0)
            return text;
        StringBuffer sb = new StringBuffer();
        int start = 0, pos;
        while ((pos = text.indexOf(from, start)) != -1)
        {
            sb.append(text.substring(start, pos)).append(to);
            start = pos + from.length();
        }
        sb.append(text.substring(start));
        return sb.toString();
    }
}
