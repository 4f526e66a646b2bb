package guitools.toolkit;

/**
 * A trigger with an on/off state.
 */
public interface StateTrigger extends ActionTrigger {
	public boolean getState();
	public void setState(boolean state);
}
