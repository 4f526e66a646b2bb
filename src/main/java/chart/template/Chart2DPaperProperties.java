/*
 * Holds the editable settings of a two-dimensional chart plotting area: scale factors, wall and
 * grid visibility, pen styles for three grid directions, wall settings, three numeric axes,
 * per-object settings, hint options and two painting flags. The no-argument constructor builds a
 * complete default set. The long constructor fills only the values it takes and leaves
 * interactive, the axis places, object and the two painting flags at their field defaults. clone()
 * combines both paths: it runs the long constructor with cloned sub-objects and then copies the
 * remaining values through setters. It inherits background from ChartComponentProperties and takes
 * no children.
 */
package chart.template;

import chart.graphics.ChartBackground;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.util.List;

public class Chart2DPaperProperties extends ChartComponentProperties implements Cloneable {

    private float scaleX, scaleY;
    private boolean interactive;

    private boolean showWalls;

    private boolean showGridX;
    private boolean showGridY1;
    private boolean showGridY2;

    private int axisXPlace;
    /**
     * Only this axis place has a non-zero initializer, so it is 1 even after the long constructor,
     * which takes no place arguments; the X and Y2 places start at 0.
     */
    private int axisY1Place = 1;
    private int axisY2Place;

    private ChartPenStyle gridX;
    private ChartPenStyle gridY1;
    private ChartPenStyle gridY2;

    private ChartWallProperties wall;

    private ChartNumericAxisProperties axisX;
    private ChartNumericAxisProperties axisY1;
    private ChartNumericAxisProperties axisY2;

    private Chart2DObjectProperties object;

    private boolean staticHint;
    private int staticHintType;

    private ChartTextStyle hintTextStyle;

    private boolean reversePaintingOrder;
    private boolean keepOldLayout;
    
    /**
     * Defaults are both scale factors at 0.8, interactive on, walls shown and only the Y1 grid
     * shown. Every pen, wall, axis, object and hint style is a fresh instance, so two
     * default-built objects never share these parts.
     */
    public Chart2DPaperProperties() {
        super();

        scaleX = 0.8f;
        scaleY = 0.8f;
        interactive = true;
        showWalls = true;
        showGridX = false;
        showGridY1 = true;
        showGridY2 = false;
        gridX = new ChartPenStyle();
        gridY1 = new ChartPenStyle();
        gridY2 = new ChartPenStyle();
        wall = new ChartWallProperties();
        axisX = new ChartNumericAxisProperties();
        axisY1 = new ChartNumericAxisProperties();
        axisY2 = new ChartNumericAxisProperties();
        object = new Chart2DObjectProperties();
        this.staticHint = false;
        this.staticHintType = 0;
        
        hintTextStyle = new ChartTextStyle();
    }

