package guitools.psql;

import java.awt.TextField;

/**
 * A text field of an expression dialog; the dialog inserts into the one that had the focus last,
 * at its caret.
 */
public class PositionedTextField extends TextField {
	public PositionedTextField() {
		super();
	}

	public PositionedTextField(String text) {
		super(text);
	}

	/**
	 * Inserts s at the caret (replacing the selection) and puts the caret after it.
	 */
	public void insertAtCaret(String s) {
		String t = getText();
		int a = Math.min(getSelectionStart(), t.length()), b = Math.min(getSelectionEnd(), t.length());
		setText(t.substring(0, a) + s + t.substring(b));
		setCaretPosition(a + s.length());
	}
}
