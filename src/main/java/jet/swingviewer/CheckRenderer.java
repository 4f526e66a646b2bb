/*
 * Renders each list entry, which must be a CheckData, as a panel with a checked or unchecked icon
 * on the left and the entry's label, styled by the default renderer, in the center.
 */
package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * The check box list renderer, it renders a check box in front of the list item.
 *
 */
public class CheckRenderer extends DefaultListCellRenderer
{
	private JPanel panel;
	private JLabel iconLabel = new JLabel();
	private CheckIcon checkedIcon = new CheckIcon(true);
	private CheckIcon uncheckedIcon = new CheckIcon(false);

	public CheckRenderer()
	{
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout());
		panel.add(iconLabel, BorderLayout.WEST);
		iconLabel.setOpaque(false);
			
	}

	public Component getListCellRendererComponent(JList jList, Object value, int listIndex,
                                                      boolean isSelected, boolean isFocused)
	{
		// Any other value type throws ClassCastException here.
		CheckData data = (CheckData) value;
		JLabel label = (JLabel) super.getListCellRendererComponent(jList, data.getLabel(), 
			listIndex, isSelected, isFocused);	
		if(data.isSelected())
		{
			iconLabel.setIcon(checkedIcon);
		}
		else
		{
			iconLabel.setIcon(uncheckedIcon);
		}
		// The default renderer returns itself, so the same label is re-added to the one shared
		// panel on every call, and the panel is what the list paints.
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}			
}
