/*
 * Draws each colour box entry as its text plus a colour swatch icon. For the closed box's display,
 * where index is below zero, the colour is looked up by entry name. When no built-in colour
 * matches, it falls back to the customized colour the owning box registered for that name, and the
 * text becomes "Custom" or "No Color". List rows take the built-in colour at their index.
 */
package chart.dialog;

import chart.graphics.ChartColorPattern;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ColorComboBoxRenderer extends DefaultListCellRenderer
{
	final ChartColorComboBox owner;
	
	private Color customizedColor = null;
	
	private String customizedName;
	
	public ColorComboBoxRenderer(ChartColorComboBox owner)
	{
		this.owner = owner;
	}
	
	public Component getListCellRendererComponent(JList list,
										Object value,
										int index, boolean isSelected,
										boolean cellHasFocus)
	{
	    JLabel label = 
	    	(JLabel) super.getListCellRendererComponent(list,
						value, index, isSelected, cellHasFocus);
	    
	    Color color = null;
	    if(index < 0)
	    {
	    	String s = (String) value;
	    	
	    	color = ChartColorPattern.getBuiltinColor(s);
	    	
	    	// A name with neither a built-in colour nor a matching customized colour is shown as
	    	// "No Color" with an empty icon.
	    	if(color == null)
	    	{
	    		if(customizedName != null && customizedName.equals(value))
	    		{
	    			color = customizedColor;
	    		}
	    		
	    		if(color == null)
	    			label.setText("No Color");
	    		else
	    			label.setText("Custom");
	    	}
	    }
	    else
	    	color = ChartColorPattern.getBuiltinColor(index);
	    
	    label.setIcon(new ColorComboBoxRendererIcon(
	    		owner, color));

	    return label;
	}
	
	public void setCustomizedColor(Color color, String name)
	{
		customizedColor = color;
		customizedName = name;
	}
}
