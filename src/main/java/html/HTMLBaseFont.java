package html;

/**
 * The base font of a page (token 399): the root of a parsed page, and a &lt;basefont&gt; tag.
 * Without attributes it is the "Serif" face at size 3.
 */
public class HTMLBaseFont extends HTMLFont {
	public HTMLBaseFont() {
		token = 399;
		setProperty("face", "Serif");
		setProperty("size", "3");
	}

	public HTMLBaseFont(HTMLNode prev) {
		super(null, 399, prev);
		setProperty("face", "Serif");
		setProperty("size", "3");
	}
}
