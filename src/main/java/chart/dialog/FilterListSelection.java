/*
 * Loads the filter chosen in the panel's filter list into the editing controls. It first rebuilds
 * currentFilter from the stored entry and fills the mapping, text-mapping or format fields from
 * the rule pattern. It then syncs typeCombo with events suppressed. Last, it re-parses the list's
 * display string to pick the mapping kind in valueList. listSelected stays false while this runs
 * and becomes true only after a full load; ValueListSelection reads it.
 */
package chart.dialog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FilterListSelection implements ListSelectionListener
{
	final FilterPanel owner;
    FilterListSelection( FilterPanel filter_panel )
	{
		owner = filter_panel;
	}

    public void valueChanged(ListSelectionEvent e)
	{
		// This is cleared first, so an early return on an empty selection leaves it false.
		owner.listSelected = false;
		int pos= owner.filterList.getSelectedIndex();
		if ( pos == -1 ) return;

		owner.editBtn.setEnabled(true);
		owner.removeBtn.setEnabled(true);

		owner.clearInputs();

		// This constructor reads an Object[] of {Integer action, String pattern} and, unlike the
		// four-argument one, does not shift the action for isData.
		owner.currentFilter = new FilterRule( owner, owner.filters.elementAt(pos), owner.isData);
		boolean isTextMapping = owner.isTextMapping();

		// Action 4 is handled as a mapping, the same value ValueListSelection checks as the
		// typeCombo index.
		if ( owner.currentFilter.action == 4 )
		{
			if ( owner.currentFilter != null && !owner.currentFilter.pattern.startsWith("Prefix") && !owner.currentFilter.pattern.startsWith("Suffix") && !isTextMapping)
			{
				owner.showCard("mapping");
				// getArgNum1 parses the text between the first character and the first '}', and
				// returns 0 if that is not an integer.
				owner.firstArgField.setFloatValue(owner.currentFilter.getArgNum1());
				// For a one-to-one pattern such as "{3}->x" there is no "}:{". getArgNum2 then
				// takes substring(2,2), which is "", so parseInt throws and the second field is
				// disabled.
				try
				{
					int num2 = owner.currentFilter.getArgNum2();
					owner.secondArgField.setEnabled(true);
					owner.secondArgField.setFloatValue(num2);
				}
				catch (Exception ex)
				{
					owner.secondArgField.setEnabled(false);
				}

				owner.mapToField.setText(owner.currentFilter.getMapTo());
			}
			else
				if (!isTextMapping)
			{
				// The mapTo text is the pattern with its first eight characters removed.
				if( owner.currentFilter.pattern.startsWith("Prefix") )
					owner.mapToField.setText(owner.currentFilter.getFixString().substring(8));
				else
					if( owner.currentFilter.pattern.startsWith("Suffix") )
					{
						owner.mapToField.setText(owner.currentFilter.getFixString().substring(8));
					}
				owner.firstArgField.setEnabled(false);
				owner.secondArgField.setEnabled(false);
			}
			else
			{
				// For a text mapping, the from text runs from index 6 up to "~" and the to text
				// follows it, so "Text: a~b" gives "a" and "b".
				int separator = owner.currentFilter.pattern.indexOf("~");
				owner.fromField.setText(owner.currentFilter.pattern.substring(6,separator));
				owner.toField.setText(owner.currentFilter.pattern.substring(separator+1));
				owner.addBtn.setEnabled(true);
			}
		}
		else
		{
			owner.showCard("format");
			owner.formatField.setText(owner.currentFilter.pattern);
		}

		owner.updateFilterList(false);

		owner.updating = true;
		owner.updating = false;

		// TypeComboAction returns early while this is set, so setting the combo index below does
		// not clear the fields just filled.
		owner.ignoreEvents = true;
		int typeNumber = owner.currentFilter.action;
		// The rule action is used directly as the combo index, so it must be a valid index.
		owner.typeCombo.setSelectedIndex(typeNumber);

		if (	"Mapping".equals( owner.typeCombo.getSelectedItem()))
		{
			if ( !isTextMapping )
				owner.showCard("mapping");
			else
				owner.showCard("textmapping");
		}
		else
			owner.showCard("format");

		owner.updateFieldStates();
		owner.ignoreEvents = false;

		// The second pass reads the list's display string rather than the rule pattern. Parse
		// failures are swallowed, so any field that cannot be parsed keeps what the first pass put
		// there.
		if (	"Mapping".equals( owner.typeCombo.getSelectedItem()))
		{
			String currentFilterTemp = (String)owner.filterList.getSelectedValue();
			if ( currentFilterTemp!= null){

				if( currentFilterTemp.startsWith("Suffix") )
				{
					owner.mappingType="Suffix";
					// The second argument false selects the entry without scrolling the list to
					// it.
					owner.valueList.setSelectedValue(owner.mappingType,false);
					try {
						// The mapTo text is everything after the first space, so "Suffix px" gives
						// "px".
						String numstring =currentFilterTemp.substring(currentFilterTemp.indexOf(" ")+1);
						owner.mapToField.setText(numstring);
					}
					catch (RuntimeException ex) {}
				}
				else
				if( currentFilterTemp.startsWith("Prefix") )
				{
					owner.mappingType="Prefix";
					owner.valueList.setSelectedValue(owner.mappingType,false);
					try {
						String numstring =currentFilterTemp.substring(currentFilterTemp.indexOf(" ")+1);
						owner.mapToField.setText(numstring);
					}
					catch (RuntimeException ex) {}
				}
				else
				if ( currentFilterTemp.startsWith("Text") )
				{
					owner.mappingType= "Text Mapping";
					owner.valueList.setSelectedValue(owner.mappingType,false);
					try
					{
						String numstring1 =currentFilterTemp.substring(currentFilterTemp.indexOf(" ")+1,currentFilterTemp.indexOf("~"));
						String numstring2 =currentFilterTemp.substring(currentFilterTemp.indexOf("~")+1);
						owner.fromField.setText(numstring1);
					    owner.toField.setText(numstring2);
					}
					catch (RuntimeException ex) {}
				}
				else
					if ( currentFilterTemp.indexOf("}->")!= -1)
				{
					int firstNumber = 0, secondNumber = -1;
					if( currentFilterTemp.indexOf("}:{") != -1 )
					{
						owner.mappingType = "Range Mapping";
						owner.valueList.setSelectedValue(owner.mappingType,false);
						try
						{
							// A range entry "{1}:{5}->low" is traced as follows: "1" lies between
							// "{" and "}:{", "5" between ":{" and "}->", and "low" follows "->".
							String numstring =currentFilterTemp.substring(currentFilterTemp.indexOf("{")+1,currentFilterTemp.indexOf("}:{"));
							// A non-integer such as "1.5" throws here, and that field keeps its
							// earlier value.
							firstNumber = new Integer(numstring).intValue();
							owner.firstArgField.setFloatValue(firstNumber);
						}
						catch (RuntimeException ex) {}
						try
						{
							String numstring =currentFilterTemp.substring(currentFilterTemp.indexOf(":{")+2,currentFilterTemp.indexOf("}->"));
							secondNumber = new Integer(numstring).intValue();
							owner.secondArgField.setFloatValue(secondNumber);
						}
						catch (RuntimeException ex) {}
						String mapto =currentFilterTemp.substring(currentFilterTemp.indexOf("->")+2);
						owner.mapToField.setText(mapto);
					}
					else /* Simple One to One Mapping */
					{
						owner.mappingType="One-to-One Mapping";
						owner.valueList.setSelectedValue(owner.mappingType,false);
						try
						{
							String numstring =currentFilterTemp.substring(currentFilterTemp.indexOf("{")+1,currentFilterTemp.indexOf("}->"));
							firstNumber = new Integer(numstring).intValue();
							owner.firstArgField.setFloatValue(firstNumber);
						}
						catch (RuntimeException ex) {}
						String mapto =currentFilterTemp.substring(currentFilterTemp.indexOf("->")+2);
						owner.mapToField.setText(mapto);
					}
				}
			}
		} // end of	"Mapping".equals( owner.typeCombo.getSelectedItem())

		// Reached only when a list entry was selected; ValueListSelection then clears that
		// selection once it builds a fresh rule.
		owner.listSelected = true;
	} // end of valueChanged()
}
