/*
 * Runs an AWT window in which a user builds a query over a printable class. The user picks
 * entities and columns, a collection path, and condition pages per browser node, and every choice
 * is stored as strings in a Properties object shared with the caller. The constructor builds the
 * controls, then builds an entity diagram from a class browser tree and restores earlier choices
 * from the properties, then rebuilds the condition pages. Menu commands open an EntityListDlg with
 * labels 0 to 4 and pass this frame as listener, and the two select methods handle exactly those
 * labels. OK writes every condition page and its host variables into the properties, hands them
 * and a column tree built from the checked columns to the applier, and closes only if that
 * succeeds.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.CompHolder;
import guitools.DialogLayout;
import guitools.MsgBox;
import guitools.psql.PsqlTools;
import guitools.sheetPanel;
import guitools.splitterbar.SplitterConstraints;
import guitools.splitterbar.SplitterLayout;
import guitools.tree.SimpleTreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrimitivePropertyDescriptor;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;
import jet.datasource.sanfrancisco.POHVTypes;
import jet.datasource.sanfrancisco.Util;
import jet.util.AwtTreeIterater;
import jet.util.JHelp;

import toolkit.db.ColumnInfoTree;
import toolkit.db.DbTools;

/**
 * Implements EntityListDlgListener through the two select methods; the property keys used are
 * RootIsCollection, SelectedColumnNames, SelectedCollection, SelectedColumns, and per-path keys
 * ending in Query and HostVariableNames.
 */
public class PrintableQueryFrame extends Frame implements ActionListener, EntityListDlgListener
{
    /**
     * Static, so once adjustTextHeight raises it to 40 on a system whose os.name lacks WINDOWS,
     * the value stays for every later frame in the process.
     */
    public static int txtHeight = 20;
    /**
     * Each label doubles as its menu item's action command, which actionPerformed compares by
     * string equality to route menu clicks.
     */
    public static String strAddClassCmd = JResource.getDlgText("PrintableQueryFrame", "cmd1");
    public static String strDelClassCmd = JResource.getDlgText("PrintableQueryFrame", "cmd2");
    public static String strAddQueryCmd = JResource.getDlgText("PrintableQueryFrame", "cmd3");
    public static String strDelQueryCmd = JResource.getDlgText("PrintableQueryFrame", "cmd4");
    public static String strSelPathCmd = JResource.getDlgText("PrintableQueryFrame", "cmd5");

    Panel splitPanel;
    Panel browserPanelHolder = null;
    /**
     * Holds erDiagramView; created in initControls and filled at the end of initEntities.
     */
    CompHolder compHolder = null;

    ERDiagramView erDiagramView = null;
    ERDiagram diagram = null;
    /**
     * Its key is ColumnInfoTree.strPathSeparator, while every other entity is keyed by its browser
     * path, as set in addProperties.
     */
    Entity rootEntity = null;
    /**
     * initControls replaces this instance before adding it to the splitter.
     */
    sheetPanel queryPages = new sheetPanel();

    private Button btnOK;
    private Button btnCancel;
    private Button btnHelp;

    String strQueryName = null;
    String printableClassName = null;

    /**
     * Must be set through setApplier before OK, since clickOK calls it without a null check.
     */
    QueryAppliedInterface applier = null;

    JRUDSHostVariableContainer hostVariableContainer = null;
    /**
     * Passed to Util.createColumnInfoTree when the column tree is built.
     */
    JRUDSNameChecker nameChecker = null;

    /**
     * Maps a browser SimpleTreeNode to its QueryConditionPanel, one page per node; clickOK writes
     * one Query and one HostVariableNames entry per key.
     */
    Hashtable queryPanels = new Hashtable();

    Vector pendingVector = null;

    /**
     * The constructor replaces this with the caller's object, so every put and remove in this
     * class changes the caller's properties directly.
     */
    Properties properties = new Properties();

    /**
     * Set only at the end of a completed clickOK, so Cancel, closing the window or a failed OK all
     * leave it false for isOKClicked.
     */
    boolean okClicked = false;

    PrintableClassBrowser pTree = null;

    /**
     * When true, setVisible opens the path selection dialog.
     */
    boolean bIsNew = true;

