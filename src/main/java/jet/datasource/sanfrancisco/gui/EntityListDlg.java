/*
 * Modal dialog in which the user picks entities from an ERTreeView, in one of five modes. The mode
 * chooses the title, the Add button label and how the tree filters entities. Add hands the choice
 * to an EntityListDlgListener. In show and hide modes it passes all selected node keys plus a
 * properties flag; in the other modes it passes the current node's key. Add is enabled only while
 * the tree has a selection and is disabled after each use. Done, or closing the window, detaches
 * the listeners, brings the owner frame to the front and disposes the dialog.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.CompHolder;
import guitools.DialogLayout;
import guitools.UIResource;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.util.JHelp;

public class EntityListDlg
        extends Dialog
        implements ActionListener, TreeActionListener, TreeMouseListener
{
    /**
     * The mode value indexes strTitles and strButtonLabels, so it must be 0 to 4, or the
     * constructor throws ArrayIndexOutOfBoundsException.
     */
    public static final int VIEW_TYPE_SHOW_ENTITY = 0;
    public static final int VIEW_TYPE_HIDE_ENTITY = 1;
    public static final int VIEW_TYPE_SELECT_PATH = 2;
    public static final int VIEW_TYPE_BUILD_QUERY = 3;
    public static final int VIEW_TYPE_DELETE_QUERY = 4;


    /**
     * Resource texts are read once, when the class is initialised.
     */
    public static String[] strTitles = new String[]{
        JResource.getDlgText("EntityListDlg", "t1"),
        JResource.getDlgText("EntityListDlg", "t2"),
        JResource.getDlgText("EntityListDlg", "t3"),
        JResource.getDlgText("EntityListDlg", "t4"),
        JResource.getDlgText("EntityListDlg", "t5")};


    public static String[] strButtonLabels = new String[]{
        JResource.getDlgText("EntityListDlg", "b1"),
        JResource.getDlgText("EntityListDlg", "b2"),
        JResource.getDlgText("EntityListDlg", "b3"),
        JResource.getDlgText("EntityListDlg", "b4"),
        JResource.getDlgText("EntityListDlg", "b5")};


    public static String strSelectLabel = JResource.getDlgText("EntityListDlg", "l1");
    public static String strHideLabel = JResource.getDlgText("EntityListDlg", "l2");

    protected ERTreeView pTree;
    protected EntityListDlgListener listener = null;
    protected Frame frame = null;

    protected CompHolder holder = new CompHolder();
    protected Panel pTreeView;
    ERDiagram diagram;
    ERDiagramView view;
    public Button btnAdd;
    protected Button btnDone;
    protected Button btnHelp;
    protected Checkbox chkSelectPrimitiveProperties;
    /**
     * Static, so setID_HELP changes the help topic for every instance of the dialog.
     */
    static int ID_HELP = -1;

    int iType;
    /**
     * Stays true except in select-path mode, where it becomes false when the tree never branches,
     * meaning there is only one path to offer.
     */
    boolean needDisplay = true;

    public boolean
    isNeedDisplay()
    {
        return needDisplay;
    }


    public void setID_HELP(int i)
    {
        ID_HELP = i;
    }

    public void
    nodesRemoved(Tree treeSource, Vector nodes)
    {
    }

    public void
    mousePressed(Tree treeSource, TreeNode node, MouseEvent e)
    {
    }

    /**
     * A double-click acts like Add, but only on nodes whose data is a JRPOPropertyDescriptor.
     */
    public void
    mouseClicked(Tree treeSource, TreeNode node, MouseEvent e)
    {
        if ((((SimpleTreeNode)node).getData() instanceof JRPOPropertyDescriptor) && (e.getClickCount() >= 2))
        {
            clickAdd();
        }
    }

    public
    EntityListDlg(Frame frm, int iType,
            ERDiagram diagram,
            ERDiagramView view,
            EntityListDlgListener listener)
    {
        super(frm, "", true);
        frame = frm;

        this.listener = listener;
        this.iType = iType;
        this.diagram = diagram;
        this.view = view;

        setTitle(strTitles[iType]);

        initControls();
    }

    public void
    mouseReleased(Tree treeSource, TreeNode node, MouseEvent e)
    {
    }

    /**
     * The listeners are removed before dispose, so the tree and buttons no longer call back into
     * the closed dialog.
     */
    public void clickDone()
    {
        pTree.removeActionListener(this);
        pTree.removeMouseListener(this);
        btnAdd.removeActionListener(this);
        btnDone.removeActionListener(this);
        btnHelp.removeActionListener(this);

        frame.toFront();

        dispose();
    }

    public void
    clickHelp()
    {
        JHelp.helpLink(ID_HELP);
    }

    /**
     * Any source other than Add or Done is handled as Help.
     */
    public void
    actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();

        if (src == btnAdd)
        {
            clickAdd();
            return;
        }
        else if (src == btnDone)
        {
            clickDone();
            return;
        }

        // Assert (src == btnHelp)
        clickHelp();
    }


    /**
     * Enables Add exactly when at least one node is selected.
     */
    public void
    selectionChanged(Tree treeSource)
    {
        Vector nodes = pTree.getSelectedNodes();
        btnAdd.setEnabled(nodes != null && !nodes.isEmpty());
    }


    public void
    currentChanged(Tree treeSource, TreeNode oldCurrentNode, TreeNode newCurrentNode)
    {
    }


    public void
    textChanged(Tree treeSource, TreeNode oldCurrentNode, String strNewText)
    {
    }


    void
    initControls()
    {
        setBackground(UIResource.getColor("Control Background"));
        setForeground(UIResource.getColor("Control Foreground"));
        setFont(UIResource.getFont("Control Font"));

        setLayout(new BorderLayout());

        setLocation(200, 200);

        Label label = new Label(JResource.getDlgText("EntityListDlg", "l3"));

        add(label, BorderLayout.NORTH);


        // The tree must exist before needDisplay is computed and before createView builds its
        // panel.
        pTree = new ERTreeView(diagram, view, iType);

        if (iType == VIEW_TYPE_SELECT_PATH)
            needDisplay = pTree.hasMultiChild();

        boolean bHasSign = true;

        // In select-path mode, createView receives false as its first argument; in every other
        // mode it receives true.
        if (iType == VIEW_TYPE_SELECT_PATH)
            bHasSign = false;

        Panel panel = pTree.createView(bHasSign, true);

        holder.add(panel);

        add(holder, BorderLayout.CENTER);

        Container buttonPanel = new Panel();

        DialogLayout layout = new DialogLayout(60, 200);

        buttonPanel.setLayout(layout);

        String strAddText = strButtonLabels[iType];

        btnAdd = new Button(strAddText);
        btnDone = new Button(JResource.getDlgText("EntityListDlg", "b6"));
        btnHelp = new Button(JResource.getDlgText("EntityListDlg", "b7"));

        buttonPanel.add(btnAdd);
        buttonPanel.add(btnDone);
        buttonPanel.add(btnHelp);

        // The buttons are stacked in one column with the same width and height, 17 layout units
        // apart.
        layout.setShape(btnAdd, 5, 0, 50, 12);
        layout.setShape(btnDone, 5, 17, 50, 12);
        layout.setShape(btnHelp, 5, 34, 50, 12);

        btnAdd.setEnabled(false);

        btnHelp.setEnabled(false);

        btnAdd.addActionListener(this);
        btnDone.addActionListener(this);
        btnHelp.addActionListener(this);

        add(buttonPanel, BorderLayout.EAST);

        // The checkbox exists only in show and hide modes, and clickAdd reads it only in those
        // modes. It starts checked.
        if (iType == VIEW_TYPE_SHOW_ENTITY || iType == VIEW_TYPE_HIDE_ENTITY)
        {
            chkSelectPrimitiveProperties = new Checkbox(iType == VIEW_TYPE_SHOW_ENTITY ? strSelectLabel : strHideLabel, true);
            add(chkSelectPrimitiveProperties, BorderLayout.SOUTH);
        }
        pTree.addActionListener(this);
        pTree.addMouseListener(this);

        addWindowListener(new WindowAdapter(){
                    public void
                    windowClosing(WindowEvent e)
                    {
                        clickDone();
                    }
                });

        setSize(400, 260);
    }

    /**
     * In show and hide modes, every selected node's key is sent in one call. The flag is the
     * checkbox state in show mode and its inverse in hide mode, so a checked box in hide mode
     * sends false. In the other modes, only the current node's key is sent. Add is then disabled
     * until selectionChanged turns it back on.
     */
    public void clickAdd()
    {
        if (iType == VIEW_TYPE_SHOW_ENTITY || iType == VIEW_TYPE_HIDE_ENTITY)
        {
            Vector selectedNodes = pTree.getSelectedNodes();

            Vector selectedKeys = new Vector();

            int size = selectedNodes.size();

            Entity e = null;
            String strKey = null;

            for (int i=0; i<size; i++)
            {
                strKey = (String)((SimpleTreeNode)selectedNodes.elementAt(i)).getData();
                selectedKeys.addElement(strKey);
            }

            boolean bSelectPrimitiveProperties = chkSelectPrimitiveProperties.getState();


            listener.select(iType, selectedKeys, iType == VIEW_TYPE_SHOW_ENTITY ? bSelectPrimitiveProperties : !bSelectPrimitiveProperties);

            // Deselects the nodes just sent, so a second Add does not send them again.
            for (int i=0; i<size; i++)
            {
                SimpleTreeNode node = (SimpleTreeNode)selectedNodes.elementAt(i);

                pTree.selectNode(node, false);
            }
        }
        else
        {
            SimpleTreeNode current = (SimpleTreeNode)pTree.getCurrent();

            String strKey = (String)current.getData();

            listener.select(iType, strKey);
        }

        btnAdd.setEnabled(false);
    }

}
