/*
 * Keeps the eight corners of the chart's 3D bounding box and paints its two side walls and floor
 * from them, using fill patterns and border pens read from the paper's properties. Callers run
 * init, then locate to rebuild the corners from the paper's axis lengths, then transform to
 * project them. paint then draws the chosen faces and records them in wallFaces. Next it
 * optionally bound-fills alternating bands between y-axis tick groups. Last it outlines the wall
 * sides. The band fill and side drawing read wallFaces, so they depend on drawWalls having run
 * first in the same paint.
 */
package chart.chart3d;

import chart.ChartWall;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Chart3DWalls
{
	
	protected 	Chart3DPaper 	paper;
	protected 	ChartCompass	compass;
	/**
	 * Box of eight corners built by buildVertices; its tVertex rows are the transformed points
	 * that drawWalls and drawSidesOfWalls read.
	 */
	protected 	ChartBlock 		walls;
	protected 	boolean 		showWall;
	protected 	float[] 		len;
	/**
	 * Indexed as init fills it: 0 is the YZ wall, 1 the floor, 2 the XY wall; wallBorder and wall
	 * use the same indices.
	 */
	protected 	ChartFillPattern[] pattern;
	protected   ChartFillPattern pattern2;
	protected   ChartPenStyle[]	wallBorder;
	/**
	 * Face number drawWalls checks for the floor pair; when that face's shown bit is set, no floor
	 * face is drawn or stored.
	 */
	protected static int		floor = 3;
	protected   ChartWall[] 	wall = new ChartWall[3];
	boolean						boundFill;
	/**
	 * One face per wall index, rebuilt on each drawWalls call; an entry stays null when that wall
	 * is skipped.
	 */
	Point2D.Float[][]			wallFaces;
	
	/**
	 * The corner block starts empty; locate must run before paint has any vertices to draw.
	 */
	public Chart3DWalls(Chart3DPaper paper) 
	{
		this.paper = paper;
		walls = new ChartBlock();

	}
	/**
	 * Order matters: drawWalls fills wallFaces, which the next two calls read.
	 */
	public void paint(Graphics2D g) 
				{
					
					drawWalls(g, walls.tVertex);
					boundFillWalls(g);
					drawSidesOfWalls(g, walls.tVertex);    
					
				}
				
	// true if (x, y) lies within one pixel of an edge of the quadrilateral face
	private boolean isNearEdges(float x, float y, Point2D.Float[] face)
					{
						if(face!=null) {
						Line2D.Float edge1=new Line2D.Float(face[0], face[1]);
						Line2D.Float edge2=new Line2D.Float(face[1], face[2]);
						Line2D.Float edge3=new Line2D.Float(face[2], face[3]);
						Line2D.Float edge4=new Line2D.Float(face[3], face[0]);

						// ptLineDist measures distance to the infinite line through each pair of
						// corners, so a point on an edge's extension beyond a corner also counts
						// as near.
						if((edge1.ptLineDist(x, y)<1.0)||(edge2.ptLineDist(x, y)<1.0)||(edge3.
							ptLineDist(x, y)<1.0)||(edge4.ptLineDist(x, y)<1.0))
							return true;
						}
						return false;
					}
	/**
	 * Called with wallFaces[0] and wallFaces[2], the two side walls, so a null entry for either
	 * just counts as not near.
	 */
	boolean nearFaces(float x, float y, Point2D.Float[] face0, Point2D.Float[] face2)    
					{
						if(isNearEdges(x, y, face0)||isNearEdges(x, y, face2))							return true;
	
						return false;
					}

	/**
	 * Clearing first keeps the block at exactly eight corners when locate is called more than
	 * once.
	 */
	public void locate() 
				{
					walls.clear();
					buildVertices();
				}
	
	/**
	 * Fills bands between consecutive y-axis tick groups on the floor and on the XY wall, each
	 * band reaching from one tick halfway to the next.
	 */
	public void boundFillWalls(Graphics2D g) 
				{
					if(!showWall||!boundFill) return;   
					GeneralPath gp=new GeneralPath();
					int shownFace = paper.getShownFace();
					ChartBlock yTickPos = paper.getAxes().yTickPos; 
					float[][] 		tVertex;
				    boolean 		isAxisZ= false;
			
				    tVertex=yTickPos.tVertex;
				    
				    	
					int stakeL = paper.getAxes().getStake()[1];
					// Tick vertices come in groups of four, one group per tick. For example,
					// vCount 20 gives num 5 and four bands. num must be at least 1, or the array
					// size below is negative and Java throws.
					int num=yTickPos.vCount/4;
					float [][]p4=new float[4][2];
					float [][]p4_1=new float[4][2];
					Point2D.Float[][]wall_bound=new Point2D.Float[num-1][4];
						// Bit 5 is the second face of wall pair 2 in the same two-bits-per-wall
						// layout drawWalls uses.
						if(((shownFace>>(2*2+1))&1)==1) 
						  isAxisZ=true;
					  	
					  	boolean boundFront=true;
					  	// Remaps the stake so that 1 becomes corner 3 and 2 becomes corner 0;
					  	// other values pass through.
					  	if(stakeL==1) stakeL=3;
					  	else if(stakeL==2) stakeL=0;
					  	
						if(isAxisZ)
						{
							// Swaps to the opposite corner of the four-vertex group, e.g. stake 1
							// becomes 3, then (3+2)%4 gives 1.
							stakeL=(stakeL+2)%4;
						}
						else
						{
							if(stakeL<0) 
							{
								// A negative stake is shifted by 2, e.g. -1 becomes 1, and the
								// floor band is then not drawn.
								stakeL+=2;
								boundFront=false;
						    }
					    }
					    
					    
						ChartWall bcw = new ChartWall();
						// Floor bands use the floor border pen. id2 is odd when both the first and
						// last tick groups have the stake-side corners lying near the side walls,
						// choosing those corners; otherwise the opposite pair.
						if(boundFront&&boundFill)
								{
									int id2=0;
									boolean near_face_30=nearFaces(tVertex[(num-1)*4+stakeL][0], tVertex[(num-1)*4+stakeL][1], wallFaces[0], wallFaces[2]);
									boolean near_face_31=nearFaces(tVertex[(num-1)*4+stakeL-1][0], tVertex[(num-1)*4+stakeL-1][1], wallFaces[0], wallFaces[2]);
									switch(stakeL)
									{     
										case 0:
								       
									        // Corner 0 has no corner at stakeL-1 in its own group,
									        // so its neighbour corner stakeL+3 is tested instead.
									        boolean near_face_32=nearFaces(tVertex[(num-1)*4+stakeL+3][0], tVertex[(num-1)*4+stakeL+3][1], wallFaces[0], wallFaces[2]);
									        if(nearFaces(tVertex[0][0], tVertex[0][1], wallFaces[0], wallFaces[2])&&nearFaces(tVertex[3][0], tVertex[3][1], wallFaces[0], wallFaces[2])&&near_face_30&&near_face_32){
									        	id2=1;
									        }
									        else{
									        	id2=2;
									        }
									        break;
									        
									    case 1:
									        
									        if(nearFaces(tVertex[1][0], tVertex[1][1], wallFaces[0], wallFaces[2])&&nearFaces(tVertex[0][0], tVertex[0][1], wallFaces[0], wallFaces[2])&&near_face_30&&near_face_31){ 
									            id2=3; 
									        }
									        else {
									        	id2=4; 
									        }
									        break;
									    case 2:
									       
									        if(nearFaces(tVertex[2][0], tVertex[2][1], wallFaces[0], wallFaces[2])&&nearFaces(tVertex[1][0], tVertex[1][1], wallFaces[0], wallFaces[2])&&near_face_30&&near_face_31){  
									        	id2=5; 
									        } 
									        else {
									        	id2=6; 
									        }
									        break;
									    case 3:
									        
									        if(nearFaces(tVertex[3][0], tVertex[3][1], wallFaces[0], wallFaces[2])&&nearFaces(tVertex[2][0], tVertex[2][1], wallFaces[0], wallFaces[2])&&near_face_30&&near_face_31) {
									        	id2=7;
									        } 
									        else {
									        	id2=8; 
									        }
									        break;
									}
									
		
								for(int i=0;i<num-1;i++)
								{
									switch(id2)
									{
										case 1:
										        // p4[0] and p4[1] come from tick group i, p4[2] and
										        // p4[3] from group i+1, as the same two corners.
										        p4[0]=tVertex[i*4+stakeL];
										        p4[1]=tVertex[i*4+stakeL+3];
										        p4[2]=tVertex[(i+1)*4+stakeL];
										        p4[3]=tVertex[(i+1)*4+stakeL+3];       
										        break;
										    case 2:
										        p4[0]=tVertex[i*4+stakeL+1];
										        p4[1]=tVertex[i*4+stakeL+2];
										        p4[2]=tVertex[(i+1)*4+stakeL+1];
										        p4[3]=tVertex[(i+1)*4+stakeL+2];     
										        break;
										    case 3:
										        p4[0]=tVertex[i*4+stakeL];
										        p4[1]=tVertex[i*4+stakeL-1];
										        p4[2]=tVertex[(i+1)*4+stakeL];
										        p4[3]=tVertex[(i+1)*4+stakeL-1];																
										        break;
										    case 4:
										        p4[0]=tVertex[i*4+stakeL+1];
										        p4[1]=tVertex[i*4+stakeL+2];
										        p4[2]=tVertex[(i+1)*4+stakeL+1];
										        p4[3]=tVertex[(i+1)*4+stakeL+2];																
										        break;
										    case 5:
										        p4[0]=tVertex[i*4+stakeL];
										        p4[1]=tVertex[i*4+stakeL-1];
										        p4[2]=tVertex[(i+1)*4+stakeL];
										        p4[3]=tVertex[(i+1)*4+stakeL-1];																
										        break;
										    case 6:
										        p4[0]=tVertex[i*4+stakeL+1];
										        p4[1]=tVertex[i*4+stakeL-2];
										        p4[2]=tVertex[(i+1)*4+stakeL+1];
										        p4[3]=tVertex[(i+1)*4+stakeL-2];																
										        break;
										    case 7:
										        p4[0]=tVertex[i*4+stakeL];
										        p4[1]=tVertex[i*4+stakeL-1];
										        p4[2]=tVertex[(i+1)*4+stakeL];
										        p4[3]=tVertex[(i+1)*4+stakeL-1];																
										        break;
										    case 8:
										        p4[0]=tVertex[i*4+stakeL-3];
										        p4[1]=tVertex[i*4+stakeL-2];
										        p4[2]=tVertex[(i+1)*4+stakeL-3];
										        p4[3]=tVertex[(i+1)*4+stakeL-2];																
										break;		 
									}
									// p4_1[0] and p4_1[1] alias tVertex rows, so only slots 2 and
									// 3, which keep their own arrays, are written. Writing into
									// slots 0 or 1 would move the tick vertices.
									p4_1[0]=p4[0];
									p4_1[1]=p4[1];
									// Midpoint toward the next tick, e.g. corners at y 0 and 10
									// give 5, so each band covers half the gap.
									p4_1[2][0]=(p4[0][0]+p4[2][0])/2;
									p4_1[2][1]=(p4[0][1]+p4[2][1])/2;
									p4_1[3][0]=(p4[1][0]+p4[3][0])/2;
									p4_1[3][1]=(p4[1][1]+p4[3][1])/2;     
									// Points are copied into new objects in the order 0, 1, 3, 2
									// so the outline runs around the band instead of crossing
									// itself.
									wall_bound[i][0]=new Point2D.Float(p4_1[0][0], p4_1[0][1]);
									wall_bound[i][1]=new Point2D.Float(p4_1[1][0], p4_1[1][1]);
									wall_bound[i][2]=new Point2D.Float(p4_1[3][0], p4_1[3][1]); 
									wall_bound[i][3]=new Point2D.Float(p4_1[2][0], p4_1[2][1]); 
	
								}
								bcw.setPattern(pattern2);
								bcw.setPen(wallBorder[1]);
								 		
								bcw.setBoundFillPoint(wall_bound); 
								bcw.boundFill(g);
								
								}                                        	
						
						// XY-wall bands run regardless of boundFront and use the XY wall border.
						// The near_face booleans declared under case 0 are in scope for the whole
						// switch, so later cases reassign them.
						if(boundFill)
								{
									int id2=0;
									switch(stakeL)
									{     
										case 0:
								       
									        boolean near_face_30=nearFaces(tVertex[(num-1)*4+stakeL+2][0], tVertex[(num-1)*4+stakeL+2][1], wallFaces[0], wallFaces[2]);
									        boolean near_face_31=nearFaces(tVertex[(num-1)*4+stakeL+3][0], tVertex[(num-1)*4+stakeL+3][1], wallFaces[0], wallFaces[2]);
									        if(nearFaces(tVertex[2][0], tVertex[2][1], wallFaces[0], wallFaces[2])&&nearFaces(tVertex[3][0], tVertex[3][1], wallFaces[0], wallFaces[2])&&near_face_30&&near_face_31){
									        	id2=1;
									        }
									        else{
									        	id2=2;
									        }
									        break;
									        
									    case 1:
									        
									       
								        near_face_30=nearFaces(tVertex[(num-1)*4+stakeL+2][0], tVertex[(num-1)*4+stakeL+2][1], wallFaces[0], wallFaces[2]);
								        near_face_31=nearFaces(tVertex[(num-1)*4+stakeL-1][0], tVertex[(num-1)*4+stakeL-1][1], wallFaces[0], wallFaces[2]);
								        if(nearFaces(tVertex[3][0], tVertex[3][1], wallFaces[0], wallFaces[2])&&nearFaces(tVertex[0][0], tVertex[0][1], wallFaces[0], wallFaces[2])&&near_face_30&&near_face_31){ 
								            id2=3; 
								        }
								       else {
								    	id2=4; 
								       }
									        break;
									    case 2:
									       
									        // For stake 2 the corner pair is fixed without any
									        // proximity test.
									        id2=7; 
									        break;
									    case 3:
									        
									       
									       near_face_30=nearFaces(tVertex[(num-1)*4+stakeL-2][0], tVertex[(num-1)*4+stakeL-2][1], wallFaces[0], wallFaces[2]);
									        near_face_31=nearFaces(tVertex[(num-1)*4+stakeL-1][0], tVertex[(num-1)*4+stakeL-1][1], wallFaces[0], wallFaces[2]);
									        if(nearFaces(tVertex[2][0], tVertex[2][1], wallFaces[0], wallFaces[2])&&nearFaces(tVertex[1][0], tVertex[1][1], wallFaces[0], wallFaces[2])&&near_face_30&&near_face_31) {
									        	id2=5;
									        } 
									        else {
									        	id2=6; 
									        }
									        break;
									}
								for(int i=0;i<num-1;i++)
								{
									switch(id2)
									{	
										case 1:
										        p4[0]=tVertex[i*4+stakeL+2];
										        p4[1]=tVertex[i*4+stakeL+3];     
										        p4[2]=tVertex[(i+1)*4+stakeL+2];
										        p4[3]=tVertex[(i+1)*4+stakeL+3];
										        break;
										    case 2:
										        p4[0]=tVertex[i*4+stakeL+1];
										        p4[1]=tVertex[i*4+stakeL];
										        p4[2]=tVertex[(i+1)*4+stakeL+1];
										        p4[3]=tVertex[(i+1)*4+stakeL];     
										        break;
										    case 3:
										        p4[0]=tVertex[i*4+stakeL-1];
										        p4[1]=tVertex[i*4+stakeL+2];
										        p4[2]=tVertex[(i+1)*4+stakeL-1];
										        p4[3]=tVertex[(i+1)*4+stakeL+2];								
										        break;
										    case 4: 
										        p4[0]=tVertex[i*4+stakeL];
										        p4[1]=tVertex[i*4+stakeL+1];
										        p4[2]=tVertex[(i+1)*4+stakeL];
										        p4[3]=tVertex[(i+1)*4+stakeL+1];							 														
										        break;
										    case 5:
										        p4[0]=tVertex[i*4+stakeL-1];
										        p4[1]=tVertex[i*4+stakeL-2];  
										        p4[2]=tVertex[(i+1)*4+stakeL-1];
										        p4[3]=tVertex[(i+1)*4+stakeL-2];			
										        break; 
										    case 6:
										        p4[0]=tVertex[i*4+stakeL];
										        p4[1]=tVertex[i*4+stakeL-3]; 
										        p4[2]=tVertex[(i+1)*4+stakeL];
										        p4[3]=tVertex[(i+1)*4+stakeL-3];					
										        break;
										    case 7:
										        p4[0]=tVertex[i*4+stakeL-2];
										        p4[1]=tVertex[i*4+stakeL-1];
										        p4[2]=tVertex[(i+1)*4+stakeL-2];
										        p4[3]=tVertex[(i+1)*4+stakeL-1];																	
										        break;  
									}
									p4_1[0]=p4[0];
									p4_1[1]=p4[1];
									p4_1[2][0]=(p4[0][0]+p4[2][0])/2;
									p4_1[2][1]=(p4[0][1]+p4[2][1])/2;
									p4_1[3][0]=(p4[1][0]+p4[3][0])/2;
									p4_1[3][1]=(p4[1][1]+p4[3][1])/2;     
									wall_bound[i][0]=new Point2D.Float(p4_1[0][0], p4_1[0][1]);
									wall_bound[i][1]=new Point2D.Float(p4_1[1][0], p4_1[1][1]);
									wall_bound[i][2]=new Point2D.Float(p4_1[3][0], p4_1[3][1]); 
									wall_bound[i][3]=new Point2D.Float(p4_1[2][0], p4_1[2][1]);      
								}
								bcw.setPattern(pattern2);
								bcw.setPen(wallBorder[2]);
								bcw.setBoundFillPoint(wall_bound); 
								bcw.boundFill(g);
								
								// Both band sets have been drawn; nothing follows in this method.
								return;
								}
						
				}
				
	/**
	 * Must run after locate, since it projects whatever corners the block holds at that moment.
	 */
	public void transform(ChartMatrix mat) {
		walls.transform(mat);
	}
				
	/**
	 * Reads properties into index order 0 YZ wall, 1 floor, 2 XY wall. pattern2 and boundFill come
	 * only from the XY wall settings, yet are applied to the floor bands as well.
	 */
	public void init() {
		
		this.showWall=paper.properties.isShowWalls();
		
		pattern=new ChartFillPattern[3];
		pattern[0] = paper.properties.getWallYZ().getPattern1();
		
		pattern[1] = paper.properties.getFloor().getPattern1();
		pattern[2] = paper.properties.getWallXY().getPattern1();
		this.pattern2 = paper.properties.getWallXY().getPattern2();
		this.boundFill = paper.properties.getWallXY().isBoundFill();
		wallBorder=new ChartPenStyle[3];
		wallBorder[0]=paper.properties.getWallYZ().getBorder();		
		wallBorder[1]=paper.properties.getFloor().getBorder();		
		wallBorder[2]=paper.properties.getWallXY().getBorder();		
		
	}
	
	/**
	 * Picks one visible face per wall from the compass bitmask and draws it with that wall's pen
	 * and pattern. It also records every chosen face in wallFaces, even when walls are hidden.
	 */
	public void drawWalls(Graphics2D g, float[][] tVertex) 
				{
					compass = paper.getCompass();
					int          faceNo       = 0;
					int          shownW    = 0;
					if(compass != null)
						shownW = compass.shownFace(tVertex, 0);
					wallFaces=new Point2D.Float[3][];
					{
						int wNo=0;
					while(true)
						{
							// Wall wNo owns bits 2*wNo and 2*wNo+1. The odd face wins when its bit
							// is clear; otherwise the even face is used if its bit is clear. For
							// example, mask 2 gives face 0 for wall 0.
							if(((shownW>>(wNo*2))&1)!=1)
								faceNo = wNo*2;
							if(((shownW>>(wNo*2+1))&1)!=1)
								faceNo = wNo*2+1;
							else
							{
								// Only the floor is skipped when its odd bit is set; wNo advances
								// without storing a face.
								if(wNo*2+1==floor)
								 {
									if(++wNo<3) continue;
									else break;
								}
							}
	
						if(tVertex!=null) 
						{
							// The returned corners are kept for the band fill and side drawing,
							// not just for this draw.
							Point2D.Float[] wallF = Chart3DGraphicsUtil.getFace(tVertex, 0, faceNo);
							wallFaces[wNo]=wallF;
							if(showWall)
							{
							wall[wNo]=new ChartWall();
							wall[wNo].setPoint(wallF);
							wall[wNo].setPen(wallBorder[wNo]);
							wall[wNo].setPattern(pattern[wNo]);
								
							wall[wNo].draw(g);
							}
						}
						if(++wNo<3) continue;
						else break;
						}
					}
				}
				
	/**
	 * Outlines the sides of each stored face; floor entries left null by drawWalls are skipped.
	 */
	public void drawSidesOfWalls(Graphics2D g, float[][] tVertex) 
				{
					int wNo=0;
					while(true)
					{
						if(showWall)
							if(tVertex!=null) 
							{ 
								// Replaces the wall objects made by drawWalls, so their earlier
								// state is not reused here.
								wall[wNo] = new ChartWall();
								if(wallFaces[wNo]!=null)
									{
										wall[wNo].setPoint(wallFaces[wNo]);
								wall[wNo].setPen(wallBorder[wNo]);							
								wall[wNo].drawSides(g);		
									}
							}
							
						if(++wNo<3) continue;
						else break;
					}
				}
				
	public ChartBlock getWalls() {    return walls;  }
				
	/**
	 * Corners 0 to 3 lie at y 0 and corners 4 to 7 at y len[1], with the same x and z order in
	 * both sets, so corner k+4 sits directly above corner k.
	 */
	private void buildVertices() 
				{
					len = paper.getLength();
					walls.addVertex(0, 0, 0);
					walls.addVertex(len[0], 0, 0);
					walls.addVertex(len[0], 0, len[2]);
					walls.addVertex(0, 0, len[2]);
					walls.addVertex(0, len[1], 0);
					walls.addVertex(len[0], len[1], 0);
					walls.addVertex(len[0], len[1], len[2]);
					walls.addVertex(0, len[1], len[2]);
				}
}
