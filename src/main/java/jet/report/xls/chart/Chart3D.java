package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * <p>The Chart3d record specifies the 3D properties for a chart.
name:3D Data Format
code: 0x103a</p>
 */
public class Chart3D extends Biff {
  /**
   * Specifies whether Cartesian perspective for a 3-D chart is displayed.
  */
 public static final short PERSPECTIVE = 0x1;		//fEuclidean

/**
 * Specifies whether all series are clustered on the same axis group or are divided into
 * separate axis groups for each custom ordering of parallel series axes.
*/
  public static final short CLUSTER = 0x2; 		//fCluster
 /**
 Specifies whether an optional depth axis has automatic scaling of the axis values.

*/
 public static final short AUTOSCALING  = 0x4;  //fAutoScaling
 /**
 Whether to display walls
* */
  public static final short WALLS= 0x20; //fWalls


  /**
   * Fields stay 0 until input reads them.
   */
  public Chart3D(){}//constructor

 /**
  * The parameters follow the written field order; options is the whole flag word.
  */
 public Chart3D(short rotation,short elevation,short eyeDist,short relHeight,short relDepth,short gapDepth,short options){

  this.rotation=rotation;
  this.elevation=elevation;
  this.eyeDistance=eyeDist;
  this.relativeHeight=relHeight;
  this.relativeDepth=relDepth;
  this.gapDepth=gapDepth;
  this.options=options;
  // Seven shorts at 2 bytes each give 14.
  length=14; //count all field lenght
 }

  short  rotation;	/* Specifies the angle of the rotation of the plot area in degrees about the z-axis for a
	3-D Euclidean perspective.  */

   short elevation;  /*  Specifies the angle at which the chart is elevated, in degrees above the xy-plane*/

    short eyeDistance; /*  Specifies the distance of the viewing point from the plot area. */
    short relativeHeight; /*  Specifies the height of the plot area as percentage of the largest dimension. */

    short relativeDepth; //Specifies the depth of the plot area as a percentage of the largest dimension.

    short gapDepth;
    short options;


  /**
    * write data to the stream
  */
   public int output(RandomAccessStream out) throws IOException {

    super.output(out);
    // The write order must match input: rotation, elevation, eyeDistance, relativeHeight,
    // relativeDepth, gapDepth, options.
    writeShort (out,rotation);
    writeShort (out,elevation);
    writeShort (out,eyeDistance);
    writeShort (out,relativeHeight);
    writeShort (out,relativeDepth);
    writeShort (out,gapDepth);
    writeShort (out,options);

    return length+4;
  }
  /**
   * Each getter tests one bit; bits 0x8 and 0x10 have no constants and pass through input and
   * output unchanged.
   */
  public boolean isPerspective(){ return (options & PERSPECTIVE)==PERSPECTIVE; }
  public boolean isCluster(){ return (options & CLUSTER )== CLUSTER ; }
  public boolean isWall(){ return (options & WALLS )== WALLS ;}

  public boolean isScaling(){
    boolean ret=false;
    if ( (options & AUTOSCALING ) ==AUTOSCALING )ret=true;
    return ret;
  }

  public void setScaling(boolean isScaling){

    // The compound assignment narrows back to short implicitly, so no explicit cast is needed.
    if (isScaling) options |= AUTOSCALING;
    else options &= ~AUTOSCALING;

  }

  public void setCluster(boolean isCluster){
    if (isCluster)options |= CLUSTER;
    else options &= ~CLUSTER ;

  }

    public void setWall(boolean isWall){
    if (isWall)options |= WALLS;
    else options &= ~WALLS ;

  }
   /**
    * Only the PERSPECTIVE bit changes; the other option bits are kept.
    */
   public void setPerspective(boolean isPerspective){
    if (isPerspective)options |= PERSPECTIVE;
    else options &= ~PERSPECTIVE ;

  }

/**
 * 0x103a is the code named in the class header.
 */
public final int opcode() { return 0x103a; }

public void input( RandomAccessStream in ) throws IOException {
    rotation = readShort(in);
    elevation = readShort(in);
    eyeDistance = readShort(in);
    relativeHeight = readShort(in);
    relativeDepth = readShort(in);
    gapDepth = readShort(in);
    options = readShort(in);

  }
} // The end of Chart3D
