package jet.universe;

/**
 * A named working set of a catalog: the query it works on.
 */
public class JetUWorkingSet
{
	private String queryName;

	public JetUWorkingSet(String queryName)
	{
		this.queryName = queryName;
	}

	public String getQueryName()
	{
		return queryName;
	}
}
