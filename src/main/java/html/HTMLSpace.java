package html;

import java.awt.Font;

/**
 * A run of spaces (token 32): count spaces in font.
 */
public class HTMLSpace extends HTMLNode {
	int count = 1;
	Font font;

	public HTMLSpace(HTMLNode prev) {
		super(32, prev);
	}
}
