package html;

/**
 * &lt;small&gt; (token 395): the font around it one size smaller (at least 1).
 */
public class HTMLSmall extends HTMLFont {
	public HTMLSmall(HTMLFont font, HTMLNode prev) {
		super(font, 395, prev);
		String size = getProperty("size");
		int s = size == null ? 3 : size.charAt(0) - '0';
		setProperty("size", Integer.toString(Math.max(1, s - 1)));
	}
}
