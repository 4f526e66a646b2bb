package jet.udo;

/**
 * A result object that writes itself as plain text.
 */
public interface TextGeneratable
{
	/**
	 * @return the text of the object, or null for none.
	 */
	public String toText();
}
