package jet.report.xls;

/**
 * Axis information.
 */
public class AxisInfo {

	LineFormatInfo axisLine;
	FontInfo labelInfo;
	short nTick;
	byte tickType;
	boolean showLabel;

	/** No tick marks are to be drawn for the axis */
	public final static byte NONE = 0;
	/** Tick marks are to be drawn inside the plot area */
	public final static byte INSIDE = 1;
	/** Tick marks are to be drawn outside the plot area */
	public final static byte OUTSIDE = 2;
	/** Tick marks are to be drawn across the entire plot area */
	public final static byte CROSS = 3;

	/**
	 * Expected to be NONE, INSIDE, OUTSIDE or CROSS; setTickType does not check the value.
	 */
	public byte getTickType() {
		return tickType;
	}

	/**
	 * Leaves axisLine and labelInfo null, tickType NONE, nTick 0 and showLabel false.
	 */
	public AxisInfo() {}
	/**
	 * Keeps the given axisLine and labelInfo references, so later changes to them by the caller
	 * show here.
	 */
	public AxisInfo(LineFormatInfo axisLine, FontInfo labelInfo,
			byte tickType, short nTick, boolean showLabel) {
		this.axisLine = axisLine;
		this.labelInfo = labelInfo;
		this.tickType = tickType;
		this.nTick = nTick;
		this.showLabel = showLabel;
	}
	

	public void setAxisLine(LineFormatInfo nAxisLine) {
		axisLine = nAxisLine;
	}

	public LineFormatInfo getAxisLine() {
		return axisLine;
	}

	public void setShowLabel(boolean nLabel) {
		showLabel = nLabel;
	}

	public boolean getShowLabel() {
		return showLabel;
	}

	public void setNTick(short nTick) {
		this.nTick = nTick;
	}

	public short getNTick() {
		return nTick;
	}

	public void setLabelInfo(FontInfo nLabelInfo) {
		labelInfo = nLabelInfo;
	}

	public FontInfo getLabelInfo() {
		return labelInfo;
	}

	public void setTickType(byte nTickType) {
		tickType = nTickType;
	}
}
