package guitools.toolkit;

import java.awt.TextField;

/**
 * The one-line text editor the dialogs and combos use.
 */
public class TextEditor extends TextField {
	public TextEditor() {
		super();
	}

	public TextEditor(String text) {
		super(text);
	}

	public TextEditor(int columns) {
		super(columns);
	}

	public TextEditor(String text, int columns) {
		super(text, columns);
	}
}
