package guitools.gridbox;

import guitools.GuiInputCreator;

/**
 * Prepares the input creator before a text cell opens its editor.
 */
public interface TextRowEdInitializer {
	public void initEditor(GuiInputCreator creator, int col, int row);
}
