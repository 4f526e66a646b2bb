/*
 * Lays out a combo box: the editor fills the left and a button takes the right edge; both must be
 * registered as "Field" and "Button" before layoutContainer runs.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * <p>A layout manager for combo boxes.</p>
 */
public class ComboBoxLayout implements LayoutManager
{
	TextEditor textField;
	Component button;

	public void addLayoutComponent(String name, Component comp)
	{
		if (name.equals("Field"))
			textField = (TextEditor)comp;
		if (name.equals("Button"))
			button = comp;
	}

	public void layoutContainer(Container target)
	{
		Dimension size;
		int height;
		int fieldWidth;

			size = target.getSize();
			// The button is as wide as this height: a 100 by 24 container gives a 22-wide button
			// at x 78 and a 78-wide field.
			height = (size.height < 10) ? 10 : size.height - 2;
			fieldWidth = size.width - height;
		button.setBounds(fieldWidth, 1, height, size.height - 2);
		textField.setBounds(0, 0, fieldWidth, size.height);
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container target)
	{
		return new Dimension(50, 50);
	}

	public Dimension minimumLayoutSize(Container target)
	{
		return new Dimension(50, 50);
	}
}
