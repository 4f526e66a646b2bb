package html;

/**
 * The type attribute of a list as the label kind GUINumLbl and GUIListLabel draw: ordered lists
 * 0 "1", 1 "a", 2 "A", 3 "I", 4 "i"; bullets 5 disc, 6 square, 7 circle. A missing or unknown
 * type gives 0 for an ordered list and 5 (disc) for a bullet list.
 */
public class HTMLListType {
	public static int getType(String value, boolean bullet) {
		if (value != null) {
			String v = value.trim();
			if (bullet) {
				v = v.toLowerCase();
				if (v.equals("disc")) return 5;
				if (v.equals("square")) return 6;
				if (v.equals("circle")) return 7;
			} else {
				if (v.equals("1")) return 0;
				if (v.equals("a")) return 1;
				if (v.equals("A")) return 2;
				if (v.equals("I")) return 3;
				if (v.equals("i")) return 4;
			}
		}
		return bullet ? 5 : 0;
	}
}
