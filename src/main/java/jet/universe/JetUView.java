package jet.universe;

/**
 * A view of a connection, as catalogs of older versions stored it.
 */
public class JetUView extends JetUTableView
{
	public JetUView()
	{
		super();
		tableType.set(new Integer(TYPE_VIEW));
	}

	public String getInstancePrefix()
	{
		return "View";
	}
}
