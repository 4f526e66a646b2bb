package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;

/**
 * Makes the text fields the criteria cells are edited with.
 */
public class RowFieldEditorCreator extends GuiInputCreator {
	public GuiInput createGuiInput() {
		return new QbeTextField();
	}
}
