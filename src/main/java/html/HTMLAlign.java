package html;

/**
 * An align attribute as one int: the vertical part (0 top, 1 middle, 2 bottom) in the high 16
 * bits, the horizontal part (0 left, 1 center, 2 right, 3 justify) in the low 16 bits, 0xFFFF
 * for a part the attribute does not give. isAlign(mask) compares the parts of mask that are not
 * 0xFFFF, so isAlign(0x0001FFFF) asks "middle?" and isAlign(0xFFFF0002) "right?".
 */
public class HTMLAlign {
	static final int ANY = 0xFFFF;
	int value;

	HTMLAlign(int vertical, int horizontal) {
		value = (vertical << 16) | horizontal;
	}

	public static HTMLAlign create(String s) {
		s = s.trim().toLowerCase();
		if (s.equals("left")) return new HTMLAlign(ANY, 0);
		if (s.equals("center")) return new HTMLAlign(ANY, 1);
		if (s.equals("right")) return new HTMLAlign(ANY, 2);
		if (s.equals("justify")) return new HTMLAlign(ANY, 3);
		if (s.equals("top") || s.equals("texttop")) return new HTMLAlign(0, ANY);
		if (s.equals("middle") || s.equals("absmiddle")) return new HTMLAlign(1, ANY);
		if (s.equals("bottom") || s.equals("baseline") || s.equals("absbottom")) return new HTMLAlign(2, ANY);
		return new HTMLAlign(ANY, ANY);
	}

	public boolean isAlign(int mask) {
		int v = (mask >> 16) & ANY, h = mask & ANY;
		if (v != ANY && v != ((value >> 16) & ANY)) return false;
		if (h != ANY && h != (value & ANY)) return false;
		return true;
	}
}
