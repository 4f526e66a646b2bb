package jet.datasource.sanfrancisco.gui;

import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeNode;

import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrintable;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;
import jet.datasource.sanfrancisco.PODataSourceInfo;
import jet.datasource.sanfrancisco.Util;

/**
 * Tree of the properties of a printable class. The root's data is the class name, every other
 * node's data its JRPropertyDescriptor. Object-valued properties are expanded the same way
 * Util.createColumnInfoTree builds its columns (a class is expanded while it occurs fewer than
 * PODataSourceInfo.TREE_DEPTH times above), so the nodes line up with the column tree. A node's
 * path is the names below the root, each followed by the separator: "/" for the root,
 * "/Order/Lines/" further down.
 */
public class PrintableClassBrowser extends Tree
{
    public static final String pathSeparator = "/";

    public static Image imgCollection = JResource.getImage("Table");
    public static Image imgField = JResource.getImage("Field");

    SimpleTreeNode rootNode = null;

    public PrintableClassBrowser(String className, String rootName) throws JRUserDataSourceException
    {
        super(null, null);

        JRPrintable printable = Util.newInstance(className);
        rootNode = new SimpleTreeNode(imgCollection, rootName, className);
        addNodes(rootNode, printable, true);

        Vector roots = new Vector();
        roots.addElement(rootNode);
        setRootNodes(roots, false, true);
    }

    private void addNodes(SimpleTreeNode parent, JRPrintable printable, boolean bTraverse) throws JRUserDataSourceException
    {
        int count = printable.getNumberOfProperties();
        for (int i = 0; i < count; i++)
        {
            JRPropertyDescriptor desc = printable.getPropertyDescriptorAt(i);
            if (desc instanceof JRPOPropertyDescriptor)
            {
                if (!bTraverse)
                    continue;
                String strClass = ((JRPOPropertyDescriptor)desc).getPrintableClassName();
                SimpleTreeNode node = new SimpleTreeNode(imgCollection, desc.getName(), desc);
                parent.insert(node, -1);

                // count how often this class already occurs among the ancestors
                int iUpCount = 0;
                for (TreeNode p = parent; p != null; p = p.getParent())
                {
                    if (strClass.equals(getClassName((SimpleTreeNode)p)))
                        iUpCount++;
                }
                addNodes(node, Util.newInstance(strClass), PODataSourceInfo.TREE_DEPTH > iUpCount);
            }
            else
            {
                parent.insert(new SimpleTreeNode(imgField, desc.getName(), desc), -1);
            }
        }
    }

    private String getClassName(SimpleTreeNode node)
    {
        Object data = node.getData();
        if (data instanceof JRPOPropertyDescriptor)
            return ((JRPOPropertyDescriptor)data).getPrintableClassName();
        return (String)data;
    }

    public String getPathByNode(SimpleTreeNode node)
    {
        if (node == null || node.getParent() == null)
            return pathSeparator;
        return getPathByNode((SimpleTreeNode)node.getParent()) + node.getText() + pathSeparator;
    }

    /**
     * Null when no node has the path.
     */
    public SimpleTreeNode getNodeByPath(String strPath)
    {
        SimpleTreeNode node = rootNode;
        StringTokenizer st = new StringTokenizer(strPath, pathSeparator);
        while (node != null && st.hasMoreTokens())
        {
            String name = st.nextToken();
            Vector subs = node.getSubNodes();
            node = null;
            for (int i = 0; i < subs.size(); i++)
            {
                SimpleTreeNode sub = (SimpleTreeNode)subs.elementAt(i);
                if (sub.getText().equals(name))
                {
                    node = sub;
                    break;
                }
            }
        }
        return node;
    }
}
