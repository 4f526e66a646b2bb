package jet.universe.exception;

import jet.JResource;

/**
 * The query (or other data source) named cannot be found in the catalog.
 */
public class CannotFindQuery extends Exception implements QueryEngineException
{
	private String queryName;

	public CannotFindQuery(String queryName)
	{
		super(JResource.getMessage("CAT_NOQUERY", queryName));
		this.queryName = queryName;
	}

	public String getQueryName()
	{
		return queryName;
	}
}
