package jet.util;

import java.util.Vector;

/**
 * A general tree: each node carries an object and a list of child trees.
 */
public class Tree
{
    protected Tree parent = null;
    protected Vector children = new Vector();
    protected Object object = null;

    public Tree()
    {
    }

    public Tree(Object object)
    {
        this.object = object;
    }

    /**
     * Appends child and makes this tree its parent.
     */
    public void add(Tree child)
    {
        children.addElement(child);
        child.parent = this;
    }

    /**
     * The child trees (the list itself, never null).
     */
    public Vector getChildren()
    {
        return children;
    }

    public Tree getParent()
    {
        return parent;
    }

    public Object getObject()
    {
        return object;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }
}
