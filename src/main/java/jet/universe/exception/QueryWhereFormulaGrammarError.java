package jet.universe.exception;

import jet.JResource;

/**
 * The where formula of a query (or a formula in it) has a grammar error.
 */
public class QueryWhereFormulaGrammarError extends Exception implements QueryEngineException
{
	private String name;

	public QueryWhereFormulaGrammarError(String name)
	{
		super(JResource.getMessage("CAT_WHERE_GRAMMAR", name));
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
