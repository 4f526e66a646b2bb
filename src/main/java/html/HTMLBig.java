package html;

/**
 * &lt;big&gt; (token 393): the font around it one size larger (at most 7).
 */
public class HTMLBig extends HTMLFont {
	public HTMLBig(HTMLFont font, HTMLNode prev) {
		super(font, 393, prev);
		String size = getProperty("size");
		int s = size == null ? 3 : size.charAt(0) - '0';
		setProperty("size", Integer.toString(Math.min(7, s + 1)));
	}
}
