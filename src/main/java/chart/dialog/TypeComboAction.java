/*
 * Responds to a new filter type in the type combo. It shows the mapping, text-mapping or format
 * card and clears the inputs. It disables edit and remove, resets valueList to its first entry,
 * and then sets the add button.
 */
package chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TypeComboAction implements ActionListener
{
	final FilterPanel owner;
    TypeComboAction( FilterPanel filter_panel )
    {
		owner = filter_panel;
	}

    public void actionPerformed(ActionEvent e)
    {
		// This flag is set while FilterListSelection selects the combo itself, so loading a stored
		// rule does not wipe the fields it filled.
		if ( owner.ignoreEvents )
			return;

		if ("Mapping".equals( owner.typeCombo.getSelectedItem())){
			if ( (owner.currentFilter != null && owner.currentFilter.pattern != null && !owner.currentFilter.pattern.equals("Text Mapping")) ||
				(owner.valueList.getSelectedValue() != null && !((String)owner.valueList.getSelectedValue()).equals("Text Mapping") ))
				owner.showCard("mapping");
			else
				owner.showCard("textmapping");
		}
		else
			owner.showCard("format");
		owner.clearInputs();
		owner.updateFieldStates();
		owner.removeBtn.setEnabled(false);
		owner.editBtn.setEnabled(false);
		owner.valueList.setSelectedIndex(0);

		boolean isMapping_local = "Mapping".equals( owner.typeCombo.getSelectedItem());
		if (isMapping_local) {
			owner.previewArea.setText(null);
			owner.previewArea.repaint();
		}

		// For a mapping, the add button starts disabled while the mapTo text is empty; for any
		// other type it starts enabled.
		if (isMapping_local && (owner.mapToField.getText() == null || owner.mapToField.getText().equals("")) )
			owner.addBtn.setEnabled(false);
		else
			owner.addBtn.setEnabled(true);
	}
}
