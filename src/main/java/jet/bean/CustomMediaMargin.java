/*
 * Stores four page margins in one unit and turns them into a javax.print printable area for a
 * given media size. The unit is checked in the constructor, which throws IllegalArgumentException
 * for any other value.
 */
package jet.bean;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;

public final class CustomMediaMargin extends CustomMedia
{

	private float left;
	private float right;
	private float top;
	private float bottom;

	private int unit;
	/**
	 * These match the micrometers-per-unit values of the javax.print INCH and MM constants, so
	 * unit can be passed straight to MediaSize and MediaPrintableArea.
	 */
	public static final int INCH = 25400;
	public static final int MM = 1000;

	public float getBottom()
	{
		return bottom;
	}

	public MediaPrintableArea getPrintableArea(MediaSize mediaSize)
	{

		float width = mediaSize.getX(this.getUnit());

		float height = mediaSize.getY(this.getUnit());

		// Each dimension loses both opposite margins; e.g. a 210 x 297 MM sheet with 10 MM margins
		// gives an area at (10, 10) sized 190 x 277.
		MediaPrintableArea printableArea = new MediaPrintableArea(this
				.getLeft(), this.getTop(), width - this.getLeft()
				- this.getRight(), height - this.getTop() - this.getBottom(),
				this.getUnit());

		return printableArea;
	}

	public CustomMediaMargin(float left, float right, float top, float bottom,
			int unit) throws IllegalArgumentException
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;

		if (unit == INCH || unit == MM)
			this.unit = unit;
		else
		{
			throw new IllegalArgumentException(
					"Argument unit error: must be MM or INCH");
		}
	}

	public float getTop()
	{
		return top;
	}

	public float getRight()
	{
		return right;
	}

	public String getAttributeCategory()
	{
		return "MediaPrintableArea";
	}

	public float getLeft()
	{
		return left;
	}

	public int getUnit()
	{
		return unit;
	}

}
