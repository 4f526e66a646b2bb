package jet.universe;

/**
 * Told whenever the modified state of a catalog is set.
 */
public interface CatalogChange
{
	public void saveCatalogChange(boolean modified);
}
