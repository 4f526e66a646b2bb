package guitools;

import java.awt.Component;

/**
 * Makes the GuiInput a cell edits with.
 */
public abstract class GuiInputCreator {
	public abstract GuiInput createGuiInput();

	/**
	 * Makes the input and places it at the given bounds.
	 */
	public GuiInput createGuiInput(int x, int y, int w, int h) {
		GuiInput in = createGuiInput();
		if (in != null) ((Component)in).setBounds(x, y, w, h);
		return in;
	}
}
