/*
 * Draws one chart axis with Java 2D: the axis line and optional arrow head, tick marks at given
 * points, and one text label per label point, then records each drawn label's outline for later
 * hit tests. Subclasses supply the geometry through setAxisPoint, setTickMarkPoint and
 * setLabelPoint and fill the labels array. paints then applies the properties and draws the line,
 * ticks and labels in that order. drawLabels picks a direction from the axis slope or a fixed
 * position, and drawLabel turns that direction, the label rotation and any shearing into a screen
 * position. Fields written during one label's placement, such as shear, shearWidthDelta,
 * labelHeightOffset and drawn, are read by later steps of that same placement.
 */
package chart.axis;

import chart.data.ChartDataFilter;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.ChartAxisProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public abstract class ChartAxis{

    public static String ellipsis="...";

    /**
     * majorTickMarkType starts at 0, which matches none of these constants, so the switches in
     * drawLabel and drawTickMarks fall to their default branches: no tick is drawn and labels get
     * no shift.
     */
    public static final int TICK_TYPE_NONE=8;

    public static final int TICK_TYPE_OUTSIDE=1;

    public static final int TICK_TYPE_INSIDE=2;

    public static final int TICK_TYPE_CROSS=3;

    /**
     * A position of 0, the default, makes drawLabels and drawTickMarks take the direction from the
     * axis end points; these values instead fix it at 0, PI/2, PI or 3PI/2.
     */
    public static final int POSITION_TOP=1;

    public static final int POSITION_LEFT=2;

    public static final int POSITION_BOTTOM=3;

    public static final int POSITION_RIGHT=4;

    private int position;

    /**
     * Start point in row 0 and end point in row 1, each as {x, y} in screen pixels.
     */
    protected float[][] axisPoint=new float[2][2];

    protected float[][] tickMarkPoint;

    /**
     * One {x, y} anchor per label, indexed the same way as labels; drawLabels reads entry i for
     * label i.
     */
    protected float[][] labelPoint;

    /**
     * Hit area of each label drawn in the last paints call, indexed like labels; entries stay
     * empty paths for labels that were skipped.
     */
    private GeneralPath[] labelPaths;

    private int arrowStyle=ChartAxisArrowStyle.NONE;

    private int labelWidth=60;

    private double labelRotation;

    private int majorTickLength=8;

    private int labelAxisGap=20;

    private int majorTickMarkType=0;

    private boolean bestEffort;

    private boolean is2d;

    /**
     * Shearing of the label style, copied from the style in drawLabel and read by
     * computeLabelPosition and computeShearedPosition.
     */
    private float shear;

    private float maxLabelHeight;

    private ChartText ellipsisText=new ChartText("...");

    private ChartPenStyle tickPen=new ChartPenStyle();

    private ChartAxisArrowStyle arrowHead;

    private float wordWrapWidth;

    private boolean wordWrap;

    /**
     * Width added by shearing, measured in drawLabel as the sheared width minus the unsheared
     * width.
     */
    private float shearWidthDelta;

    /**
     * Distance from a label's baseline to the top of its recorded rectangle: the label height, or
     * 0 when the combined rotation is PI or more.
     */
    private float labelHeightOffset;

    /**
     * Rectangles of labels already drawn in the current drawLabels pass, used by bestEffort to
     * detect overlaps; null where a label was skipped.
     */
    private Rectangle[] labelRects;

    /**
     * Set by drawText, so after a label's draw step it tells whether the label was actually drawn.
     */
    private boolean drawn;

    private GeneralPath currentLabelPath;

    protected boolean isRadar;

    private boolean showRadarLabel;

    protected boolean isCategoryAxis=false;

    ChartAxisProperties properties;

    ChartDataFilter filter;

    ChartText[] labels;

    GeneralPath path=new GeneralPath();

    ChartTextStyle labelStyle=new ChartTextStyle();

    ChartPenStyle pen=new ChartPenStyle();

    public abstract float[][] getLabelsPosition();

    public void setAxisPosition(int position){
        this.position=position;
    }

    public void setIsRadar( boolean isRadar){
        this.isRadar=isRadar;
    }

    public void setLabelPoint(float[][] labelPoint){
        this.labelPoint=labelPoint;
    }

    private String formatLabelText( String label){
        return null;
    }

    /**
     * Returns the label-to-axis gap from the properties, the same value drawLabels passes as the
     * label gap.
     */
    public int getAxisWithTickLength(){
        return properties.getLabelAxisGap();
    }

    /**
     * Computes the drawing position of a rotated label
     */
    private float[] computeLabelPosition(Graphics2D g2d, float[] origin, float yTickMarkLength,float xTickMarkLength,float zTickMarkLength, double angle, float sinAngle, float cosAngle, int labelGap, int tickShift, ChartText text, float zeroWidth){
        float xCoordinate=0;
        float yCoordinate=0;
        float[] pos=new float[2];
        int hOrientation=0,vOrientation=0;
        double PI=Math.PI;
        Rectangle2D.Float wordWrapperBounds=(Rectangle2D.Float)text.getWordWrapperBounds();
        Rectangle2D.Float bounds=(Rectangle2D.Float)text.getBounds(g2d);
        float labWidth=bounds.width;
        float labHeight=bounds.height;
        float hDiff=wordWrapperBounds.height-labHeight;
        float wDiff=wordWrapperBounds.width-labWidth;
        float labelWidth0=labWidth+ wDiff;
        float labelHeight0=labHeight+hDiff;
        // Sign of the cosine and sine of the label rotation: -1, 0 or 1.
        float PI2overAngleCos=(0==Math.cos(angle))?0:(float)(Math.cos(angle)/Math.abs(Math.cos(angle)));
        float PI2overAngleSin=(0==Math.sin(angle))?0:(float)(Math.sin(angle)/Math.abs(Math.sin(angle)));
        // Exact multiples of PI count as horizontal text and other multiples of PI/2 as vertical;
        // all other angles use the generic placement below.
        if(0==angle%PI){
            hOrientation=1;
        } else if(0==angle%(PI/2)){
            vOrientation=1;
        }
        // Here angle is the label rotation, while sinAngle and cosAngle describe the axis
        // direction; the label gap is pushed out along that direction, plus the tick shift.
        if(hOrientation==1) {
            xCoordinate=(sinAngle-1)*(labelWidth0/2) +sinAngle * tickShift;
            yCoordinate=origin[1] -Math.round(cosAngle * (labelGap + tickShift)) + labHeight *(cosAngle+1)/2 + (cosAngle-1)/2*hDiff ;
        } else if(vOrientation==1){
            xCoordinate=sinAngle * tickShift  + PI2overAngleSin * (sinAngle * PI2overAngleSin + 1)/4*labelWidth0;
            yCoordinate=origin[1] -Math.round(cosAngle * (labelGap + tickShift))  +PI2overAngleSin*labelHeight0*(cosAngle-1)/2-cosAngle*(PI2overAngleSin+1)/2*labelHeight0;
        } else{
            xCoordinate=sinAngle * tickShift;
            yCoordinate=origin[1] -Math.round(cosAngle * (labelGap + tickShift));
        }
        // labelRotation holds the axis angle set in drawLabels, so this combines axis direction
        // and label rotation into one angle in [0, 2PI).
        double normalizedAngle=normalizeAngle(angle+labelRotation);
        if(normalizedAngle>=PI){
            labelHeightOffset=0;
        } else{
            labelHeightOffset= labHeight;
        }
        // For oblique labels whose combined angle lies strictly between PI/2 and 3PI/2, the x
        // position moves by half the width of a "0", toward or away from the axis depending on the
        // quadrant.
        if(hOrientation==0 && vOrientation==0){
            if((normalizedAngle)>PI && normalizedAngle <1.5*PI){
                xCoordinate-=PI2overAngleCos *cosAngle *zeroWidth/2;
            } else if((normalizedAngle)>PI/2 && normalizedAngle <PI){
                xCoordinate+=PI2overAngleCos *cosAngle *zeroWidth/2;
            }
        }
        // The offsets computed so far are subtracted from the anchor, which has already been moved
        // back by the label gap along the axis direction.
        xCoordinate=origin[0] - Math.round(sinAngle * labelGap) - xCoordinate;
        // Only combined angles below PI get the extra width and height shift and the shearing
        // correction.
        if(normalizedAngle < PI){
            if(vOrientation==0 && hOrientation==0){
                xCoordinate-=PI2overAngleCos*labelWidth0;
                yCoordinate=yCoordinate-PI2overAngleSin*labelHeight0;
            }
            if(shear!=0 ){
                float[] tempPos=computeShearedPosition(xCoordinate, yCoordinate, labelWidth0, labelHeight0, normalizedAngle, labelRotation);
                xCoordinate=tempPos[0];
                yCoordinate=tempPos[1];
            }
        }
        pos[0]=xCoordinate;
        pos[1]=yCoordinate;
        return pos;
    }

    /**
     * Method to draw each label in the best effort mode
     */
    private void bestEffort( Graphics2D g2d, GeneralPath labelPath, ChartText text, float xCoordinate, float yCoordinate, ChartTextStyle labelStyle, int pointIndex){
        // A label is drawn only if its outline meets none of the rectangles recorded for labels
        // drawn earlier in this pass; otherwise drawn stays false and no rectangle is recorded for
        // it.
        boolean fits=true;
        for (int i=0;i<labelRects.length;i++){
            if (labelRects[i]!=null&&labelPath.intersects(labelRects[i])){
                fits=false;
            }
        }
        if (fits){
            drawText(g2d,text ,xCoordinate,yCoordinate);
        }
    }

    /**
     * Copies the text of each label into a new array in the same order; returns null when no
     * labels are set.
     */
    public String[] getLabels(){
        if (labels==null)
            return null;
        String[] stringLabels=new String[labels.length];
        for (int i=0;i<stringLabels.length;i++){
            stringLabels[i]=labels[i].getText();
        }
        return stringLabels;
    }

    /**
     * Builds one text object per target via formatLabel, keeping null entries null; the result is
     * returned and not stored in the labels field.
     */
    public ChartText[] formatLabels( Object[] target){
        ChartText[] labels=new ChartText[target.length];
        for (int i=0;i<target.length;i++){
            ChartText text=null;
            if (target[i]!=null){
                String labelText=formatLabel(target[i]);
                text =new ChartText(labelText);
            }
            labels[i]=text;
        }
        return labels;
    }

    /**
     * Renders a single axis label at its computed position.
     */
    private void drawLabel(Graphics2D g2d, ChartText target, float[] origin, float cosAngle, float sinAngle, int tickMarkLength, ChartTextStyle targetStyle, int pointIndex){
        float xCoordinate=0,yCoordinate=0;
        float yTickMarkLength=0,xTickMarkLength=0,zTickMarkLength=0;
        float[] position=new float[2];
        // Outside ticks shift the label by the full tick length and cross ticks by half of it;
        // inside, none and any other value give no shift.
        int shiftInMultiplier=0;
        switch (majorTickMarkType){
            case TICK_TYPE_OUTSIDE:
                shiftInMultiplier=majorTickLength;
                break;
            case TICK_TYPE_NONE:
                shiftInMultiplier=0;
                break;
            case TICK_TYPE_CROSS:
                shiftInMultiplier=majorTickLength/2;
                break;
            case TICK_TYPE_INSIDE:
            default :
                shiftInMultiplier=0;
                break;
        }
        // The shift counts only above 8 pixels: outside ticks of length 10 give 10, length 8 gives
        // 0, and cross ticks of length 20 give 10.
        int tickShift=(shiftInMultiplier>8)?shiftInMultiplier:0;
        shear=targetStyle.getShearing();

        double normalizedAngle=normalizeAngle(targetStyle.getRotation());
        Rectangle2D.Float bounds=(Rectangle2D.Float)target.getBounds(g2d);
        float labHeight=bounds.height;
        float widthDelta=0;
        float heightDelta=0;
        float labWidth=bounds.width;
        // sin_dir and horizontalExpansion orient the hit rectangle: unrotated text extends upward
        // from the baseline, rotations in (0, PI) extend downward, and a negative cosine extends
        // it to the left.
        int sin_dir=-1,horizontalExpansion=1;

        if(normalizedAngle!=0){
            if(normalizedAngle==(Math.PI/2))
                sin_dir=1;
            else{
                sin_dir= (normalizedAngle<Math.PI)?1:-1;
                if(Math.cos(normalizedAngle)<0)
                    horizontalExpansion=-1;
            }
        }

        Rectangle2D.Float wordWrapperBounds=(Rectangle2D.Float)target.getWordWrapperBounds();
        if(this.wordWrap==true){
            labWidth=wordWrapperBounds.width;
            if(normalizedAngle==0)
                heightDelta=wordWrapperBounds.height-labHeight;
        }
        // Shearing and rotation are briefly cleared in the shared style to measure the unsheared
        // width, then written back; the rotation written back is the normalized, possibly nudged
        // angle, and it stays in the style used for every later label.
        if(shear!=0){
            targetStyle.setRotation(0);
            float oldLabWidth=bounds.width;
            targetStyle.setShearing(0);
            target.setTextStyle(targetStyle);
            oldLabWidth-=(float)target.getBounds(g2d).getWidth();
            shearWidthDelta=oldLabWidth;
            targetStyle.setShearing(shear);
            // An exact quarter-turn rotation is reduced by PI/360 so the sheared label takes the
            // generic oblique path in computeLabelPosition.
            if((normalizedAngle!=0)&&normalizedAngle%(Math.PI/2)==0){
                normalizedAngle-=Math.PI/360;
            }
            targetStyle.setRotation(normalizedAngle);
            target.setTextStyle(targetStyle);
        }
        if(normalizedAngle!=0){
            ChartText zeroText=new ChartText("0",targetStyle);
            float zeroWidth=(float)zeroText.getBounds(g2d).getWidth();
            position=computeLabelPosition(g2d,origin,yTickMarkLength,xTickMarkLength,zTickMarkLength,normalizedAngle,sinAngle,cosAngle, tickMarkLength,tickShift,target, zeroWidth);
            xCoordinate=position[0];
            yCoordinate=position[1];
        }
        else{
            // With an axis at PI (bottom: sin 0, cos -1), x becomes origin x minus half the label
            // width, centring the label, and y becomes origin y plus maxLabelHeight plus the gap
            // plus the tick shift.
            xCoordinate=((sinAngle+1)/2*labWidth+sinAngle*tickShift);
            yCoordinate=origin[1]+Math.round(cosAngle*((cosAngle-1)/2*maxLabelHeight-tickMarkLength))-cosAngle*tickShift-(cosAngle+1)/2;
            xCoordinate=origin[0]- Math.round(sinAngle * tickMarkLength) - xCoordinate;
            if (wordWrap){
                yCoordinate=yCoordinate-(cosAngle+1)/2*heightDelta;
            }
            labelHeightOffset=labHeight;
        }
        // radar category labels are placed around the ring
        if(isRadar & isCategoryAxis){
            position=computeRadarLabelPosition(origin, labWidth, labHeight, pointIndex);
            xCoordinate=position[0];
            yCoordinate=position[1];
        }

        // drawn is cleared here so that only the drawText call below can mark this label as drawn.
        drawn=false;
        currentLabelPath.reset();
        // With word wrap, the outline covers the full wrapped block, extending from one line
        // height on one side of the baseline to the remaining wrapped height on the other.
        if (wordWrap){
            labHeight=bounds.height;
            currentLabelPath.moveTo(xCoordinate, yCoordinate+labHeight*sin_dir);
            currentLabelPath.lineTo(xCoordinate+labWidth*horizontalExpansion, yCoordinate+labHeight*sin_dir);
            currentLabelPath.lineTo(xCoordinate+labWidth*horizontalExpansion, yCoordinate-(wordWrapperBounds.height-labHeight)*sin_dir);
            currentLabelPath.lineTo(xCoordinate, yCoordinate-(wordWrapperBounds.height-labHeight)*sin_dir);
            currentLabelPath.lineTo(xCoordinate, yCoordinate+labHeight*sin_dir);
        } else{
            currentLabelPath.moveTo(xCoordinate, yCoordinate);
            currentLabelPath.lineTo(xCoordinate, yCoordinate+labHeight*sin_dir);
            currentLabelPath.lineTo(xCoordinate+labWidth*horizontalExpansion, yCoordinate+labHeight*sin_dir);
            currentLabelPath.lineTo(xCoordinate+labWidth*horizontalExpansion, yCoordinate);
            currentLabelPath.lineTo(xCoordinate, yCoordinate);
        }
        // For oblique rotations the draw position moves by the size of the first character; the
        // non-empty check keeps substring(0, 1) valid.
        if( normalizedAngle>0&&(normalizedAngle%(Math.PI/2))!=0&&target.getText().length()>0){
            position=this.computeFirstCharPosition(g2d, target,normalizedAngle, xCoordinate,yCoordinate);
            xCoordinate=position[0];
            yCoordinate=position[1];
        }
        // The first label (index 0) is always drawn, so best effort always has something to
        // compare later labels with.
        if(!(normalizedAngle>0)&&bestEffort&&pointIndex!=0)// no best effort for rotated labels
            bestEffort(g2d, currentLabelPath, target,xCoordinate, yCoordinate, targetStyle, pointIndex);
        else{
            drawText(g2d,target, xCoordinate, yCoordinate);
        }
        // Outline and rectangle are recorded only for labels actually drawn, so later overlap
        // tests ignore skipped ones.
        if(drawn){
            labelPaths[pointIndex].reset();
            labelPaths[pointIndex].append(currentLabelPath,false);
            if(wordWrap){
                labelRects[pointIndex]=new Rectangle((int)xCoordinate, (int)(yCoordinate-labelHeightOffset), (int)wordWrapperBounds.width, (int)wordWrapperBounds.height);
                return;
            }
            labelRects[pointIndex]=new Rectangle((int)xCoordinate, (int)(yCoordinate-labelHeightOffset), (int)labWidth, (int)labHeight);
        }
    }

    /**
     * Apply properties to the axis
     */
    private void applyProperties( ChartAxisProperties properties){
        labelAxisGap=properties.getLabelAxisGap();
        majorTickLength=properties.getMajorTickLength();
        // Radar axes keep the arrow style given through setRadarArrowStyle instead of the one from
        // the properties.
        if (!isRadar){
            arrowStyle=properties.getArrowStyle();
        }
        majorTickMarkType=properties.getMajorTickMarkType();
        // Pens are replaced by the objects from the properties on every paints call, so earlier
        // pen settings on this axis do not persist.
        pen=properties.getPen();
        tickPen=properties.getTickPen();
        bestEffort=properties.isBestEffort();
    }

    /**
     * draw axis.
     */
    private void drawAxis(Graphics2D g2d){
        path.reset();
        path.moveTo(axisPoint[0][0], axisPoint[0][1]);
        path.lineTo(axisPoint[1][0], axisPoint[1][1]);
        pen.draw(g2d,path);
        // An arrowStyle of NONE, the default, means no arrow. The head is drawn at the end point
        // and turned a quarter turn back from the axis direction.
        if (!isCategoryAxis&&arrowStyle!=ChartAxisArrowStyle.NONE){
            double arrowAngle=atan(axisPoint[1][1]-axisPoint[0][1], axisPoint[1][0]-axisPoint[0][0])-Math.PI/2;
            arrowHead=new ChartAxisArrowStyle(arrowStyle);
            arrowHead.draw(g2d, (int)axisPoint[1][0], (int)axisPoint[1][1], arrowAngle);
        }
    }

    /**
     * Computes the angle of the vector (x, -y) in [0, 2PI),
     * discriminating on the quadrant
     */
    private float atan( double y, double x){
        float value=0;
        float PI=(float)Math.PI;
        // y is negated because screen y grows downward; for example an end point 10 pixels above
        // the start (x 0, y -10) gives PI/2, and (1, 10) gives about 2PI - 1.471.
        y*=-1.0;
        // A vertical vector gives PI/2 when pointing up and 3PI/2 otherwise, which includes a
        // zero-length vector.
        if (x==0.0){
            value=y>0.0? PI/2.0f:PI*3.0f/2.0f;
        } else{
            float baseValue=(float)Math.atan(y/x);
            if (x>0){
                // The right half-plane keeps atan's result, adding 2PI below the x axis; the left
                // half-plane always adds PI, so every result lies in [0, 2PI).
                value=(y>=0.0)? baseValue:PI*2.0f+baseValue;
            } else{
                value=(baseValue+PI);
            }
        }
        return value;
    }

    /**
     * Method to set the shapes of the tick marks
     */
    private void drawTickMarks(Graphics2D g2d){
        float x1=axisPoint[0][0];
        float y1=axisPoint[0][1];
        float x2=axisPoint[1][0];
        float y2=axisPoint[1][1];
        float begX=0;
        float begY=0;
        float[] tick=new float[2];//x,y of a single tick mark
        float tempAngle=atan(y2-y1, x2-x1);
        float angle=tempAngle;
        if (position!=0){
            switch (position){
                case POSITION_TOP:
                    angle=0;
                    break;
                case POSITION_LEFT:
                    angle=(float)(Math.PI/2);
                    break;
                case POSITION_BOTTOM:
                    angle=(float)Math.PI;
                    break;
                case POSITION_RIGHT:
                    angle=(float)(3*Math.PI/2);
                    break;
            }
        }
        // The tick direction is the axis direction turned a quarter turn and wrapped back into [0,
        // 2PI]; for POSITION_BOTTOM that is 3PI/2, so sin is -1 and an outside tick of length 8
        // runs from the point to 8 pixels below it.
        tempAngle=(float)(angle+Math.PI/2);
        angle=(float)(tempAngle-(tempAngle>2*Math.PI?2*Math.PI:0));
        float cosAngle=(float)Math.cos(angle);//angle cosine
        float sinAngle=(float)Math.sin(angle);//angle sine
        // tickMarkPoint must have been set before paints; an empty array draws no ticks.
        if (tickMarkPoint.length==0)
            return;

        for(int i=0;i<tickMarkPoint.length;i++){
            tick[0]=tickMarkPoint[i][0];
            tick[1]=tickMarkPoint[i][1];
            path.reset();
            // The path is drawn even when empty, so none and unknown tick types draw nothing
            // visible.
            switch (majorTickMarkType){
                case TICK_TYPE_OUTSIDE:
                    begX=tick[0]+ Math.round(cosAngle*majorTickLength);
                    begY=tick[1]-Math.round(sinAngle*majorTickLength);
                    path.moveTo(begX,begY);
                    path.lineTo(tick[0], tick[1]);
                    break;
                case TICK_TYPE_INSIDE:
                    begX=tick[0] -Math.round(cosAngle*majorTickLength);
                    begY=tick[1]+Math.round(sinAngle*majorTickLength);
                    path.moveTo(begX,begY);
                    path.lineTo(tick[0], tick[1]);
                    break;
                case TICK_TYPE_CROSS:
                    // Cross ticks span half a length plus one on each side, rounded: a length of 8
                    // and a cosine of 1 give round(4.5) = 5 pixels each way.
                    begX=tick[0] -Math.round(cosAngle*(majorTickLength+1)/2);
                    begY=tick[1]+Math.round(sinAngle*(majorTickLength+1)/2);
                    float xEnd=tick[0]+Math.round(cosAngle*(majorTickLength+1)/2);
                    float yEnd=tick[1]-Math.round(sinAngle*(majorTickLength+1)/2);
                    path.moveTo(begX,begY);
                    path.lineTo(xEnd,yEnd);
                    break;
                case TICK_TYPE_NONE:
                default:
                    break;
            }
            tickPen.draw(g2d,path);
        }
    }

    public abstract float getZeroPosition(float unused);

    /**
     * Label style and word wrap are read from the properties only here; setProperties later does
     * not change them, while the other settings are read again by applyProperties on each paints.
     */
    ChartAxis(ChartAxisProperties properties){
        this.properties=properties;
        this.labelStyle=properties.getLabelStyle();
        this.wordWrap=properties.getWordWrap();
    }

    public abstract void paint(Graphics2D g2d);

    /**
     * Truncates the label text to the label width, appending the ellipsis
     */
    private String truncateLabel( ChartText target){
        if (target==null||target.getText().length()==0)
            return "";
        String truncatedLabelText;
        truncatedLabelText=target.getText();

        // Characters are dropped from the end one at a time, and the shortened text is written
        // into target on each step so its bounds can be measured.
        int length=truncatedLabelText.length()-1;

        float labelTextLength=(float)target.getBounds().getWidth();
        float ellipsisLength=(float)new ChartText(ellipsis,target.getTextStyle()).getBounds().getWidth();
        // With a label width of 60 and an ellipsis 9 pixels wide, text wider than 60 is cut until
        // it is narrower than 51, and then the ellipsis is appended.
        if (labelTextLength> this.labelWidth){
            for (int i=length;i>=0;i--){
                truncatedLabelText=truncatedLabelText.substring(0,i);
                target.setText(truncatedLabelText);
                labelTextLength=(float)target.getBounds().getWidth();
                if (labelTextLength<this.labelWidth-ellipsisLength){
                    truncatedLabelText+=ellipsis;
                    break;
                }
            }
        }
        // When the label width cannot even hold the ellipsis, the label becomes just the ellipsis,
        // whatever the text.
        if (this.labelWidth<=ellipsisLength){
            truncatedLabelText=ellipsis;
        }
        return truncatedLabelText;
    }
    /**
     * Returns the data filter.
     * @return the data filter.
     */
    public ChartDataFilter getFilter(){
        return filter;
    }
    /**
     * Sets the data filter.
     * @param filter the data filter.
     */
    public void setFilter(ChartDataFilter filter) {
        this.filter=filter;
    }

    /**
     * Returns item label at specific coordinates
     */
    public String searchAxis(int x,int y){
        // Label paths and labels share indices, so a point inside path i returns the text of label
        // i, skipping null labels.
        if (labelPaths!=null){
            for (int lPosition=0;lPosition<labelPaths.length;lPosition++){
                if (labelPaths[lPosition].contains(x,y) && labels[lPosition] != null){
                    return labels[lPosition].getText();
                }
            }
        }
        else return null;
        return null;
    }

    /**
     * Sets labWidth of labels.
     */
    public void setLabelWidth( int width){
        this.labelWidth=width;
    }

    /**
     * Return the max Dimension of the axis labels including word wrap
     */
    public Dimension getMaxDimensionOfLabels(){
        Dimension maxDimension=new Dimension();
        float widthOffset=0;
        float heightOffset=0;
        boolean isVertical=true;
        // isVertical is computed only when the configured width is negative and labels exist; it
        // is true when the first label's rotation is a multiple of PI.
        if (properties.getLabelWidth()<0&&labels!=null&&labels.length>0){
            double rotate=labels[0].getTextStyle().getRotation();
            isVertical=rotate%Math.PI==0;
        }
        // A negative configured width keeps the current labelWidth field; any other value replaces
        // it.
        labelWidth=(properties.getLabelWidth()<0)?labelWidth:properties.getLabelWidth();

        Rectangle2D.Float boundRect=null;
        if (labels != null){
            this.wordWrapWidth = properties.getWordWrapWidth();
            if (wordWrap){
                for (int i = 0; i < labels.length; i++) {
                    if (wordWrapWidth>0)
                        labels[i].getTextStyle().setWordWrap(wordWrapWidth);
                }
            }
            // Without word wrap, labels are truncated in place whenever a positive width is
            // configured, or when no width is configured, best effort is off, the first label's
            // rotation is a multiple of PI and labelWidth is positive; the result is the largest
            // width and height over all labels.
            for (int i = 0; i < labels.length; i++){
                if (!wordWrap){
                    if (properties.getLabelWidth()>0){
                        labels[i].setText(truncateLabel(labels[i]));
                    } else if (!properties.isBestEffort()&& isVertical&&labelWidth>0){
                        labels[i].setText(truncateLabel(labels[i]));
                    }
                    boundRect = (Rectangle2D.Float)labels[i].getBounds();
                } else{
                    boundRect = (Rectangle2D.Float)labels[i].getWordWrapperBounds();
                }
                widthOffset=(widthOffset>boundRect.width)? widthOffset :boundRect.width;
                heightOffset=(heightOffset>boundRect.height)? heightOffset:boundRect.height;
            }
            maxDimension.width=(int)widthOffset;
            maxDimension.height=(int)heightOffset;
            return maxDimension;
        }
        return maxDimension;
    }

    /**
     * Computes the position of the rotated-sheared label
     */
    private float[] computeShearedPosition( float xCoordinate, float yCoordinate,float labelWidth0, float labelHeight0, double normalizedAngle, double angle){
        float[] tempPos=new float[2];
        double PI=Math.PI;
        float cosT=(float)Math.cos(angle);
        float sinT=(float)Math.sin(angle);
        // angle receives the axis angle, so cosT and sinT describe the axis; the correction
        // depends on whether the combined angle is at most PI/2 and on the sign of the shear.
        if(normalizedAngle<=0.5*PI){
            if (shear>0)
                xCoordinate-=(cosT+1-2*sinT)*labelWidth0-cosT*shearWidthDelta/2;
            else
                xCoordinate+=(cosT-1+sinT)*labelWidth0-cosT*shearWidthDelta/2;
        } else{
            if (shear>0){
                xCoordinate-=(cosT -1+sinT)*labelWidth0-cosT*shearWidthDelta/2;
                yCoordinate+=(sinT *  labelHeight0);
            }
            else{
                xCoordinate-=(cosT+1-2*sinT)*labelWidth0-cosT*shearWidthDelta/2;
                yCoordinate+=(sinT *  labelHeight0);
            }
        }
        tempPos[0]=xCoordinate;
        tempPos[1]=yCoordinate;
        return tempPos;
    }

    /**
     * calculates maximum length for the radar axis line
     */
    public int getRadarAxisLength( int length, boolean isRadar ){
        // Both branches return half of the space left after reserving room for labels, and never
        // less than 1.
        int digitWidth=15;
        int defaultRadarLabelGap=5;
        if (!isRadar){
            // Non-radar: 15 pixels of digit width are reserved on each side, so a length of 200
            // gives (200 - 30) / 2 = 85; a remainder below 2 returns 2 without halving.
            return (length-digitWidth*2 < 2)? 2:(length-digitWidth*2 )/2;
        } else {
            double maxHeight=0;
            int maxLength=0;
            for (int i=0;i<labels.length;i++){
                double lit=labels[i].getBounds().getHeight();
                maxHeight=(maxHeight>lit)?maxHeight:lit;
            }
            // Radar: each side reserves the tallest label plus 20 pixels, so a length of 200 with
            // 12-pixel labels gives (200 - 64) / 2 = 68, and a remainder below 2 gives 1.
            maxLength=(int)(maxHeight + (digitWidth+defaultRadarLabelGap));
           length=(length-2*maxLength <2)?2:length-2*maxLength;
            return (length)/2;
        }
    }

    /**
     * Normalize an angle to be between 0 and 2PI
     */
    private double normalizeAngle( double angle){
        // Negative angles wrap upward: -PI/2 becomes 3PI/2, and 5PI/2 becomes PI/2.
        return angle<0?2* Math.PI +angle%(2*Math.PI):angle%(2*Math.PI);
    }

    /**
     * Sets the arrow style for a radar chart axis.
     */
    public void setRadarArrowStyle( int arrowStyle){
        this.arrowStyle=arrowStyle;
    }

    /**
     * paints axis, tick marks, and labels
     */
    public void paints(Graphics2D g2d){
        // Properties are applied first so the line and ticks use the current pens, lengths and
        // tick type.
        applyProperties(properties);
        if (!isRadar||!isCategoryAxis)
            drawAxis(g2d);//draw the axis line
        if (!isRadar){
            drawTickMarks(g2d);
        }
        // Label hit paths are rebuilt on every paints call and sized to labels, which must be set
        // by then; searchAxis and getAxisShapes read what this call leaves behind.
        if (!isRadar||showRadarLabel){
            int labelCount=labels.length;
            labelPaths=new GeneralPath[labelCount];
            currentLabelPath=new GeneralPath();
            for (int i=0; i<labelCount; i++){ //initialize the label painting area
                labelPaths[i]=new GeneralPath();
            }
            if (properties.isShowLabels())
                drawLabels(g2d);
        }
    }

    /**
     * Gets the ChartAxisProperties object associated with this object.
     *
     * @return the ChartAxisProperties object associated with this object.

     */
    public ChartAxisProperties getProperties(){
        return properties;
    }

    /**
     * Sets a ChartAxisProperties object.
     *
     * @param properties the ChartAxisProperties object.
     */
    public void setProperties( ChartAxisProperties properties){
        this.properties=properties;
    }

    /**
     * Returns the label path array itself, as filled by the last paints call, or null before any
     * label painting.
     */
    public Shape[] getAxisShapes(){
        return labelPaths;
    }

    /**
     * initializes the class members ,depending on the object.
     * used by subclasses to initialize the class Members
     */
    public abstract void init();

    /**
     * Returns the value of an axis unit in pixels
     */
    public abstract float getUnit(float unused);

    /**
     * Method to set the position of the first character of a label if the label is diagonal
     */
    private float[] computeFirstCharPosition( Graphics2D g2d, ChartText target, double angle, float xCoordinate, float yCoordinate){
        float[] tempPos=new float[2]; // used to hold new x and y values
        float charHeight=0;
        float charWidth=0;
        // The first character is measured with the label's own style, so its size reflects the
        // same font, rotation and shear.
        String firstChar=target.getText().substring(0,1);
        ChartText text=new ChartText(firstChar);
        text.setTextStyle(target.getTextStyle());
        Rectangle2D.Float bounds=(Rectangle2D.Float)text.getBounds(g2d);
        charHeight=bounds.height;
        charWidth=bounds.width;
        // Combined rotations in (0, PI/2) or (PI, 3PI/2) move y by cos times the character height;
        // other rotations move x back by half the character width times sin.
        if (angle<Math.PI/2||(angle<3*Math.PI/2&&angle>Math.PI)){
            yCoordinate+=Math.cos(angle)*charHeight;
        } else{
            if(angle!=Math.PI&&angle!=Math.PI/2)
                xCoordinate-=Math.sin(angle)*charWidth/2;
        }
        tempPos[0]=xCoordinate;
        tempPos[1]=yCoordinate;
        return tempPos;
    }

    /**
     *  sets the points of the axis
     */
    public void setAxisPoint(float[][] axis){
        // The array is kept as given, not copied, and is read by drawAxis, drawTickMarks and
        // drawLabels.
        axisPoint=axis;
    }

    /**
     *  sets the Points of the tick marks
     */
    public void setTickMarkPoint(float[][] tickMarkPoint) {
        this.tickMarkPoint=tickMarkPoint;
    }

    /**
     *  Sets 2D flag
     */
    public void setIs2d(boolean is2d) {
        this.is2d=is2d;
    }

    /**
     * formats label string (applies data filter)
     */
    public String formatLabel(Object target){
        String labelText=null;
        if (target!=null){
            String targetText;
            // A data filter, when set, turns the value into text; otherwise the value's toString
            // is used.
            if (filter!=null){
                targetText=filter.filter(target);
            } else{
                targetText=target.toString();
            }
            labelText=formatLabelText(targetText);
        }
        return labelText;
    }

    /**
     * Method to draw labels
     */
    private void drawLabels(Graphics2D g2d){
        // On a 2D chart an axis with no fixed position and no radar role draws no labels.
        if (is2d&&position==0&&!isRadar)
            return;
        float angle=atan(axisPoint[1][1]-axisPoint[0][1],(axisPoint[1][0]-axisPoint[0][0]));
        if (position!=0){
            switch (position){
                case POSITION_TOP:
                    angle=0;
                    break;
                case POSITION_LEFT:
                    angle=(float)(Math.PI/2);
                    break;
                case POSITION_BOTTOM:
                    angle=(float)Math.PI;
                    break;
                case POSITION_RIGHT:
                    angle=(float)(3*Math.PI/2);
                    break;
            }
        }
        labelRotation=angle;
        float cosAngle=(float)Math.cos(angle);//angle cosine
        float sinAngle=(float)Math.sin(angle);//angle sine
        int loopLimit=labels.length;
        int everyN=properties.getShowLabelEveryN();
        int nLabels=properties.getNumOfLabels();
        // The count of labels is capped by the configured number; a negative number such as -1
        // falls back to all labels, so with 10 labels, -1 gives 10 and 4 gives 4.
        loopLimit=(nLabels>loopLimit)?loopLimit:nLabels;
        loopLimit=(loopLimit>-1)?loopLimit:labels.length;
        everyN=(everyN>1)?everyN:1;
        labelRects=new Rectangle[loopLimit];
        //get the maximum height of the labels
        for (int i=0;i<loopLimit;i+=everyN){
            if (labels[i]!=null){
                float labelHeight=(float)labels[i].getBounds().getHeight();
                maxLabelHeight=(labelHeight>maxLabelHeight)?labelHeight:maxLabelHeight;
            }
        }
        for (int i=0;i<loopLimit;i+=everyN){
            // A null label ends the pass, so no later label is drawn either.
            if (labels[i]==null)
                return;
            if (wordWrap&&!isRadar){
                labels[i].getTextStyle().setWordWrap(properties.getWordWrapWidth());
            }
            // The label-to-axis gap is passed as the tick mark length argument, and the index lets
            // drawLabel fill labelPaths and labelRects at the same position.
            drawLabel(g2d,labels[i],labelPoint[i],cosAngle, sinAngle, labelAxisGap,labelStyle, i);
        }

    }

    /**
     * Sets flag telling to show Radar Chart item labels.
     */
    public void setShowRadarLabel( boolean showLabels){
        showRadarLabel=showLabels;
    }

    private void drawText(Graphics2D g2d, ChartText target, float xCoordinate, float yCoordinate){
        // Marks the current label as drawn before drawing it, which drawLabel checks to decide
        // whether to record the label's outline.
        drawn=true;
        target.drawText(g2d, xCoordinate,yCoordinate);
    }

    /**
     * Method to set the position of a label around the ring of a radar chart
     */
    private float[] computeRadarLabelPosition( float[] point, float textWidth, float textHeight, int i){
        int numItemsInRing=labels.length;
        double PI=Math.PI;
        float[] pos=new float[2];
        int gap=5;
        // The label's angle around the ring is i * 2PI / n; index 0 and the label at PI are
        // centred on the point, those below PI end gap * sin(angle) to the left of it, and the
        // rest start past it by gap * -sin(angle).
        if(i==0||i*2*PI/numItemsInRing==PI)
        pos[0]= (point[0]-textWidth/2);
        else if(i*2*PI/numItemsInRing<PI)
        pos[0]= (point[0]-textWidth-gap*(float)Math.cos(3*PI/2 + i*2*PI/numItemsInRing));
        else
        pos[0]= (point[0]+gap*(float)Math.sin(-PI+i*2*PI/numItemsInRing));
        // y moves by -gap * cos(angle); with 4 labels, index 2 (angle PI) sits 5 pixels below its
        // point.
        pos[1]= (point[1]+gap*(float)Math.sin(3*PI/2 + i*2*PI/numItemsInRing));
        // Labels whose angle lies strictly between PI/2 and 3PI/2 move down by their own height.
        if(i*2*PI/numItemsInRing>PI/2 && i*2*PI/numItemsInRing< 3*PI/2)
        pos[1] +=textHeight;
        return pos;
    }

}
