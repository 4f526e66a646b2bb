package jet.universe;

/**
 * A field of a queriable (query, file query, procedure, user or hierarchical data source).
 */
public interface JetUQueriableField
{
	public String getResourceName();

	public void setResourceName(String name);

	public String getQueriableName();

	public JetUQueriable getQueriable();
}
