/*
 * Defines a gradient fill for chart shapes, identified by a pattern number: 0 is linear, 1 cyclic
 * linear, 2 square radial and 3 round radial. The start and end points are fractions of the target
 * shape's bounding box, and both get scaled into device coordinates before painting. fill paints
 * every kind: 2 is built from four clipped linear gradients and 3 from fifteen clipped wedges.
 * getPaint returns a Paint only for the two linear kinds. When one of the two colors is missing, a
 * color derived from the other is used.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class ChartGradientPattern implements ChartFillPattern{
	/**
	 * Index into builtinNames; selects the drawing branch in fill and getPaint.
	 */
	private int pattern;
	private ChartColorPattern startColor;
	/**
	 * Fractions of the fill bounds, not pixels; 0 is the left or top edge and 1 the right or
	 * bottom edge.
	 */
	private Point2D.Float startPoint;
	private ChartColorPattern endColor;
	private Point2D.Float endPoint;
	/**
	 * Only the int constructor sets this from the pattern; setPattern changes the number alone and
	 * leaves this flag as it was.
	 */
	private boolean cyclic;
	/**
	 * Position in this array equals the pattern number used by the constructor and by fill.
	 */
	private final static String[] builtinNames = {"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};
	private final static String[] builtinNames2 = {"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};

	public void setCyclic(boolean c) {
		cyclic = c;
	}

	/**
	 * Returns null when both colors are missing and for patterns other than 0 and 1, so callers
	 * must handle a null Paint.
	 */
	public Paint getPaint(Graphics2D g, java.awt.geom.Rectangle2D bounds) {
		// get colors -- if one color is `none' use derived colors.
		Color col1 = startColor.getColor();
		Color col2 = endColor.getColor();
		// If only the start color is missing it becomes end.brighter(); if only the end is missing
		// it becomes start.darker().
		if (col1 == null) {
			if (col2 == null) {
				return null;
			} else {
				col1 = col2.brighter();
			}
		}
		if (col2 == null) {
			if (col1 == null) {
				return null;
			} else {
				col2 = col1.darker();
			}
		}

		float fillXOrigin = (float) bounds.getX();
		float fillYOrigin = (float) bounds.getY();
		float fillWidth = (float) bounds.getWidth();
		float fillHeight = (float) bounds.getHeight();
		// Scales the fractional points into the bounds, e.g. bounds at (10, 20) sized 200 by 100
		// with start (0.5, 0.28) gives (110, 48).
		Point2D.Float localStart = new Point2D.Float(fillXOrigin + fillWidth * startPoint.x, fillYOrigin + fillHeight * startPoint.y);
		Point2D.Float localEnd = new Point2D.Float(fillXOrigin + fillWidth * endPoint.x, fillYOrigin + fillHeight * endPoint.y);
		Paint paintS = null;
		switch (pattern) {
			case 0 : // basic linear gradient
			case 1 : // cyclic linear gradient
				paintS = new GradientPaint(localStart, col1, localEnd, col2, cyclic);
				break;
			default :
				return null;
		}
		return paintS;
	}

	public java.awt.geom.Point2D.Float getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Point2D.Float p) {
		startPoint = p;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	/**
	 * Exact, case-sensitive name match; returns -1 for an unknown name.
	 */
	public static int getBuiltinGradient(String name) {
		for (int i = 0; i < builtinNames.length; i++) {
			if (name.equals(builtinNames[i])) {
				return i;
			}
		}
		return -1;
	}
	
	public ChartGradientPattern(
		int pattern,
		boolean cyclic,
		ChartColorPattern startColor,
		Point2D.Float startPoint,
		ChartColorPattern endColor,
		Point2D.Float endPoint) {
			this.pattern = pattern;
			this.cyclic = cyclic;
			this.startColor = startColor;
			this.startPoint = startPoint;
			this.endColor = endColor;
			this.endPoint = endPoint;
	}

	/**
	 * Sets built-in default colors, points and cyclic flag for each known pattern number.
	 */
	public ChartGradientPattern(int pattern) {
		this.pattern = pattern;
		switch (pattern) {
			case 0 : // basic linear gradient
				startColor = new ChartColorPattern("Navy");
				endColor = new ChartColorPattern("LightCoral");
				startPoint = new Point2D.Float(0.5f, 0.28f);
				endPoint = new Point2D.Float(0.5f, 0.93f);
				cyclic = false;
				break;
			case 1 : // cyclic linear gradient
				startColor = new ChartColorPattern("Blue");
				endColor = new ChartColorPattern("White");
				startPoint = new Point2D.Float(0.4f, 0.6f);
				endPoint = new Point2D.Float(0.6f, 0.4f);
				cyclic = true;
				break;
			case 2 : // square radial gradient
				startColor = new ChartColorPattern("White");
				endColor = new ChartColorPattern("Navy");
				startPoint = new Point2D.Float(0.35f, 0.37f);
				endPoint = new Point2D.Float(0.7f, 0.84f);
				cyclic = false;
				break;
			case 3 : // round radial gradient
				startColor = new ChartColorPattern("White");
				endColor = new ChartColorPattern("Black");
				startPoint = new Point2D.Float(0.28f, 0.19f);
				endPoint = new Point2D.Float(0.98f, 0.75f);
				cyclic = false;
				break;
			default :
				// For an unknown number (including -1 from an unknown name), a stack trace is
				// printed and colors and points stay null.
				Thread.dumpStack();
		}
	}

	public ChartGradientPattern(String name) {
		this(getBuiltinGradient(name));
	}
	/**
	 * Draws nothing if both colors are missing; an unmatched pattern number also paints nothing.
	 */
	public void fill(Graphics2D g, Shape shape) {
		// get colors -- if one color is `none' use derived colors.
		Color col1 = startColor.getColor();
		Color col2 = endColor.getColor();
		if (col1 == null) {
			if (col2 == null) {
				return;
			} else {
				col1 = col2.brighter();
			}
		}
		if (col2 == null) {
			if (col1 == null) {
				return;
			} else {
				col2 = col1.darker();
			}
		}

		// paint, then restore previous clip rectangle
		RectangularShape bounds = shape.getBounds2D();
		float fillXOrigin = (float) bounds.getX();
		float fillYOrigin = (float) bounds.getY();
		float fillWidth = (float) bounds.getWidth();
		float fillHeight = (float) bounds.getHeight();
		Point2D.Float localStart = new Point2D.Float(fillXOrigin + fillWidth * startPoint.x, fillYOrigin + fillHeight * startPoint.y);
		Point2D.Float localEnd = new Point2D.Float(fillXOrigin + fillWidth * endPoint.x, fillYOrigin + fillHeight * endPoint.y);
		double radius;
		Point2D.Float tempP, p1, p2;
		GradientPaint gp;
		double outerRadius;
		GeneralPath triangle;
		Shape tempShape;
		Rectangle2D.Double tempRect;
		switch (pattern) {
			case 0 : // basic linear gradient
			case 1 : // cyclic linear gradient
				g.setPaint(new GradientPaint(localStart, col1, localEnd, col2, cyclic));
				g.fill(shape);
				break;
			// Splits the bounds into four quadrants meeting at the start point and fills each with
			// a linear gradient running away from that point, mirrored per quadrant.
			case 2 : // basic square radial gradient -- 4 linear gradients
				float xOffset = Math.abs(localEnd.x - localStart.x);
				float yOffset = Math.abs(localEnd.y - localStart.y);
				localEnd.x = localStart.x - xOffset;
				localEnd.y = localStart.y - yOffset;
				gp = new GradientPaint(localStart, col1, localEnd, col2, false);
				g.setPaint(gp);
				// Worked example: bounds (0, 0, 100, 100) with start (35, 37) give quadrants
				// 35x37, then x 35 width 65, then y 37 height 63, then 65x63 at (35, 37).
				tempRect = new Rectangle2D.Double(fillXOrigin, fillYOrigin, localStart.x - fillXOrigin, localStart.y - fillYOrigin);
				// The clip is saved and restored around each quadrant so one quadrant's clip does
				// not narrow the next.
				tempShape = g.getClip();
				g.clip(intersect(tempRect, shape));
				g.fill(shape);
				g.setClip(tempShape);
				localEnd.x = localStart.x + xOffset;
				gp = new GradientPaint(localStart, col1, localEnd, col2, false);
				g.setPaint(gp);
				tempRect.x = localStart.x;
				tempRect.width = fillWidth - tempRect.width;
				tempRect.height = tempRect.height;
				tempShape = g.getClip();
				g.clip(intersect(tempRect, shape));
				g.fill(shape);
				g.setClip(tempShape);
				localEnd.x = localStart.x - xOffset;
				localEnd.y = localStart.y + yOffset;
				gp = new GradientPaint(localStart, col1, localEnd, col2, false);
				g.setPaint(gp);
				tempRect.x = fillXOrigin;
				tempRect.y = localStart.y;
				tempRect.width = localStart.x - fillXOrigin;
				tempRect.height = fillHeight - tempRect.height;
				tempShape = g.getClip();
				g.clip(intersect(tempRect, shape));
				g.fill(shape);
				g.setClip(tempShape);
				localEnd.x = localStart.x + xOffset;
				localEnd.y = localStart.y + yOffset;
				gp = new GradientPaint(localStart, col1, localEnd, col2, false);
				g.setPaint(gp);
				tempRect.x = localStart.x;
				tempRect.y = localStart.y;
				tempRect.height = tempRect.height;
				tempRect.width = fillWidth - tempRect.width;
				tempShape = g.getClip();
				g.clip(intersect(tempRect, shape));
				g.fill(shape);
				g.setClip(tempShape);
				break;
			// Approximates a circular gradient with 15 wedges of 24 degrees around the start
			// point, each with a linear gradient along its middle direction.
			case 3 : // basic round radial gradient -- 15 linear gradients
				g.setColor(col1);
				radius = Math.sqrt((localEnd.x - localStart.x) * (localEnd.x - localStart.x) + (localEnd.y - localStart.y) * (localEnd.y - localStart.y));
				tempP = new Point2D.Float();
				p1 = new Point2D.Float();
				p2 = new Point2D.Float();
				// The bounds' diagonal, long enough for the wedges to reach every corner from a
				// start point inside the bounds.
				outerRadius = Math.sqrt(fillWidth * fillWidth + fillHeight * fillHeight);
				triangle = new GeneralPath();
				// 15 triangular blocks around the start point
				for (int i = 0, nBlocks = 15; i < nBlocks; i++) {
					// Wedge i spans degStart to degStart + 24; for i = 1 that is 24 to 48, with
					// its gradient aimed at 36 degrees.
					int degStart = i * (360 / nBlocks);
					tempP.x = (float) (localStart.x + Math.cos((degStart + 360 / (2 * nBlocks)) * Math.PI / 180) * radius);
					tempP.y = (float) (localStart.y + Math.sin((degStart + 360 / (2 * nBlocks)) * Math.PI / 180) * radius);
					p1.x = (float) (localStart.x + Math.cos(degStart * Math.PI / 180) * outerRadius);
					p1.y = (float) (localStart.y + Math.sin(degStart * Math.PI / 180) * outerRadius);
					p2.x = (float) (localStart.x + Math.cos((degStart + 360 / nBlocks) * Math.PI / 180) * outerRadius);
					p2.y = (float) (localStart.y + Math.sin((degStart + 360 / nBlocks) * Math.PI / 180) * outerRadius);
					// The gradient reaches the end color at the start-to-end distance along the
					// wedge's middle direction.
					gp = new GradientPaint(localStart, col1, tempP, col2, false);
					g.setPaint(gp);
					triangle.reset();
					triangle.moveTo(localStart.x, localStart.y);
					triangle.lineTo(p1.x, p1.y);
					triangle.lineTo(p2.x, p2.y);
					triangle.lineTo(localStart.x, localStart.y);
					triangle.closePath();
					// clip to this triangle so only this block is painted
					tempShape = g.getClip();
					g.clip(intersect(triangle, shape));
					g.fill(shape);
					g.setClip(tempShape);
				}
				break;
		}
	}

	public ChartColorPattern getEndColor() {
		return endColor;
	}

	public void setEndColor(ChartColorPattern c) {
		endColor = c;
	}

	public ChartColorPattern getStartColor() {
		return startColor;
	}

	public void setStartColor(ChartColorPattern c) {
		startColor = c;
	}

	public void highLightFill(Graphics2D g, Shape shape, int diff) {
	}
	
	/**
	 * Uses the end color's alpha when the start is marked as no color.
	 */
	public float getAlpha() {
		if (startColor.isNoColor()) return endColor.getAlpha();
		else return startColor.getAlpha();
	}
	
	public int getPattern() {
		return pattern;
	}
	
	public void setAlpha(float alpha) {
		// Applies the same alpha to both colors.
		startColor.setAlpha(alpha);
		endColor.setAlpha(alpha);
	}

	public void setPattern(int i) {
		pattern = i;
	}

	public static String[] getBuiltinGradientNames() {
		// Returns the array itself, not a copy.
		return builtinNames;
	}
	
	public static String[] getBuiltinGradientNames2() {
		return builtinNames2;
	}
	
	public Object clone() {
		ChartGradientPattern clone = null;
		if (this == null) {
			return clone;
		}
		else {
			// Colors are cloned, but the clone shares the same startPoint and endPoint objects, so
			// mutating a point's x or y affects both.
			clone = new ChartGradientPattern(pattern, cyclic, (ChartColorPattern) startColor.clone(), startPoint, (ChartColorPattern) endColor.clone(),
				endPoint);
			return clone;
		}
	}
	
	public Point2D.Float getEndPoint() {
		return endPoint;
	}
	
	/**
	 * Computes B minus (B minus A), which is the intersection of A and B as an Area.
	 */
	private static Shape intersect(Shape A, Shape B) {
		Area side1 = new Area(B);
		Area side2 = new Area(A);
		Area toSub = (Area) side1.clone();
		toSub.subtract(side2);
		side1.subtract(toSub);
		return side1;
	}
	
	public void setEndPoint(Point2D.Float p) {
		endPoint = p;
	}
}
