package jet.report;

import guitools.PainterConstants;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;

/**
 * A template object with a border: border width and color, a style for each side, and a shadow.
 * Base of the fields.
 */
public abstract class JetRptBox extends JRObjectTemplate
{
	/**
	 * Width of the shadow in units (1/20 inch).
	 */
	public static final int SHADOW_WIDTH = PainterConstants.DEFAULT_SHADOW_WIDTH;

	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetRptBorderStyle top = new JetRptBorderStyle(this, "TopLine");
	public JetRptBorderStyle bottom = new JetRptBorderStyle(this, "BottomLine");
	public JetRptBorderStyle left = new JetRptBorderStyle(this, "LeftLine");
	public JetRptBorderStyle right = new JetRptBorderStyle(this, "RightLine");
	public JetColor borderColor = new JetColor(this, "BorderColor");
	public JetBoolean drawShadow = new JetBoolean(this, "Shadow");
	public JetColor shadowColor = new JetColor(this, "ShadowColor");

	public JetRptBox()
	{
		borderColor.set(Color.black);
		drawShadow.set(false);
		shadowColor.set(Color.black);

		addPropertyGroup("Border");
		addPropertyToGroup("BorderWidth", "Border");
		addPropertyToGroup("TopLine", "Border");
		addPropertyToGroup("BottomLine", "Border");
		addPropertyToGroup("LeftLine", "Border");
		addPropertyToGroup("RightLine", "Border");
		addPropertyToGroup("Shadow", "Border");
		addPropertyToGroup("BorderColor", "Border");
		addPropertyToGroup("ShadowColor", "Border");
	}
}