    /**
     * Called at the end of initControls, after the three buttons exist; removeListener undoes it
     * on dispose.
     */
    void addListener()
    {
        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);
        btnHelp.addActionListener(this);
    }

    /**
     * Builds the diagram in three steps: entities from the browser tree, then checked columns from
     * SelectedColumnNames, then collection marks from SelectedCollection. Needs properties and
     * compHolder set first.
     */
    public void initEntities() throws JRUserDataSourceException
    {
        diagram = new ERDiagram();

        // The browser tree is the source of every entity path, and later path lookups go through
        // pTree.
        pTree = new PrintableClassBrowser(printableClassName, "Root");
        SimpleTreeNode rootNode = (SimpleTreeNode)pTree.getRootNodes().elementAt(0);
        // A missing key gives Boolean.valueOf(null), which is false.
        boolean bRootIsCollection = (Boolean.valueOf(properties.getProperty("RootIsCollection"))).booleanValue();

        rootEntity = new Entity(ColumnInfoTree.strPathSeparator, printableClassName, bRootIsCollection);

        rootEntity.setShowName("Root");
        diagram.addEntity(rootEntity);

        addProperties(rootNode, rootEntity);

        erDiagramView = new ERDiagramView(diagram);
        erDiagramView.setBounds(0, 0, 600, 1500);

        // SelectedColumnNames holds items split by ';', each an entity key followed by ','
        // separated property indexes; for example the item k,0,2 checks properties 0 and 2 of
        // entity k.
        String strTemp = properties.getProperty("SelectedColumnNames");
        StringTokenizer stTemp = null;
        if(strTemp != null)
        {
            stTemp = new StringTokenizer(strTemp, ";");

            String strColumnItem = null;
            Vector entityNeedShow = new Vector();

            while(stTemp.hasMoreElements())
            {
                strColumnItem = stTemp.nextToken();
                StringTokenizer st = new StringTokenizer(strColumnItem, ",");
                // The returned value is unused; nextToken throws NoSuchElementException if an item
                // has no tokens.
                st.hasMoreElements();
                String strEntityKey = st.nextToken();
                Entity entity = diagram.getEntityByName(strEntityKey);
                // Entities no longer in the diagram are skipped, which drops their stored columns.
                if(entity == null)
                    continue;

                while(st.hasMoreElements())
                {
                    // A non-numeric index throws NumberFormatException out of the constructor.
                    entity.setPropertyCheckState(Integer.parseInt(st.nextToken()), true);
                }

                entityNeedShow.addElement(strEntityKey);
            }

            // Views are added only after every item is parsed, and only for entities named in the
            // list.
            int size = entityNeedShow.size();
            for(int i = 0;i < size;i ++)
            {
                erDiagramView.addEntityView((String)entityNeedShow.elementAt(i));
            }
        }

        // Handled after the views exist, so getEntityView can find a view to mark; an entity
        // without a view gets only the entity flag.
        strTemp = properties.getProperty("SelectedCollection");
        if(strTemp != null)
        {
            stTemp = new StringTokenizer(strTemp, ";");
            String strEntityKey;
            while(stTemp.hasMoreElements())
            {
                strEntityKey = stTemp.nextToken();
                Entity entity = diagram.getEntityByName(strEntityKey);
                if(entity == null)
                    continue;

                entity.setSelectedCollection(true);
                EntityView view = erDiagramView.getEntityView(entity);
                if(view != null)
                    view.setSelectedCollection(true);
            }
        }

        compHolder.add(erDiagramView);
    }

    /**
     * Returns the same object the constructor received, holding the edits that OK made.
     */
    public Properties getQueryConditions()
    {
        return properties;
    }

    protected void clickOK()
    {
        // Drops every stored condition first, so pages removed since opening leave nothing behind.
        // If a later step returns early, the properties get their old entries back, so Cancel
        // then leaves the caller's properties as they were.
        Properties oldProperties = (Properties)properties.clone();
        Enumeration eKey = properties.keys();
        String strKey = null;
        while(eKey.hasMoreElements())
        {
            strKey = ((String)eKey.nextElement());
            if(strKey.endsWith("Query") || strKey.endsWith("HostVariableNames"))
                properties.remove(strKey);
        }

        // Each open page writes fresh entries under keys that propertyKey derives from its node's
        // path.
        if(queryPanels != null)
        {
            eKey = queryPanels.keys();

            SimpleTreeNode keyFrom = null;
            while(eKey.hasMoreElements())
            {
                keyFrom = (SimpleTreeNode)eKey.nextElement();
                strKey = pTree.getPathByNode(keyFrom);
                String strQueryKey = propertyKey(strKey, "Query");
                String strHostVarKey = propertyKey(strKey, "HostVariableNames");

                QueryConditionPanel panel = (QueryConditionPanel)queryPanels.get(keyFrom);

                // Util.storeSCGroups turns the page's condition groups into the string stored
                // under the Query key; initQuery reads it back with Util.loadSCGroups.
                Vector groups = panel.getGroups();
                String strQueryExpress = Util.storeSCGroups(groups);

                Hashtable parameters = panel.getExpDlg().getHostVariables();
                String strPri = null;
                String[] strsHV = null;
                StringBuffer hvNames = new StringBuffer();

                StringBuffer strBufQuery = new StringBuffer(strQueryExpress);
                String strColName = null;
                // Each pass takes the next parameter name from strBufQuery; the loop ends only
                // when the call returns null, so it depends on the call moving through the buffer.
                while((strColName = DbTools.getFirstParameterNameInString(strBufQuery, new StringBuffer())) != null)
                {
                    strPri = strColName;
                    strsHV = (String[])parameters.get(strPri);

                    // Names set in the page's dialog win; otherwise the container's parameter
                    // supplies the type, and the name fills both the first and third slots.
                    if(strsHV == null)
                    {
                        JRParameter hvItem = hostVariableContainer.getHostVariable(strPri);
                        if(hvItem == null)
                        {
                            // Returns without closing, with the properties as they were.
                            MsgBox.promptWarning(this, "Can not find the parameter \"" + strPri + "\".",0);
                            properties.clear();
                            properties.putAll(oldProperties);
                            return;
                        }

                        strsHV = new String[3];
                        strsHV[0] = strPri;
                        strsHV[1] = POHVTypes.HVParameterStringTypeToDataType(JRParameter.dataTypeToHVDataType(hvItem.getType()));
                        strsHV[2] = strPri;
                    }

                    // Each occurrence adds a first,type,third; triple, so a name used twice in the
                    // query is written twice; initQuery keeps the last triple per name.
                    hvNames.append(strsHV[0]);
                    hvNames.append(",");
                    hvNames.append(strsHV[1]);
                    hvNames.append(",");
                    hvNames.append(strsHV[2]);
                    hvNames.append(";");
                }

                properties.put(strQueryKey, strQueryExpress);
                properties.put(strHostVarKey, hvNames.toString());
            }
        }

        // The applier gets the properties before getColumnInfoTree adds SelectedColumnNames and
        // SelectedColumns to the same object.
        applier.setQueryProperty(properties);
        try
        {
            applier.setColumnInfoTree(getColumnInfoTree());
        }catch(JRUserDataSourceException ex)
        {
            MsgBox.promptWarning(this, ex.getMessage(), 0);
            // The frame stays open, okClicked stays false and the properties are as they were.
            properties.clear();
            properties.putAll(oldProperties);
            return;
        }

        okClicked = true;
        dispose();
    }

    /**
     * The calls run in a fixed order: initControls creates compHolder and queryPages, properties
     * must be p before initEntities reads it, and initQuery needs the pTree that initEntities
     * builds.
     */
    public PrintableQueryFrame(String strQueryName, String strClassName, JRUDSHostVariableContainer hostVarContainer, JRUDSNameChecker checker, Properties p, boolean bIsNew) throws JRUserDataSourceException
    {
        // An empty query name selects the newTitle text; a null name throws NullPointerException
        // here.
        super((strQueryName.equals("") ? JResource.getDlgText("PrintableQueryFrame", "newTitle") : strQueryName) + JResource.getDlgText("PrintableQueryFrame", "title"));

        this.strQueryName = strQueryName;
        this.printableClassName = strClassName;
        this.hostVariableContainer = hostVarContainer;
        this.nameChecker = checker;
        this.bIsNew = bIsNew;

        adjustTextHeight();

        this.initControls();

        properties = p;

        this.initEntities();
        this.initQuery();
    }

    /**
     * Opens the page for a node, creating it on first use with no groups and a dialog working on a
     * copy of the node's subtree; later calls only show the existing page.
     */
    private void showQuery(SimpleTreeNode forNode)
    {
        // The page title is the Query property key, the same title initQuery gives restored pages.
        String strKey = pTree.getPathByNode(forNode);
        strKey = propertyKey(strKey, "Query");
        Object pObj = queryPanels.get(forNode);
        QueryConditionPanel panel = null;

        if(pObj == null)
        {
            panel = new QueryConditionPanel(null);
            JRPropertyDescriptor attDesc = (JRPropertyDescriptor)forNode.getData();
            // clone gives the dialog its own node objects, while the node data objects stay shared
            // with pTree.
            panel.setExpDlg(new QueryItemDialogImpl(this, clone(forNode), panel, hostVariableContainer));
            queryPages.addPage(strKey, panel);
            queryPages.showPage(panel);
            queryPanels.put(forNode, panel);
        }else
        {
            queryPages.showPage((Panel)pObj);
        }
    }

    protected void clickHelp()
    {
        JHelp.helpLink(ID_HELP);
    }

    /**
     * Label 1 matches the removal branch of select(int, Vector, boolean).
     */
    protected void removeClass()
    {
        EntityListDlg listDlg = new EntityListDlg(this, 1, diagram, erDiagramView, this);
        listDlg.setVisible(true);
    }

    static int ID_HELP = -1;

    /**
     * For a new query each call follows super.setVisible with the path dialog, so the user starts
     * by choosing a collection path.
     */
    public void setVisible(boolean bFlag)
    {
        super.setVisible(bFlag);
        if(bIsNew)
            selectPath();
    }

    /**
     * Handles list results: label 0 shows the given entities, label 1 hides them, and in both
     * every property of each entity is set to bCheck. Any other label throws RuntimeException.
     */
    public void select(int nLabel, Vector entityKey, boolean bCheck)
    {
        if(nLabel == 0)
        {
            // add the chosen entities to the diagram
            int size = entityKey.size();
            String strTmp = null;
            Entity entity = null;
            for(int i = 0;i < size;i ++)
            {
                strTmp = (String)entityKey.elementAt(i);
                entity = diagram.getEntityByName(strTmp);
                // A key not in the diagram gives null here and throws NullPointerException.
                entity.setAllPropertyChecked(bCheck);
                erDiagramView.addEntityView(strTmp);
            }
        }else if(nLabel == 1)
        {
            // remove the chosen entities from the diagram
            int size = entityKey.size();
            String strTmp = null;
            Entity entity = null;
            for(int i = 0;i < size;i ++)
            {
                strTmp = (String)entityKey.elementAt(i);
                entity = diagram.getEntityByName(strTmp);
                entity.setAllPropertyChecked(bCheck);
                // Only shown entities are removed from the view; the check state changes either
                // way.
                if(erDiagramView.isEntityShow(entity))
                {
                    erDiagramView.removeEntityView(entity);
                }
            }
        }
        else
        {
            throw new RuntimeException("unknow type");
        }
    }

    /**
     * Handles path results: label 3 opens a condition page, 4 removes one, 2 sets the collection
     * path; other labels throw RuntimeException.
     */
    public void select(int nLabel, String strPath)
    {
        if(nLabel == 3)
        {
            SimpleTreeNode forNode = pTree.getNodeByPath(strPath);
            showQuery(forNode);
        }else if(nLabel == 4)
        {
            SimpleTreeNode forNode = pTree.getNodeByPath(strPath);
            // Once the node is gone from queryPanels, clickOK writes no keys for it, and since
            // clickOK first clears all Query keys, the stored condition is dropped on OK.
            Panel panel = (Panel)queryPanels.get(forNode);
            queryPanels.remove(forNode);
            queryPages.removePage(panel);
        }else if(nLabel == 2)
        {
            SimpleTreeNode forNode = pTree.getNodeByPath(strPath);
            select(forNode);
        }
        else
        {
            throw new RuntimeException("unknow type");
        }
    }

    /**
     * Walks from the node up to the root, showing each ancestor's entity and marking its view as
     * the selected collection, then stores the walk as SelectedCollection.
     */
    private void select(SimpleTreeNode forNode)
    {
        SimpleTreeNode tmp = forNode;
        EntityView entityView = null;

        StringBuffer buf = new StringBuffer();
        // The leading ';' only makes an empty first token, which StringTokenizer skips in
        // initEntities; a node at path p with parent path q and root path r stores ;p;q;r;.
        buf.append(";");
        String strPath = null;
        Entity entity = null;
        while(tmp != null)
        {
            strPath = pTree.getPathByNode(tmp);
            buf.append(strPath);
            buf.append(";");
            erDiagramView.addEntityView(strPath);
            entity = diagram.getEntityByName(strPath);

            entityView = erDiagramView.getEntityView(entity);
            if(entityView != null)
                entityView.setSelectedCollection(true);
            tmp = (SimpleTreeNode)tmp.getParent();
        }

        // Overwrites any earlier SelectedCollection, so only the last chosen path is stored.
        properties.put("SelectedCollection", buf.toString());
    }

    // turns a browser path into a property key with the given postfix
     private String propertyKey(String strKey, String strPostfix)
    {
        // Drops the leading separator and turns each separator into '.'; with S standing for the
        // separator, the path SorderSitems becomes order.items, and with postfix Query the key
        // order.itemsQuery.
        String strTmp = strKey.replace(PrintableClassBrowser.pathSeparator.charAt(0), ".".charAt(0));
        return strTmp.substring(1) + strPostfix;
    }

    /**
     * Builds the column tree for the class, copies it, and lets collectColumns add the checked
     * columns; with no checked column it throws, and clickOK shows that as a warning.
     */
    public ColumnInfoTree getColumnInfoTree() throws JRUserDataSourceException
    {
        ColumnInfoTree strInfoTree = Util.createColumnInfoTree(strQueryName, printableClassName, nameChecker);
        StringBuffer buf = new StringBuffer();
        ColumnInfoTree deepCopy = strInfoTree.copy();
        collectColumns(rootEntity, strInfoTree, deepCopy, buf);
        if(buf.length() > 0)
        {
            properties.put("SelectedColumnNames", buf.toString());

            // Indexes from the selected tree are stored as a string under SelectedColumns.
            int[] columns = Util.getColumnIndexes(deepCopy);
            properties.put("SelectedColumns", Util.storeIntegerArrary(columns));

        }else
        {
            throw new JRUserDataSourceException("Please select columns.");

        }

        return deepCopy;
    }

    /**
     * Buttons are matched by identity; menu items fall through to the command string, and an
     * unknown command does nothing.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        if(source == btnOK)
            clickOK();
        else if(source == btnCancel)
            dispose();
        else if(source == btnHelp)
            clickHelp();
        else
        {
            String strCmd = evt.getActionCommand();
            if(strCmd != null)
            {
                if(strCmd.equals(strAddClassCmd))
                    addClass();
                else if(strCmd.equals(strDelClassCmd))
                    removeClass();
                else if(strCmd.equals(strAddQueryCmd))
                    addQuery();
                else if(strCmd.equals(strDelQueryCmd))
                    removeQuery();
                else if(strCmd.equals(strSelPathCmd))
                    selectPath();
            }
        }
    }

    /**
     * Walks the entity's properties and the column tree's children side by side by index, so both
     * must come from the same class in the same order; a shorter children list makes elementAt
     * throw ArrayIndexOutOfBoundsException.
     */
    private void collectColumns(Entity entity,
                                ColumnInfoTree strInfoTree, ColumnInfoTree selectedTree, StringBuffer buf)
    {
        Vector props = entity.getProperties();
        Property property = null;
        int size = props.size();
        ColumnInfoTree info = null;
        ColumnInfoTree copyInfo = null;

        boolean bUsed = false;
        boolean bHasProp = false;
        Vector columnInfos = strInfoTree.getChildren();

        for(int i =0;i < size;i ++)
        {
            property = (Property)props.elementAt(i);
            info = (ColumnInfoTree)columnInfos.elementAt(i);
            // A column index of -1 marks a nested object node: it is copied into the selected tree
            // and walked into only when the property reports a checked inner property, using the
            // entity keyed by the property's path.
            if(info.getColumnIndex() != -1)
            {
                if(property.isChecked())
                {
                    bUsed = true;
                    selectedTree.add(info.copy());
                }
            }else
            {
                bHasProp = property.isPOPropertyChecked();
                copyInfo = info.copy();
                if(bHasProp)
                {
                    selectedTree.add(copyInfo);
                    collectColumns(diagram.getEntityByName(property.getEntityKey()), info, copyInfo, buf);
                }
            }
        }

        // An entity's info enters buf only if one of its own plain columns is checked, so buf
        // stays empty when no column is checked in any entity reached.
        if(bUsed)
            buf.append(entity.getEntityInfo());
    }

    // turns a property key back into a browser path, dropping the postfix
    private String toPropertyPath(String strKey, String strPostfix)
    {
        // Reverses propertyKey: with S as separator, order.itemsQuery becomes SorderSitems. The
        // postfix position is found in the original key, which works because each swap keeps the
        // length.
        String strTmp = strKey.replace(".".charAt(0), PrintableClassBrowser.pathSeparator.charAt(0));
        int pos = strKey.lastIndexOf(strPostfix);
        return PrintableClassBrowser.pathSeparator + strTmp.substring(0, pos);
    }

    public static void main(String[] args)throws Exception
    {
        // Opens a new query frame with no host variable container, no name checker and empty
        // properties.
        PrintableQueryFrame frame = new PrintableQueryFrame("Query1", "GPSE.printable.PrintableOrder", null, null, new Properties(), true);
        frame.setVisible(true);
    }

    protected void removeQuery()
    {
        // Label 4 matches the page removal branch of select(int, String).
        EntityListDlg listDlg = new EntityListDlg(this, 4, diagram, erDiagramView, this);
        listDlg.setVisible(true);
    }

    void adjustTextHeight()
    {
        // toUpperCase makes the match case-insensitive; any system name without WINDOWS gets the
        // taller height.
        String strOSName = System.getProperty("os.name").toUpperCase();
        if(strOSName.indexOf("WINDOWS") == -1)
        {
            txtHeight = 40;
        }
    }

    protected void addClass()
    {
        // Label 0 matches the branch of select(int, Vector, boolean) that shows entities.
        EntityListDlg listDlg = new EntityListDlg(this, 0, diagram, erDiagramView, this);
        listDlg.setVisible(true);
    }

    protected void selectPath()
    {
        // Label 2 matches the collection path branch of select(int, String).
        EntityListDlg listDlg = new EntityListDlg(this, 2, diagram, erDiagramView, this);
        listDlg.setVisible(true);
    }

    public void setApplier(QueryAppliedInterface applier)
    {
        this.applier = applier;
    }

    /**
     * Runs for Cancel, for window closing and after a completed OK; the listeners go first, then
     * AwtTreeIterater clears the component tree before the frame itself is disposed.
     */
    public void dispose()
    {
        removeListener();
        AwtTreeIterater.clearAwtTree(this);
        super.dispose();
    }

    void removeListener()
    {
        btnOK.removeActionListener(this);
        btnCancel.removeActionListener(this);
        btnHelp.removeActionListener(this);
    }

    /**
     * Recursively turns the browser subtree into entities: a primitive descriptor becomes a plain
     * property, and an object descriptor becomes a property pointing at a new entity keyed by the
     * child's browser path, joined to its parent by a type 1 relationship. Descriptors of other
     * types are skipped.
     */
    private void addProperties(SimpleTreeNode forNode,Entity entity)
    {
        Vector v = forNode.getSubNodes();
        int size = v.size();

        SimpleTreeNode tmp = null;
        JRPropertyDescriptor attDesc = null;
        String attribName = null;
        String strPath = null;
        Entity collEntity = null;
        Relationship rel = null;
        boolean bPOProp = false;
        for(int i = 0;i < size;i ++)
        {
            tmp = (SimpleTreeNode)v.elementAt(i);
            attDesc = (JRPropertyDescriptor)tmp.getData();
            attribName = attDesc.getName();
            // The descriptor's collection flag goes into the property and, for objects, also marks
            // the new entity as a collection.
            bPOProp = attDesc.isCollection();
            if(attDesc instanceof JRPrimitivePropertyDescriptor)
            {
                entity.AddProperty(new Property(attribName, bPOProp, true, ""));
            }else if(attDesc instanceof JRPOPropertyDescriptor)
            {
                strPath = pTree.getPathByNode(tmp);
                entity.AddProperty(new Property(attribName, bPOProp, false, strPath));
                collEntity = new Entity(strPath, ((JRPOPropertyDescriptor)attDesc).getPrintableClassName(), bPOProp);
                collEntity.setShowName(attribName);
                diagram.addEntity(collEntity);
                // The recursion runs before the relationship is added, so nested entities enter
                // the diagram first.
                addProperties(tmp, collEntity);
                rel = new Relationship(1, entity.getKey(), strPath);
                diagram.addRelationship(rel);
            }
        }
    }

    /**
     * Copies the node structure recursively but passes the same data objects, so descriptors stay
     * shared with pTree.
     */
    private SimpleTreeNode clone(SimpleTreeNode source)
    {
        SimpleTreeNode target = new SimpleTreeNode(source.getImage(), source.getText(), source.getData());
        Vector v = source.getSubNodes();
        int size = v.size();
        for(int i = 0;i < size;i ++)
            target.insert(clone((SimpleTreeNode)v.elementAt(i)), -1);

        return target;
    }

    protected void addQuery()
    {
        // Label 3 matches the page opening branch of select(int, String).
        EntityListDlg dlg = new EntityListDlg(this, 3, diagram, erDiagramView, this);
        dlg.setVisible(true);
    }

    /**
     * True only after a completed OK.
     */
    public boolean isOKClicked()
    {
        return okClicked;
    }

    /**
     * Lays out a gray top line, thin side gaps, a splitter holding the diagram holder and then the
     * condition pages, and the button row at the bottom right; the menu items and buttons all
     * report to actionPerformed.
     */
    public void initControls()
    {
        Panel panLeftBtn, panSouth = null;

        this.setLayout(new BorderLayout());
        this.setBackground(PsqlTools.BACKGROUND);
        this.setForeground(PsqlTools.FOREGROUND);
        this.setBounds(0,0,640,480);

        int ECGAP = 4;

        MenuBar mbar = new MenuBar();

        Menu classMenu = new Menu(JResource.getDlgText("PrintableQueryFrame", "m1"));
        MenuItem classAdd = new MenuItem(strAddClassCmd);
        classAdd.addActionListener(this);
        classMenu.add(classAdd);
        MenuItem classRemove = new MenuItem(strDelClassCmd);
        classRemove.addActionListener(this);
        classMenu.add(classRemove);
        mbar.add(classMenu);

        Menu conditionMenu = new Menu(JResource.getDlgText("PrintableQueryFrame", "m2"));
        MenuItem conditionAdd = new MenuItem(strAddQueryCmd);
        conditionAdd.addActionListener(this);
        conditionMenu.add(conditionAdd);
        MenuItem conditionRemove = new MenuItem(strDelQueryCmd);
        conditionRemove.addActionListener(this);
        conditionMenu.add(conditionRemove);
        MenuItem selectPath = new MenuItem(strSelPathCmd);
        selectPath.addActionListener(this);
        conditionMenu.add(selectPath);
        mbar.add(conditionMenu);

        this.setMenuBar(mbar);

        Canvas canvas;

        canvas = new Canvas();
        canvas.setSize(100, 1);
        canvas.setBackground(Color.gray);
        this.add(canvas, BorderLayout.NORTH);

        Panel pan = new Panel();
        pan.setSize(ECGAP, 100);
        this.add(pan, BorderLayout.WEST);

        pan = new Panel();
        pan.setSize(ECGAP, 100);
        this.add(pan, BorderLayout.EAST);

        splitPanel = new Panel();
        splitPanel.setLayout(new SplitterLayout());
        this.add(splitPanel, BorderLayout.CENTER);


        panSouth = new Panel();
        panSouth.setLayout(new BorderLayout());
        this.add(panSouth, BorderLayout.SOUTH);

        SplitterConstraints newConstraints = new SplitterConstraints();

        newConstraints.rowSize = 350;
        newConstraints.size = -1;

        Panel panTree = new Panel();
        panTree.setLayout(new BorderLayout());

        compHolder = new CompHolder();
        panTree.add(compHolder,BorderLayout.CENTER);

        splitPanel.add(panTree, newConstraints);

        newConstraints.rowSize = 250;
        newConstraints.size = -1;
        queryPages = new sheetPanel();
        splitPanel.add(queryPages,newConstraints);

        panLeftBtn = new Panel();
        panLeftBtn.setLayout(new DialogLayout(190,21));

        Panel southPanel = new Panel();

        DialogLayout layout = new DialogLayout(170, 21);
        southPanel.setLayout(layout);
        btnOK = new Button(JResource.getDlgText("PrintableQueryFrame", "b1"));
        btnCancel = new Button(JResource.getDlgText("PrintableQueryFrame", "b2"));
        btnHelp = new Button(JResource.getDlgText("PrintableQueryFrame", "b3"));
        btnHelp.setEnabled(false);

        southPanel.add(btnOK);
        southPanel.add(btnCancel);
        southPanel.add(btnHelp);

        // Shapes are in DialogLayout units: three buttons of width 50, placed 55 apart.
        layout.setShape(btnOK, 5, 5, 50, 12);
        layout.setShape(btnCancel, 60, 5, 50, 12);
        layout.setShape(btnHelp, 115, 5, 50, 12);

        panSouth.add(southPanel, BorderLayout.EAST);
        panSouth.add(panLeftBtn, BorderLayout.WEST);

        this.addWindowListener(new WindowAdapter()
        {
            // Closing the window disposes like Cancel, so okClicked stays false.
            public void windowClosing(WindowEvent evt)
            {
                dispose();
            }
        });

        this.addListener();
    }

    /**
     * Rebuilds one page for each key ending in Query whose path still exists in the tree, restores
     * its host variables from the matching HostVariableNames key, then shows the first page.
     */
    public void initQuery()
    {
        Enumeration eKey = properties.keys();
        String strKey = null;
        Vector querys = null;
        while(eKey.hasMoreElements())
        {
            strKey = ((String)eKey.nextElement());
            if(strKey.endsWith("Query"))
            {
                String strQty = properties.getProperty(strKey);
                querys = null;
                if(strQty != null)
                    querys = Util.loadSCGroups(strQty);
                QueryConditionPanel panel = new QueryConditionPanel(querys);
                // The key becomes a browser path, and propertyKey turns that path back into the
                // HostVariableNames key.
                String strPath = toPropertyPath(strKey, "Query");
                SimpleTreeNode nodeFrom = pTree.getNodeByPath(strPath);
                // Keys whose path has no node get no page; clickOK then drops them, since it
                // clears every Query key first.
                if(nodeFrom != null)
                {
                    queryPanels.put(nodeFrom, panel);
                    String strTemp = propertyKey(strPath, "HostVariableNames");
                    String strHV = properties.getProperty(strTemp);
                    StringTokenizer stTemp = null;
                    Hashtable hvs = null;
                    if(strHV != null)
                    {
                        stTemp = new StringTokenizer(strHV, ";");
                        hvs = new Hashtable();

                        String strHVTemp = null;
                        String[] hvTemps = null;
                        while(stTemp.hasMoreElements())
                        {
                            hvTemps = new String[3];
                            strHVTemp = stTemp.nextToken();
                            StringTokenizer stt = new StringTokenizer(strHVTemp, ",");
                            // Each item needs three ',' tokens, or nextToken throws
                            // NoSuchElementException; a repeated first token keeps the last
                            // triple.
                            stt.hasMoreElements();
                            hvTemps[0] = stt.nextToken();
                            stt.hasMoreElements();
                            hvTemps[1] = stt.nextToken();
                            stt.hasMoreElements();
                            hvTemps[2] = stt.nextToken();

                            hvs.put(hvTemps[0], hvTemps);
                        }
                    }
                    QueryItemDialogImpl queryImpl = new QueryItemDialogImpl(this, clone(nodeFrom), panel, hostVariableContainer);
                    if(hvs != null)
                        queryImpl.setHostVariables(hvs);

                    panel.setExpDlg(queryImpl);
                    queryPages.addPage(strKey, panel);
                }
            }
        }

        // Shows page 0, whatever order the keys came in.
        queryPages.showPage(0);
    }
}
