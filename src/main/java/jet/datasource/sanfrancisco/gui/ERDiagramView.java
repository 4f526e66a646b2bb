/*
 * A scrollable view of an ERDiagram on a fixed 2048 by 3072 body panel, which holds one EntityView
 * component per shown entity and paints the relationship views itself. Showing an entity also
 * shows, recursively, each entity on the from side of its to relationships. Hiding one hides,
 * recursively, each entity on the to side of its from relationships. Two hash tables map model
 * objects to their views and record what is shown, and new entity views go into the first free
 * cell of a grid.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.toolkit.ScrollPanel;

import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class  ERDiagramView extends ScrollPanel
{
    static int marginX = 20;
    static int marginY = 20;
    ERDiagram diagram;
    java.awt.Panel body;
    public ERDiagramView(ERDiagram diagram)
    {
	this.diagram = diagram;
	setLayout(null);
	setMinimum(0,0);
	setMaximum(0,2048);
	setUnitIncrement(0,40);
	setMinimum(1,0);
	setMaximum(1,3072);
	setUnitIncrement(1,61);
	// Only relationship lines are painted here; entity views are child components that AWT paints.
	body = new Panel()
	{
	    public void paint(java.awt.Graphics g)
	    {
		Enumeration enumeration = relationshipViews.elements();
		while (enumeration.hasMoreElements())
		{
		    ((RelationshipView) enumeration.nextElement()).paint(g);
		}
	    }
	};
	body.setLayout(null);
	body.setBounds(0,0,2048,3072);
	add(body);
    }
    /**
     * Scrolling shifts the body panel to a negative offset; for example, a value of 40 moves its
     * top edge to -40.
     */
    public void verticalScroll(int value)
    {
	if (body != null)
	{
	    java.awt.Point p = body.getLocation();
	    p.y = - value;
	    body.setLocation(p);
	}

    } 
    public void horizontalScroll(int value)
    {
	if (body != null)
	{
	    java.awt.Point p = body.getLocation();
	    p.x = - value;
	    body.setLocation(p);
	}

    } 

    public boolean isEntityShow(String name)
    {
	Entity e = diagram.getEntityByName(name);
	if (e != null)
	{
	    return isEntityShow(e);
	}
	else
	{
	    return false;
	}
    }

    /**
     * An entity counts as shown exactly when it has a view in entityViews.
     */
    public boolean isEntityShow(Entity entity)
    {
	EntityView v = getEntityView(entity);
	if (v == null)
	{
	    return false;
	}
	else
	{
	    return true;
	}
    }

    Hashtable entityViews = new Hashtable();

    public EntityView getEntityView(Entity entity)
    {
	Object o = entityViews.get(entity);
	return (EntityView) o;
    }

    Hashtable relationshipViews = new Hashtable();
    public RelationshipView getRelationshipView(Relationship relationship)
    {
	Object o = relationshipViews.get(relationship);
	return (RelationshipView) o;
    }

    public void removeEntityView(String name)
    {
	Entity e = diagram.getEntityByName(name);
	if (isEntityShow(e))
	{
	    removeEntityView(e);
	}
    }

    /**
     * Removes the entity's view, and for each from relationship removes its relationship view and,
     * if still shown, the entity at the to end. To relationships only lose their relationship
     * views. The map entry is removed first, so a cycle does not come back to this entity.
     */
    public void removeEntityView(Entity entity)
    {
	EntityView view = getEntityView(entity);
	entity.setSelected(false);
	entityViews.remove(entity);
	Vector v = entity.getFromRelationships();
	Relationship relationship;
	int size = v.size();
	int i;
	for (i = 0; i < size; i++)
	{
	    relationship = (Relationship) v.elementAt(i);
	    relationshipViews.remove(relationship);
	    Entity nextEntity = relationship.getToEntity();
	    if (isEntityShow(nextEntity))
	    {
		removeEntityView(nextEntity);
	    }
	}
	v = entity.getToRelationships();
	size = v.size();
	for (i = 0; i < size; i++)
	{
	    relationship = (Relationship) v.elementAt(i);
	    Entity nextEntity = relationship.getFromEntity();
	    relationshipViews.remove(relationship);
	}
	body.remove(view);
	body.repaint();


    }

    EntityView activeEntityView = null;
        public EntityView getActiveEntityView()
        {
            return activeEntityView;
        }
    /**
     * Scans cells 100 wide and 120 high on a grid that steps 110 across and 130 down from a 20
     * pixel margin; columns are limited by this panel's visible width and rows by the body's
     * height. For a 400 pixel width, columns start at 20, 130 and 240, since 350 plus 100 exceeds
     * 400. The first cell that overlaps no view's bounds is returned; if every cell overlaps, the
     * cell at the margin is reused.
     */
    public Rectangle getEntityViewBounds()
    {
	java.awt.Dimension d = body.getSize();
	java.awt.Dimension d2 = getSize();
	int i,j;
	EntityView view;
	Enumeration enumeration;
	Rectangle rect = null;
	rect = null;
	Rectangle test = null;
	int OkSoFar;
	for (i = marginY; (i + 120) < d.height; i += 130)
	{
	    for (j = marginX; (j + 100) < d2.width; j += 110)
	    {
		/* See if this one overlaps with anything */

		test = new Rectangle(j,i,100,120);
		OkSoFar = 1;
		enumeration = entityViews.elements();
		while (enumeration.hasMoreElements())
		{
		    view = (EntityView) enumeration.nextElement();
		    rect = view.getBounds();
                    if (test.intersects(rect))
                    {
                        OkSoFar = 0;                      
                        break;
                    }
		}
		if (OkSoFar > 0)
		{
		    return test;
		}
	    }
	}
	test = new Rectangle(marginX,marginY,100,120);
	return test;
    }
    public void addEntityView(String name)
    {
	Entity e = diagram.getEntityByName(name);
	if (! isEntityShow(e))
	{
	    addEntityView(e);
	}
    } 
    
    /**
     * The view is registered before the recursion, so cycles of relationships stop at entities
     * already shown. Related entities are placed first, and this one then takes the first free
     * cell they leave.
     */
    public void addEntityView(Entity entity)
    {
	EntityView view = new EntityView(this,entity);
	entity.setSelected(true);
	entityViews.put(entity, view);
	Vector v = entity.getToRelationships();
	Relationship relationship;
	Entity nextEntity;
	int size = v.size();
	int i;
	RelationshipView relationshipView;
	for (i = 0; i < size; i++)
	{
	    relationship = (Relationship) v.elementAt(i);

	    nextEntity = relationship.getFromEntity();
	    relationshipView = new RelationshipView(this,relationship);
	    relationshipViews.put(relationship,relationshipView);
	    if (! isEntityShow(nextEntity))
	    {
		addEntityView(nextEntity);
	    }
	}
	Rectangle r = getEntityViewBounds();
	view.setBounds(r.x,r.y,r.width,r.height);
	body.add(view);
	body.repaint();
	

    }
    /**
     * Only one view is active at a time; the previous one is deactivated first.
     */
    public void askToBeActive(EntityView view)
    {
        if (activeEntityView != null)
        {
            activeEntityView.setActive(false);              
        }
        activeEntityView = view;
        activeEntityView.setActive(true);
    }
}
