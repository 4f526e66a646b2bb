package html;

import java.awt.Font;

public class HTMLText extends HTMLNode {
	boolean collapsible;
	int offsetX, offsetY;
	// width of the word this text continues in the next node, and the line height of its font
	int width, height;
	Font font;
	String text;

	public String toString() {
		// Shows the text in quotes followed by its length; null text prints as an empty quoted
		// string.
		return super.toString() + '\n' + (text == null ? "\"\"" : '"' + text + '"' + "(" + text.length() + ')');
	}

	public HTMLText(String text, HTMLNode parent, boolean collapsible) {
		super(260, parent);
		this.text = text;
		this.collapsible = collapsible;
	}
}
