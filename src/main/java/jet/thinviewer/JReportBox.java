/*
 * Draws a bordered box from report properties. setProperty reads the background, border, per-side
 * line flags and shadow settings and converts widths from report units to pixels at the result's
 * resolution. paint hands them all to Painter.drawBorder. A missing background turns off the
 * eraser, so the box is painted without a fill.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * JReportBox is component to draw a box with its border lines and shadow.
 */
public class JReportBox extends TComponent implements JRObjectRender 
                                                , PainterConstants
{
  /**
   * Start Y position of the result, in pixels.
   */
  int startY = 0;
  Color borderColor;
  int borderWidth;
  int topLine;
  int bottomLine;
  int leftLine;
  int rightLine;

  boolean drawShadow;
  Color shadowColor;
  int shadowWidth;

  public void setProperty(PropertySetable property)
  {
    Propertiable nameObj = property.getPropertyByName("Background");
    Color value = (nameObj == null) ? null : (Color)nameObj.getObject();
    // Resolution of the result object, used for every conversion to pixels in this method.
    int resolution = ((JRObjectResult)property).getResolution();

    if (value != null)
    {
      setBackground( value );
    }
    // The eraser flag records whether a background exists. paint reads it to decide whether to
    // pass the background color or null.
    setEraser( value != null);

    nameObj = property.getPropertyByName("BorderColor");
    // Unlike Background, this property and the ones below are read without a null check, so each
    // of them must be present.
    borderColor = (Color) nameObj.getObject();

    nameObj = property.getPropertyByName("BorderWidth");
    borderWidth = ((Integer)nameObj.getObject()).intValue();
    borderWidth = Unit.convertUnitToPixel(borderWidth,resolution);

    nameObj = property.getPropertyByName("TopLine");
    topLine = ((Integer)nameObj.getObject()).intValue();

    nameObj = property.getPropertyByName("BottomLine");
    bottomLine = ((Integer)nameObj.getObject()).intValue();

    nameObj = property.getPropertyByName("LeftLine");
    leftLine = ((Integer)nameObj.getObject()).intValue();

    nameObj = property.getPropertyByName("RightLine");
    rightLine = ((Integer)nameObj.getObject()).intValue();

    nameObj = property.getPropertyByName("Shadow");
    drawShadow = ((Boolean)nameObj.getObject()).booleanValue();

    nameObj = property.getPropertyByName("ShadowColor");
    shadowColor = (Color) nameObj.getObject();
    //startYPOS
    startY = Unit.convertUnitToPixel(((JRVisiableResult)property).getStartYPos(),resolution);
    // The shadow width comes from the DEFAULT_SHADOW_WIDTH constant rather than from a property,
    // converted at the same resolution.
    shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH,resolution); 
  }

  /**
   * The data record is ignored, and this overload changes no state.
   */
  public void setProperty(PropertySetable property, Record data)
  {
  }

  public void paint(Graphics aGraph)
  {
    Dimension size = getSize();
    Painter.drawBorder(aGraph, size, hasEraser()?getBackground():null, borderColor, borderWidth, topLine, bottomLine, leftLine, rightLine,drawShadow,shadowColor,shadowWidth);
  }
 
}
