package jet.bean;

public final class CustomMediaCopies extends CustomMedia
{

	/**
	 * Private number of printed copies.
	 * If undefined, 1 is supposed. This attribute cannot be less than 1.
	 */
	private int copies = 1;

	/**
	 * Constructor with copies number.
	 * 
	 * @param copies
	 *            number of copies
	 * @throws IllegalArgumentException
	 *             was raised when copies is 0 or negative.
	 */
	public CustomMediaCopies(int copies) throws IllegalArgumentException
	{
		// Zero or a negative count is rejected, so getCopies always returns at least 1.
		if (copies > 0)
			this.copies = copies;
		else
		{
			throw new IllegalArgumentException(
					"Argument copies error: must >= 1");
		}
	}

	public String getAttributeCategory()
	{
		return "Copies";
	}

	/**
	 * get copies number
	 * 
	 * @return copies number
	 */
	public int getCopies()
	{
		return copies;
	}

}
