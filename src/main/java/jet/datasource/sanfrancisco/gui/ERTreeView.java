/*
 * Builds a tree of entities reachable from the diagram's root by following each entity's "from"
 * relationships, for display in a selection dialog. The view type decides, for each child entity,
 * whether it appears and whether it can be selected. The root always appears. The constructor
 * calls buildItems, so the tree is filled before any caller can query it. During recursion,
 * pathEntities holds the entities on the current root-to-node path, which stops relationship
 * cycles from recursing forever. Each node's data is its entity's key string.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;

import java.awt.Image;
import java.util.Vector;

import jet.JResource;

public class ERTreeView extends Tree
{
    public static final String pathSeparator = "/";

    /**
     * Icon used for every node this class creates, the root and the children alike.
     */
    public static Image imgCollection = JResource.getImage("Table");
    public static Image imgNumber = JResource.getImage("Catalog");
    public static Image imgString = JResource.getImage("Field");

    /**
     * View type codes; they have the same values as the EntityListDlg constants, and that dialog
     * passes its own type straight into the constructor.
     */
    public static final int VIEW_TYPE_SHOW_ENTITY = 0;
    public static final int VIEW_TYPE_HIDE_ENTITY = 1;
    public static final int VIEW_TYPE_SELECT_PATH = 2;
    public static final int VIEW_TYPE_BUILD_QUERY = 3;
    public static final int VIEW_TYPE_DELETE_QUERY = 4;


    ERDiagram diagram;
    ERDiagramView view;
    /**
     * Stays null until buildItems runs; hasMultiChild treats a null node as having no branches.
     */
    protected SimpleTreeNode rootNode = null;
    int iType;
    /**
     * Entities on the path from the root to the node currently being built; entries are added on
     * entry to buildChildItems and removed on exit.
     */
    private Vector pathEntities = new Vector();

    public ERTreeView(ERDiagram diagram, ERDiagramView view, int iType)
    {
        super(null, null);

        this.diagram = diagram;
        this.view = view;
        this.iType = iType;

        buildItems();
    }

    /**
     * Throws a RuntimeException when the diagram has no root. The root is selectable in show mode
     * only if it is not already shown, never in hide mode, and otherwise only if it is a
     * collection. The path list is emptied so the walk starts from the root alone.
     */
    public void buildItems()
    {
        Entity e = diagram.getRoot();

        if (e == null)
            throw new RuntimeException(JResource.getMessage("CAT_SFDS_EXCP_12"));

        rootNode = new SimpleTreeNode(imgCollection, e.getShowName(), e.getKey());

        boolean bSelectable = false;

        switch (iType)
        {
            case VIEW_TYPE_SHOW_ENTITY:
                bSelectable = !view.isEntityShow(e);
                break;

            case VIEW_TYPE_HIDE_ENTITY:
                bSelectable = false;
                break;

            case VIEW_TYPE_SELECT_PATH:
                bSelectable = e.isCollection();
                break;

            case VIEW_TYPE_BUILD_QUERY:
                bSelectable = e.isCollection();
                break;

            case VIEW_TYPE_DELETE_QUERY:
                bSelectable = e.isCollection();
                break;
        }

        rootNode.setSelectable(bSelectable);

        pathEntities.removeAllElements();
        buildChildItems(rootNode, e);

        Vector roots = new Vector();
        roots.addElement(rootNode);

        setRootNodes(roots, false, true);
    }

    public boolean
    hasMultiChild()
    {
        return hasMultiChild(rootNode);
    }

    /**
     * Returns true if any node in the subtree has two or more children. A chain root, A, B gives
     * false; a root with children A and B gives true. A null node or a leaf gives false.
     */
    protected boolean
    hasMultiChild(SimpleTreeNode node)
    {
        if (node == null)
            return false;

        Vector subs = node.getSubNodes();
        int subCount = subs.size();

        if (subCount >= 2)
            return true;

        for (int i=0; i<subCount; i++)
        {
            if (hasMultiChild((SimpleTreeNode)subs.elementAt(i)))
                return true;
        }

        return false;
    }

    /**
     * In show mode, non-collections always appear, collections appear only when marked as the
     * selected collection, and a node is selectable only if not already shown. In hide mode, only
     * shown entities appear, and all of them are selectable. In select-path mode, collections and
     * entities leading to a collection appear, but only collections are selectable. In build and
     * delete modes, only collections appear. A child that does not appear is not descended into,
     * so its whole subtree is dropped.
     */
    public void buildChildItems(SimpleTreeNode father, Entity e)
    {
        // An entity already on the path from the root is shown but not expanded again.
        if (pathEntities.contains(e))
            return;
        pathEntities.addElement(e);

        Vector rels = e.getFromRelationships();

        int relCount = rels.size();

        for (int i=0; i<relCount; i++)
        {
            Entity subE = ((Relationship)rels.elementAt(i)).getToEntity();

            boolean bShowNode = false;
            boolean bSelectable = false;

            switch (iType)
            {
                case VIEW_TYPE_SHOW_ENTITY:
                    bShowNode = (!subE.isCollection() || (subE.isCollection() && subE.isSelectedCollection()));
                    bSelectable = !view.isEntityShow(subE);
                    break;

                case VIEW_TYPE_HIDE_ENTITY:
                    bShowNode = view.isEntityShow(subE);
                    bSelectable = view.isEntityShow(subE);
                    break;

                case VIEW_TYPE_SELECT_PATH:
                    bShowNode = subE.isCollection() || subE.hasCollectionChild();
                    bSelectable = subE.isCollection();
                    break;

                case VIEW_TYPE_BUILD_QUERY:
                    bShowNode = subE.isCollection();
                    bSelectable = subE.isCollection();
                    break;

                case VIEW_TYPE_DELETE_QUERY:
                    bShowNode = subE.isCollection();
                    bSelectable = subE.isCollection();
                    break;
            }

            if (bShowNode)
            {
                SimpleTreeNode node = new SimpleTreeNode(imgCollection, subE.getShowName(), subE.getKey());
                node.setSelectable(bSelectable);
                // The subtree is filled before the node is attached to its parent.
                buildChildItems(node, subE);
                // -1 appends the node at the end
                father.insert(node, -1);
            }
        }
        // Leaving the entity off the path again lets it be expanded under another branch, so a
        // shared entity appears fully under each parent; only repeats along a single path are cut.
        pathEntities.removeElement(e);
    }

}
