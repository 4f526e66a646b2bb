/*
 * A selectable control showing an image and/or label that keeps an on/off state, a keyboard-focus
 * flag and an optional reflective callback. Item events reach processItemEvent through
 * processEvent. It puts the event into args[0], calls method on obj when all three are set, then
 * notifies the registered listeners. paint picks the tint, the one-pixel press offset and the
 * border style from state, keyFocus and pressed. setState, pressed, setKeyFocus and setLabel
 * repaint only when a value actually changes.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class GifItem extends GifControl implements ItemSelectable,StateTrigger
{
    protected Method method;
    String label;
    String prompt;
    String microHelp;
    boolean state;
    boolean keyFocus;
    protected Object obj;
    protected Object[] args;
    transient ItemListener itemListener;
    static public final int    NORMAL = 0;
    static public final int    RAISED = 1;
    static public final int      SUNK = 2;
    /**
     * Background tint that paint uses for an item whose state is set while it has neither key
     * focus nor a press.
     */
    public static final Color taggleColor = new Color(0xe0,0xe0,0xe0);
    
    /**
     * The logger is named after this class.
     */
    private static JRLogger logger = 
		(JRLogger)JRLogger.getLogger(GifItem.class.getName());

	/**
	 * Repaints only on a change and fires no item event, so listeners hear of the change only
	 * through events handled by processItemEvent.
	 */
	public void setState(boolean state) {
		if (this.state!=state) {
			this.state = state;
			repaint();
		}
	}
	
	public boolean getState() {
		return state;
	}
	public String getActionCommand() {
		// Returns actionCommand when it is set; otherwise falls back to the label.
		return actionCommand==null?label:actionCommand;
	}

	protected void processEvent(AWTEvent e) {
		if (e instanceof ItemEvent) {
			processItemEvent((ItemEvent)e);
		}
		else super.processEvent(e);
	}
	protected void pressed(boolean state) {
		if (pressed!=state) {
			pressed = state;
			// Pressing forces keyFocus on. Releasing leaves keyFocus as it was.
			keyFocus = pressed?true:keyFocus;
			repaint();
		}
	}

	/**
	 * Draws straight onto the screen outside paint, so it does nothing while getGraphics returns
	 * null. Width and height drop by one because drawRect and draw3DRect cover width+1 by height+1
	 * pixels. NORMAL gives a flat rectangle in the control color; RAISED and SUNK give a 3D edge.
	 */
	void drawBorder(int type) {
		Graphics g;
		if ((g=getGraphics())!=null)
		{
			try {
				Dimension size = getSize();
				size.width--;
				size.height--;
				g.setColor(java.awt.SystemColor.control);
				if (type==NORMAL)
					g.drawRect(0,0,size.width,size.height);
				else
					g.draw3DRect(0,0,size.width,size.height,type==RAISED);
			}
			finally {
				// getGraphics hands out a new context, so it is released here even if drawing
				// throws.
				g.dispose();
			}
		}
	}

	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener,l);
	}

	public void setArguments(Object[] params) {
		args = params;
	}

	public Object[] getArguments() {
		return args;
	}

	public void setMicroHelp(String microHelp) {
		this.microHelp = microHelp;
	}

	public String getMicroHelp() {
		return microHelp;
	}

	/**
	 * Follows ItemSelectable: a one-element array holding this item while state is set, otherwise
	 * null.
	 */
	public Object[] getSelectedObjects() {
		if (state) {
			GifItem[] items = new GifItem[1];
			items[0] = this;
			return items;
		}
		else
			return null;
	}
    /**
     * Needs setMethod first; with no method set this throws NullPointerException.
     */
    public Object invoke()
        throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        return method.invoke(obj, args);
    }

	public GifItem() {
		this("");
	}

	public GifItem(String name) {
		this(name,"");
	}

	public GifItem(String name, String label) {
		super(name);
		this.label = label;
		// Turning on item events lets processEvent route ItemEvents here even when no listener is
		// registered.
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}
	
	public GifItem(String name, Object obj, Object[] args, String microHelp, String prompt) {
		this(name,"",obj,args,microHelp,prompt);
	}

	public GifItem(String name, String label, Object obj, Object[] args, String microHelp, String prompt) {
		this(name,label);
		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
	}

	public GifItem(Image image) {
		this(image,"");
	}

	public GifItem(Image image, String label) {
		super(image);
		this.label = label;
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}

	public GifItem(Image image, Object obj, Object[] args, String microHelp, String prompt) {
		this(image,"",obj,args,microHelp,prompt);
	}

	public GifItem(Image image, String label, Object obj, Object[] args, String microHelp, String prompt) {
		this(image,label);
		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
	}

	/**
	 * A press shifts image and text one pixel right and down. With an image 16 wide and no press,
	 * text starts at x = 3 + 16 + 10 = 29, and its box is size.width - 40 wide.
	 */
	public void paint(Graphics g) {
		Dimension size = getSize();
		if (size.width>0 && size.height>0)
		{
			// The tint shows only for a set state with no keyFocus and no press.
			g.setColor((state && !keyFocus && !pressed)?taggleColor:SystemColor.control);
			// Filling from (1,1) leaves the outer row and column free for the border drawn below.
			g.fillRect(1,1,size.width-1,size.height-1);
			drawImage(g, 3+(pressed?1:0), 3+(pressed?1:0));
			if (label != null) {
				int x = 3+(pressed?1:0) + (frames!=null?(frames[0].getWidth(this))+10:0);
				Rectangle textRect = new Rectangle(x,3,size.width-x-10-1,size.height-6-1);
				Painter.drawText(g, textRect, label, getFont(),
								 isEnabled()?getForeground():SystemColor.inactiveCaption,
								 false,false,false,4);
			}
			if (pressed || keyFocus || state) {
				size.width--;
				size.height--;
				g.setColor(java.awt.SystemColor.control);
				// The edge is raised only for key focus with no press and no set state; a press or
				// a set state shows it sunk.
				g.draw3DRect(0,0,size.width,size.height,!pressed && !state);
				// Reached only when the state is set alone; two extra lines just inside the bottom
				// and right edges deepen the sunk look.
				if (!pressed && !keyFocus) {
					g.drawLine(1,size.height-1,size.width-1,size.height-1);
					g.drawLine(size.width-1,1,size.width-1,size.height-2);
				}
			}
		}
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener,l);
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public Dimension getPreferredSize() {
		return GifControl.computeSize(frames,label,getFont(),10,3);
	}

	protected void processItemEvent(ItemEvent e) {
		// The event overwrites args[0], so args needs at least one slot. A failed call is logged,
		// an InvocationTargetException through its cause, and listeners are still notified
		// afterward.
		if (method!=null && obj!=null && args!=null)
		{
			args[0] = e;
			try {
				method.invoke(obj, args);
			}
			catch (IllegalAccessException ex) {
				if (logger.isErrorEnabled())
					logger.error("",ex);
			}
			catch (IllegalArgumentException ex) {
				if (logger.isErrorEnabled())
					logger.error("",ex);
			}
			catch (InvocationTargetException ex) {
				if (logger.isErrorEnabled())
					logger.error("",ex.getTargetException());
			}
		}
		if (itemListener!=null)
			itemListener.itemStateChanged(e);
	}

	void setKeyFocus(boolean keyFocus) {
        // Losing focus also clears pressed. With state set, a full repaint is needed because tint
        // and border both depend on focus. Otherwise only the border is redrawn: focus and press
        // give SUNK, focus alone RAISED, no focus NORMAL.
        if (this.keyFocus!=keyFocus) {
	        this.keyFocus = keyFocus;
    	    pressed = keyFocus?pressed:false;
        	if (state)
        		repaint();
        	else
	        	drawBorder(keyFocus?pressed?SUNK:RAISED:NORMAL);
    	}
	}

    synchronized public void setLabel(String label) {
		// If either label is null the change is assumed, so setting null over null still repaints.
		if (this.label==null || label==null || !label.equals(this.label)) {
			this.label = label;
			repaint();
		}
    }
    
	public String getLabel() {
		return label;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

}
