package jet.bean;

public final class CustomMediaTray extends CustomMedia
{

	/**
	 * private name of tray to be used for printing.
	 */
	private String trayName = null;

	/**
	 * Constructor with customTrayName
	 * 
	 * @param customTrayName
	 *            name of tray
	 * @throws IllegalArgumentException
	 *             was raised when customTrayName is null or empty String.
	 */
	public CustomMediaTray(String customTrayName)
			throws IllegalArgumentException
	{
		// Null and "" are rejected, but a name of only spaces is accepted as given.
		if (customTrayName != null && !customTrayName.equals(""))
			this.trayName = customTrayName;
		else
		{
			throw new IllegalArgumentException(
					"Argument customTrayName error: null or empty String");
		}
	}

	public String getAttributeCategory()
	{
		return "Media";
	}

	/**
	 * get name of tray to be used for printing.
	 * 
	 * @return name of tray
	 */
	public String getName()
	{
		return trayName;
	}

}
