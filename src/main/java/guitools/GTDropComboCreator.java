/*
 * Keeps a choice Vector, a sort flag and at most one accepted-value listener, and builds a new
 * GTDropCombo from them on each createGuiInput call.
 */
package guitools;

import java.util.Vector;

public class GTDropComboCreator
	extends GuiInputCreator {
	ValueAcceptedListener valueAcceptedListener = null;

	public void addValueAcceptedListener(ValueAcceptedListener l) {
		// Replaces any earlier listener, so only the last one is kept.
		valueAcceptedListener = l;
	}

	public GuiInput createGuiInput() {
		// The combo copies each string into its own list, so later edits to this Vector leave
		// combos already built unchanged.
		GTDropCombo ret = new GTDropCombo(list, bSorted);
		if (valueAcceptedListener != null)
			ret.addValueAcceptedListener(valueAcceptedListener);
		return ret;
	}

	public GTDropComboCreator(boolean bSort) {
		bSorted = bSort;
	}
	public GTDropComboCreator(Vector choice, boolean bSort) {
		list = choice;
		bSorted = bSort;
	}

	public Vector getChoices() {
		return list;
	}
	public void setChoices(Vector choice) {
		list = choice;
	}

	public void removeAllChoices() {
		if (list == null)
			return;
		list.removeAllElements();
	}
	public void removeChoice(String choice) {
		if (list == null)
			return;
		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			String ch = (String) list.elementAt(i);
			if (ch.equals(choice)) {
				list.removeElement(ch);
				// Stops at the first match, so only one equal entry is removed.
				break;
			}
		}
	}

	public void addChoice(String choice) {
		if (list == null)
			list = new Vector();
		list.addElement(choice);
	}

	protected Vector list = null;
	protected boolean bSorted = true;
}
