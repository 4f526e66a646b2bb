package jet.universe;

/**
 * Told when the cross references of a catalog have been built again.
 */
public interface IReferenceListener
{
	public void refRefresh();
}
