package html;

/**
 * A fixed width font (&lt;code&gt;, &lt;samp&gt;, &lt;var&gt;): the font around it in the
 * monospaced face.
 */
public class HTMLSfw extends HTMLFont {
	public HTMLSfw(HTMLFont font, int code, HTMLNode prev) {
		super(font, code, prev);
		setProperty("face", "MonoSpaced");
	}
}
