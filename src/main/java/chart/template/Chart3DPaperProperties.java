/*
 * Holds the editable settings of a three-dimensional chart plotting area: rotation angles about
 * three axes, a mode and a perspective value, three scale factors, wall and grid visibility, and
 * pens for the grids. It also holds two walls and a floor, settings for three axes, per-object
 * settings and hint options. The X and Z axes use the general ChartAxisProperties while Y uses
 * ChartNumericAxisProperties. The long constructor sets only part of the state, and clone() fills
 * in the rest through setters after construction. It inherits background and takes no children.
 */
package chart.template;

import chart.graphics.ChartBackground;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.util.List;

public class Chart3DPaperProperties extends ChartComponentProperties implements Cloneable {

    private float angleX, angleY, angleZ;
    private int mode;
    private int perspective;
    private float scaleX, scaleY, scaleZ;
    private boolean interactive;
    private boolean showWalls;
    private boolean showGridX;
    private boolean showGridY;
    private boolean showGridZ;

    private ChartPenStyle gridX;
    private ChartPenStyle gridY;
    private ChartPenStyle gridZ;

    private ChartWallProperties wallXY;
    private ChartWallProperties wallYZ;
    private ChartWallProperties floor;

    private ChartAxisProperties axisX;
    private ChartNumericAxisProperties axisY;
    private ChartAxisProperties axisZ;

    private Chart3DObjectProperties object;

    private boolean staticHint;
    private ChartTextStyle hintTextStyle;

    /**
     * Defaults are no rotation, mode 0, perspective 20, all three scales at 1.0, interactive on,
     * and walls and all three grids shown. Every pen, wall, axis, object and hint style is a fresh
     * instance.
     */
    public Chart3DPaperProperties() {
        super();

        angleX = 0.0f;
        angleY = 0.0f;
        angleZ = 0.0f;
        mode = 0;
        perspective = 20;
        scaleZ = 1.0f;
        scaleX = 1.0f;
        scaleY = 1.0f;
        interactive = true;
        showWalls = true;
        showGridX = true;
        showGridY = true;
        showGridZ = true;
        gridX = new ChartPenStyle();
        gridY = new ChartPenStyle();
        gridZ = new ChartPenStyle();
        wallXY = new ChartWallProperties();
        wallYZ = new ChartWallProperties();
        floor = new ChartWallProperties();
        axisX = new ChartAxisProperties();
        axisY = new ChartNumericAxisProperties();
        axisZ = new ChartAxisProperties();
        object = new Chart3DObjectProperties();

        this.staticHint = false;

        hintTextStyle = new ChartTextStyle();
    }

    /**
     * Used by clone(). scaleZ, mode, perspective, interactive and object are not parameters, so an
     * instance built only through this constructor has scaleZ 0.0f, mode 0, perspective 0,
     * interactive false and object null. Of these, scaleZ, perspective and interactive differ from
     * the no-argument defaults.
     */
    public Chart3DPaperProperties(float angleX, float angleY, float angleZ, float scaleX, float scaleY, boolean showWalls, ChartBackground background, boolean showGridX, boolean showGridY, boolean showGridZ, ChartPenStyle gridX, ChartPenStyle gridY, ChartPenStyle gridZ, ChartWallProperties wallXY, ChartWallProperties wallYZ, ChartWallProperties floor, ChartAxisProperties axisX, ChartNumericAxisProperties axisY, ChartAxisProperties axisZ, boolean staticHint, ChartTextStyle hintTextStyle) {
        super();
        // background must be non-null here, since clone() is called on it before anything else is
        // stored.
        super.setBackground((ChartBackground)background.clone());
        this.angleX = angleX;
        this.angleY = angleY;
        this.angleZ = angleZ;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.showWalls = showWalls;
        // Written directly after setBackground, so once the constructor finishes, the inherited
        // field refers to the caller's background object itself.
        super.background = background;
        this.showGridX = showGridX;
        this.showGridY = showGridY;
        this.showGridZ = showGridZ;
        // Grid pens, walls, floor, axes and the hint style are all stored by reference, so any
        // copies must be made by the caller.
        this.gridX = gridX;
        this.gridY = gridY;
        this.gridZ = gridZ;
        this.wallXY = wallXY;
        this.wallYZ = wallYZ;
        this.floor = floor;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
        this.staticHint = staticHint;
        this.hintTextStyle = hintTextStyle;
    }

    public float getAngleX() {
        return angleX;
    }

    public void setAngleX(float angleX) {
        this.angleX = angleX;
    }

