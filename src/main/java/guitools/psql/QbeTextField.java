/*
 * AWT text field serving as a GuiInput in the QBE: it reports its text only while enabled, selects
 * all text whenever a value is set, and keeps a lazily created list of value-change listeners,
 * while accepted listeners are not stored.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.ValueAcceptedListener;
import guitools.ValueChangeListener;

import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class QbeTextField extends TextField implements GuiInput
{
    Vector valueChangeListeners;

    public void addValueChangeListener(ValueChangeListener valueChangeListener)
    {
    	if (this.valueChangeListeners == null)
    	{
    		this.valueChangeListeners = new Vector();
    	}
    	this.valueChangeListeners.addElement(valueChangeListener);
    }
    
    public void addValueAcceptedListener(ValueAcceptedListener valueAcceptedListener)
    {
    	
    }
    
    /**
     * A disabled field yields null rather than its text.
     */
    public String getValue()
    {
    	String value = null;
    	
    	if (this.isEnabled())
    	{
    		value = this.getText();
    	}
        return value;
    }
    
    public void setValue(String value)
    {    	
    	// Null clears the field to an empty string.
    	if (value == null)
    	{
    		this.setText("");
    	}
    	else
    	{	    	
	    	this.setText(value);
    	}

    	// ---
    	// Nach dem Setzen des Wertes soll sofort alles selektiert sein.
    	// ---
        this.selectAll();
    }
    
    public int getPreferedHeight()
    {
    	return -1;
    }
    
    public int getPreferedWidth()
    {
    	return -1;
    }
    
    /**
     * True only for a left arrow when the selection does not start at position 0, or a right arrow
     * when it ends before the end of the text; every other key gives false.
     */
    public boolean isHandleKey(int key)
    {
    	boolean handleKey = false;

    	if ((key == KeyEvent.VK_LEFT) && (this.getSelectionStart() != 0))
    	{
    		handleKey = true;
    	}
    	else if ((key == KeyEvent.VK_RIGHT) && 
    			 (this.getSelectionEnd() < this.getText().length()))
    	{
    		handleKey = true;
    	}
    	
    	return handleKey;
    }
    
    public void removeValueChangeListener(ValueChangeListener valueChangeListener)
    {
    	if (this.valueChangeListeners != null)
    	{
    		this.valueChangeListeners.removeElement(valueChangeListener);
		    
		    // The list is dropped once empty, and addValueChangeListener recreates it on the next
		    // add.
		    if (this.valueChangeListeners.size() == 0)
		    {
		    	this.valueChangeListeners = null;
		    }    		
    	}
    }
    
    public void removeValueAcceptedListener(ValueAcceptedListener valueAcceptedListener)
    {
    	
    }

    public QbeTextField()
    {
        super();
    }

}
