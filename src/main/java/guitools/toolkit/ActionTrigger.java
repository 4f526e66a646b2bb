package guitools.toolkit;

/**
 * A trigger that can be enabled and disabled.
 */
public interface ActionTrigger extends Trigger {
	public boolean isEnabled();
	public void setEnabled(boolean b);
}
