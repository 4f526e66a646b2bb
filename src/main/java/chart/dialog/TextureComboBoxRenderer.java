/*
 * Renders each texture combo-box entry as a label with a texture swatch icon. When index is
 * negative the cell is the combo's own display, so the pattern is built from the item's name;
 * otherwise it is built from the list index.
 */
package chart.dialog;

import chart.graphics.ChartTexturePattern;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class TextureComboBoxRenderer extends DefaultListCellRenderer
{
	final ChartTextureComboBox box;

	public TextureComboBoxRenderer(ChartTextureComboBox chartTextureComboBox)
	{
		super();
		this.box = chartTextureComboBox;

		chartTextureComboBox.getClass();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value,index, isSelected, cellHasFocus);
		if (index < 0) 
			label.setIcon(new TextureComboBoxRendererIcon(this.box,new ChartTexturePattern((String)value)));
		else 
			label.setIcon(new TextureComboBoxRendererIcon(this.box,new ChartTexturePattern(index)));

		return label;
	}
}
