/*
 * Holds the corners of one 3D chart element (a triangle, quad, pentagon or eight-corner box) and
 * paints or outlines their 2D positions. The setters fill the inherited vertex data and most of
 * them also allocate tVertex. The drawing methods read only tVertex, taking [k][0] as x and [k][1]
 * as y, so it must hold 2D points before any draw call. Box sides are chosen by a six-bit mask;
 * each side is filled with the fill pattern and stroked with the pen. The html methods turn the
 * same corners into outline shapes or coordinate strings, and draw1 and draw2 paint a sequence of
 * boxes and threshold rectangles from one long tVertex array laid out by faceCounts.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

public class Chart3DStrip extends ChartBlock {
	ChartPenStyle pen;
	ChartFillPattern pattern;
	/**
	 * Stored and returned by setShownFaces and getShownFaces; no drawing method here reads it.
	 */
	int shownFaces;
	/**
	 * Stroke flag read by drawLine and drawSurfaceGrid; drawB, draw1 and draw2 take their own
	 * contour argument and ignore this field.
	 */
	boolean contour=true;
    /**
     * Integer corners for stripToHtml, overwritten for each face it emits.
     */
    int[] x = new int[4];
    int[] y = new int[4];
    /**
     * Scratch corners shared by drawLine, drawB, stripToHtml, drawArea and drawArea1; every call
     * overwrites them, so their values mean something only inside one call.
     */
    Point2D.Float[] corners = new Point2D.Float[4];
	/**
	 * Outline reused by the pattern and pen methods; each use resets it first.
	 */
	GeneralPath path=new GeneralPath();
    /**
     * Set by setK. draw1 and draw2 draw faceCounts[1]+1 boxes and faceCounts[2] rectangles ahead
     * of them; faceCounts[0] is the total rectangle count when it exceeds
     * faceCounts[1]+faceCounts[2].
     */
    int[] faceCounts = new int[3];
	/**
	 * Outline used only by drawArea and drawArea1.
	 */
	GeneralPath areaPath=new GeneralPath();
    /**
     * Per-rectangle colors for draw1 and draw2, indexed in the order the rectangles sit in
     * tVertex. It needs faceCounts[1]+faceCounts[2] entries, or faceCounts[0] when that is larger.
     */
    Color[] thresholdColors;
    Color thresholdColor;
    /**
     * Alpha passed with each color to ChartColorPattern.transparent.
     */
    float transparent;
    /**
     * Returned by surfaceToHtml and toHtml. Both reset and reuse this one object, so a shape
     * either returned changes on the next call to either.
     */
    GeneralPath htmlPath=new GeneralPath();
    /**
     * Corner indices chosen by toHtml: the fields ending in 1 index corners 4 to 7, those ending
     * in 0 index corners 0 to 3.
     */
    private int minX1Index;
    private int maxX1Index;
    private int maxY1Index;
    private int minX0Index;
    private int maxX0Index;
    private int minY0Index;

	/**
	 * Each constructor fills corners with fresh points, because the drawing methods write into
	 * their x and y fields rather than replacing them.
	 */
	public Chart3DStrip(){
		for(int i=0 ;i<4 ;i++)
			corners[i]=new Point2D.Float();
		pattern = new ChartColorPattern("Red");
		pen = new ChartPenStyle("Solid Line");
	}
	public Chart3DStrip(ChartFillPattern pattern, boolean contour, ChartPenStyle pen){
		for(int i=0 ;i<4 ;i++)
			corners[i]=new Point2D.Float();
		this.pattern=pattern;
		this.contour=contour;
		this.pen=pen;
	}
	/**
	 * Leaves pattern null, so drawLine, drawB, drawAreaSurface and fillSurface only stroke.
	 * drawArea and drawArea1 still fill, since they use the Graphics2D color.
	 */
	public Chart3DStrip(boolean contour, ChartPenStyle pen){
		for(int i=0 ;i<4 ;i++)
			corners[i]=new Point2D.Float();
		this.contour=contour;
		this.pen=pen;
	}
	/**
	 * Quad from the segment (x0,y0,z0) to (x1,y1,z1) plus the same segment moved by zWidth along
	 * z. The order 0,1,2,3 walks around the quad, which drawAreaSurface and areaSurface depend on.
	 */
	public void setAreaSurfaceVertex(float x0, float y0,float z0,float x1, float y1,float z1, float zWidth){
        vertex = new float[4][3];
        tVertex = new float[4][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x1, y1, z1+zWidth);
        addVertex(x0, y0, z0+zWidth);
	}
	/**
	 * Corners 0 to 3 are a quad at the given y, and 4 to 7 are the same quad raised by thicknessX
	 * in y, so corner k+4 sits above corner k. The face cases rely on this numbering: bit 3 is
	 * 0-1-2-3, bit 2 is 4-5-6-7, bit 1 is 0-3-7-4, bit 0 is 1-2-6-5, bit 5 is 0-1-5-4 and bit 4 is
	 * 3-2-6-7.
	 */
	public void setLineVertex(float x0,float y0,float z0,float x1,float y1,float z1,float thicknessX,float thicknessZ){
        vertex = new float[8][3];
        tVertex = new float[8][2];
		addVertex(x0,y0,z0);
		addVertex(x1,y1,z1);
		addVertex(x1,y1,z1+thicknessZ);
		addVertex(x0,y0,z0+thicknessZ);
		addVertex(x0,y0+thicknessX,z0);
		addVertex(x1,y1+thicknessX,z1);
		addVertex(x1,y1+thicknessX,z1+thicknessZ);
		addVertex(x0,y0+thicknessX,z0+thicknessZ);
    }
	/**
	 * Allocates no arrays, unlike setLineVertex, so vertex and tVertex must already be sized by an
	 * earlier call. x1 and z1 act as offsets from x0 and z0, giving (x0,y0,z0), (x0+x1,y1,z0),
	 * (x0+x1,y1,z0+z1) and (x0,y0,z0+z1).
	 */
	public void setLineVertexForArea(float x0,float y0,float z0,float y1,float z1,float x1){
		addVertex(x0,y0,z0);
		addVertex(x0+x1,y1,z0);
		addVertex(x0+x1,y1,z0+z1);
		addVertex(x0,y0,z0+z1);
	}
	/**
	 * Also allocates nothing. The second edge lies x1 further along x and thickness higher in y,
	 * and width extends both edges along z.
	 */
	public void setLineVertex1(float x0,float y0,float z0,float thickness,float width,float x1){
		addVertex(x0,y0,z0);
		addVertex(x0+x1,y0+thickness,z0);
		addVertex(x0+x1,y0+thickness,z0+width);
		addVertex(x0,y0,z0+width);
	}
    /**
     * Triangle of three corners, the fewest that drawSurfaceContour reads.
     */
    public void setSurfaceVertex(float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2) {
        vertex = new float[3][3];
        tVertex = new float[3][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
	}
	public void setSurfaceVertex(float x0,float y0,float z0,float x1, float y1,float z1,float x2, float y2,float z2,float x3, float y3,float z3){
        vertex = new float[4][3];
        tVertex = new float[4][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
	}
	public void setSurfaceVertex(float x0,float y0,float z0,float x1, float y1,float z1,float x2, float y2,float z2,float x3, float y3,float z3,float x4, float y4,float z4){
        vertex = new float[5][3];
        tVertex = new float[5][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
        addVertex(x4, y4, z4);
	}
	/**
	 * Needs at least four tVertex entries. It outlines corners 0-1-2-3, returns to 0 without
	 * closePath, fills when a pattern is set, and strokes only when drawContour is true, ignoring
	 * the contour field.
	 */
	public void drawAreaSurface(Graphics2D g,boolean drawContour){
        int k=0;
        path.reset();
        path.moveTo(tVertex[k][0],tVertex[k][1]);
        k++;
        path.lineTo(tVertex[k][0],tVertex[k][1]);
        k++;
        path.lineTo(tVertex[k][0],tVertex[k][1]);
        k++;
        path.lineTo(tVertex[k][0],tVertex[k][1]);
        k=0;
        path.lineTo(tVertex[k][0],tVertex[k][1]);
        if(pattern!=null)
            pattern.fill(g,path);
        if(drawContour)
            pen.draw(g,path);
	}
	/**
	 * Bits 0 to 5 of face each select one side of the box from setLineVertex. Sides are taken in
	 * bit order, so later bits paint over earlier ones; face = 12 (bits 2 and 3) fills 4-5-6-7 and
	 * then 0-1-2-3 over it. This matches drawB with startInd 0, except that stroking follows the
	 * contour field.
	 */
	public void drawLine(Graphics2D g,int face){
        int ind;
        for(int i=0 ;i<6 ;i++){
            ind=0;
            if(((face>>i)&0x1)==1){
				path.reset();
                switch(i){
                    // The post-increment inside tVertex[ind++][1] moves to the next corner after
                    // reading y, so case 0 reads corners 1 and 2, then 6 and 5.
                    case 0: ind++; corners[0].x =tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind--][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
									break;
                    case 1: corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind][1];
									ind=ind+3;
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind][1];
									ind=ind-3;
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
									break;
                    case 2: ind=ind+4;
									corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind++][1];
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 3: corners[0].x=tVertex[ind][0];
                                    corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind++][1];
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 4: ind=ind+3;
									corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind--][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
									break;
                    case 5: corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind--][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
				}
				path.moveTo(corners[0].x,corners[0].y);
				path.lineTo(corners[1].x,corners[1].y);
				path.lineTo(corners[2].x,corners[2].y);
				path.lineTo(corners[3].x,corners[3].y);
				path.lineTo(corners[0].x,corners[0].y);
                if(pattern!=null)
					pattern.fill(g,path);
                if(contour)
					pen.draw(g,path);
            }                        //end of if
        } //end of for
	}
	/**
	 * Same side selection as drawLine, offset by startInd, so it draws the box whose corners are
	 * tVertex[startInd] to tVertex[startInd+7]. draw1 and draw2 step startInd by 4, so
	 * neighbouring boxes share a quad. Stroking follows the contour argument.
	 */
	public void drawB(Graphics2D g,int face,boolean contour,int startInd){
        int ind;
        for(int i=0 ;i<6 ;i++){
			ind=startInd;
            if(((face>>i)&0x1)==1){
				path.reset();
                switch(i){
                    case 0: ind++;
									corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind--][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
									break;
                    case 1: corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind][1];
									ind=ind+3;
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind][1];
									ind=ind-3;
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 2: ind=ind+4;
									corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind++][1];
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 3: corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind++][1];
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 4: ind=ind+3;
									corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind--][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 5: corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind--][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                }              //end of switch

				path.moveTo(corners[0].x,corners[0].y);
				path.lineTo(corners[1].x,corners[1].y);
				path.lineTo(corners[2].x,corners[2].y);
				path.lineTo(corners[3].x,corners[3].y);
				path.lineTo(corners[0].x,corners[0].y);

                if(pattern!=null)
					pattern.fill(g,path);
                if(contour)
					pen.draw(g,path);
            }                        //end of if
        } //end of for
	}
	/**
	 * Strokes only the edge from corner 0 to corner 1, for triangles and larger surfaces alike. It
	 * returns early on fewer than two corners or when contour is off.
	 */
	public void drawSurfaceGrid(Graphics2D g){
        int length=tVertex.length;
        if(length<=1)
            return;
        if(!contour)
            return;
        if(length==3){
			path.reset();
			path.moveTo(tVertex[0][0],tVertex[0][1]);
			path.lineTo(tVertex[1][0],tVertex[1][1]);
            pen.draw(g,path);
            return;
        }
			path.reset();
			path.moveTo(tVertex[0][0],tVertex[0][1]);
			path.lineTo(tVertex[1][0],tVertex[1][1]);
            pen.draw(g,path);
	}
	//fill Surface uses all defined vertex
	public void fillSurface(Graphics2D g){
        // Returns on fewer than two corners. Otherwise it traces every tVertex in order, returns
        // to corner 0, closes the path and fills with the pattern only, with no stroke.
        int length=tVertex.length;
        if(length<=1)
            return;
        int k=0;
			path.reset();
        	path.moveTo(tVertex[k][0],tVertex[k][1]);
        k++;
        while(k<length){
			path.lineTo(tVertex[k][0],tVertex[k][1]);
            k++;
        }
        k=0;
		path.lineTo(tVertex[k][0],tVertex[k][1]);
		path.closePath();
        if(pattern!=null)
			pattern.fill(g,path);
	}
	/**
	 * Open stroke 0 to 2 to 1 with the pen; it needs at least three corners. Together with the 0
	 * to 1 edge from drawSurfaceGrid, this outlines the whole triangle.
	 */
	public void drawSurfaceContour(Graphics2D g){
			path.reset();
			path.moveTo(tVertex[0][0],tVertex[0][1]);
			path.lineTo(tVertex[2][0],tVertex[2][1]);
			path.lineTo(tVertex[1][0],tVertex[1][1]);
			pen.draw(g,path);
	}
	//define Surface uses defined stored vertex data
	public Area areaSurface(){
        // Builds the same four-corner outline as drawAreaSurface from tVertex 0 to 3 and returns
        // it as an Area; any corners past 3 are ignored.
        int k=0;
			path.reset();
			path.moveTo(tVertex[k][0],tVertex[k][1]);
        k++;
			path.lineTo(tVertex[k][0],tVertex[k][1]);
        k++;
			path.lineTo(tVertex[k][0],tVertex[k][1]);
        k++;
			path.lineTo(tVertex[k][0],tVertex[k][1]);
        k=0;
		path.lineTo(tVertex[k][0],tVertex[k][1]);
		return new Area(path);
	}
	/**
	 * Polygon through every tVertex and back to corner 0; it needs at least one corner.
	 */
	public Shape surfaceToHtml(){
		htmlPath.reset();
		htmlPath.moveTo(tVertex[0][0],tVertex[0][1]);
		for(int i=1;i<tVertex.length;i++)
			htmlPath.lineTo(tVertex[i][0],tVertex[i][1]);
		htmlPath.lineTo(tVertex[0][0],tVertex[0][1]);
		return htmlPath;
	}
	/**
	 * Needs eight tVertex entries. Among corners 0 to 3 it picks the smallest x (minY0Index), the
	 * largest x (maxX0Index) and the smallest y (minX0Index). Among corners 4 to 7 it picks the
	 * smallest x, the largest x and the largest y, then links these six corners into one outline
	 * of the box.
	 */
	public Shape toHtml(){
		minY0Index=0;
		maxX0Index=0;
		minX0Index=0;
		minX1Index=4;
		maxX1Index=4;
		maxY1Index=4;
		// Each test uses <= or >=, so on equal values the later corner wins; if tVertex[0][0] and
		// tVertex[1][0] are both the smallest at 10, minY0Index ends as 1.
		for(int i=0 ;i<4 ;i++){
			minY0Index=tVertex[i][0]<=tVertex[minY0Index][0]?i:minY0Index;
			maxX0Index=tVertex[i][0]>=tVertex[maxX0Index][0]?i:maxX0Index;
			minX0Index=tVertex[i][1]<=tVertex[minX0Index][1]?i:minX0Index;
			minX1Index=tVertex[i+4][0]<=tVertex[minX1Index][0]?i+4:minX1Index;
			maxX1Index=tVertex[i+4][0]>=tVertex[maxX1Index][0]?i+4:maxX1Index;
			maxY1Index=tVertex[i+4][1]>=tVertex[maxY1Index][1]?i+4:maxY1Index;
		}
			htmlPath.reset();
			// Order: smallest x of 0 to 3, smallest x of 4 to 7, largest y of 4 to 7, largest x of
			// 4 to 7, largest x of 0 to 3, smallest y of 0 to 3, then back to the start.
			htmlPath.moveTo(tVertex[minY0Index][0],tVertex[minY0Index][1]);
			htmlPath.lineTo(tVertex[minX1Index][0],tVertex[minX1Index][1]);
			htmlPath.lineTo(tVertex[maxY1Index][0],tVertex[maxY1Index][1]);
			htmlPath.lineTo(tVertex[maxX1Index][0],tVertex[maxX1Index][1]);
			htmlPath.lineTo(tVertex[maxX0Index][0],tVertex[maxX0Index][1]);
			htmlPath.lineTo(tVertex[minX0Index][0],tVertex[minX0Index][1]);
			htmlPath.lineTo(tVertex[minY0Index][0],tVertex[minY0Index][1]);
		return htmlPath;
	}
	/**
	 * Returns one coordinate string per set bit of face, in bit order, using the same corner cases
	 * as drawLine, with each corner shifted by point.
	 */
	public Vector stripToHtml(int thickness,int boundaryThickness,Point point,int face){
        Vector coordinates=new Vector();
        StringBuffer buff=new StringBuffer(24);
		int ind;
		for(int i=0 ;i<6 ;i++){
			ind=0;
            if(((face>>i)&0x1)==1){
                switch(i){
                    case 0: ind++; corners[0].x =tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind--][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
									break;
                    case 1: corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind][1];
									ind=ind+3;
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind][1];
									ind=ind-3;
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
									break;
                    case 2: ind=ind+4;
									corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind++][1];
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 3: corners[0].x=tVertex[ind][0];
                                    corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind++][1];
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
                    case 4: ind=ind+3;
									corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind--][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind++][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
									break;
                    case 5: corners[0].x=tVertex[ind][0];
									corners[0].y=tVertex[ind++][1];
									corners[1].x=tVertex[ind][0];
									corners[1].y=tVertex[ind][1];
									ind=ind+4;
									corners[2].x=tVertex[ind][0];
									corners[2].y=tVertex[ind--][1];
									corners[3].x=tVertex[ind][0];
									corners[3].y=tVertex[ind][1];
                                    break;
				}
				//fixed margin around the face, in pixels
				int margin=5;
				// After truncation to int, corners 0 and 3 move 5 left and +5 in y, and corners 1
				// and 2 move 5 right and -5 in y. For example, corner 0 at (100.7, 50.2) with
				// point (10,20) gives 100-5+10=105 and 50+5+20=75.
				x[0]=(int)corners[0].x-margin;
				y[0]=(int)corners[0].y+margin;
				x[1]=(int)corners[1].x+margin;
				y[1]=(int)corners[1].y-margin;
				x[2]=(int)corners[2].x+margin;
				y[2]=(int)corners[2].y-margin;
				x[3]=(int)corners[3].x-margin;
				y[3]=(int)corners[3].y+margin;
                // Writes x,y pairs for corners 0 to 3 and repeats corner 0 to close the ring, ten
                // numbers in all. buff is cleared after each face so the strings do not run
                // together.
                for(int k=0;k<4;k++)
					buff.append(x[k]+point.x).append(',').append(y[k]+point.y).append(',');
                buff.append(x[0]+point.x).append(',').append(y[0]+point.y);
                coordinates.addElement(buff.toString());
                buff.setLength(0);
            }
		}
	return coordinates;
	}
	public void setThresholdColor(Color color,float Transparency){
		thresholdColor=color;
        transparent=	Transparency;
	}
	/**
	 * Keeps the caller's array itself, not a copy, so later changes to its entries show up in
	 * draw1 and draw2.
	 */
	public void setThresholdColor(Color[]color,float Transparency){
       thresholdColors=new Color[color.length];
       thresholdColors=color;
       transparent= Transparency;
	}
    //drawing the rectangle for each data point
    public void drawArea(Graphics2D g, int indexNumber){
        // Fills the quad tVertex[indexNumber] to tVertex[indexNumber+3] with the current color of
        // g. The color switches to the translucent threshold color only when one was set;
        // otherwise whatever color g already had is used. Pattern and pen play no part.
        int vertexIndex= indexNumber;
		if(thresholdColor!=null)
            g.setColor(ChartColorPattern.transparent(thresholdColor,transparent));
		corners[0].x =tVertex[vertexIndex][0];
		corners[0].y=tVertex[vertexIndex++][1];
		corners[1].x=tVertex[vertexIndex][0];
		corners[1].y=tVertex[vertexIndex++][1];
		corners[2].x=tVertex[vertexIndex][0];
		corners[2].y=tVertex[vertexIndex++][1];
		corners[3].x=tVertex[vertexIndex][0];
		corners[3].y=tVertex[vertexIndex][1];
		areaPath.reset();
		areaPath.moveTo(corners[0].x,corners[0].y);
		areaPath.lineTo(corners[1].x,corners[1].y);
		areaPath.lineTo(corners[2].x,corners[2].y);
		areaPath.lineTo(corners[3].x,corners[3].y);
		areaPath.lineTo(corners[0].x,corners[0].y);
        g.fill(areaPath);
	}
		public void setPen(ChartPenStyle pen){
		this.pen=pen;
	}
	public ChartPenStyle getPen(){
		return pen;
	}
	public void setPattern(ChartFillPattern pattern){
		this.pattern=pattern;
	}
	public ChartFillPattern getPattern(){
		return pattern;
	}
	public void setShownFaces(int i) {
		shownFaces = i;
	}
    /**
     * Stores the caller's array as faceCounts without copying; draw1 and draw2 need all three
     * entries set before they run.
     */
    public void setK(int[] fca) {
		faceCounts = fca;
	}
	public int getShownFaces() {
		return shownFaces;
		}

    //drawing the full height rectangles, front to back
    public void draw1(Graphics2D g,int face,boolean contour){
    	// tVertex is read in groups of four. Groups 0 to faceCounts[1]+1 hold the stacked quads of
    	// the boxes, and rectangles follow from group faceCounts[1]+2. It paints the first
    	// faceCounts[2] rectangles, then each box followed by its rectangle, then the last box,
    	// then the remaining rectangles. With faceCounts {5,2,1}: rectangle 16 in color 0, box 0
    	// then rectangle 20 in color 1, box 4 then rectangle 24 in color 2, box 8, then rectangles
    	// 28 and 32 in colors 3 and 4.
    	int ind;
        int interval=(faceCounts[1]+1) * 4;
        for(int j=0 ;j<faceCounts[2];j++){
            ind = interval + (j+1) * 4;
            g.setColor(ChartColorPattern.transparent(thresholdColors[j],transparent));
            drawArea1(g,ind);
        }
        int length;
        for(int j=0 ;j<faceCounts[1];j++){
            ind = j * 4;
            length = interval + (j + faceCounts[2]+1) * 4;
            //draw the faces selected by the face mask
            drawB(g,face,contour,ind);
            //fill the threshold area with the color for the current series
            g.setColor(ChartColorPattern.transparent(thresholdColors[faceCounts[2]+j],transparent));
            drawArea1(g,length);
        }
        ind = faceCounts[1] * 4;
        drawB(g,face,contour,ind);
        // Rectangles past faceCounts[1]+faceCounts[2] exist only when faceCounts[0] is larger;
        // their groups continue straight after the last rectangle drawn above.
        if(faceCounts[0] - faceCounts[1]-faceCounts[2] > 0){
            for(int i=0 ;i<(faceCounts[0] - faceCounts[1]-faceCounts[2]) ;i++){
                length = (faceCounts[1] * 2 + 2 + i + faceCounts[2]) * 4;
                g.setColor(ChartColorPattern.transparent(thresholdColors[faceCounts[1]+faceCounts[2]+i],transparent));
                drawArea1(g,length);
            }
		}else
    		return;
    }
    //drawing the full height rectangles in reverse order
    public void draw2(Graphics2D g,int face,boolean contour){
    	// Paints the exact reverse of the draw1 sequence, with the same index and color for each
    	// rectangle, so overlaps resolve the other way. With {5,2,1}: 32, 28, box 8, rectangle 24
    	// then box 4, rectangle 20 then box 0, and finally 16.
    	int ind;
    	if(faceCounts[0] - faceCounts[1]-faceCounts[2] > 0){
            for(int i= (faceCounts[0] - faceCounts[1]-faceCounts[2]) - 1 ;i >= 0 ;i--){
                ind = (faceCounts[1] * 2 + 2 + i + faceCounts[2]) * 4;
                g.setColor(ChartColorPattern.transparent(thresholdColors[i+faceCounts[1]+faceCounts[2]],transparent));
            drawArea1(g,ind);
        }
    }
        ind= faceCounts[1] * 4;
        drawB(g,face,contour,ind);
		for(int i=faceCounts[1] - 1 ;i >= 0 ;i--){
			ind = (faceCounts[1] + 1) * 4 + (i + 1 + faceCounts[2]) * 4;
			g.setColor(ChartColorPattern.transparent(thresholdColors[faceCounts[2]+i],transparent));
			drawArea1(g,ind);
		    // Here the rectangle comes before its box, the reverse of the box-then-rectangle step
		    // in draw1.
		    drawB(g,face,contour,(i * 4));
		}
            for(int i=faceCounts[2] - 1 ;i >= 0 ;i--){
                ind = (faceCounts[1] + 1) * 4 + (i + 1) * 4;
                g.setColor(ChartColorPattern.transparent(thresholdColors[i],transparent));
				drawArea1(g,ind);
			}
	}
		/**
		 * Same quad outline as drawArea, but it never changes the color of g; draw1 and draw2 set
		 * the color just before each call.
		 */
		public void drawArea1(Graphics2D g, int indexNumber){
            int vertexIndex= indexNumber;
            corners[0].x =tVertex[vertexIndex][0];
            corners[0].y=tVertex[vertexIndex++][1];
            corners[1].x=tVertex[vertexIndex][0];
            corners[1].y=tVertex[vertexIndex++][1];
            corners[2].x=tVertex[vertexIndex][0];
            corners[2].y=tVertex[vertexIndex++][1];
            corners[3].x=tVertex[vertexIndex][0];
            corners[3].y=tVertex[vertexIndex][1];
            areaPath.reset();
            areaPath.moveTo(corners[0].x,corners[0].y);
            areaPath.lineTo(corners[1].x,corners[1].y);
            areaPath.lineTo(corners[2].x,corners[2].y);
            areaPath.lineTo(corners[3].x,corners[3].y);
            areaPath.lineTo(corners[0].x,corners[0].y);
            g.fill(areaPath);
        }


}
