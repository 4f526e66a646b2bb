package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

/**
* A menu that invokes a method on a given object through reflection
* when it receives an action event.
*/

public class StdMenu extends Menu implements ActionListener,ActionTrigger  {
	protected Method method;
	protected Object obj;
	protected Object[]  args;
	/**
	 * prompt
	 */
	String prompt;
	String microHelp;

	/**
	* invoke
	 * @exception IllegalAccessException
	 * @exception IllegalArgumentException
	 * @exception InvocationTargetException
	*/
	public Object invoke ()throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Uses args exactly as last set, without placing an event in slot 0.
		return method.invoke(obj,args);
	}
	/**
	* StdMenu
	*/
	public StdMenu() {
		this("");
	}
	/**
	* @param label
	*/
	public StdMenu(String label) {
		this(label,false);
	}
	/**
	* @param label the label for the menu
	* @param tearOff whether the menu can be torn off
	*/
	public StdMenu(String label,boolean tearOff) {
		super(label,tearOff);
		// With action events enabled, processActionEvent is called even when no listener is
		// registered.
		enableEvents(AWTEvent.ACTION_EVENT_MASK);
		addActionListener(this);
		removeActionListener(this);
	}
	/**
	* Sets the method invoked on action events.
	* @param method
	*/
	public void setMethod(Method method) {
		this.method = method;
	}
	/**
	* processActionEvent, passes the event as first argument to the method
	 * @param e
	*/
	protected void processActionEvent(ActionEvent e) {
		// The method runs only when method, target and arguments are all set. Slot 0 of args is
		// reserved for the event, and the array is the caller's own, so the event is written into
		// it.
		if(method != null && obj != null && args != null) {
	    	args[0] = e;
			try {
				method.invoke(obj,args);
			} catch (IllegalAccessException ie) {
	         		if(logger.isErrorEnabled()) logger.error("",ie);
			} catch (IllegalArgumentException ie) {
		        if(logger.isErrorEnabled()) logger.error("",ie);
			} catch (InvocationTargetException ie) {
	         	// The exception thrown by the invoked method itself is logged, not the wrapper.
	         	if(logger.isErrorEnabled()) logger.error("",ie.getTargetException());
			}
		}
		// Registered listeners still receive the event after the method has run.
		super.processActionEvent(e);
	}
	/**
	* actionPerformed(ActionEvent e)
	 * @param e
	*/
	public void actionPerformed(ActionEvent e) {
	}
	/**
	* setPrompt
	 * @param prompt
	*/
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	/**
	* getPrompt
	*/
	public String getPrompt() {
		return prompt;
	}
	/**
	* set Method's arguments
	* @param args
	*/
	public void setArguments(Object[] args) {
		this.args = args;
	}
	/**
	* get Method's arguments
	*/
	public Object[] getArguments() {
		return args;
	}
	/**
	* setMicroHelp
	 * @param microHelp
	*/
	public void setMicroHelp(String microHelp) {
		this.microHelp = microHelp;
	}
	/**
	* getMicroHelp
	*/
	public String getMicroHelp() {
		return microHelp;
	}
	/**
	* setObject
	 * @param obj
	*/	
	public void setObject(Object obj) {
		this.obj = obj;
	}
	/**
	* logger
	*/
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(StdMenu.class.getName());

}
