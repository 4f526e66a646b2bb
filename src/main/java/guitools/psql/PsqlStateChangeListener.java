package guitools.psql;

/**
 * Told when a named state of the query designer (an enabled command, a setting) changes.
 */
public interface PsqlStateChangeListener {
	public void psqlStateChanged(String name, boolean state, Object source);
}
