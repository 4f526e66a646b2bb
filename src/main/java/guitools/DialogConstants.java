package guitools;

/**
* <p>Button identifiers for dialogs.</p>
* 
* <p>The following constants represent "standard" dialog buttons.</p>
* 
*/
public interface DialogConstants
{
	/**
	 * "Ok" button
	 */
	public static final int ID_OK = 0;	
	/**
	 * "Cancel" button
	 */
	public static final int ID_CANCEL = 1;	
}
