package chart.graphics;

import java.awt.RenderingHints;

/** Holds the rendering hints used when drawing a chart; pass
 *  getConfig() to Graphics2D.setRenderingHints().
 */

public class ChartGraphicsConfig implements Cloneable {
	

	private RenderingHints hints;
	/**
	 * Constructs a new ChartGraphicsConfig without rendering hints.
	 */
	public ChartGraphicsConfig() {
		this(null);
	}
	public ChartGraphicsConfig(RenderingHints hints) {
		this.hints = hints;
	}
	/**
	 * Return the associated configuration vector for calling Graphics2D.setRenderingHints()
	 * 
	 */
	public RenderingHints getConfig() {
		return hints;
	}
	/**
	 * Set new configuration values
	 */
	public void setConfig(RenderingHints c) {
		hints = c;
	}
	/**
	 * Copies the hints, so changing the clone's hints leaves this object unchanged. Null hints
	 * stay null.
	 */
	public Object clone() {
		if (hints == null) {
			return new ChartGraphicsConfig(null);
		}
		return new ChartGraphicsConfig((RenderingHints) hints.clone());
	}
}
