/*
 * Shows a report data source's group summaries and selectable fields as two trees, on a "Groups"
 * tab (tab 0) and a "Fields" tab (tab 1). The constructor builds the empty trees, fills the group
 * tree from the data source's universe and group names, fills the field tree from a filtered
 * work-set tree, and only then attaches listeners. Group nodes carry numeric, non-global group-by
 * formulas as leaves. getSelectedObject hands out only a selected leaf from the visible tab. Tab
 * changes and tree selections are forwarded to the parent, which must be a JReportDataSourcePane.
 */
package chart.jreport;

import guitools.tree.SimpleTreeNode;

import java.awt.Component;
import java.awt.Image;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.report.JetRptDataSource;
import jet.report.JetRptHDSDataSource;
import jet.report.ide.GroupOption;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.browser.UWorkSetTree;
import jet.universe.browser.UWorkSetTreeAdapter;

class ReportFieldTabs extends JTabbedPane implements TreeSelectionListener
{
    private JTree groupTree;
    private JTree fieldTree;
    private JetRptDataSource ds;
    /**
     * Group names in order. In hierarchical mode, index 0 is not matched against group options;
     * matching starts at index 1.
     */
    private Vector grpnames;
    private JetUDatabase db;
    /**
     * Ends up as the last entity of the query's available resources, or stays null when there are
     * none.
     */
    private JetUResourceEntity resEntity;
    private String queryName;
    /**
     * Chooses the tab shown at construction: true leaves Groups selected, and false selects
     * Fields.
     */
    private boolean isGroup = true;

    private void createComponents()
    {
        // Each tree gets its own renderer instance. The hidden roots act only as containers for
        // the loaded nodes.
        ChartTreeCellRenderer cr = new ChartTreeCellRenderer();
        //set group tree
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
        DefaultTreeModel model = new DefaultTreeModel(rootNode);
        groupTree = new JTree(model);
        groupTree.setCellRenderer(cr);
        groupTree.setRootVisible(false);
        addTab("Groups", new JScrollPane(groupTree));

        //set field tree
        cr = new ChartTreeCellRenderer();
        rootNode = new DefaultMutableTreeNode();
        model = new DefaultTreeModel(rootNode);
        fieldTree = new JTree(model);
        fieldTree.setCellRenderer(cr);
        fieldTree.setRootVisible(false);
        JScrollPane fsp = new JScrollPane(fieldTree);
        addTab("Fields", fsp);

        if (isGroup == false)
          setSelectedComponent(fsp);

    }

    /**
     * Reads the tree of the visible tab. Branch nodes and an empty selection give null, so callers
     * only ever receive leaf nodes, such as a summary formula or a field.
     */
    public Object getSelectedObject()
    {
        DefaultMutableTreeNode node = null;
        switch (getSelectedIndex())
        {
        case 0:
            node = (DefaultMutableTreeNode) groupTree.getLastSelectedPathComponent();
            break;
        case 1:
            node = (DefaultMutableTreeNode) fieldTree.getLastSelectedPathComponent();
            break;
        default:
            break;
        }
        if (node == null || !node.isLeaf())
            return null;

        return node;
    }
    /**
     * @return JetUResourceEntity
     */
    public JetUResourceEntity getResEntity()
    {
        return resEntity;
    }
    /**
     * @return JetUDatabase
     */
    public JetUDatabase getDB()
    {
        return db;
    }
    /**
     * Counts all nodes under root, excluding root itself since i starts at -1, then expands that
     * many rows from the top. Expanding a row inserts its children right below it, so the
     * ascending loop reaches the new rows too. For example, with a chain of 4 nodes under the
     * hidden root, rows 0 to 3 are expanded in turn.
     */
    private void expandTree(JTree tree, DefaultMutableTreeNode root)
    {
        int i = -1, row;
        Enumeration enum_ = root.depthFirstEnumeration();
        while (enum_.hasMoreElements())
        {
            enum_.nextElement();
            i++;
        }
        for (row = 0; row < i; row++)
            tree.expandRow(row);
    }

