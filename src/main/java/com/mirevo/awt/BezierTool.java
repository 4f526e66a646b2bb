package com.mirevo.awt;

import java.awt.Graphics;

public class BezierTool {
	/**
	 * Joins the nSeg samples with nSeg-1 lines. The samples run from t=0 to t=(nSeg-1)/nSeg.
	 */
	public static final void draw(int degree, int nSeg, double[] cpts, Graphics g) {

		double[][] ctrlPoints;
		ctrlPoints = BezierPoints(degree, nSeg, cpts);
		for (int i = 1; i < nSeg; i++) {
			g.drawLine((int) Math.round(ctrlPoints[0][i - 1]), (int) Math.round(ctrlPoints[1][i - 1]), (int) Math.round(ctrlPoints[0][i]), (int) Math.round(ctrlPoints[1][i]));
		}
	}

	public static final int testPoints(int degree, int nSeg, double[] cpts) {
		return nSeg;
	}

	/**
	 * Flattens the shape's path into subpolygons. Each curve becomes nSeg sampled points plus its
	 * exact end point.
	 */
	public static final ExPolygon getPolygon(JShape shape, Graphics g, int nSeg) {
		double[] point=new double[8];
		double[] c=new double[8];
		double[] startPoint={-Double.MAX_VALUE,-Double.MAX_VALUE};

		ExPolygon ret = new ExPolygon();

		// ExPolygon.g is static, so every call replaces the Graphics used by all ExPolygon
		// objects.
		if (g instanceof JGraphics)
			ExPolygon.g = ((JGraphics) g).getImpl();
		else
			ExPolygon.g = g;

		ExPolygon sub = null;
		JShapeIterator pi = shape.getIterator();

		if (shape.getWindingRule()==1) //1 means WIND_NONZERO
			
			throw new RuntimeException("Cannot support WindingRule WIND_NON_ZERO");

		// return current point of the path
		int type = pi.currentSegment(c);
		// one point at least
		if (pi.currentSegment(c) != 0) // SEG_MOVETO
			throw new RuntimeException("First segment type is not SEG_MOVETO but " + type);
		
		// -Double.MAX_VALUE marks "no current point". A LINETO that arrives before any MOVETO
		// starts from this value.
		point[0] = -Double.MAX_VALUE;
		point[1] = -Double.MAX_VALUE;
		
		while (!pi.isDone()) {
			type = pi.currentSegment(c);

			switch (type) {
			case 0: // SEG_MOVETO
				if (sub != null) {
					ret.add(sub);
					sub = null;
				}
				// The start point opens each new subpolygon and is used to detect when the path
				// returns to it.
				startPoint[0]=point[0] = c[0];
				startPoint[1] =point[1] = c[1];
				break;

			case 1: // SEG_LINETO
				if (sub == null) {
					sub = new ExPolygon();
					sub.addPoint(startPoint[0],startPoint[1]);
				}

				sub.addPoint(c[0], c[1]);
				point[0] = c[0];
				point[1] = c[1];
				
				// If it is a closed loop, create a new subpolygon (otherwise the point of 
				// line to would keep being add one)
				if (startPoint[0]==point[0] && startPoint[1]==point[1]) {
					ret.add(sub);
					sub=null;
				}
				break;

			case 2: // SEG_QUADTO
				if (sub == null) {
					sub = new ExPolygon();
					sub.addPoint(startPoint[0],startPoint[1]);
				}

				// point holds the current point in [0,1] followed by the control points as x,y
				// pairs. A quad fills 6 entries and a cubic 8, which sets the array length.
				for (int k = 0; k < 4; k++)
					point[k + 2] = c[k];
			
				int ptsNo = testPoints(2, nSeg, point);
				double[][] ctrlPoints = BezierPoints(2, ptsNo, point);

				for (int k = 0; k < ptsNo; k++)
					sub.addPoint(ctrlPoints[0][k], ctrlPoints[1][k]);

				// Add the end point
				sub.addPoint(c[2], c[3]);
				point[0] = c[2];
				point[1] = c[3];
				
				// If it is a closed loop, create a new subpolygon (otherwise the point of 
				// line to would keep being add one)
				if (startPoint[0]==point[0] && startPoint[1]==point[1]) {
					ret.add(sub);
					sub=null;
				}
				break;

			case 3: // SEG_CUBICTO
				if (sub == null) {
					sub = new ExPolygon();
					sub.addPoint(startPoint[0],startPoint[1]);
				}

				for (int k = 0; k < 6; k++)
					point[k + 2] = c[k];

				ptsNo = testPoints(3, nSeg, point);
				ctrlPoints = BezierPoints(3, ptsNo, point);

				for (int k = 0; k < ptsNo; k++)
					sub.addPoint(ctrlPoints[0][k], ctrlPoints[1][k]);

				// Add the end point
				sub.addPoint(c[4], c[5]);
				point[0] = c[4];
				point[1] = c[5];

				// If it is a closed loop, create a new subpolygon (otherwise the point of 
				// line to would keep being add one)
				if (startPoint[0]==point[0] && startPoint[1]==point[1]) {
					ret.add(sub);
					sub=null;
				}
				break;
			case 4: // SEG_CLOSE
				if (sub != null) {
					ret.add(sub);
					sub = null;
				}
				// After CLOSE, a segment without a new MOVETO starts from the sentinel again.
				startPoint[0]=point[0] = -Double.MAX_VALUE;
				startPoint[1]=point[1] = -Double.MAX_VALUE;
				
				break;
			default:
				throw new RuntimeException("Unknown segment type " + type);
			}
			pi.next();
		}
		if (sub != null)
			ret.add(sub);

		ret.unfold();

		return ret;
	}

	/**
	 * For example, degree 2 with values 0, 10, 20 at t=0.5 gives 10.
	 */
	private static final double bezierPoint(int degree, double[] cp, double t) {
		// de Casteljau evaluation of the curve at parameter t
		double s = 1.0 - t;
		double[] b=new double[degree+1];
		for (int i = 0; i <= degree; i++)
			b[i]=cp[i];

		for (int j = 1; j <= degree; j++)
			for (int i = 0; i <= degree-j; i++)
				b[i] = s * b[i] + t * b[i+1];
			
		return b[0];
	}

	/**
	 * Fills points[i] at t=i/nSeg, so nSeg 4 gives t 0, .25, .5, .75. The value t=1 is never
	 * sampled.
	 */
	static final void BezierPoints(int degree, int nSeg, double[] x, double[] points) {
		// Compute points in increments of 1/(number of segments)
		double increm = 1.0 / nSeg;
		double t = 0.0;
		for (int i = 0; i < nSeg; i++) {
			points[i] = bezierPoint(degree, x, t);
			t += increm;
		}
	}

	/**
	 * cpts is interleaved x0,y0,x1,y1. Pass j=0 gathers the x values and j=1 the y values, so
	 * result[0] holds x and result[1] holds y.
	 */
	public static final double[][] BezierPoints(int degree, int nSeg, double[] cpts) {
		double points[][] = new double[2][nSeg];
		double x[] = new double[degree + 1];
		for (int j = 0; j < 2; j++) {
			for (int i = j; i < (degree + 1) * 2; i += 2) {
				x[(i - j) / 2] = cpts[i];
			}
			BezierPoints(degree, nSeg, x, points[j]);
		}
		return points;
	}
}
