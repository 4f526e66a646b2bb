/*
 * Paints a crosstab's cell backgrounds and grid lines beneath its child components. setProperty
 * keeps the source and reads the border settings and the grid infos. At paint time, each grid
 * rectangle is converted from report units to pixels, shifted by startY, filled with its color and
 * optionally outlined, and then the children are painted on top.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer {
  Color borderColor = null;
  boolean hasborder;
  Vector gridInfos = null;
  PropertySetable source;

  public void setProperty(PropertySetable aSource) {
    super.setProperty(aSource);
    source = aSource;
    borderColor = (Color)aSource.getPropertyByName("BorderColor").getObject();

    Object obj = aSource.getPropertyByName("Hasborder").getObject();
    // Borders are drawn only when a border color exists and the Hasborder flag is true.
    hasborder = (borderColor==null)?false:((Boolean)obj).booleanValue();
    gridInfos = ((DSCrossTab)aSource).getGridInfos();
  }

  public JReportCTCrossTab() {
    super();
    // A null layout keeps the bounds set on each child, and the eraser starts off, so no
    // background is filled until it is switched on.
    setLayout(null);
    setEraser( false );
  }

  private void paintBackground(Graphics aGraph) {
    Dimension size = getSize();
    if (hasEraser())
    {
        aGraph.setColor(getBackground());
        aGraph.fillRect(0, 0, size.width - 1, size.height - 1);
    }

    if ( gridInfos != null ){
      int count = gridInfos.size();
      int res = ((JRObjectResult)source).getResolution();
      for (int i = 0; i < count; i++){
        CTGridInfo gridElem = (CTGridInfo)gridInfos.elementAt(i);
        Rectangle rect = new Rectangle();
        rect.x = Unit.convertUnitToPixel(gridElem.bgRect.x,res);
        rect.y = Unit.convertUnitToPixel(gridElem.bgRect.y,res);
        // Converts the far edge and subtracts, instead of converting the width alone. A cell that
        // starts at this cell's x+width then begins on the very pixel where this one ends.
        rect.width = Unit.convertUnitToPixel(gridElem.bgRect.x+gridElem.bgRect.width,res)-rect.x;
        rect.height = Unit.convertUnitToPixel(gridElem.bgRect.y+gridElem.bgRect.height,res)-rect.y;
        rect.y -= startY;
        if (gridElem.fillColor != null) {
          aGraph.setColor(gridElem.fillColor);
          aGraph.fillRect(rect.x, rect.y, rect.width, rect.height);
        }
        
        if (hasborder){
          aGraph.setColor(borderColor);
          // Clips the outline to the component. With a size width of 300, an x of 250 and a width
          // of 80, the drawn width is 49.
          int width = Math.min(rect.width,size.width - rect.x - 1);
          int height = Math.min(rect.height,size.height - rect.y - 1);
          aGraph.drawRect(rect.x,rect.y,width,height);
        }
      }
     }
  }

  public void paint(Graphics aGraph)
  {
    paintBackground(aGraph);
    // The background and grid are painted first, so the child components appear over them.
    super.paint(aGraph);
  }

}
