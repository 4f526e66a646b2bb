package jet.udo;

import java.util.Vector;

/**
 * A user defined result object that draws a chart: the engine fills its vectors with the values of
 * the groups (one inner vector per series).
 */
public interface ChartInterface
{
	/**
	 * @return the group field of the categories.
	 */
	public String getFirstGroupName();

	/**
	 * @return the group field of the series, or null.
	 */
	public String getSecondGroupName();

	/**
	 * @return the column whose values are plotted.
	 */
	public String getValueName();

	/**
	 * @return the vector the names of each series are added to.
	 */
	public Vector getGroupNames();

	/**
	 * @return the vector the colors of each series are added to.
	 */
	public Vector getGroupColors();

	/**
	 * @return the vector the values of each series are added to.
	 */
	public Vector getGroupValues();
}
