package guitools.toolkit;

/**
 * Told when an item of a gif group becomes current or stops being current.
 */
public interface CurrentListener {
	public void currentState(boolean current, ActionTrigger item);
}
