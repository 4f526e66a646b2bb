package jet.universe.exception;

import jet.JResource;

/**
 * A formula used in a query's where part refers to a global variable.
 */
public class CannotUseGlobalVarInFrmlWhere extends Exception implements QueryEngineException
{
	public CannotUseGlobalVarInFrmlWhere()
	{
		super(JResource.getMessage("CAT_GVAR_IN_WHERE"));
	}
}
