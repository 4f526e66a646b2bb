package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/** Miscallaneous graphics utilities.
  * <P>The drawHighlightBorder method draws highlight markers around the vertices of the specified polygon.
  * <P>The getFace method takes the vertices and a face index and calculates the four points of the specified face. */
public class Chart3DGraphicsUtil
{
	/** Hightlight color, a narrow green highlight. */
	public static final ChartPenStyle HighlightPen = new ChartPenStyle(1, new ChartColorPattern("Green"));
	/** The 4 x coordinates of the face. */
	static float[] x = new float[4];
	/** The 4 y coordinates of the face. */
	static float[] y = new float[4];

	/** Method to highlight the polygon specified by drawing markers at its first four vertices in the highlight colour.
	  * <P>param g2 The graphics object to draw on.
	  * <P>param myPoly The polygon to draw. */
	public static void drawHighlightBorder(Graphics2D g2, Polygon myPoly)
	{
		g2.setColor(HighlightPen.getPenColor().getColor());
		// These locals hide the static face arrays, which this method leaves untouched.
		int x = 0;
		int y = 0;
		// Indices 0 to 3 are read directly, so the polygon's arrays must hold at least four
		// vertices.
		int[] coordX = myPoly.xpoints;
		int[] coordY = myPoly.ypoints;
		//draw 4 vertex markers
		//top left
		x = coordX[0]-2;
		y = coordY[0]-2;
		// The -2 offset centres each 4 by 4 marker on its vertex.
		g2.fillRect(x, y, 4, 4);
		//top right
		x = coordX[1]-2;
		y = coordY[1]-2;
		g2.fillRect(x, y, 4, 4);
		//bottom right
		x = coordX[2]-2;
		y = coordY[2]-2;
		g2.fillRect(x, y, 4, 4);
		//bottom left
		x = coordX[3]-2;
		y = coordY[3]-2;
		g2.fillRect(x, y, 4, 4);
	}

	/** Method to get the vertex coordinates of a face.
	  * <P>param cur The vertex coordinates in the form [vertex][x,y].
	  * <P>param prism The index of the first vertex of the prism (a prism has 8 vertices, one to each corner).
	  * <P>param face The face of the prism to return the coordinates of.
	  * <P>return The corner coordinates of the face in the order: top left, top right, bottom right, bottom left.
	  * </PRE>The face number is from the direction from the centre of the prism:
	  * East; West; South (Bottom); North (Top); $back (Right); $front (Left).
	  * </PRE>The order (top-bottom-left-right) is from the direction of the face.
	  * <P>The prism defines the corners of the prism in the form: clockwise from top-left of the front
	  * then the back clockwise from top-left of the back.
	  * <PRE>0123 are the front defined from the front using the normal x and y axis of a display with increasing east and south
	  * and 4567 are the back defined from the same direction. */
	public static Point2D.Float[] getFace(float[][] cur, int prism, int face)
	{
		int i = 0;
		// Face must be 0 to 5; any other value matches no case and returns whatever the shared
		// arrays hold from the previous call. Reads rows prism to prism+7, so cur needs at least
		// prism+8 rows of two values.
		switch (face)
		{
		case 0:
			//(East) top- bottom- left- right- order from the direction of the face
			i = prism+1;
			// East uses prism+1, +2, +6, +5; with prism 8 that is rows 9, 10, 14, 13.
			x[0] = cur[i][0];
			y[0] = cur[i][1];
			i = i+1;
			x[1] = cur[i][0];
			y[1] = cur[i][1];
			i = i+4;
			x[2] = cur[i][0];
			y[2] = cur[i][1];
			i = i-1;
			x[3] = cur[i][0];
			y[3] = cur[i][1];
			break;
		case 1:
			//(West)
			i = prism;
			x[0] = cur[i][0];
			y[0] = cur[i][1];
			i = i+3;
			x[1] = cur[i][0];
			y[1] = cur[i][1];
			// West walks prism, +3, +7, +4, so each back corner is the front corner plus 4.
			i = i+4;
			x[2] = cur[i][0];
			y[2] = cur[i][1];
			i = i-3;
			x[3] = cur[i][0];
			y[3] = cur[i][1];
			break;
		case 2:
			//(South)
			i = prism+4;
			x[0] = cur[i][0];
			y[0] = cur[i][1];
			i = i+1;
			x[1] = cur[i][0];
			y[1] = cur[i][1];
			i = i+1;
			x[2] = cur[i][0];
			y[2] = cur[i][1];
			i = i+1;
			x[3] = cur[i][0];
			y[3] = cur[i][1];
			break;
		case 3:
			//(North)
			i = prism;
			x[0] = cur[i][0];
			y[0] = cur[i][1];
			i = i+1;
			x[1] = cur[i][0];
			y[1] = cur[i][1];
			i = i+1;
			x[2] = cur[i][0];
			y[2] = cur[i][1];
			i = i+1;
			x[3] = cur[i][0];
			y[3] = cur[i][1];
			break;
		case 4:
			//$back
			i = prism+2;
			// Back face uses prism+2, +3, +7, +6.
			x[0] = cur[i][0];
			y[0] = cur[i][1];
			i = i+1;
			x[1] = cur[i][0];
			y[1] = cur[i][1];
			i = i+4;
			x[2] = cur[i][0];
			y[2] = cur[i][1];
			i = i-1;
			x[3] = cur[i][0];
			y[3] = cur[i][1];
			break;
		case 5:
			//$front
			i = prism;
			x[0] = cur[i][0];
			y[0] = cur[i][1];
			i = i+1;
			x[1] = cur[i][0];
			y[1] = cur[i][1];
			i = i+4;
			x[2] = cur[i][0];
			y[2] = cur[i][1];
			i = i-1;
			x[3] = cur[i][0];
			y[3] = cur[i][1];
			break;
		}
		//turn the coordinates into usable points
		Point2D.Float[] curFace = new Point2D.Float[4];
		// Copying into new points means the returned array does not change when the shared x and y
		// arrays are overwritten by a later call.
		for (i = 0; i < 4; i++)
		{
			curFace[i] = new Point2D.Float(x[i], y[i]);
		}
		return curFace;
	}
}
