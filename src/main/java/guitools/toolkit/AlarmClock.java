package guitools.toolkit;

/**
 * Called by a clock on every tick.
 */
public interface AlarmClock {
	public void clock();
}
