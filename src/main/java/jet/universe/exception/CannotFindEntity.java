package jet.universe.exception;

import jet.JResource;

/**
 * A field, formula or other entity named in a query cannot be found in the catalog.
 */
public class CannotFindEntity extends Exception implements QueryEngineException
{
	public CannotFindEntity(String entityName)
	{
		super(JResource.getMessage("CAT_NOENTITY", entityName));
	}
}
