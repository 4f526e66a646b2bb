package jet.swingviewer;

/**
 * An item of the check box list: a label and whether it is checked.
 */
public class CheckData
{
	private String label;
	private boolean selected = false;

	public CheckData(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String toString()
	{
		return label;
	}
}
