/*
 * A frame in the diagram view that lists one entity's properties in a PropList. Its title is the
 * entity's display name, with "*" appended while the entity is marked as the selected collection;
 * setSelectedCollection updates the flag and the title together. Becoming active goes through the
 * diagram view, by way of toBeActive.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class EntityView extends SimFrame
{
    ERDiagramView view;
    Entity e;

    public boolean isActive()
    {
        return isFrameActive();
    }

    public EntityView(ERDiagramView view, Entity e)
    {
        super(e.getShowName());

        this.view = view;
        this.e = e;

        if (e.isSelectedCollection())
            setTitle(e.getShowName() + "*");
        else
            setTitle(e.getShowName());

        Vector v = e.getProperties();

        // The list gets a row count one larger than the number of properties.
        client = new PropList(v, v.size() + 1);

        client.setBounds(clientRect.x, clientRect.y, clientRect.width, clientRect.height);
        add(client);
    }

    void refresh()
    {
    }

    public void setSelectedCollection(boolean b)
    {
        e.setSelectedCollection(b);
        if (b)
            setTitle(e.getShowName() + "*");
        else
            setTitle(e.getShowName());
    }

    public Vector getSelectedProperty()
    {
        return null;
    }

    public boolean isSelectedCollection()
    {
        return e.isSelectedCollection();
    }

    /**
     * Returns the centre of the frame's bounds; rel and bOuter do not affect the result.
     */
    Point getCenter(Relationship rel, boolean bOuter)
    {
        Rectangle rect = getBounds();
        return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
    }

    /**
     * Repaints the parent after each move or resize so it redraws the area around the frame.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);

        Component parent = getParent();

        if (parent != null)
            parent.repaint();
    }

    public void setActive(boolean bActive)
    {
        setFrameActive(bActive);
    }

    public void toBeActive()
    {
        view.askToBeActive(this);
    }

}
