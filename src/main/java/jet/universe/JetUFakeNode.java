package jet.universe;

/**
 * A node that stands for an item shown in a browser tree (such as a table tag of a hierarchical
 * data source) but is not part of the catalog.
 */
public class JetUFakeNode extends JetUDBTreeNode
{
	public JetUFakeNode()
	{
		super();
	}

	public JetUFakeNode(String name, String desc)
	{
		super(name, desc);
	}

	public String getInstancePrefix()
	{
		return "FakeNode";
	}
}
