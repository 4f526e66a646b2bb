package jet.util;

import java.awt.Color;

/**
 * Colors as text: "0xRRGGBB" (always 8 characters), and "Transparent" for no color.
 */
public class MiscTools
{
    public static final String TRANSPARENT = "Transparent";

    public static String mapColorToString(Color c)
    {
        if (c == null)
            return TRANSPARENT;
        String hex = Integer.toHexString(c.getRGB() & 0xFFFFFF).toUpperCase();
        while (hex.length() < 6)
            hex = "0" + hex;
        return "0x" + hex;
    }

    /**
     * Reads "0xRRGGBB", "#RRGGBB" or a decimal RGB number; "Transparent" (any case) gives null.
     * Other text throws NumberFormatException.
     */
    public static Color _mapStringToColor(String s)
    {
        if (s == null)
            throw new NumberFormatException("null");
        s = s.trim();
        if (s.equalsIgnoreCase(TRANSPARENT))
            return null;
        return Color.decode(s);
    }

    /**
     * Like _mapStringToColor, but text that can not be read gives null.
     */
    public static Color mapStringToColor(String s)
    {
        try
        {
            return _mapStringToColor(s);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
