/*
 * Models one slice of a pie: its angles, its own centre and radius, and the Arc2D shape used to
 * fill, outline, shade, hit-test and mark it. Its position is kept relative to the owning
 * Graph2DPie through disper, the centre offset over the pie radius, and radiusper, the radius over
 * the pie radius. Because of this, init can rebuild the slice after the pie moves or resizes.
 */
package chart.chart2d;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DPieArc {
	private ChartPenStyle pen;
	private ChartFillPattern pattern;
	private Shape itemshape;
	private boolean isContour;
	private double arcstart;
	private double arcextent;
	private double radius;
	private Point2D.Double arccenter;
	private boolean isShadow;
	private int index;
	private boolean isNull;
	private double disper;
	private double radiusper;
	/**
	 * False only during the first init call, which places the slice at the pie centre with full
	 * radius.
	 */
	private boolean isarcdim;
	public void setDisper(double disper) {
		this.disper = disper;
	}

	public double getDisper() {
		return disper;
	}
	public void setArcextent(double arcextent) {
		this.arcextent = arcextent;
	}

	public double getArcextent() {
		return arcextent;
	}

	public Graph2DPieArc(Graph2DPie pie, int i) {
		this.pen = pie.getPen();
		this.pattern = pie.getPattern()[i];
		this.index = i;
		this.isNull = pie.isNull(i);
		// Example with angles {0, 90, 200}: slice 0 gets extent 90, slice 1 gets 110, and the last
		// gets 360 - 200 = 160.
		if (i < pie.getArccount() - 1) {
			this.arcstart = pie.angle[i];
			this.arcextent = pie.angle[i + 1] - pie.angle[i];
			if (Math.round(pie.angle[i + 1] - pie.angle[i]) == 0) {
				this.arcextent = 0;
			}
		} else {
			this.arcstart = pie.angle[i];
			this.arcextent = 360.0 - pie.angle[i];
			// For a later last slice that starts at exactly 0, the next test turns the extent into
			// 360. If it starts near but above 0, the extent stays 0.
			if (Math.round(arcstart) == 0 && i > 0) {
				this.arcextent = 0;
			}
			if (Math.round((360 - (360.0 - this.arcextent))) == 0
					&& arcstart == 0)
				this.arcextent = 360;
		}
		// Any extent at or below zero, such as one from out-of-order angles, becomes 0.
		if (this.arcextent < Double.MIN_VALUE)
			this.arcextent = 0.0;

		this.init(pie);
		isarcdim = true;
	}

	public void paint(Graphics2D g) {
		// An empty, non-null slice draws only its outline, a line along its start angle.
		if (isContour && this.arcextent == 0 && !isNull)
			pen.draw(g, itemshape);
		if (pattern != null && this.arcextent > 0) {
			pattern.fill(g, itemshape);
		}
		if (isContour && this.arcextent > 0) {
			pen.draw(g, itemshape);
		}
		if (isShadow && this.arcextent > 0) {
			ChartShadow.drawArcShadow(g, arccenter.x - radius, arccenter.y
					- radius, radius * 2, arcstart, arcextent);
		}
	}

	public void setArcstart(double arcstart) {
		this.arcstart = arcstart;
	}

	public double getArcstart() {
		return arcstart;
	}

	public Shape getItemShape() {
		return itemshape;
	}

	public void selectpaint(Graphics2D g) {
		// Handles go at the centre, at both rim ends and at the rim midpoint. Unless the slice is
		// the full circle, they also go at the midpoints of both straight edges.
		double angle = arcstart + arcextent / 2.0;
		g.setPaint(Color.black);
		g.draw(new Rectangle2D.Double(this.arccenter.x - 1.3,
				this.arccenter.y - 1.3, 2.6, 2.6));
		double x = arccenter.x + radius * Math.cos(arcstart * Math.PI / 180);
		double y = arccenter.y - radius * Math.sin(arcstart * Math.PI / 180);
		g.draw(new Rectangle2D.Double(x - 1.3, y - 1.3, 2.6, 2.6));
		x = arccenter.x
				+ radius * Math.cos((arcstart + arcextent) * Math.PI
						/ 180);
		y = arccenter.y
				- radius * Math.sin((arcstart + arcextent) * Math.PI
						/ 180);
		g.draw(new Rectangle2D.Double(x - 1.3, y - 1.3, 2.6, 2.6));
		x = arccenter.x + radius * Math.cos(angle * Math.PI / 180);
		y = arccenter.y - radius * Math.sin(angle * Math.PI / 180);
		g.draw(new Rectangle2D.Double(x - 1.3, y - 1.3, 2.6, 2.6));
		if (arcstart == 0 && arcextent == 360)
			return;
		x = arccenter.x
				+ radius * Math.cos(arcstart * Math.PI / 180) / 2;
		y = arccenter.y
				- radius * Math.sin(arcstart * Math.PI / 180) / 2;
		g.draw(new Rectangle2D.Double(x - 1.3, y - 1.3, 2.6, 2.6));

		x = arccenter.x
				+ radius * Math.cos((arcstart + arcextent) * Math.PI
						/ 180) / 2;
		y = arccenter.y
				- radius * Math.sin((arcstart + arcextent) * Math.PI
						/ 180) / 2;
		g.draw(new Rectangle2D.Double(x - 1.3, y - 1.3, 2.6, 2.6));
	}

	public boolean pointinArc(double x, double y) {
		double distance = arccenter.distance(x, y);
		double angle;
		// The angle is measured counter-clockwise with screen y downward, so points above the
		// centre get 0 to 180 degrees. The exact centre gives 0/0, a NaN angle, and tests false.
		if (y <= arccenter.y)
			angle = (Math.acos((x - arccenter.x) / distance)) * 180.0 / Math.PI;
		else
			angle = 360.0 - (Math.acos((x - arccenter.x) / distance)) * 180.0
					/ Math.PI;
		if (((distance <= radius) & (angle >= arcstart) & (angle < (arcstart + arcextent))))
			return true;
		else {
			return false;
		}
	}

	public void setPattern(ChartFillPattern pepattern) {
		this.pattern = pepattern;
	}

	public void setRadiusper(double radiusper) {
		this.radiusper = radiusper;
	}

	public double getRadiusper() {
		return radiusper;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getRadius() {
		return radius;
	}

	public void setArccenter(Point2D.Double arccenter) {
		this.arccenter = arccenter;
	}

	public Point2D.Double getArccenter() {
		return arccenter;
	}

	public void init(Graph2DPie pie) {
		if (!isarcdim) {
			this.radius = pie.getRadius();
			this.arccenter = pie.getPiecenter();
			radiusper = radius / pie.getRadius();
			disper = arccenter.distance(pie.getPiecenter()) / pie.getRadius();
		} else {
			// Example: radiusper 0.8 and disper 0.2 with a new pie radius of 100 give radius 80
			// and a centre 20 from the pie centre along the middle angle.
			this.radius = pie.getRadius() * radiusper;
			radiusper = radius / pie.getRadius();

			double angle = arcstart + arcextent / 2.0;
			double x = pie.getPiecenter().x + pie.getRadius()
					* this.disper
					* Math.cos(angle * Math.PI / 180);
			double y = pie.getPiecenter().y - pie.getRadius()
					* this.disper
					* Math.sin(angle * Math.PI / 180);
			this.arccenter = new Point2D.Double(x, y);
			disper = arccenter.distance(pie.getPiecenter()) / pie.getRadius();
		}
		// A full circle uses an open arc, so no radius line is drawn to the centre.
		if (this.arcextent >= 360)
			this.itemshape = new Arc2D.Double(this.arccenter.x - this.radius,
					this.arccenter.y - this.radius, this.radius * 2,
					this.radius * 2, this.arcstart, this.arcextent,
					Arc2D.OPEN);
		else
			this.itemshape = new Arc2D.Double(this.arccenter.x - this.radius,
					this.arccenter.y - this.radius, this.radius * 2,
					this.radius * 2, this.arcstart, this.arcextent, Arc2D.PIE);
		// Styles are re-read on every init, so owner changes reach the slice.
		this.isShadow = pie.isShadow();
		this.isContour = pie.isContour();
	}
}
