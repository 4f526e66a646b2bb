package jet.cs.util;

/**
 * Constants of the export options shown to users.
 */
public class APIConst
{
	/**
	 * Names of the Excel word wrap modes; the index is the mode the xls export takes
	 * (0 keep each field's setting, 1 no word wrap, 2 word wrap all).
	 */
	public static final String[] WordWrapID = {"Keep Origin", "No Word Wrap", "Word Wrap All"};
}
