/*
 * A checkbox menu item that, on each item event, calls a reflected Method on a target object,
 * first writing into slot 0 of the stored argument array a new ItemEvent whose source is this
 * item. The constructors enable item events so processItemEvent runs with no listener registered;
 * the self-listener is added and then removed at once. The invocation happens only when method,
 * object and arguments are all non-null; otherwise only the superclass handling runs.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class StdCheckboxMenuItem extends CheckboxMenuItem implements ItemListener, StateTrigger {
    protected Method method;
    protected Object obj;
    protected Object[] args;
    String prompt;
    String microHelp;//value of microhelp of component
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(StdCheckboxMenuItem.class.getName());

    public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Unlike processItemEvent, reflection exceptions here reach the caller, and args is passed
        // as it stands.
        return method.invoke(obj, args);
    }

    public StdCheckboxMenuItem() {
        this("", false);
    }

    /** empty itemStateChanged() to disable temporarily */
    public void itemStateChanged(ItemEvent e) {
    }

    public StdCheckboxMenuItem(String label) {
        this(label, false);
    }

    public StdCheckboxMenuItem(String label, boolean state) {
        super(label, state);
        enableEvents(AWTEvent.ITEM_EVENT_MASK);
        addItemListener(this);
        // cancelled to invoke the processItemEvent() directly
        removeItemListener(this);
    }

    public StdCheckboxMenuItem(String label, Object obj, Object[] args) {
        this(label, false, obj, args);
    }

    public StdCheckboxMenuItem(String label, boolean state, Object obj, Object[] args) {
        this(label, state);
        this.obj = obj;
        // The array is kept by reference, so processItemEvent's write to slot 0 changes the
        // caller's array too.
        this.args = args;
    }

    public void setMethod(Method m) {
        method = m;
    }

    /** setPrompt */
    public void setPrompt(String prmt) {
        prompt = prmt;
    }

    /** getPrompt */
    public String getPrompt() {
        return prompt;
    }

    /**
     * set the array of arguments to apply the method on the object.
     */
    public void setArguments(Object[] args1) {
        args = args1;
    }

    /** 
     * return the array of arguments to apply the method on the object.
     */
    public Object[] getArguments() {
        return args;
    }

    protected void processItemEvent(ItemEvent e) {
        if (method != null && obj != null && args != null) {
            // Needs at least one argument slot; whatever was in slot 0 is replaced on every event,
            // keeping the event's ID and state change but using this item's action command as the
            // item.
            args[0] = new ItemEvent(this, e.getID(), getActionCommand(), e.getStateChange());
            try {
                method.invoke(obj, args);
            } catch (IllegalAccessException x) {
                if (logger.isErrorEnabled()) logger.error("", x);
            } catch (IllegalArgumentException x) {
                if (logger.isErrorEnabled()) logger.error("", x);
            } catch (InvocationTargetException x) {
                // The exception thrown by the invoked method itself is logged, not the wrapper.
                if (logger.isErrorEnabled()) logger.error("", x.getTargetException());
            }
        }
        // Runs after the invocation, so other ItemListeners get the event only once the method
        // returns.
        super.processItemEvent(e);
    }

    /** setmicroHelp */
    public void setMicroHelp(String microhelp) {
        microHelp = microhelp;
    }

    /** getmicroHelp */
    public String getMicroHelp() {
        return microHelp;
    }

    /** set the object to which the method is to invoke to */
    public void setObject(Object o) {
        obj = o;
    }
}
