package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * Draws a text container's border lines and optional shadow, then its children. Only the part
 * starting at Y 0 gets the top line and only the finishing part gets the bottom line, so a text
 * object split into parts shows one outer frame.
 */
public class JReportTextObject extends JReportContainer implements PainterConstants {
	Color borderColor;
	int borderWidth;
	int leftLine;
	int topLine = 0;
	int rightLine;
	int bottomLine = 0; 
	boolean drawShadow;
	Color shadowColor;
	int shadowWidth;
	boolean atTop;
	boolean isFinish;
	
	public void setProperty(PropertySetable tl) {
		super.setProperty(tl);
		atTop = ((DSTextObj)tl).getStartYPos() == 0;
		isFinish = ((DSTextObj)tl).isFinish();
		borderColor = (Color) tl.getPropertyByName("BorderColor").getObject();
		borderWidth = ((Integer) tl.getPropertyByName("BorderWidth").getObject()).intValue();
		borderWidth = Unit.convertUnitToPixel(borderWidth, ((JRObjectResult)tl).getResolution());
		if (atTop) topLine = ((Integer) tl.getPropertyByName("TopLine").getObject()).intValue();
		if (isFinish) bottomLine = ((Integer) tl.getPropertyByName("BottomLine").getObject()).intValue();
		leftLine = ((Integer) tl.getPropertyByName("LeftLine").getObject()).intValue();
		rightLine = ((Integer) tl.getPropertyByName("RightLine").getObject()).intValue();
		drawShadow = ((Boolean) tl.getPropertyByName("Shadow").getObject()).booleanValue();
		shadowColor = (Color) tl.getPropertyByName("ShadowColor").getObject();
		// The shadow width comes from the DEFAULT_SHADOW_WIDTH constant, not from a property,
		// converted at the record's resolution.
		shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, ((JRObjectResult)tl).getResolution());
	}
	
	public void paint(Graphics g) {
		Dimension di = getSize();
		// The border is painted before the children. The fill is the background only when erasing,
		// otherwise null, so what lies beneath shows. Two shadow flags also require isFinish, so
		// parts before the last get only a partial shadow.
		Painter.drawBorder(g, di, hasEraser() ? getBackground() : null, borderColor, borderWidth, topLine, bottomLine, leftLine, rightLine, drawShadow && isFinish, drawShadow, drawShadow && isFinish, atTop, shadowColor, shadowWidth);
		super.paint(g);
	}
}
