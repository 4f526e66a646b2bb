/*
 * Template object that keeps an ordered list of child objects. add moves a child here from any
 * former parent, remove detaches a child, and broadcast passes an event down to the children that
 * are containers themselves.
 */
package jet.controls;

import java.util.Vector;

/**
 * A template object that only keeps a list of child objects.
 */
public class JetSet extends JetObject implements JetContainable
{
    protected Vector children = new Vector();

    public JetSet()
    {
    }

    public Vector getChildren()
    {
        return children;
    }

    public JetObject add(JetObject child)
    {
        return add(child, -1);
    }

    /**
     * index -1 (or past the end) appends.
     */
    public JetObject add(JetObject child, int index)
    {
        JetContainable p = child.getParent();
        // A child that is already here is taken out first, so it is never listed twice, and the
        // index then applies to the shortened list. With [a,b,c], add(a,2) first gives [b,c]; 2 is
        // not less than size 2, so a is appended, giving [b,c,a].
        if(p == this)
            children.removeElement(child);
        else if(p != null)
            p.remove(child);
        if(index < 0 || index >= children.size())
            children.addElement(child);
        else
            children.insertElementAt(child, index);
        child.setParent(this);
        return child;
    }

    public JetObject remove(JetObject child)
    {
        if(children.removeElement(child))
        {
            // beforeRemoved runs while the child still has this as its parent. A child not in the
            // list is left untouched and null is returned.
            child.beforeRemoved();
            child.setParent(null);
            return child;
        }
        return null;
    }

    public void broadcast(JetObject source, int eventType)
    {
        for(int i = 0; i < children.size(); i++)
        {
            Object o = children.elementAt(i);
            // Only container children are told, and the source is skipped so it is not told of its
            // own event.
            if(o instanceof JetContainable && o != source)
                ((JetContainable)o).broadcast(source, eventType);
        }
    }
}
