package jet.universe;

/**
 * A field resource of a catalog (formula, parameter, column of a data source). Its subclasses make
 * their properties in init(), which the constructors call, and put them in the "General" group.
 */
public abstract class JetUResourceField extends JetUResourceEntity
{
	public JetUResourceField()
	{
		super();
		init();
	}

	public JetUResourceField(String strResourceName, String strDescription)
	{
		super(strResourceName, strDescription);
		init();
	}

	void init()
	{
		addPropertyGroup("General");
		addPropertyToGroup("Name", "General");
		addPropertyToGroup("Description", "General");
	}

	public String toString()
	{
		return getResourceName();
	}

	public String getDefinition()
	{
		return getResourceName();
	}
}
