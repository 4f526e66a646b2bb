package guitools;

import java.awt.event.FocusListener;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * A drop-down combo over a fixed list of choices, with listeners for the focus and the text of
 * its field.
 */
public class PopComboBox extends DropdownCombo {
	public PopComboBox(Vector choices) {
		super(choices, false);
	}

	public void addGotFocusListener(FocusListener l) {
		addFocusListener(l);
	}

	public void removeGotFocusListener(FocusListener l) {
		removeFocusListener(l);
	}

	public void addTextListener(TextListener l) {
		getTextField().addTextListener(l);
	}

	public void removeTextListener(TextListener l) {
		getTextField().removeTextListener(l);
	}
}
