package util;

/**
 * A node of a tree that keeps its children in a growing array: nodes[0..length) are the
 * children, each knowing its parent.
 */
public class Node
{
    protected Node[] nodes = null;
    protected int length = 0;
    protected Node parent = null;

    /**
     * Appends child and makes this node its parent.
     */
    public void add(Node child)
    {
        if (nodes == null)
            nodes = new Node[4];
        else if (length == nodes.length)
        {
            Node[] n = new Node[length * 2];
            System.arraycopy(nodes, 0, n, 0, length);
            nodes = n;
        }
        nodes[length++] = child;
        child.parent = this;
    }

    public Node getNode(int i)
    {
        if (i < 0 || i >= length)
            throw new ArrayIndexOutOfBoundsException(i);
        return nodes[i];
    }

    /**
     * The children in a new array of exactly their number.
     */
    public Node[] getNodes()
    {
        Node[] n = new Node[length];
        if (length > 0)
            System.arraycopy(nodes, 0, n, 0, length);
        return n;
    }

    public int getNodeCount()
    {
        return length;
    }

    public Node getParent()
    {
        return parent;
    }

    /**
     * Drops all children.
     */
    public void removeAll()
    {
        for (int i = 0; i < length; i++)
        {
            nodes[i].parent = null;
            nodes[i] = null;
        }
        length = 0;
    }
}
