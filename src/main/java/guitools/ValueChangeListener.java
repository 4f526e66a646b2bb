package guitools;

import java.awt.Component;

/**
 * Told when an input control's value changes.
 */
public interface ValueChangeListener {
	public void valueChanged(Component source, String value);
}
