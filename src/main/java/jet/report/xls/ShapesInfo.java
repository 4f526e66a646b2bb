package jet.report.xls;

/**
 * This <code>ShapesInfo</code> class represents the info of
 *@jet.OverviewTutorial
 * Because the charts can contain more shape use this class for all shapes.
 *@jet.GroupBy(index = 2,name = "ShapesInfo")
 */


public class ShapesInfo {
	/**
	 * Shape type codes. They are not consecutive: ROUNDBOX jumps to 0x1e.
	 */
	public static final int LINE = 1, RECTANGLE = 2, OVAL = 3, ARC = 4, ROUNDBOX = 0x1e;   
	//样式
	public static final short SOLID = 0, DOT = 2, DASH = 6, DASH_DOT = 8,
			LDASH = 7, LDASH_DOT = 9, LDASH_DOT_DOT = 10,NONE = -1; 

	ChartLocInfo shapeLoc; //*The location info of the shape.*/
	int type; //line fill etc.
	int color; //*foreground color for line and fill*/
	int weight; //*The weight of the line.*/
	int bgColor; //* background color for fill*/
	short style; //*The style of the line.*/
	/**
	 * -1 means no corner was given; the shorter constructors pass -1 as well.
	 */
	double corner = -1;
	/** 
	  *Get the location info of the shape. 
     */							
	public ChartLocInfo getShapeLoc() {
		return shapeLoc;
	}
    /** 
      *Set the location info of the shape. 
      */	
	public void setShapeLoc(ChartLocInfo shapeLoc) {
		// Stores the reference as passed, so later changes to that object show through here.
		this.shapeLoc = shapeLoc;
	}
    /** 
      *Build a new object.  
      */	
	public ShapesInfo() {
	}
    /** 
      *Build a new object. You can use it build the fill and line shapes. 
      *@param info The ChartLocInfo of the shape.
      *@param type The type of shape,value is one of
      *<ul>
      *<li>LINE
      *<li>RECTANGLE
      *<li>OVAL
      *<li>ARC
      *<li>ROUNDBOX  
      *</ul>
      *@param style The style of the line,value is one of
      *<ul>
      *<li>SOLID
      *<li>DOT
      *<li>DASH
      *<li>DASH_DOT
      *<li>LDASH
      *<li>LDASH_DOT
      *<li>LDASH_DOT_DOT
      *</ul>
      *@param color The color of the shape.
      *@param weight The weight of the line.
      *@param bgColor The background color of the shape.
      *@param corner The corner of the roundbox.
      */	
	public ShapesInfo(ChartLocInfo info, int type, short style, int color,
			int weight, int bgColor, double corner) {
		shapeLoc = info;
		this.type = type;
		this.style = style;
		this.color = color;
		this.weight = weight;
		this.bgColor = bgColor;
		this.corner = corner;
	}
	/**
	 * Same as the full constructor, with the corner left at -1.
	 */
	public ShapesInfo(ChartLocInfo info, int type, short style, int color,
			int weight, int bgColor) { 
		this(info, type, style, color, weight, bgColor, -1);
	}
	/**
	 * Both bgColor and corner default to -1 here, which leaves a shape with no fill colour.
	 */
	public ShapesInfo(ChartLocInfo info, int type, short style, int color,
			int weight) {
		this(info, type, style, color, weight, -1);
	}
	/**
	  *Gets the color of the shape  
      */	
	public int getColor() {
		return color;
	}
	/**
	  *Set the color of the shape.  
      */	
	public void setColor(int color) {
		this.color = color;
	}
	/**
	  *Gets the style of the line.  
      */	
	public short getStyle() {
		return style;
	}
	/**
	  *Set the line style of the shape. Value is one of
	  *<ul>
      *<li>SOLID
      *<li>DOT
      *<li>DASH
      *<li>DASH_DOT
      *<li>LDASH
      *<li>LDASH_DOT
      *<li>LDASH_DOT_DOT 
      *</ul>
    */	
	public void setStyle(short style) {
		this.style = style;
	}
	/**
	  *Gets the background color of the shape.  
    */	
	public int getBgColor() {
		return bgColor;
	}
	/**
	  *Set the background color of the shape.  
    */	
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	/**
	  *Gets the type of the shape.
	  *Value is one of   
	  *<ul>
      *<li>LINE
      *<li>RECTANGLE
      *<li>OVAL
      *<li>ARC
      *<li>ROUNDBOX  
      *</ul>
    */	
	public int getType() {
		return type;
	}
	/**
	  *Set the type of the shape. Value is one of   
	  *<ul>
      *<li>LINE
      *<li>RECTANGLE
      *<li>OVAL
      *<li>ARC
      *<li>ROUNDBOX  
      *</ul>
    */	
	public void setType(int type) {
		this.type = type;
	}
	/**
	  *Gets the weight of the line.   
    */	
	public int getWeight() {
		return weight;
	}
	/**
	  *Set the weight of the line.   
    */	
	public void setWeight(int weight) {
		this.weight = weight;
	}
}
