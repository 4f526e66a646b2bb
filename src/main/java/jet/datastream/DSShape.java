/*
 * Holds and paints a simple report shape, an arc, oval, rounded box, box or line, chosen by the
 * object type. Only the top and bottom attach indices are serialized after the superclass
 * properties; the bounds, line end points and pixel line width live only in memory and are set
 * through setBounds or setCoordinates before painting. paintInterior fills the shape without an
 * outline, and paintShape draws the outline or the line, with border widths turned into pixels at
 * the resolution of the enclosing page.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.Containable;

public class DSShape extends JRObjectResult{
	/** instance variables */
	int topAttach = -1;
	int bottomAttach = -1;
	int lineWidth = -1;

	/**
	 * Null until setBounds or setCoordinates runs; both paint methods take their drawing size from
	 * it.
	 */
	Rectangle bounds = null ;

	int x1 = -1 ;
	int x2 = -1 ;
	int y1 = -1 ;
	int y2 = -1 ;

	boolean inv = true;

	protected void readProperties(DataInput is, DSDataStreamable jrOwner) throws IOException {
		super.readProperties(is, jrOwner);
		topAttach = is.readInt();
		bottomAttach = is.readInt();
	}

	protected void writeProperties(DataOutput os) throws IOException{
		super.writeProperties(os);
		os.writeInt(topAttach);
		os.writeInt(bottomAttach);
	}

	/**
	 * Counts the superclass properties plus the two ints written by writeProperties.
	 */
	protected int propLength() {
		int length = super.propLength();
		length += 4;
		length += 4;
		return length;
	}

	public final void paintInterior(java.awt.Graphics g){
		Color fillColor = null;
		Color borderColor = null;
		int borderStyle = -1;
		int cornerFactor = 0 ;  // corner factor
		int type = -1;

		int startAngle = 0 ;
		int arcAngle = 0 ;

		type = getObjectType();

		// Type 22 is a line, which has no fill, so fillColor stays null and nothing is painted for
		// it here.
		if(type!=22){

			fillColor = (Color)getPropertyByName("Background").getObject();
			borderColor = (Color)getPropertyByName("BorderColor").getObject();
			borderStyle = ((Integer)getPropertyByName("BorderStyle").getObject()).intValue();

		}

	   // A null Background leaves the interior unpainted.
	   if (fillColor != null) {

			switch(type){

				case 18:

					startAngle = ((Number)getPropertyByName("StartAngle").getObject()).intValue();
					arcAngle = ((Number)getPropertyByName("ArcAngle").getObject()).intValue();

					// A border width of 0 draws the fill alone; the outline comes from paintShape.
					Painter.drawArc(g,0,0,bounds.width,bounds.height,fillColor,borderColor,0,borderStyle,startAngle,arcAngle);
				break;

				case 19:
					Painter.drawOval(g,0,0,bounds.width,bounds.height,fillColor,borderColor,0,borderStyle);
				break;

				case 20:

					cornerFactor = ((Integer)getPropertyByName("CornerFactor").getObject()).intValue();
					// The corner factor uses the default resolution of Unit, not the page
					// resolution used for border widths.
					cornerFactor = Unit.convertUnitToPixel( cornerFactor ) ;

					Painter.drawRoundBox(g,0,0,bounds.width,bounds.height,fillColor,borderColor,0,borderStyle,cornerFactor);
				break;

				case 23:
					Painter.drawBox(g,0,0,bounds.width,bounds.height,fillColor,borderColor,0,borderStyle);
				break;
				default:
				break;
			}
	   }
	}

	public void setTopAttachIndex(int i) {
		topAttach = i;
	}

	public int getTopAttachIndex() {
		return topAttach;
	}

	public final int getResolution(){
		DSPage page = null;
		JRObjectResult result= this ;
		Containable pp ;

		// Walks up the parent chain to the first page; a shape with no page above it falls back to
		// the default resolution of Unit.
		for ( result = this ; ; result = (JRObjectResult)pp ){
			pp = result.getParent();
			if( pp == null) {
				break;
			}
			if(pp instanceof DSPage){
				page = (DSPage)pp;
				break;
			}
		}
		if (page == null) {
			return Unit.getResolution();
		} else {
			return page.dataStream.getCommunicator().getResolution();
		}
	}

	public final void paintShape(Graphics g){

		Color borderColor=null;
		int borderWidth = -1 ;
		int borderStyle=-1 ;
		int cornerFactor =-1 ;
		int startAngle =0;
		int arcAngle =0 ;


	    int type =-1 ;
		int resolution = -1 ;


		Color lineColor = null;
		int lineStyle = -1 ;

		type = getObjectType();

		resolution = getResolution();

		if(type!=22){

			borderColor =(Color)getPropertyByName("BorderColor").getObject();
			borderStyle =((Integer)getPropertyByName("BorderStyle").getObject()).intValue();
			borderWidth = ((Integer)getPropertyByName("BorderWidth").getObject()).intValue();

			borderWidth = Unit.convertUnitToPixel(borderWidth,resolution);

		}else{

			lineColor = (Color)getPropertyByName("LineColor").getObject() ;
			lineStyle = ((Integer)getPropertyByName("LineStyle").getObject()).intValue();
		}

		switch(type){

			case 18:

				startAngle = ((Number)getPropertyByName("StartAngle").getObject()).intValue();
				arcAngle = ((Number)getPropertyByName("ArcAngle").getObject()).intValue();

				// Fill is null here, so only the outline is drawn over what paintInterior filled.
				Painter.drawArc(g,0,0,bounds.width,bounds.height,null,borderColor,borderWidth,borderStyle,startAngle,arcAngle);
			break;

			case 19:
				Painter.drawOval(g,0,0,bounds.width,bounds.height,null,borderColor,borderWidth,borderStyle);
			break;

			case 20:

				cornerFactor = ((Integer)getPropertyByName("CornerFactor").getObject()).intValue();
				cornerFactor = Unit.convertUnitToPixel(cornerFactor);
				Painter.drawRoundBox(g,0,0,bounds.width,bounds.height,null,borderColor,borderWidth,borderStyle,cornerFactor);

			break;

			case 22:
				// Line end points are absolute, so the bounds origin is subtracted to draw in the
				// shape's own coordinates.
				Painter.drawLine(g, x1-bounds.x, y1-bounds.y, x2-bounds.x, y2-bounds.y, lineColor, lineWidth, lineStyle );
			break;

			case 23:
				Painter.drawBox(g,0,0,bounds.width,bounds.height,null,borderColor,borderWidth,borderStyle);
			break;

			default:
			break;
		}
	}
	public DSShape dup(DSShape ds){
		// Copies only the attach indices; bounds, coordinates and line width must be set again on
		// the copy.
		super.dup(ds);
		ds.topAttach = topAttach;
		ds.bottomAttach = bottomAttach;
		return ds;
	}

	public void setBounds(int x, int y, int width, int height) {
		bounds = new Rectangle(x, y, width, height) ;
	}

 	public Object clone(){
		return dup( new DSShape() );
	}

	public Rectangle getBounds(){
		return bounds;
    }

	public void setCoordinates( int x1, int y1, int x2, int y2 ) {

		this.x1 = x1 ;
		this.y1 = y1 ;
		this.x2 = x2 ;
		this.y2 = y2 ;

		// bounds
		bounds = new Rectangle(
			( x2 < x1  ) ? x2 : x1,
			( y2 < y1 ) ? y2 : y1 ,
			( x2 > x1  ) ? x2-x1+1: x1-x2+1,
			( y2 > y1  ) ? y2-y1+1: y1-y2+1
		);

		// line width
		this.lineWidth = ( ( Integer )getPropertyByName( "LineWidth" ).getObject() ).intValue();
		// Reads the LineWidth property, so properties must be loaded before end points are set.
		this.lineWidth = Unit.convertUnitToPixel( lineWidth, this.getResolution() );

		// add line width to bounds
		if ( this.lineWidth > 1 ) {

			// vertical line
			if ( Math.abs( x2 - x1 ) <this.lineWidth ) {
				// An axis on which the line spans less than its stroke width is widened to that
				// width, centered on the end points.
				bounds.x -= ( this.lineWidth/2 );
				bounds.width = this.lineWidth ;
			}

			// horizontal line
			if ( Math.abs( y2 - y1 ) <this.lineWidth ) {
				// E.g. (10,5) to (4,5) gives bounds x 4, y 5, width 7, height 1; a 4-pixel line
				// then moves y to 3 and sets height 4.
				bounds.y -= ( this.lineWidth/2 );
				bounds.height = this.lineWidth ;
			}
		}
	}

	public void setInv(boolean isInv) {
		inv = isInv;
	}

	public void setBottomAttachIndex(int i) {
		bottomAttach = i;
	}

	public int getBottomAttachIndex() {
		return bottomAttach;
	}

	public boolean getInv(){
		return inv;
	}

}
