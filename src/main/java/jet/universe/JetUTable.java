package jet.universe;

/**
 * A table of a connection, as catalogs of older versions stored it.
 */
public class JetUTable extends JetUTableView
{
	public JetUTable()
	{
		super();
		tableType.set(new Integer(TYPE_TABLE));
	}

	public String getInstancePrefix()
	{
		return "Table";
	}
}
