package guitools;

/**
 * Told when a value is accepted (Enter or a choice) in an input control.
 */
public interface ValueAcceptedListener {
	public void ValueAccepted(String value);
}
