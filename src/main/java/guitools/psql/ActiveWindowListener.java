package guitools.psql;

/**
 * Told when a window of the query designer becomes active or inactive.
 */
public interface ActiveWindowListener {
	public void beActived();
	public void beDeactived();
}