    /**
     * Stores every object argument by reference, including background, which is written straight
     * into the inherited field; nothing is copied here, so callers that need independent instances
     * must pass copies, as clone() does. Built this way, interactive stays false, object stays
     * null, both painting flags stay false and the X and Y2 places stay 0.
     */
    public Chart2DPaperProperties(float scaleX, float scaleY, boolean showWalls, ChartBackground background, boolean showGridX, boolean showGridY1, boolean showGridY2, ChartPenStyle gridX, ChartPenStyle gridY1, ChartPenStyle gridY2, ChartWallProperties wall, ChartNumericAxisProperties axisX, ChartNumericAxisProperties axisY1, ChartNumericAxisProperties axisY2, boolean staticHint, int staticHintType, ChartTextStyle hintTextStyle) {
        super();
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.showWalls = showWalls;
        super.background = background;
        this.showGridX = showGridX;
        this.showGridY1 = showGridY1;
        this.showGridY2 = showGridY2;
        this.gridX = gridX;
        this.gridY1 = gridY1;
        this.gridY2 = gridY2;
        this.wall = wall;
        this.axisX = axisX;
        this.axisY1 = axisY1;
        this.axisY2 = axisY2;
        this.staticHint = staticHint;
        this.staticHintType = staticHintType;
        this.hintTextStyle = hintTextStyle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public boolean isStaticHint() {
        return staticHint;
    }

    public void setStaticHint(boolean staticHint) {
        this.staticHint = staticHint;
    }

    public void setStaticHintType(int staticHintType) {
        this.staticHintType = staticHintType;
    }
    
    public int getStaticHintType() {
        return staticHintType;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isShowWalls() {
        return showWalls;
    }

    public void setShowWalls(boolean showWalls) {
        this.showWalls = showWalls;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    public boolean isShowGridY1() {
        return showGridY1;
    }

    public void setShowGridY1(boolean showGridY1) {
        this.showGridY1 = showGridY1;
    }

    public boolean isShowGridY2() {
        return showGridY2;
    }

    public void setShowGridY2(boolean showGridY2) {
        this.showGridY2 = showGridY2;
    }

    public int getAxisXPlace() {
        return axisXPlace;
    }

    public void setAxisXPlace(int axisXPlace) {
        this.axisXPlace = axisXPlace;
    }

    public int getAxisY1Place() {
        return axisY1Place;
    }

    public void setAxisY1Place(int axisY1Place) {
        this.axisY1Place = axisY1Place;
    }

    public int getAxisY2Place() {
        return axisY2Place;
    }

    public void setAxisY2Place(int axisY2Place) {
        this.axisY2Place = axisY2Place;
    }

    public ChartPenStyle getGridX() {
        return gridX;
    }

    public void setGridX(ChartPenStyle gridX) {
        this.gridX = gridX;
    }

    public ChartPenStyle getGridY1() {
        return gridY1;
    }

    public void setGridY1(ChartPenStyle gridY1) {
        this.gridY1 = gridY1;
    }

    public ChartPenStyle getGridY2() {
        return gridY2;
    }

    public void setGridY2(ChartPenStyle gridY2) {
        this.gridY2 = gridY2;
    }

    public ChartWallProperties getWall() {
        return wall;
    }

    public void setWall(ChartWallProperties wall) {
        this.wall = wall;
    }

    public ChartNumericAxisProperties getAxisX() {
        return axisX;
    }

    public void setAxisX(ChartNumericAxisProperties axisX) {
        this.axisX = axisX;
    }

    public ChartNumericAxisProperties getAxisY1() {
        return axisY1;
    }

    public void setAxisY1(ChartNumericAxisProperties axisY1) {
        this.axisY1 = axisY1;
    }

    public ChartNumericAxisProperties getAxisY2() {
        return axisY2;
    }

    public void setAxisY2(ChartNumericAxisProperties axisY2) {
        this.axisY2 = axisY2;
    }

    public ChartTextStyle getHintTextStyle() {
        return hintTextStyle;
    }

    public void setHintTextStyle(ChartTextStyle hintTextStyle) {
        this.hintTextStyle = hintTextStyle;
    }

    public Object clone() {
        // The wall, the three axes and the hint style are cloned before being passed in, but the
        // three grid pens are passed as they are, so the copy and the original share the same
        // ChartPenStyle objects for the grids.
        Chart2DPaperProperties cppCopy = new Chart2DPaperProperties(scaleX, scaleY, showWalls, background, showGridX, showGridY1, showGridY2, gridX, gridY1, gridY2, (ChartWallProperties) wall.clone(), (ChartNumericAxisProperties) axisX.clone(), (ChartNumericAxisProperties) axisY1.clone(), (ChartNumericAxisProperties) axisY2.clone(), staticHint, staticHintType, (ChartTextStyle) hintTextStyle.clone());
        // The constructor stored the original background, and it is replaced here by a clone so
        // the copy does not share it. background, wall, the three axes and hintTextStyle must all
        // be non-null, or this method throws NullPointerException.
        cppCopy.background = (ChartBackground) background.clone();
        // These are set after construction because the full constructor has no parameter for them.
        cppCopy.setReversePaintingOrder(this.isReversePaintingOrder());
        cppCopy.setKeepOldLayout(this.isKeepOldLayout());
        cppCopy.setInteractive(this.isInteractive());
        cppCopy.setAxisXPlace(this.getAxisXPlace());
        cppCopy.setAxisY1Place(this.getAxisY1Place());
        cppCopy.setAxisY2Place(this.getAxisY2Place());
        // object is copied as a reference, so both instances share one Chart2DObjectProperties.
        cppCopy.setObject(this.getObject());
        return cppCopy;
    }

    public void setObject(Chart2DObjectProperties object) {
        this.object = object;
    }

    public Chart2DObjectProperties getObject() {
        return object;
    }


    public boolean isReversePaintingOrder() {
        return reversePaintingOrder;
    }

    public void setReversePaintingOrder(boolean reversePaintingOrder) {
        this.reversePaintingOrder = reversePaintingOrder;
    }

    public boolean isKeepOldLayout() {
        return keepOldLayout;
    }

    public void setKeepOldLayout(boolean keepOldLayout) {
        this.keepOldLayout = keepOldLayout;
    }

    /**
     * Children are not supported, so both addChild overloads discard their argument.
     */
    public void addChild(ChartComponentProperties child) {
        // nothing to add
    }

    public void addChild(int index, ChartComponentProperties child) {
        // nothing to add
    }

    /**
     * Returns null rather than an empty list, so code that walks component children must check for
     * null before iterating.
     */
    public List getChildren() {
        return null;
    }

}
