/*
 * Draws an arrowhead marker at a point on a chart axis, in one of four shapes picked by the style
 * code given to the constructor. Both draw overloads switch on that code to the matching helper,
 * and NONE or any unknown code draws nothing. Helpers that take an angle rotate the Graphics2D
 * about the point, draw, then apply the opposite rotation, so later drawing on the same context is
 * not left turned.
 */
package chart.axis;

import java.awt.Graphics2D;


public class ChartAxisArrowStyle {

	public static final int ARROW1 = 0;
	public static final int ARROW2 = 1;
	public static final int ARROW3 = 2;
	public static final int ARROW4 = 3;
	public static final int NONE = -1;	
	
	/**
	 * Half the base width in pixels of the triangle shapes, so they are 10 pixels across; ARROW2
	 * uses twice this as its reach above and below the point.
	 */
	private int halfWidth = 5;
	private int style;
	
	
	
	public void draw(Graphics2D g2D, int x, int y, double degree) {
		switch (style) {
		case NONE:
			break;
		case ARROW1:
			this.drawArrow1(g2D, x,y,degree);
			break;
		case ARROW2:
			this.drawArrow2(g2D, x,y,degree);
			break;
		case ARROW3:
			this.drawArrow3(g2D, x,y,degree);
			break;
		case ARROW4:
			this.drawArrow4(g2D, x,y,degree);
			break;
		default:
			break;
		}
	}
	
	public ChartAxisArrowStyle(int style) {
		this.style = style;
	}
	
	public void draw(Graphics2D g2D, int x,int y) {
		switch (style) {
		case NONE:
			break;
		case ARROW1:
			drawArrow1(g2D, x,y);
			break;
		case ARROW2:
			drawArrow2(g2D, x,y);
			break;
		case ARROW3:
			drawArrow3(g2D, x,y);
			break;
		case ARROW4:
			drawArrow4(g2D, x,y);
			break;
		default:
			break;
		}
	}
	
	
	
	

	private void drawArrow3(Graphics2D g2D, int x, int y, double degree) {
		int [] xPoints = {x - halfWidth, x + halfWidth, x};
		int [] yPoints = {y, y, y - 12};
		// Graphics2D.rotate reads the angle in radians. The base lies on y and the tip is 12
		// pixels above it, so at angle zero the arrow points up the screen.
		g2D.rotate(-degree,x,y);
		g2D.fillPolygon(xPoints, yPoints, xPoints.length);
		g2D.rotate(degree,x,y);
	}
	
	
	private void drawArrow3(Graphics2D g2D, int x,int y){
		int [] xPoints = {x - halfWidth, x + halfWidth, x};
		int [] yPoints = {y, y, y - 12};
		
		g2D.fillPolygon(xPoints, yPoints, xPoints.length);
	}
	
	/**
	 * Same 22-pixel triangle as ARROW1, outlined instead of filled.
	 */
	public void drawArrow4(Graphics2D g2D, int x, int y, double degree) {
		int [] xPoints = {x - halfWidth, x + halfWidth, x};
		int [] yPoints = {y, y, y - 22};
		g2D.rotate(-degree,x,y);
		g2D.drawPolygon(xPoints, yPoints, xPoints.length);
		g2D.rotate(degree,x,y);
	}
	
	public void drawArrow4(Graphics2D g2D, int x, int y) {
		int [] xPoints = {x - halfWidth, x + halfWidth, x};
		int [] yPoints = {y, y, y - 22};		
		g2D.drawPolygon(xPoints, yPoints, xPoints.length);
	}
	
	public void drawArrow2(Graphics2D g2D, int x, int y, double degree) {
		// Points run left wing, tip, right wing, then a notch at (x, y); with halfWidth 5 the
		// wings sit at y+10 and the tip at y-10, giving a barbed head 16 pixels wide.
		int [] xPoints = {x - 8, x, x + 8, x};
		int [] yPoints = {y + halfWidth * 2, y - halfWidth * 2, y + halfWidth * 2, y};
		g2D.rotate(-degree,x,y);
		g2D.fillPolygon(xPoints, yPoints, xPoints.length);
		g2D.rotate(degree,x,y);
	}	
	
	
	public void drawArrow2(Graphics2D g2D, int x, int y) {
		int [] xPoints = {x - 8, x, x + 8, x};
		int [] yPoints = {y + halfWidth * 2, y - halfWidth * 2, y + halfWidth * 2, y};		
		g2D.fillPolygon(xPoints, yPoints, xPoints.length);
	}		
	
	public void drawArrow1(Graphics2D g2D, int x, int y, double degree) {
		int [] xPoints = {x - halfWidth, x + halfWidth, x};
		int [] yPoints = {y, y, y - 22};
		g2D.rotate(-degree,x,y);
		g2D.fillPolygon(xPoints, yPoints, xPoints.length);
		g2D.rotate(degree,x,y);
	}	
	
	
	public void drawArrow1(Graphics2D g2D, int x, int y) {
		int [] xPoints = {x - halfWidth, x + halfWidth, x};
		int [] yPoints = {y, y, y - 22};		
		g2D.fillPolygon(xPoints, yPoints, xPoints.length);
	}	
}
