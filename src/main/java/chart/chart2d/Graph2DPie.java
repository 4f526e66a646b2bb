/*
 * Holds one pie of a multi-pie chart. It copies layout and style from a Graph2DPies owner and
 * turns the cumulative angle array into one Graph2DPieArc per slice. A drag is reduced to a signed
 * distance along a slice's middle radius by getM. dragselectArc then pushes one slice out, while
 * dragselectPie shrinks all slices toward the rim; both rewrite each arc's centre, radius, disper
 * and radiusper. Those ratios let init rebuild the arcs at a new pie size and keep the drag
 * offsets.
 */
package chart.chart2d;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DPie {
	private Point2D.Double piecenter;
	private double radius;
	protected Graph2DPieArc[] arcs;
	
	/**
	 * Cumulative slice start angles in degrees: arc i runs from angle[i] to angle[i+1], and the
	 * last arc runs to 360.
	 */
	protected double[] angle;
	private double range;
	private int selectedArc;
	private int piecount;
	private ChartFillPattern[] patterns;
	private Shape[] itemshape;
	private ChartPenStyle pen;
	private boolean isShadow;
	private boolean isContour;
	private boolean[][] isNull;
	private int pieIndex;

	public Point2D.Double getPiecenter() {
		// Returns a copy, so a caller cannot move the pie centre through it.
		return new Point2D.Double(this.piecenter.x, this.piecenter.y);
	}

	public void setPiecenter(Point2D.Double piecenter) {
		this.piecenter = piecenter;
	}

	public double getRange() {
		return range;
	}

	public void setRange(double range) {
		this.range = range;
	}

	public boolean isShadow() {
		return isShadow;
	}

	public void serPen(ChartPenStyle pen) {
		this.pen = pen;
	}
	public void dragselectArc(double orix, double oriy, double desx, double desy) {
		// Clamps m so the slice centre stays between the pie centre and range * 0.7 - radius from
		// it. With range 200, radius 50 and the centre 80 away, a drag of 20 is cut to 10, leaving
		// the centre 90 away.
		double m = getM(arcs[selectedArc], orix, oriy, desx, desy);
		if (piecenter.distance(arcs[selectedArc].getArccenter()) + m >= range
				* 0.7 - radius)
			m = range * 0.7 - radius
					- piecenter.distance(arcs[selectedArc].getArccenter());
		if (piecenter.distance(arcs[selectedArc].getArccenter()) + m <= 0)
			m = -piecenter.distance(arcs[selectedArc].getArccenter());
		// y is subtracted because screen y grows downward.
		double x = arcs[selectedArc].getArccenter().x + m
				* Math.cos((arcs[selectedArc].getArcstart() + arcs[selectedArc]
						.getArcextent() / 2)
						* Math.PI / 180);
		double y = arcs[selectedArc].getArccenter().y - m
				* Math.sin((arcs[selectedArc].getArcstart() + arcs[selectedArc]
						.getArcextent() / 2)
						* Math.PI / 180);
		// A dragged slice is reset to full size. disper stores its new offset as a fraction of the
		// pie radius so init can restore it.
		arcs[selectedArc].setRadius(radius);
		arcs[selectedArc].setRadiusper(1);
		arcs[selectedArc].setArccenter(new Point2D.Double(x, y));
		arcs[selectedArc].setDisper(arcs[selectedArc].getArccenter().distance(
				piecenter)
				/ radius);
	} 
	public Graph2DPie(Graph2DPies p, int i, double[] angle, int selectedarc) {
		this.isNull = p.isNull();
		this.pieIndex = i;
		this.piecount = angle.length;
		itemshape = new Shape[piecount];
		this.selectedArc = selectedarc;
		this.angle = angle;
		this.piecenter = p.piecenters[i];

		// The array must exist, and angle must be set, before init, which fills null entries and
		// reads angle through each new arc.
		arcs = new Graph2DPieArc[piecount];
		init(p, i);
	}

	public void paint(Graphics2D g) {
		// Later slices paint over earlier ones; the selected slice draws its handles right after
		// itself.
		for (int i = 0; i < piecount; i++) {
			arcs[i].paint(g);
			if (i == selectedArc)
				arcs[i].selectpaint(g);
		}
	}
	public void dragselectPie(double orix, double oriy, double desx, double desy) {
		int x=-1;
		// The last slice containing the drag origin sets the drag direction.
		for(int i=0;i<arcs.length;i++)
		{
			if(arcs[i].pointinArc(orix, oriy))
				x=i;
		}
		double m = getM(arcs[x], orix, oriy, desx, desy);
		double rad;
		for (int i = 0; i < arcs.length; i++) {
			// Each slice shrinks while its rim at the mid-angle stays on the pie's rim. With
			// radius 50 and m 10, rad is 50 * 50 / 60, about 41.7, and the centre sits about 8.3
			// out from the pie centre. For full-size slices, m <= 0 keeps rad at 50.
			if (m > arcs[i].getRadius() - radius)
				rad = arcs[i].getRadius() * radius / (radius + m);
			else
				rad = radius;
			if (rad >= radius)
				rad = radius;
			double arcangle = arcs[i].getArcstart() + arcs[i].getArcextent()
					/ 2.0;
			double endx = (this.piecenter.x + this.radius
					* Math.cos(arcangle * Math.PI / 180));
			double endy = (this.piecenter.y - this.radius
					* Math.sin(arcangle * Math.PI / 180));
			double centerx = endx - rad * Math.cos(arcangle * Math.PI / 180);
			double centery = endy + rad * Math.sin(arcangle * Math.PI / 180);
			Point2D.Double arccenter = new Point2D.Double(centerx, centery);
			arcs[i].setArccenter(arccenter);
			arcs[i].setRadius(rad);
			arcs[i].setRadiusper(rad / radius);
			arcs[i].setDisper(arcs[i].getArccenter().distance(piecenter)
					/ radius);
		}
	}
	public int getArccount() {
		return piecount;
	}

	public Shape getItemShape(int index) {
		return itemshape[index];
	}

	public void selectpaint(Graphics2D g) {
		for (int i = 0; i < piecount; i++) {
			// Slices whose extent rounds to zero get no handle.
			if (Math.round(arcs[i].getArcextent()) == 0)
				continue;
			double angle = arcs[i].getArcstart() + arcs[i].getArcextent() / 2.0;
			double x = arcs[i].getArccenter().x
					+ arcs[i].getRadius() * Math.cos(angle * Math.PI / 180);
			double y = arcs[i].getArccenter().y
					- arcs[i].getRadius() * Math.sin(angle * Math.PI / 180);
			g.setPaint(Color.black);
			g.draw(new Rectangle2D.Double(x - 1.3, y - 1.3, 2.6, 2.6));
		}
	}

	public ChartPenStyle getPen() {
		return pen;
	}

	// Projects the drag start and end points onto the radial line through the
	// arc's middle angle and returns the signed distance between them.
	public double getM(Graph2DPieArc g, double orix, double oriy, double desx,
			double desy) {
		double m = 0;
		double arcangle = g.getArcstart() + g.getArcextent() / 2.0;
		double endx = (this.piecenter.x + this.radius
				* Math.cos(arcangle * Math.PI / 180));
		double endy = (this.piecenter.y - this.radius
				* Math.sin(arcangle * Math.PI / 180));
		double x1, x2, y1, y2;
		// Vertical middle radius: only the y motion counts.
		if (Math.round(this.piecenter.x - endx) == 0) {
			x1 = this.piecenter.x;
			y1 = oriy;
			x2 = this.piecenter.x;
			y2 = desy;
			m = Math.abs(desy - oriy);
		} else if (Math.round(this.piecenter.y - endy) == 0) {
			x1 = orix;
			y1 = this.piecenter.y;
			x2 = desx;
			y2 = this.piecenter.y;
			m = desx - orix;
		} else {
			// a is the slope perpendicular to the middle radius, so x1,y1 and x2,y2 are where the
			// two drag points project onto that radius line.
			double a = -1.0 * (endx - this.piecenter.x)
					/ (endy - this.piecenter.y);

			double b1 = oriy - (a * orix);
			x1 = (this.piecenter.x + a * this.piecenter.y - a * b1)
					/ (1 + a * a);
			y1 = a * x1 + b1;

			double b2 = desy - (a * desx);
			x2 = (this.piecenter.x + a * this.piecenter.y - a * b2)
					/ (1 + a * a);
			y2 = a * x2 + b2;
			m = Point2D.distance(x1, y1, x2, y2);
		}
		// Motion toward the centre's side in y counts as negative, so outward drags give a
		// positive m.
		if ((y2 - y1) * (this.piecenter.y - y1) >= 0)
			m = -m;
		return m;
	}

	public int getSelectedArc() {
		return selectedArc;
	}

	public void setSelectedArc(int index) {
		selectedArc = index;
	}

	public ChartFillPattern[] getPattern() {
		return patterns;
	}

	public boolean isContour() {
		return isContour;
	}

	public boolean isNull(int i) {
		return isNull[pieIndex][i];
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	/**
	 * Can run again to pick up new owner settings: existing arcs rescale from their stored ratios
	 * instead of being recreated. The pie's own fields must be set first, because each arc reads
	 * them.
	 */
	public void init(Graph2DPies p, int index) {
		isContour = p.isContour();
		isShadow = p.isShadow();
		this.piecenter = p.piecenters[index];
		range = p.range;
		this.radius = p.radius;
		this.patterns = p.getCategoryPattern();
		this.pen = p.getPen();
		for (int i = 0; i < this.angle.length; i++) {
			if(arcs[i]==null)
				arcs[i]=new Graph2DPieArc(this, i);
			else
				arcs[i].init(this);
		}
					
		for (int i = 0; i < this.angle.length; i++) {
			this.itemshape[i] = arcs[i].getItemShape();
		}
	}
}