    /**
     * Shows a SimpleTreeNode's text and image. For other user objects it falls back to the text
     * "report", and any node without an image gets the default open or closed folder icon.
     */
    class ChartTreeCellRenderer extends DefaultTreeCellRenderer
    {
        public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
        {

            if (value == null)
                return this;

            this.hasFocus = hasFocus;
            this.setFont(tree.getFont());
            // Assumes every value is a DefaultMutableTreeNode, as built by this class's loaders.
            Object obj = ((DefaultMutableTreeNode) value).getUserObject();
            if (!(obj instanceof SimpleTreeNode))
                this.setText("report");
            else
                this.setText(((SimpleTreeNode) obj).getText());
            if (sel)
                this.setForeground(getTextSelectionColor());
            else
                this.setForeground(getTextNonSelectionColor());
            Image image = null;
            if (!(obj instanceof SimpleTreeNode))
                image = null;
            else
                image = ((SimpleTreeNode) obj).getImage();
            ImageIcon icon = null;
            if (image != null)
                icon = new ImageIcon(image);
            // For a disabled tree, the same icon choice is set as the disabled icon instead of the
            // normal one.
            if (!tree.isEnabled())
            {
                this.setEnabled(false);
                if (leaf)
                {
                    if (icon == null)
                    {
                        setDisabledIcon(getClosedIcon());
                    }
                    else
                        setDisabledIcon(icon);
                }
                else if (expanded)
                {
                    if (icon == null)
                    {
                        setDisabledIcon(getOpenIcon());
                    }
                    else
                        setDisabledIcon(icon);
                }
                else
                {
                    if (icon == null)
                    {
                        setDisabledIcon(getClosedIcon());
                    }
                    else
                        setDisabledIcon(icon);
                }
            }
            else
            {
                this.setEnabled(true);
                if (leaf)
                {
                    if (icon == null)
                    {
                        setIcon(getClosedIcon());
                    }
                    else
                        setIcon(icon);
                }
                else if (expanded)
                {
                    if (icon == null)
                    {
                        setIcon(getOpenIcon());
                    }
                    else
                        setIcon(icon);
                }
                else
                {
                    if (icon == null)
                    {
                        setIcon(getClosedIcon());
                    }
                    else
                        setIcon(icon);
                }
            }
            this.setComponentOrientation(tree.getComponentOrientation());
            // Sets the inherited selected flag directly, which DefaultTreeCellRenderer uses when
            // painting the selection background.
            selected = sel;
            return this;
        }
    }
    /**
     * Any selection in either tree asks the parent to recheck the selection. The cast requires the
     * parent to be a JReportDataSourcePane.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        ((JReportDataSourcePane) getParent()).validateHDSSelectable();
    }
    /**
     * Constructor for ReportFieldTabs.
     * @param ds
     * @param grpnames
     */
    public ReportFieldTabs(JetRptDataSource ds, Vector grpnames, boolean isGroup)
    {
        super(JTabbedPane.TOP);
        this.isGroup = isGroup;
        // Order matters: initialize needs the trees from createComponents, and listeners are added
        // last, so the tab selection made in createComponents does not reach the parent. Any
        // exception is only printed, leaving a partly built pane.
        try
        {
            createComponents();
            initialize(ds, grpnames);
            createControls();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public String getQueryName()
    {
        return queryName;
    }
    /**
     * Handles one nested group vector, whose element 0 must be a GroupOption or nothing is added.
     * Its node goes under groupNode with its summary formulas as leaves. Each later element that
     * is itself a Vector is handled recursively as a child group.
     */
    private void addGroupNodes(
        JetUUniverse unv,
        DefaultMutableTreeNode groupNode,
        Vector gpType,
        Vector grpnames)
    {

        if (gpType.elementAt(0) instanceof GroupOption)
        {
            // The name comes from grpnames through the data source's field map, not from the
            // option directly; see getGroupName.
            String gpStr = getGroupName((GroupOption) gpType.elementAt(0), grpnames);

            //          add group node
            JetUResourceEntity res = db.getResourceByName(queryName, gpStr);
            SimpleTreeNode gpTreeNode = new SimpleTreeNode(null, gpStr, res);
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(gpTreeNode);
            //          add node's formula field
            Vector gpFormula = getGroupFormula(gpStr, unv, queryName);
            for (int i = 0, s = gpFormula.size(); i < s; i++)
            {
                newNode.add(
                    new DefaultMutableTreeNode(
                        new SimpleTreeNode(
                            JResource.getImage("Summary"),
                            ((JetUResourceEntity) gpFormula.elementAt(i)).getResourceName(),
                            gpFormula.elementAt(i))));
            }
            groupNode.add(newNode);
            for (int i = 1; i < gpType.size(); i++)
            {
                if (gpType.elementAt(i) instanceof Vector)
                {
                    addGroupNodes(unv, newNode, (Vector) gpType.elementAt(i), grpnames);
                }
            }
        }

    }
    /**
     * Fills the group tree in one of two shapes. With a hierarchical data source, a "Report" node
     * holds report-level summaries and the group vectors become a tree under it. Otherwise the
     * group names form a single chain, each nested in the previous one. Nothing is loaded when
     * there is no universe or no query name, and db is set only after those checks pass.
     */
    private void loadGroupTree()
    {
        JetUUniverse unv = ds.getUniverse();
        if (unv == null)
            return;

        queryName = this.ds.uQueryName.get();

        if (queryName == null || queryName.length() <= 0)
            return;

        DefaultTreeModel model = (DefaultTreeModel) groupTree.getModel();
        DefaultMutableTreeNode tempNode =
            (DefaultMutableTreeNode) model.getRoot();
        // db is used by getResourceByName below and returned by getDB.
        db = unv.getDatabase(this.ds.sourceName.get());
        DefaultMutableTreeNode pNode = null;
        SimpleTreeNode tn;
        JetUResourceEntity res;
        DefaultMutableTreeNode dtn;
        String gpStr;
        int groupLength = grpnames.size();
        if (this.ds.getHDSDS() != null)
        {
            Vector groups = this.ds.getHDSDS().getGroups();
            GroupOption op;
            // n walks grpnames from index 1, advancing only for top-level group options. Nested
            // options are named by getGroupName instead.
            int n = 1;
            gpStr = "Report";
            tn = new SimpleTreeNode(null, gpStr, null);
            dtn = new DefaultMutableTreeNode(tn);
            Vector gpFormula = getGroupFormula(gpStr, unv, queryName);
            for (int i = 0, s = gpFormula.size(); i < s; i++)
            {
                dtn.add(
                    new DefaultMutableTreeNode(
                        new SimpleTreeNode(
                            JResource.getImage("Summary"),
                            ((JetUResourceEntity) gpFormula.elementAt(i)).getResourceName(),
                            gpFormula.elementAt(i))));
            }
            pNode = dtn;
            tempNode.add(pNode);
            for (int i = 0; i < groups.size(); i++)
            {
                Vector v = (Vector) groups.elementAt(i);
                if (v.elementAt(0) instanceof GroupOption)
                {
                    op = (GroupOption) v.elementAt(0);
                    gpStr = op.sortBy;
                    // The entry of grpnames at n wins over the option's sortBy when they differ,
                    // so grpnames must hold an entry for every top-level option past index 0. For
                    // example, sortBy "Region" with grpnames ["Total", "Area"] names the first
                    // group node "Area".
                    if (!grpnames.elementAt(n).equals(gpStr))
                    {
                        gpStr = (String) grpnames.elementAt(n);
                    }
                    n++;

                    //          add group node
                    res = db.getResourceByName(queryName, gpStr);
                    tn = new SimpleTreeNode(null, gpStr, res);
                    dtn = new DefaultMutableTreeNode(tn);
                    //          add node's formula field
                    gpFormula = getGroupFormula(gpStr, unv, queryName);
                    for (int t = 0, s = gpFormula.size(); t < s; t++)
                    {
                        dtn.add(
                            new DefaultMutableTreeNode(
                                new SimpleTreeNode(
                                    JResource.getImage("Summary"),
                                    ((JetUResourceEntity) gpFormula.elementAt(t)).getResourceName(),
                                    gpFormula.elementAt(t))));
                    }
                    pNode.add(dtn);

                    for (int t = 1; t < v.size(); t++)
                    {
                        if (v.elementAt(t) instanceof Vector)
                        {
                            addGroupNodes(unv, dtn, (Vector) v.elementAt(t), grpnames);
                        }
                    }
                }

            }
        }
        else
        {
            // Each node becomes the parent of the next, so the names A, B, C give the chain A > B
            // > C under the hidden root.
            for (int i = 0; i < groupLength; i++)
            {
                gpStr = (String) grpnames.elementAt(i);
                //          add group node
                res = db.getResourceByName(queryName, gpStr);
                tn = new SimpleTreeNode(null, gpStr, res);
                dtn = new DefaultMutableTreeNode(tn);
                //          add node's formula field
                Vector gpFormula = getGroupFormula(gpStr, unv, queryName);
                for (int t = 0, s = gpFormula.size(); t < s; t++)
                {
                    dtn.add(
                        new DefaultMutableTreeNode(
                            new SimpleTreeNode(
                                JResource.getImage("Summary"),
                                ((JetUResourceEntity) gpFormula.elementAt(t)).getResourceName(),
                                gpFormula.elementAt(t))));
                }
                tempNode.add(dtn);
                tempNode = dtn;
            }
        }
        model.reload();
        // The model is reloaded after nodes were added straight to its node objects, so the JTree
        // sees them; then every level is opened.
        expandTree(groupTree, (DefaultMutableTreeNode) model.getRoot());
    }
    /**
     * True only while the Groups tab is showing.
     */
    public boolean isFromGroupTab()
    {
        if (getSelectedIndex() != 0)
            return false;
        return true;
    }
    /**
     * Builds the field tree from a UWorkSetTree of the current query, filtered to list query
     * fields and plain formulas but no parameters, then copies its root nodes under a fresh model
     * root.
     */
    private void loadFieldTree()
    {
        JetUUniverse unv = ds.getUniverse();
        if (unv == null)
            return;

        queryName = this.ds.uQueryName.get();
        Vector vec =
            unv.getDatabase(this.ds.sourceName.get()).getAvailableResourceEntitys(queryName);
        // Each pass overwrites resEntity, so only the last available entity is kept.
        for (int i = 0, finish = vec.size(); i < finish; i++)
        {
            resEntity = (JetUResourceEntity) vec.elementAt(i);
        }
        UWorkSetTree wsTree;
        // for a hierarchical data source the parent nodes are disabled
        if (ds.getUniverse().getQueriableByResourceName(
            this.ds.sourceName.get(),
            this.ds.uQueryName.get())
            instanceof JetUHierDataSource)
        {
            wsTree =
                new UWorkSetTree(
                    ds.getUniverse(),
                    ds.getUniverse().getQueriableByResourceName(
                        this.ds.sourceName.get(),
                        this.ds.uQueryName.get()),
                    ds,
                    null);
            JetRptHDSDataSource.disableParent(wsTree.getRootNodes());
        }
        else
        {
            wsTree =
                new UWorkSetTree(
                    ds.getUniverse(),
                    ds.getUniverse().getQueriableByResourceName(
                        this.ds.sourceName.get(),
                        this.ds.uQueryName.get()));
        }
        UWorkSetTreeAdapter adapter = new UWorkSetTreeAdapter()
        {
            public boolean generateParameter(JetUParameter param)
            {
                return false;
            }
            public boolean generateFieldInQuery(JetUDBTreeNode node)
            {
                return true;
            }
            // Keeps a formula only if it parsed, its column is not groupable, and it has no
            // group-by list. Group-by formulas are what the Groups tab lists.
            public boolean generateFormula(JetUFormula f)
            {
                if (f.isParsedOK() == false)
                {
                    return false;
                }
                DbColDesc colDesc = f.getColDesc();
                if (colDesc != null && colDesc.isGroupable())
                {
                    return false;
                }
                Vector groupby = f.getGroupByVector();
                if (groupby != null && groupby.size() != 0)
                {
                    return false;
                }
                return true;
            }
        };
        wsTree.setFilter(adapter);
        Vector rootNodes = wsTree.getRootNodes();
        int k;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (k = 0; k < rootNodes.size(); k++)
        {
            // Copies the work-set nodes into DefaultMutableTreeNodes so that the renderer's cast
            // holds.
            addFieldNodes(rootNodes.elementAt(k), root);
        }
        DefaultTreeModel model = (DefaultTreeModel) fieldTree.getModel();
        // Replacing the root discards any nodes from an earlier load.
        model.setRoot(root);
        model.reload();
        expandTree(fieldTree, (DefaultMutableTreeNode) model.getRoot());
    }

    private void createControls()
    {
        // Tab switches are passed on to the parent pane, which must be a JReportDataSourcePane.
        addChangeListener(new ChangeListener()
        {

            public void stateChanged(ChangeEvent e)
            {
                ((JReportDataSourcePane) getParent()).stateChanged();
            }
        });
        fieldTree.addTreeSelectionListener(this);
        groupTree.addTreeSelectionListener(this);
    }
    /**
     * Keeps only formulas of numeric SQL types that are not global, in their original order. For
     * example, an INTEGER sum stays, while a VARCHAR formula or a global DOUBLE one is dropped.
     * Every formula needs a column description, since getColDesc() is dereferenced.
     */
    private Vector getGroupFormula(String _gname, JetUUniverse u, String queryName)
    {
        Vector formulas = new Vector();
        Vector formula = u.getGroupByFormula(this.ds.sourceName.get(), _gname, queryName);

        JetUFormula f;
        for (int i = 0, s = formula.size(); i < s; i++)
        {
            f = (JetUFormula) formula.elementAt(i);
            switch (f.getColDesc().getSqlType())
            {
            case Types.BIGINT :
            case Types.INTEGER :
            case Types.SMALLINT :
            case Types.TINYINT :
            case Types.DOUBLE : //8
            case Types.FLOAT :
            case Types.DECIMAL :
            case Types.NUMERIC :
            case Types.REAL :
                if (f.formulainfo.isGlobal == true)
                {
                    // This break leaves the switch, so a global numeric formula is skipped.
                    break;
                }
                else
                {
                    formulas.addElement(formula.elementAt(i));
                }
                break;
            default: //default ,do nothing
                break;
            }
        }
        return formulas;

    }
    /**
     * Recursively mirrors ob and its SimpleTreeNode sub-nodes under parent. Other objects, and
     * nodes without sub-nodes, become leaves.
     */
    private void addFieldNodes(Object ob, DefaultMutableTreeNode parent)
    {
        Vector subObj = null;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(ob);
        parent.add(node);
        if (ob instanceof SimpleTreeNode)
        {
            subObj = ((SimpleTreeNode) ob).getSubNodes();
        }
        if (subObj == null || subObj.size() == 0)
            return;
        for (int i = 0, finish = subObj.size(); i < finish; i++)
        {
            addFieldNodes(subObj.elementAt(i), node);
        }
    }
    /**
     * Both loaders read the query and source names from ds, so ds and grpnames must be set before
     * either runs.
     */
    private void initialize(JetRptDataSource ds, Vector grpnames)
    {
        //      set group and field tree
        this.ds = ds;
        this.grpnames = grpnames;
        loadGroupTree();
        loadFieldTree();
    }
    //  get group name matches the GroupOption node.branchName
    private String getGroupName(GroupOption node, Vector grpnames)
    {
        String s = null;
        String ss;

        // Tries grpnames from index 1, maps each name through the hierarchical source's field map,
        // and compares the result with branchName ignoring case. For example, with the map Area to
        // REGION and branchName "region", it returns "Area". With no match it falls back to the
        // option's sortBy.
        for (int order = 1; order < grpnames.size(); order++)
        {
            s = (String) grpnames.elementAt(order);
            ss = (String) ds.getHDSDS().getFields().get(s);
            if (node.branchName.equalsIgnoreCase(ss))
                return s;
        }
        return node.sortBy;
    }
}
