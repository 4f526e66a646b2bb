package jet.report;

import java.awt.Color;

import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

/**
 * A part of a chart (label, legend, coordinate paper): its area is filled (FillPattern 0 none,
 * 1 color) and bordered (BorderStyle 0 none, 4 a line of PenStyle, PenColor and PenThickness).
 */
public class JetRptChartPart extends JRObjectTemplate
{
	public JetColor backgroundColor = new JetColor(this, "BackgroundColor", Color.white);
	public JetNumber fillPattern = new JetNumber(this, "FillPattern", 0);
	public JetNumber borderStyle = new JetNumber(this, "BorderStyle", 0);
	public JetNumber penStyle = new JetNumber(this, "PenStyle", 0);
	public JetColor penColor = new JetColor(this, "PenColor", Color.black);
	public JetUnitNumber penThickness = new JetUnitNumber(this, "PenThickness", 0);

	/**
	 * Adds the font of a text of the part, its property names starting with prefix: face, style
	 * (0 plain), size in units (10 points), underline, strike through, effects and rotation.
	 */
	static void addFont(JetObject part, String prefix)
	{
		new JetString(part, prefix + "FontFace", "Dialog");
		new JetNumber(part, prefix + "FontStyle", 0);
		new JetUnitNumber(part, prefix + "FontSize", 800);
		new JetNumber(part, prefix + "FontUnderline", 0);
		new JetNumber(part, prefix + "FontStrikeThrough", 0);
		new JetNumber(part, prefix + "FontSpecialEffect1", 0);
		new JetNumber(part, prefix + "FontSpecialEffect2", 0);
		new JetNumber(part, prefix + "FontRotation", 0);
	}
}
