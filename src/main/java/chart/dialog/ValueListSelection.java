/*
 * Reacts to a choice in valueList, which holds mapping kinds or preset formats. When the type
 * combo is on index 4, it records the mapping kind. Then, unless updating is set, it clears the
 * inputs and shows the matching card. It also starts a fresh currentFilter, with a null pattern
 * for mappings or the chosen format string otherwise.
 */
package chart.dialog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ValueListSelection implements ListSelectionListener
{
    final FilterPanel owner;
    ValueListSelection( FilterPanel filter_panel )
    {
		owner = filter_panel;
	}

    public void valueChanged(ListSelectionEvent e)
    {
		// Index 4 is the value FilterListSelection handles as the mapping action.
		if ( owner.typeCombo.getSelectedIndex() ==4 )
			if ( owner.valueList.getSelectedValue() != null )
				owner.mappingType = (String)owner.valueList.getSelectedValue();

		if ( owner.typeCombo.getSelectedIndex() ==4 )
		if ( owner.mapToField.getText() == null || owner.mapToField.getText().equals("") )
			owner.addBtn.setEnabled(false);
		else
			owner.addBtn.setEnabled(true);


		// Returning here while updating is set still leaves mappingType and the add button updated
		// above.
		if ( owner.updating )
			return;
		int type = owner.typeCombo.getSelectedIndex();
		if ( type == -1 ) return;

		if ( owner.filterList.getSelectedValue() == null )
		{
			owner.editBtn.setEnabled(false);
			owner.removeBtn.setEnabled(false);
		}
		else
		{
			owner.editBtn.setEnabled(true);
			owner.removeBtn.setEnabled(true);
		}

		owner.clearInputs();

		if (	"Mapping".equals( owner.typeCombo.getSelectedItem()))
		{
			if ( owner.valueList.getSelectedValue() != null && !((String)owner.valueList.getSelectedValue()).equals("Text Mapping") )
			{
				owner.showCard("mapping");
				// The FilterRule constructor adds one to a type of 2 or more when isData is set,
				// so the stored action can differ from the combo index.
				owner.currentFilter= new FilterRule( owner, type, null, owner.isData);
				String mapping = (String)owner.valueList.getSelectedValue();
				// Now we check, is mapping range mapping or One to One and enable textfileds respectively
				owner.firstArgField.setEnabled( mapping!= null && (mapping.equals("One-to-One Mapping") || mapping.equals("Range Mapping") ));
				owner.secondArgField.setEnabled( mapping !=null && mapping.equals("Range Mapping") );
			}
			else
			{
				owner.showCard("textmapping");
				owner.currentFilter= new FilterRule( owner, type, null, owner.isData);
				
				owner.fromField.setText("");
				owner.toField.setText("");
			}
			owner.addBtn.setEnabled(false);
		}
		else
		{
			owner.showCard("format");

			String formatsel = (String)owner.valueList.getSelectedValue();
			owner.formatField.setText(formatsel);
			// For a format, the chosen preset becomes both the field text and the pattern of the
			// new rule.
			owner.currentFilter= new FilterRule( owner, type, formatsel, owner.isData);

			owner.addBtn.setEnabled(true);
		}

		owner.updateFilterList(false);
		// A fresh rule is being built, so any entry still selected from an earlier load is
		// deselected.
		if (owner.listSelected)
			owner.filterList.clearSelection();
    }
}
