package guitools.gridbox;

import guitools.GuiInputCreator;

/**
 * The text cell a TextColumn makes for each of its rows.
 */
public class TextColCell extends TextRow {
	public TextColCell(GridBoxCol col, String text, GuiInputCreator creator) {
		super(col, text, creator);
	}
}
