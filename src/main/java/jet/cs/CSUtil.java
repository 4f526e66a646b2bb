package jet.cs;

/**
 * Small helpers shared by the client side dialogs.
 */
public class CSUtil
{
	/**
	 * Returns the file name with the extension ext (given without the dot) added when the name
	 * does not already end with it (case ignored). An empty name is returned as it is.
	 */
	public static String checkExt(String fileName, String ext)
	{
		String name = fileName.trim();
		if (name.length() == 0)
			return name;
		if (!name.toLowerCase().endsWith("." + ext.toLowerCase()))
			name = name + "." + ext;
		return name;
	}
}
