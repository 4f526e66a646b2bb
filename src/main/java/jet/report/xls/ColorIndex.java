package jet.report.xls;

/**
 * The palette index of a colour. Colours that are folded together share one ColorIndex, so
 * setting its index renumbers all of them.
 */
class ColorIndex
{
	int index;

	ColorIndex(int index)
	{
		this.index = index;
	}
}
