package html;

/**
 * The block holding a whole composed page.
 */
public class GUIBody extends GUIBlock {
	Hyperlinkable hyperlink;

	public GUIBody(Hyperlinkable hyperlink) {
		this.hyperlink = hyperlink;
	}
}
