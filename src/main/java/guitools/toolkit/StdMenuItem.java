/*
 * Dispatches a menu action by reflection to the Method, target and argument array set on the item.
 * Each action event invokes the method before the event reaches ordinary AWT listeners. Prompt and
 * micro-help are only stored.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A menu item that calls a method of its target with an ActionEvent in args[0], as
 * StdCheckboxMenuItem does with ItemEvents.
 */
public class StdMenuItem extends MenuItem implements ActionTrigger {
	protected Method method;
	protected Object obj;
	protected Object[] args;
	String prompt;
	String microHelp;

	public StdMenuItem(String label, MenuShortcut shortcut, Object obj, Object[] args) {
		super(label, shortcut);
		this.obj = obj;
		this.args = args;
		// Routes action events to processActionEvent even with no listener registered.
		enableEvents(AWTEvent.ACTION_EVENT_MASK);
	}

	public StdMenuItem(String label, Object obj, Object[] args) {
		this(label, null, obj, args);
	}

	public void setMethod(Method m) {
		method = m;
	}

	public void setArguments(Object[] a) {
		args = a;
	}

	public Object[] getArguments() {
		return args;
	}

	public void setObject(Object o) {
		obj = o;
	}

	public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		return method.invoke(obj, args);
	}

	protected void processActionEvent(ActionEvent e) {
		// Nothing is invoked until method, object and array are all set; args needs at least one
		// slot.
		if (method != null && obj != null && args != null) {
			args[0] = new ActionEvent(this, e.getID(), getActionCommand(), e.getModifiers());
			try {
				method.invoke(obj, args);
			} catch (IllegalAccessException x) {
				x.printStackTrace();
			} catch (InvocationTargetException x) {
				// Reports the exception thrown inside the called method, not its reflective
				// wrapper.
				x.getTargetException().printStackTrace();
			}
		}
		super.processActionEvent(e);
	}

	public void setPrompt(String p) {
		prompt = p;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setMicroHelp(String h) {
		microHelp = h;
	}

	public String getMicroHelp() {
		return microHelp;
	}
}
