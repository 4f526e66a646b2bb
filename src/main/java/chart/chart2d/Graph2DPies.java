/*
 * Lays out one pie per data series in a grid on the paper and builds each pie's sectors from the
 * absolute values of its categories. It draws the pies with optional value or percentage labels.
 * init reads the series and category counts and the label settings, allocates the shape arrays,
 * then calls locate. locate computes the grid, the square half-side range and the radius, creates
 * or reinitialises each Graph2DPie, and collects the sector shapes. paint draws the pies, the
 * selected pie's highlight and then the labels. select, drag and selectionerase share selectedPie
 * and each pie's selected arc to switch between whole-pie and single-sector selection, and search
 * hit-tests the sector shapes.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Graph2DPies extends Chart2DObject{

	protected ChartPenStyle pen;
	/**
	 * One pie per series, indexed by series; locate builds an entry from the data only when it is
	 * null, otherwise it reinitialises the existing pie in place.
	 */
	protected Graph2DPie[] pies;
	protected int row;         //系列个数
	protected int col;         //类别个数
	/**
	 * Index of the pie selected as a whole, or -1 when none is; set by select and reset by
	 * selectionerase and init.
	 */
	protected int selectedPie;
	
	/**
	 * Set by locate to half the smaller of a grid cell's height and width; the label offsets in
	 * drawLabels scale with it.
	 */
	protected double range;    //圆形外接正方形半边长
	
	//设置其他显示属性
	private int  displayTextType;
	private boolean isContour;
	private boolean [][] isNull;
	private int labelValue ;           //标签值
	private int labelPrecision;         //要显示数据的精度
	private int labelScale;              //标签比例
	private int labelPosition;    			//要显示标签的位置
	/**
	 * Set by locate to 0.6 of range so each pie keeps a margin inside its square; range 100 gives
	 * radius 60.
	 */
	protected double radius;              //扇形半径
	/**
	 * categoryShapes[c] joins category c's sector from every pie, and itemShapes[series][category]
	 * holds each single sector; locate fills both and search reads itemShapes.
	 */
	protected Shape[]      categoryShapes;
	protected Shape[][]       itemShapes;
	protected Graphics2D g2;
	/**
	 * Centre of each pie in paper coordinates, one per series, written by locate.
	 */
	protected Point2D.Double[] piecenters;

	
	public int getdisplaytexttype(){
		return displayTextType;
	}

	public Shape[][] getItemShapes() {
		return itemShapes;
	}

	public void setRange(double range){
		this.range = range;
	}

	public double getRange(){
		return this.range;
	}

	
	/**
	*折断数字 
	*num:数字		bits:折断后的浮点位数,bits＜0:fix
	*/
    public static String truncate(double num,int bits,int leng){
    	// Cuts the string form of num instead of rounding it. Examples: truncate(3.14159, 2, 10)
    	// gives "3.14", truncate(123.456, 2, 4) gives "123.4", and truncate(1.5E10, 0, 10) gives
    	// "1E10". Negative limits count as 0, and a leng of 0 keeps no digits.
    	leng = (leng<0?0:leng);
        bits = (bits<0?0:bits);
        
        String num_str = String.valueOf(num);
        int i=0,j=0,k=0;
        boolean isfloat = false;
        // j counts every digit kept and k the digits after the point. The test runs before each
        // character, so the digit that reaches a limit is still kept, while bits 0 stops right at
        // the point.
        while( j<leng && (k<bits || bits==0) && i<num_str.length() ){
            char chr = num_str.charAt(i);
            if(Character.isDigit(chr)){
                ++j;
                if(isfloat) ++k;
            }
            
            if(chr=='.'){ isfloat = true;  if(bits==0) break;}
            if(chr=='E' || chr=='e') break;
            
            ++i;
        }
        // The exponent is searched in the whole string and appended, so it survives even when the
        // loop stopped early at the point or at a digit limit.
        int expIndex = num_str.indexOf('E');
        expIndex = (expIndex==-1?num_str.indexOf('e'):expIndex);
        String exp_str = (expIndex!=-1?num_str.substring(expIndex):"");
        String ret_str = num_str.substring(0,i) + exp_str;
        
        return ret_str;
    }
 
	/**
	 *	判断哪一个扇形扇形被选中,pie:子扇形,				Pie:父扇形,
	 *	@param	x	X1
	 *	@param	y	X2
	 *	selectPie:用于一个扇区的重画
 	 */	
	public int select(double x,double y){
		// Returns 0 when the point hits no sector, 1 when a whole pie becomes selected and 2 when
		// a single sector does. Example: a first click on pie 2 returns 1; a second click on pie 2
		// selects the clicked sector, clears selectedPie and returns 2. Further clicks on pie 2
		// then keep selecting single sectors, because that pie already has a selected arc.
		boolean noPieHit = true;	//用于判断是否选中一个扇形块
		boolean noArcHit = true;	//用于判断是否选中一个扇区
		int selectpie = -1;		//被选中的扇形编号
		int selectArc = -1;		//被选中的扇区编号	
		for(int i=0;i<row;i++){			//row为扇形个数
			boolean suc=false;			//查看是否选中第i个扇形块
			// When several sectors contain the point, the last one in loop order wins.
			for(int j=0;j<pies[i].arcs.length;j++)	//pies[i].arcs.length为扇形i中的扇区个数
				if(pies[i].arcs[j].pointinArc(x,y)){
					selectpie = i;
					selectArc = j;
					noPieHit = false;
					suc = true;
				}
			// Pies that were not hit lose their sector selection, and every branch below sets the
			// hit pie's arc, so afterwards at most one pie has a selected sector.
			if(!suc)
				pies[i].setSelectedArc(-1);
		}
		noPieHit &=(selectpie == -1);
		noArcHit &=(selectArc == -1);
		if(noPieHit|noArcHit)
		{
			selectedPie = -1;
			return 0;
		}
		if (selectedPie == -1)//没有扇形块被选中
		{
			if (pies[selectpie].getSelectedArc() == -1)//第i块扇形中没有扇区被选中)
			{
				selectedPie = selectpie;
				pies[selectpie].setSelectedArc(-1);
				return 1;
			}
			else
			{
				pies[selectpie].setSelectedArc(selectArc);
				selectedPie = -1;
				return 2;
			}
		}
		else
		{
			if (selectpie == selectedPie) 
			{
				selectedPie = -1;
				pies[selectpie].setSelectedArc(selectArc);
				return 2;
			}
			else 
			{
				selectedPie = selectpie;
				pies[selectpie].setSelectedArc(-1);
				return 1;
			}
		}
	}
	
	/**
	 *	某扇形或扇区被选中时，繁衍到八个方向的调整
	 *	@param	x1  		拖动时鼠标x坐标
	 *	@param	x2			拖动时鼠标y坐标
	 *	@param	lastrange	上一个range
	 *	@param	lastradius	上一个radius
	 */
	public void drag(double x1,double x2,double lastrange,double lastradius){
		// Sends the drag to whatever select left selected: the whole selected pie if there is one,
		// otherwise each pie that has a selected sector. lastrange and lastradius are passed on
		// unchanged.
		if (selectedPie!=-1) 		//判断是否有扇形被选中
			pies[selectedPie].dragselectPie(x1,x2,lastrange,lastradius);
		else 
		for (int i=0;i<pies.length ;i++ )	//i小于扇形个数
		{
			if (pies[i].getSelectedArc()!=-1) 	//判断第i个扇形块是否有扇区被选中
			{
				pies[i].dragselectArc(x1,x2,lastrange,lastradius);
			}
		}

	}
	
	/** 取消所有的选择区域标志*/
	public void selectionerase(){
		selectedPie = -1;
		for(int i=0;i<pies.length;i++){
			pies[i].setSelectedArc(-1);
		}
	}
	
	public  void setLabelPrecision(int precision){
		labelPrecision = precision;
	}
	
	public int getLabelPrecision(){
 		return labelPrecision;
	}
 
	/**
	 *	计算圆心位置等
	 */
	public void locate(){
  		// Splits the paper into a grid with one cell per series and centres a pie in each cell.
  		float len[] = new float[2];
  		len[0]=(float)paper.getBounds().width;
		len[1]=(float)paper.getBounds().height;
	
		//计算扇形中心距离的增量
		int rows=1;
		int cols=1;
		int rangeCount;
        boolean isSelect = false;
        
        float minValue = (len[0]<len[1]?len[0]:len[1]);
		float maxValue = (len[0]>len[1]?len[0]:len[1]);
        // With a zero width or height nothing is laid out, and the pies, centres and shapes keep
        // their previous values.
        if(len[0]==0 || len[1]==0) return;
        
        // Tries cols pies across the short side, with rangeCount square cells of side
        // minValue/cols fitting along the long side, and takes the first i with cols*i >= row as
        // the count along the long side. Example: a 400 by 200 paper with 2 series gives cols 1,
        // rangeCount 2 and i 2.
        for(cols = 1;cols<=row;cols++)
        {
            rows = cols;
            rangeCount = (int)(maxValue/(minValue/cols));
            for(int i=1;i<=rangeCount;i++)
            {
                if(rows*i >=row) {rows = i; isSelect = true; break;}
            }
            if(isSelect) break;
        }
        
        int tempi = rows;
        int tempj = cols;
        //风格设置,层叠风格
        if(len[0]<len[1])//把较短的赋给col,即col<row,
        {
            rows = tempi;
            cols = tempj;
        }
        else
        {
             rows = tempj;
             cols = tempi;
        }
        // Each pie gets a square of side 2*range that fits its cell in both directions; in the
        // example range is min(200/1/2, 400/2/2) = 100 and radius is 60.
        range = (double)Math.min((len[1]/rows)/2f,(len[0]/cols)/2f);      //圆形外接正方形半边长         
        radius = range * 0.6;
	
		double x = 0, y = 0; 	//扇形中心位置
		// Leftover space is shared out evenly: each cell's half-size grows from range to range+rx
		// across and range+ry down. The example has no leftover, so rx and ry are 0.
		double temp1 = len[0]-range*2*cols;	//X轴方向剩余的大小，用于平均分配扇形中心与组件边界的距离
        double temp2 = len[1]-range*2*rows;	//Y轴方向剩余的大小，用于平均分配扇形中心与组件边界的距离
        double rx = temp1/cols/2;
		double ry = temp2/rows/2;
		//temp1/(cols*2）是在x方向那些分成圆形一半后的所有组件的右边界之间的距离
        //temp2/(rows*2）是在y方向那些分成圆形一半后的所有组件的下边界之间的距离,
		double[] start ;
        start = new double[col];
		for(int i = 0;i<row;++i){
            // x and y are odd numbers 1, 3, 5 and so on, so pie i sits in column i%cols and row
            // i/cols. In the example pie 1 is centred at (3*100, 1*100) = (300, 100).
            x = (i%cols+1)*2-1;
			y = (i/cols+1)*2-1;
            piecenters[i] = new Point2D.Double((x )*(range+rx),(y)*(range+ry));
			// Start angles are cumulative degree shares of the absolute values, with null counted
			// as 0. For example, values 1, 2, 1 give sum 4 and starts 0, 90 and 270. If every
			// value is zero or null, every start is 360.
			if(pies[i]==null){
                double sum = 0,value=0,extent=0,drc=0;
                //计算扇区的起始角度和角度加值
                for(int count=0; count<col; count++) {
                    if(((Chart1DDataSet)dataset).getValue(i,count)!=null)
                        value = Math.abs(((Chart1DDataSet)dataset).getValue(i,count).doubleValue());
                    else value = 0;
                    sum += value;
                }
                
				for(int count=0; count<col; count++){
                    if(sum != 0){
                        if(((Chart1DDataSet)dataset).getValue(i,count)!=null)
                            extent = Math.abs(((Chart1DDataSet)dataset).getValue(i,count).doubleValue())/sum*360;
                        else extent = 0.0f;
                        start[count] = drc;
                        drc += extent;
                    } else{
                        start[count] = 360;
                    }
                }//for
                pies[i] = new Graph2DPie(this,i,start,-1);//构造数据扇区
			}else
			{
				// An existing pie is reinitialised instead of rebuilt, so this method does not
				// recompute its angles.
				pies[i].init(this,i);
			}
		}

        // Runs only after every pie exists, because it asks each pie for its sector shapes.
        for(int i=0; i<col; ++i){
            categoryShapes[i] = new GeneralPath();
            for(int j=0;j<row;++j){
                itemShapes[j][i]=pies[j].getItemShape(i);
                ((GeneralPath)categoryShapes[i]).append(itemShapes[j][i],false);
            }
        }
 	}

	public  void setLabelValue(int count){
		labelValue = count;
	}
	public int getLabelValue(){
		return this.labelValue;
	}
	
 
	public void setPattern(ChartFillPattern []pattern){
		seriesPattern = pattern;
	}
	public ChartFillPattern[] getPattern(){
		return seriesPattern;
	}
	
	public void setRadius(double r){
		this.radius = r;
	}
	public double getRadius(){
		return this.radius;
	}
	
	public Shape getShapeBySeries(int sequence){return null;}
	
	public Shape getShapeByItem(int series, int category){return null;}
   
	
	   
	/**
	 * labelValue picks the text: 0 for the raw value, 1 for the dataset's group percentage, 2 for
	 * no labels. labelPosition picks the placement: 0 beside the rim, 1 at a leader line, 2
	 * rotated along the radius.
	 */
	private void drawLabels(Graphics2D g, int labelValue, int labelPrecision ,int labelScale, int labelPosition) {          	
		if(labelValue == 2) {

		}else{
        	String labelstr = new String();                  //标签文字
			g.setColor(paper.getProperties().getAxisY1().getLabelStyle().getTextColor());		//标签风格颜色(axis.java)
			g.setFont(paper.getProperties().getAxisY1().getLabelStyle().getFont());
    		// A primary filter, when the model has one, formats raw values; otherwise truncate
    		// keeps labelScale fraction digits and labelPrecision digits in all.
    		ChartDataFilter filter = paper.model.getPrimFilter();
    		//文字高度
			
			FontMetrics fm = g.getFontMetrics();
			double px=0,py=0,angle,len1 = 0,len2,len3;
			int labelLength = 0;                  //文字标签的长度
			
			int labelHeight = 0;                  //文字高度
			int space = 8;                      //问题与坐标轴最后坐标之间的间隔
            Number arcValue = null;
            double[][] percentValue = ((Chart1DDataSet)dataset).getPercentOfGroup();
            
            for(int i=0;i<pies.length;++i){
			    
			    for(int j=0;j<pies[i].arcs.length;++j){
                    arcValue = ((Chart1DDataSet)dataset).getOriginValue(i,j);                        	
                    // Sectors whose original value is null get no label.
                    if(arcValue!=null){
                        labelstr = "";
                        switch(labelValue) {
    	                    case 0:
        	                    //如果没有数据标签滤波器,则用自定义的方法折断数据
            	                if(filter!=null)
                	                labelstr = filter.filter(arcValue);
                            	else
                               		labelstr = truncate(arcValue.doubleValue(),labelScale,labelPrecision);
    	        	
        	    	        	break;
                    	
        		        	case 1:		//显示百分比值
                                // The stored fraction is scaled to a percentage, so 0.25 becomes
                                // "25.0%".
                                arcValue = new Double(percentValue[i][j]*100);
            	        		labelstr = truncate(((Double)arcValue).doubleValue(),labelScale,labelPrecision).concat("%");
                    			break;
                    	}
                    	// A label whose text is the literal "null" is not drawn.
                    	if(!"null".equals(labelstr)){
                            labelLength = fm.stringWidth(labelstr);
        	                labelHeight = fm.getHeight();
    	        			// angle is the sector's middle direction in degrees. The sine term is
    	        			// subtracted because screen y grows downward, so angles turn
    	        			// counter-clockwise on screen.
    	        			angle = pies[i].arcs[j].getArcstart()+pies[i].arcs[j].getArcextent()/2;
	                		px = pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180);
                    		py = pies[i].arcs[j].getArccenter().y-pies[i].arcs[j].getRadius()*Math.sin(angle*Math.PI/180);
							
                       	switch (labelPosition) {
                    		case 0://bottom
	                    		space = 4;
								//px：显示标签的x坐标；label：显示的标签
								px = pies[i].arcs[j].getArccenter().x+(pies[i].arcs[j].getRadius()+space)*Math.cos(angle*Math.PI/180);
								py = pies[i].arcs[j].getArccenter().y-(pies[i].arcs[j].getRadius()+space)*Math.sin(angle*Math.PI/180);
            					// On the right half of the pie the text starts at the anchor; on
            					// the left half it ends there, shifted by its width, so it extends
            					// away from the pie. py+3 lowers the baseline a little.
            					if(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180)>=pies[i].getPiecenter().x) {
                					g.drawString(labelstr, (float)(px), (float)(py+3));
                        		}
	                    		else {
    	                    		g.drawString(labelstr,(float)(px-labelLength),(float)(py+3));
        	            		}
            	                break;
                	     	case 1://outer
                            //bj(0.8*r):圆与横线之间的距离
                            int k=0;//Y轴方向上,实线圆心距离所显示的百分比的Y轴坐标的位移,
        	        	            len3 = 0;
    	        	        		// The leader ends range/8 beyond the rim, and the text sits
    	        	        		// 0.8*range from the pie centre horizontally. With range 100
    	        	        		// and arc radius 60 at angle 0, the leader end is 72.5 from
    	        	        		// the centre, under 80, so a radial segment and a horizontal
    	        	        		// line out to 80 are drawn.
    	        	        		len2 = range/8;
	        	        			k = (int)range;
                                px = pies[i].arcs[j].getArccenter().x+(pies[i].arcs[j].getRadius()+len2)*Math.cos(angle*Math.PI/180);
    	        	    	        py = pies[i].arcs[j].getArccenter().y-(pies[i].arcs[j].getRadius()+len2)*Math.sin(angle*Math.PI/180);
        		                len1 = k*0.8;
                    			if(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180)>=pies[i].getPiecenter().x) {
                        			// Lines are drawn only while the leader end lies inside that
                        			// horizontal distance; otherwise the text alone is placed
                        			// there.
                        			if(Math.abs(pies[i].getPiecenter().x-px)<len1){
	                	        		g.draw(new Line2D.Double(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180),
    	        	        	        		pies[i].arcs[j].getArccenter().y-pies[i].arcs[j].getRadius()*Math.sin(angle*Math.PI/180),
												px,
		                                        py));
                                    	g.draw(new Line2D.Double(px,py,pies[i].getPiecenter().x+len1,py));
	                                }
	    	                    	g.drawString(labelstr,(float)((pies[i].getPiecenter().x+len1)+len3),(float)(py+3));
	            	            	
    	        	    	    }else {
 		                            if(Math.abs(pies[i].getPiecenter().x-px)<len1){
                                		g.draw(new Line2D.Double(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180),
                                    	        pies[i].arcs[j].getArccenter().y-pies[i].arcs[j].getRadius()*Math.sin(angle*Math.PI/180),
			                                px,py));
			                            g.draw(new Line2D.Double(px,py,pies[i].getPiecenter().x-len1,py));
			                        }
    	        	        		g.drawString(labelstr,(float)((pies[i].getPiecenter().x-len1)-labelLength-len3),(float)(py+3));
                        		}
                        		break;
	                    	case 2:
						    	k=0;//x轴方向上,实线圆心距离所显示的百分比的x轴坐标的位移,
        	             		len3 =0;
                            	// The radial leader reaches range/7 beyond the rim, and the text
                            	// starts at its end.
                            	len2 = range/7;
	                    		k = (int)range;
    	                 		px = pies[i].arcs[j].getArccenter().x+(pies[i].arcs[j].getRadius()+len2)*Math.cos(angle*Math.PI/180);
        	             		py = pies[i].arcs[j].getArccenter().y-(pies[i].arcs[j].getRadius()+len2)*Math.sin(angle*Math.PI/180);
												
                            	//绘制直线并写出z百分比
    							g.draw(new Line2D.Double(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180),
	                                        pies[i].arcs[j].getArccenter().y-pies[i].arcs[j].getRadius()*Math.sin(angle*Math.PI/180),
    		                                 px,py));
                                // On the left side the text is turned by 180 degrees minus the
                                // angle and right-aligned, so it does not read upside down. On the
                                // right it is turned by minus the angle. Each rotation about (px,
                                // py) is undone at once, so later drawing is unaffected.
                                if(px<=(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180))){
                                	g.draw(new Line2D.Double(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180),
                                    	    pies[i].arcs[j].getArccenter().y-pies[i].arcs[j].getRadius()*Math.sin(angle*Math.PI/180),
                                         	px,py));
                                	g.rotate(Math.PI-angle*Math.PI/180,px,py);
    	                    		g.drawString(labelstr,(float)(px-labelLength),(float)(py+3));
    	                    		g.rotate(angle*Math.PI/180-Math.PI,px,py);
	                            }else{
                                	g.draw(new Line2D.Double(pies[i].arcs[j].getArccenter().x+pies[i].arcs[j].getRadius()*Math.cos(angle*Math.PI/180),
                                    	    pies[i].arcs[j].getArccenter().y-pies[i].arcs[j].getRadius()*Math.sin(angle*Math.PI/180),
                                         	px,py));
                                	g.rotate(-angle*Math.PI/180,px,py);
    	                    		g.drawString(labelstr,(float)px,(float)(py+3));
    	                    		g.rotate(angle*Math.PI/180,px,py);
	                            }
		                    	break;
						}
        			    }
                    }
                }
            }
		}
	}

	public int getLabelScale(){
        return labelScale;
	}
	public void setLabelScale(int scale){
        this.labelScale = scale;
	}
	public void setLabelPosition(int count){
		labelPosition  = count;
	}
	public int getLabelPosition(){
		return labelPosition;
	}

	/**
	 * Returns {series, category} of the first sector shape containing the point, scanning series
	 * in the outer loop, or null if none does; itemShapes must already have been filled by locate.
	 */
	public int[] search(int x,int y){
		int[] rect = null;
		int rows = row;
	    int cols = col;
		for(int i=0;i<rows;++i){
            for(int j=0;j<cols;++j){
			    if(itemShapes[i][j].contains(x,y)){
                	rect = new int[2];
                	rect[0] = i;
                	rect[1] = j;
	                return rect;
    	        }//if
			}//for
     	}//for
		return null;

	}

	public boolean isShadow(){
		return objectProperties.isShadow();
	}

    Graph2DPies(ChartDataSet model,Chart2DPaper paper,Chart2DLayer layer){
		super(model,paper,layer);
	}

	//初始前相关参数的设置
	public void init(){
		// Counts and settings are read before locate, because locate sizes its loops by row and
		// col and writes into arrays allocated here. The fresh pies array makes locate build every
		// pie from the data.
		this.col = dataset.getCategorySize();
		this.row = dataset.getSeriesSize();
		isContour = objectProperties.isContour();
		selectedPie = -1;
		pies = new Graph2DPie[row];
		piecenters = new Point2D.Double[row];
		displayTextType = 1;
		pen = objectProperties.getContourPen();
		labelValue = objectProperties.getLabelValue();
		labelPrecision = objectProperties.getLabelPrecision();
		labelScale = objectProperties.getLabelScale();
		labelPosition = objectProperties.getLabelPosition();
		 
        categoryShapes = new Shape[col];
        itemShapes     = new Shape[row][col];
        isNull = ((Chart1DDataSet)dataset).isNullValue();
		locate();//调用此函数得到参数中心位置等
	}
   
	/**
	 * Each selected pie's highlight is drawn straight after that pie, and the labels come last so
	 * they lie over every pie.
	 */
	public void paint(Graphics2D g){
		for(int i=0;i<row;i++){
			pies[i].paint(g);
			if(i==selectedPie)
				pies[i].selectpaint(g);
		}
		drawLabels(g,labelValue,labelPrecision,labelScale,labelPosition);
	}
   

    //Pattern
    public ChartFillPattern[] getCategoryPattern(){return seriesPattern;}
   
	public void setPen(ChartPenStyle p){
		pen = p;
	}
	public ChartPenStyle getPen(){
		return this.pen;
	}
   
	public boolean isContour(){
		return isContour;
	}
   
    public boolean[][] isNull() {
        return isNull;
    }

    float[][] getStaticHintLocation() {
        return null;
    }

}
