/*
 * Paints a relationship as a straight line between the anchor points of its two entity views,
 * which are looked up in the diagram view on every paint.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Graphics;
import java.awt.Point;

public class RelationshipView
{
  ERDiagramView view;

  Relationship r;

  public RelationshipView(ERDiagramView view, Relationship r)
  {
    this.view = view;
    this.r = r;
  }

  public void paint(Graphics g)
  {
    //find from anchor point and go to anchor point
    Point fromPoint;
    Point toPoint;
    EntityView fromEntityView = view.getEntityView(r.getFromEntity());
    EntityView toEntityView = view.getEntityView(r.getToEntity());
    // Nothing is drawn when either entity has no view in the diagram.
    if (fromEntityView != null && toEntityView != null)
    {
      fromPoint = fromEntityView.getCenter(r, true);
      toPoint = toEntityView.getCenter(r, false);
      drawArrow(g, fromPoint.x, fromPoint.y, toPoint.x, toPoint.y);
    }
  }

  public void drawArrow(Graphics g, int fromX, int fromY, int toX, int toY)
  {
    g.drawLine(fromX, fromY, toX, toY);
  }
}
