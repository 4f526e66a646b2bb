package jet.util;

/**
 * String tests.
 */
public class StringTools
{
    /**
     * True for null, "" and text of spaces only.
     */
    public static boolean nullOrAllSpaces(String s)
    {
        return s == null || allSpaces(s);
    }

    /**
     * True when every character is white space ("" included).
     */
    public static boolean allSpaces(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }
}
