/*
 * ActionEvent for a fill change that carries the new value and the kind of fill, one of the FILL_
 * constants. Its id is always ACTION_PERFORMED.
 */
package chart.dialog;

import java.awt.event.ActionEvent;

public class FPFEvent extends ActionEvent
{
	public static final int FILL_NONE = 0;
	public static final int FILL_COLOR = 1;
	public static final int FILL_TEXTURE = 2;
	public static final int FILL_IMAGE = 3;
	public static final int FILL_GRADIENT = 4;
	Object newValue;
	int eventType;

	public FPFEvent(Object source, String command, Object v, int eventType)
	{
		super(source, ActionEvent.ACTION_PERFORMED, command); 
		this.newValue = v; 
		this.eventType = eventType;
	}

	public int getEventType(){
		return eventType;
	}
	
	public Object getNewValue()
	{
		return newValue;
	}
}
