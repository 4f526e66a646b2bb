/*
 * Supplies a new GTTextField as the input a grid cell edits with.
 */
package guitools;

/**
 * Makes GTTextField inputs.
 */
public class GTTextFieldCreator extends GuiInputCreator {
	public GuiInput createGuiInput() {
		return new GTTextField();
	}
}