    public float getAngleY() {
        return angleY;
    }

    public void setAngleY(float angleY) {
        this.angleY = angleY;
    }

    public float getAngleZ() {
        return angleZ;
    }

    public void setAngleZ(float angleZ) {
        this.angleZ = angleZ;
    }

     public float getScaleZ() {
        return scaleZ;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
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

    public boolean isShowGridY() {
        return showGridY;
    }

    public void setShowGridY(boolean showGridY) {
        this.showGridY = showGridY;
    }

    public boolean isShowGridZ() {
        return showGridZ;
    }

    public void setShowGridZ(boolean showGridZ) {
        this.showGridZ = showGridZ;
    }

    public void setPerspective(int val) {
        perspective = val;
    }

    public int getPerspective() {
        return perspective;
    }

    public void setMode(int val) {
        mode = val;
    }

    public int getMode() {
        return mode;
    }

    public ChartPenStyle getGridX() {
        return gridX;
    }

    public void setGridX(ChartPenStyle gridX) {
        this.gridX = gridX;
    }

    public ChartPenStyle getGridY() {
        return gridY;
    }

    public void setGridY(ChartPenStyle gridY) {
        this.gridY = gridY;
    }

    public ChartPenStyle getGridZ() {
        return gridZ;
    }

    public void setGridZ(ChartPenStyle gridZ) {
        this.gridZ = gridZ;
    }

    public ChartWallProperties getWallXY() {
        return wallXY;
    }

    public void setWallXY(ChartWallProperties wallXY) {
        this.wallXY = wallXY;
    }

    public ChartWallProperties getWallYZ() {
        return wallYZ;
    }

    public void setWallYZ(ChartWallProperties wallYZ) {
        this.wallYZ = wallYZ;
    }

    public ChartWallProperties getFloor() {
        return floor;
    }

    public void setFloor(ChartWallProperties floor) {
        this.floor = floor;
    }

    public ChartAxisProperties getAxisX() {
        return axisX;
    }

    public void setAxisX(ChartAxisProperties axisX) {
        this.axisX = axisX;
    }


    public ChartNumericAxisProperties getAxisY() {
        return axisY;
    }

    public void setAxisY(ChartNumericAxisProperties axisY) {
        this.axisY = axisY;
    }

    public ChartAxisProperties getAxisZ() {
        return axisZ;
    }

    public void setAxisZ(ChartAxisProperties axisZ) {
        this.axisZ = axisZ;
    }

    public ChartTextStyle getHintTextStyle() {
        return hintTextStyle;
    }

    public void setHintTextStyle(ChartTextStyle hintTextStyle) {
        this.hintTextStyle = hintTextStyle;
    }



    public Object clone() {
        // The walls, floor, three axes and hint style are cloned before being passed in, while the
        // three grid pens are passed unchanged and end up shared between the original and the
        // copy.
        Chart3DPaperProperties cppCopy = new Chart3DPaperProperties(angleX, angleY, angleZ, scaleX, scaleY, showWalls, background, showGridX, showGridY, showGridZ, gridX, gridY, gridZ, (ChartWallProperties) wallXY.clone(), (ChartWallProperties) wallYZ. clone(), (ChartWallProperties) floor.clone(), (ChartAxisProperties) axisX.clone(), (ChartNumericAxisProperties) axisY.clone(), (ChartAxisProperties) axisZ.clone(), staticHint, (ChartTextStyle)hintTextStyle.clone());
        // These five values are not constructor parameters; without these calls the copy would
        // have scaleZ 0, mode 0, perspective 0, interactive false and no object. object is set by
        // reference, so both instances share it.
        cppCopy.setScaleZ(scaleZ);
        cppCopy.setMode(mode);
        cppCopy.setPerspective(perspective);
        cppCopy.setInteractive(interactive);
        cppCopy.setObject(object);
        // Replaces the background reference that the constructor left in place with a fresh clone,
        // so the copy does not share its background with this instance.
        cppCopy.background = (ChartBackground) background.clone();
        return cppCopy;
    }

    public void setObject(Chart3DObjectProperties object) {
        this.object = object;
    }

    public Chart3DObjectProperties getObject() {
        return object;
    }

    /**
     * Children are not supported: both addChild overloads ignore their argument, and getChildren
     * returns null rather than an empty list, so callers must check for null.
     */
    public void addChild(ChartComponentProperties child) {
        // nothing to add
    }

    public void addChild(int index, ChartComponentProperties child) {
        // nothing to add
    }

    public List getChildren() {
        return null;
    }

}
