/*
 * Turns HTML color attribute values into AWT colors. A name is looked up case-insensitively in a
 * table; otherwise a six-digit hex value, with or without '#', is parsed.
 */
package html;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Colors of HTML attributes: "#rrggbb" (or "rrggbb") and the sixteen color names of HTML 3.2.
 * An unknown or missing value gives null (the color around it).
 */
public class HTMLColor {
	public static final Color Black = new Color(0x000000), Silver = new Color(0xC0C0C0), Gray = new Color(0x808080),
			White = new Color(0xFFFFFF), Maroon = new Color(0x800000), Red = new Color(0xFF0000),
			Purple = new Color(0x800080), Fuchsia = new Color(0xFF00FF), Green = new Color(0x008000),
			Lime = new Color(0x00FF00), Olive = new Color(0x808000), Yellow = new Color(0xFFFF00),
			Navy = new Color(0x000080), Blue = new Color(0x0000FF), Teal = new Color(0x008080),
			Aqua = new Color(0x00FFFF);
	/**
	 * Keyed by lower-case name and filled once by the static block below, then only read.
	 */
	static final Hashtable names = new Hashtable();
	static {
		names.put("black", Black); names.put("silver", Silver); names.put("gray", Gray);
		names.put("white", White); names.put("maroon", Maroon); names.put("red", Red);
		names.put("purple", Purple); names.put("fuchsia", Fuchsia); names.put("green", Green);
		names.put("lime", Lime); names.put("olive", Olive); names.put("yellow", Yellow);
		names.put("navy", Navy); names.put("blue", Blue); names.put("teal", Teal);
		names.put("aqua", Aqua);
	}

	public static Color getColor(String value) {
		if (value == null) return null;
		String v = value.trim().toLowerCase();
		// Names are tried before hex, and the '#' is stripped only afterwards.
		Color c = (Color)names.get(v);
		if (c != null) return c;
		if (v.startsWith("#")) v = v.substring(1);
		try {
			// Only exactly six hex digits pass: "#1A2B3C" gives 0x1A2B3C, "#fff" gives null, and
			// "zzzzzz" throws, which is caught and yields null.
			if (v.length() == 6) return new Color(Integer.parseInt(v, 16));
		} catch (NumberFormatException e) {
		}
		return null;
	}
}
