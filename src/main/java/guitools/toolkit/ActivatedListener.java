package guitools.toolkit;

/**
 * Told when a frame of the MFI manager is activated; returns the previous state.
 */
public interface ActivatedListener {
	public boolean setActivated(boolean activated);
}
