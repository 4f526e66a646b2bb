/*
 * Combo box of built-in colour names followed by "Custom" and "No Color" that keeps the chosen
 * Color alongside the selected index. It listens to its own item events to update that colour and
 * opens a colour chooser for one index. setColor and the constructors select entries with the
 * updating flag raised so that this handling is skipped. The change flag records that the item
 * handler ran, and fireItemChanged uses it to avoid handling the same choice twice.
 */
package chart.dialog;

import chart.graphics.ChartColorPattern;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;

public class ChartColorComboBox extends JComboBox implements ItemListener
{
	/**
	 * True only while code selects an entry itself; itemStateChanged ignores events during that
	 * time.
	 */
	private boolean updating = false;
	
	private Color color;
	
	/**
	 * Set by itemStateChanged and cleared by fireItemChanged.
	 */
	boolean change = false;
	
	public ChartColorComboBox()
	{
		super(ChartColorPattern.getBuiltinColorNames());
		addItem("Custom");
		addItem("No Color");
    	this.setRenderer(new ColorComboBoxRenderer(this));
    	this.setLightWeightPopupEnabled(true);
    	// Starts on the last entry with a null colour.
    	this.setSelectedIndex(this.getItemCount()-1);
    	
    	color = null;
    	this.addItemListener(this);
	}
	
	public void itemStateChanged(ItemEvent ev)
	{
    	if(!updating && ev.getStateChange() == ItemEvent.SELECTED)
    	{
    		change = true;
    		// The chooser result, null if the dialog is cancelled, is registered with the renderer
    		// under the selected entry's text so the closed box can paint it.
    		if(this.getSelectedIndex() == ChartColorPattern.NOCOLOR)
    		{
    			color = JColorChooser.showDialog(this, "Choose Color", null);
    			((ColorComboBoxRenderer)this.getRenderer()).setCustomizedColor(
    					color, this.getSelectedItem().toString());
    			
    			return;
    		}
    		    		
    		color = ChartColorPattern.getBuiltinColor(this.getSelectedIndex());
    	}
	}
	
	public ChartColorComboBox(String name)
	{
		this();
		int index = ChartColorPattern.getBuiltinIndex(name);
		this.color = ChartColorPattern.getBuiltinColor(index);
		this.updating = true;
		this.setSelectedIndex(index);
		this.updating = false;
	}
	
	public ChartColorComboBox(int index)
	{
		this();
		// Indexes above NOCOLOR are clamped to it.
		if(index >= ChartColorPattern.NOCOLOR)
			index = ChartColorPattern.NOCOLOR;
		this.color = ChartColorPattern.getBuiltinColor(index);
		this.updating = true;
		this.setSelectedIndex(index);
		this.updating = false;
	}
	
	public ChartColorComboBox(ChartColorPattern pattern)
	{
		this();
		this.color = pattern.getColor();
    	((ColorComboBoxRenderer)this.getRenderer()).setCustomizedColor(
    			color, pattern.isNoColor() ? "No Color" : "Custom");
		this.updating = true;
		this.setSelectedIndex(pattern.getIndex());
		this.updating = false;
	}
	
	public ChartColorPattern getColor()
	{
		// Builds a new pattern on each call from the stored colour and the current index.
		return new ChartColorPattern(color, this.getSelectedIndex());
	}
	
	public void setColor(ChartColorPattern pattern)
	{
		this.color = pattern.getColor();
    	((ColorComboBoxRenderer)this.getRenderer()).setCustomizedColor(
    			color, pattern.isNoColor() ? "No Color" : "Custom");
		this.updating = true;
		this.setSelectedIndex(pattern.getIndex());
		this.updating = false;
	}
	
	/**
	 * Reports the preferred size instead of the actual bounds.
	 */
	public Dimension getSize()
	{
		return this.getPreferredSize();
	}
	
	public void fireItemChanged(ItemEvent event)
	{
		if(!change)
			this.fireItemStateChanged(event);
				
		change = false;
	}
}
