package jet.universe.dsdriver;

/**
 * Told by UDSDriverManager when its list of drivers has changed.
 */
public interface UDSDriverManagerListener
{
	public void DriverChanged();
}
