/*
 * Builds on demand the list of top-level tree nodes that a browser shows for one query. The list
 * starts with the query's own fields, grouped by table, computed column, formula, procedure or
 * path. It then adds groups for the database's formulas, summaries and parameters that are valid
 * for that query, and an optional user name group. An optional filter decides item by item what is
 * kept. getRootNodes builds the list on its first call and caches it; after that, changing the
 * universe, query, data source or filter rebuilds it at once, while changes made before the first
 * call only store the new value.
 */
package jet.universe.browser;

import guitools.tree.SimpleTreeNode;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.report.JetRptDataSource;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFakeNode;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;

import toolkit.db.ColumnInfoTree;

public class UWorkSetTree {
    private JetUUniverse universe = null;
    private JetUQueriable query = null;
    private JetRptDataSource dataSource = null;
    /**
     * Null means every item is kept; otherwise the matching generate method of the filter decides
     * for each formula, field, summary or parameter.
     */
    private UWorkSetTreeFilter filter = null;
    /**
     * Set only by getRootNodes after the first build; until then the setters store values without
     * building.
     */
    private boolean built = false;
    /**
     * Reused across rebuilds by being emptied in place, so a caller holding the Vector from
     * getRootNodes sees the new content.
     */
    private Vector rootNodes = null;
    private boolean showUserName = false;

    /**
     * Refills rootNodes in a fixed order (field root, formulas, summaries, parameters, user name)
     * and then sorts the top level with the sort type held by UUniverseBlindEdit; every group
     * except the user name group is added only when it holds at least one item.
     */
    private void buildAllNodes() {
        if (rootNodes == null) {
            rootNodes = new Vector();
        } else {
            rootNodes.removeAllElements();
        }

        SimpleTreeNode node6 = null;
        Vector pathDataSource = new Vector(5);

        // A hierarchical data source with a report data source attached takes its field tree from
        // that data source; any other query gets one node named after the query, holding the
        // grouped fields from fieldItems.
        boolean UDS = query instanceof JetUHierDataSource && dataSource != null;
        if (UDS) {
            dataSource.prepareHDSDS();
            if (dataSource.getHDSDS() != null) {
                // Only the first root of the prepared tree is used; if getHDSDS is still null
                // after preparing, no field root is added.
                node6 = (SimpleTreeNode) dataSource.getHDSDS().getRoots().elementAt(0);
            }
        }else{
            Vector fieldItemTree = fieldItems();
            if (fieldItemTree.size() > 0) {
                node6 = new SimpleTreeNode(UDBTreeNode.itemIcons[9], query.getResourceName());
                node6.insertNodes(fieldItemTree, -1);
            }
        }

        if (node6 != null) {
                rootNodes.addElement(node6);
            }
        Vector formulaTree = formulaItems();
        if (formulaTree.size() > 0) {
            SimpleTreeNode node2 = new SimpleTreeNode(UDBTreeNode.itemIcons[12], 
                                                      UDBTreeNode.itemLabels[12]);
            node2.insertNodes(formulaTree, -1);
            rootNodes.addElement(node2);
        }

        Vector summaryTree = getSummaryTree();
        if (summaryTree.size() > 0) {
            SimpleTreeNode node3 = new SimpleTreeNode(UDBTreeNode.itemIcons[13], 
                                                      UDBTreeNode.itemLabels[13]);
            node3.insertNodes(summaryTree, -1);
            rootNodes.addElement(node3);
        }

        Vector parameterTree = parameterItems();
        if (parameterTree.size() > 0) {
            SimpleTreeNode node4 = new SimpleTreeNode(UDBTreeNode.itemIcons[14], 
                                                      UDBTreeNode.itemLabels[14]);
            node4.insertNodes(parameterTree, -1);
            rootNodes.addElement(node4);
        }
        // Added whenever enabled, since userNameItems always supplies exactly one node.
        if (showUserName) {
            Vector userNames = userNameItems();
            SimpleTreeNode node5 = new SimpleTreeNode(UDBTreeNode.itemIcons[25], 
                                                      UDBTreeNode.itemLabels[25]);
            node5.insertNodes(userNames, -1);
            rootNodes.addElement(node5);
        }
        
        SimpleTreeNode.setSort(rootNodes, UUniverseBlindEdit.sortType);

    }

    /**
     * Collects the formulas the database reports as valid for this query's resource name and wraps
     * each that passes the filter in a UDataItem; a null list from the database gives an empty
     * result.
     */
    private Vector formulaItems() {
        Vector retVec = new Vector();
        Vector formulas = query.getDatabase().
        getAllFomulasValidToQuery(query.getResourceName());
        if (formulas != null) 
        {
            int fmlSize = formulas.size();
            for (int i = 0; i < fmlSize; i++) 
            {
                JetUFormula fml = (JetUFormula) formulas.elementAt(i);
                if (filter == null || filter.generateFormula(fml)) 
                    retVec.addElement(new UDataItem(fml));
            }
        }
        
        return retVec;
    }

    /**
     * A query must be supplied through setQuery before getRootNodes is called, because building
     * reads fields and the database from it.
     */
    public UWorkSetTree() {
        this(null, null, null);
    }

    public UWorkSetTree(JetUUniverse u, JetUQueriable q) {
        this(u, q, null);
    }

    /**
     * The data source is stored before the query; built is still false during construction, so
     * nothing is built here.
     */
    public UWorkSetTree(JetUUniverse u, JetUQueriable q, 
                        JetRptDataSource jrds, UWorkSetTreeFilter filter) {
        setFilter(filter);
        if (dataSource != jrds) {
            dataSource = jrds;
            if (built) {
                buildAllNodes();
            }
        }
        setQuery(u, q);
    }

    public UWorkSetTree(JetUUniverse u, JetUQueriable q, 
                        UWorkSetTreeFilter f) {
        this(u, q, f, false);
    }
    
    /**
     * showUserName is set after setQuery, but as nothing has been built yet it still takes effect
     * on the first build.
     */
    public UWorkSetTree(JetUUniverse u, JetUQueriable q, 
                        UWorkSetTreeFilter f, boolean showUserName) {
        setFilter(f);
        setQuery(u, q);
        this.showUserName = showUserName;
    }

    /**
     * Compares by identity, so passing the same universe and query again does not rebuild.
     */
    public void setQuery(JetUUniverse u, JetUQueriable q) {
        if (universe != u || query != q) {
            universe = u;
            query = q;
            if (built) {
                buildAllNodes();
            }
        }
    }

    /**
     * Returns one selectable node with its text set to "UserName", placed under the user name
     * group by buildAllNodes.
     */
    private Vector userNameItems() {
        Vector ret = new Vector();
        UDBTreeNode userNameNode = new UDBTreeNode(26, 
                                                   UDBTreeNode.itemLabels[26]);
        userNameNode.setSelectable(true);
        userNameNode.setText("UserName");
        ret.addElement(userNameNode);
        return ret;
    }
    
    /**
     * Same identity rule as setQuery: only a different filter object causes a rebuild, and only
     * once built.
     */
    public void setFilter(UWorkSetTreeFilter filter) {
        if (this.filter != filter) {
            this.filter = filter;
            if (built)
                buildAllNodes();
        }
    }

    /**
     * Returns the same Vector on every call; later setter calls change its contents in place.
     */
    public Vector getRootNodes() {
        if (!built) {
            buildAllNodes();
            built = true;
        }
        return rootNodes;
    }

    /**
     * Turns the query's fields into top-level entries: group nodes created lazily per kind, file
     * fields placed directly, and path fields placed by their path through createItems.
     */
    private Vector fieldItems() {
        Vector retVec = new Vector();
        SimpleTreeNode compColRoot = null;
        SimpleTreeNode fmlRoot = null;
        SimpleTreeNode procRoot = null;
        Hashtable UDSMap = new Hashtable();
        Hashtable pathMap = new Hashtable();

        Vector allVec = query.getFields();
        int allSize = allVec.size();
        for (int i = 0; i < allSize; i++) {

            JetUDBTreeNode field = (JetUDBTreeNode) allVec.elementAt(i);
            // A field that passes the filter but matches none of the types tested below is left
            // out.
            if (filter == null || filter.generateFieldInQuery(field)) {
                UDataItem showItem = new UDataItem(field);
                if (field instanceof JetUFldQueryField) {
                    JetUFldQueryField fldField = (JetUFldQueryField) field;
                    // Table fields are grouped under one node per table show name, created when
                    // that name first appears; for example, fields from tables A, B, A give node A
                    // with two items and node B with one, in that order.
                    String tblName = fldField.getTableShowName();
                    SimpleTreeNode tblNode = (SimpleTreeNode) 
                        UDSMap.get(tblName);
                    if (tblNode == null) {
                        tblNode = new SimpleTreeNode(UDBTreeNode.itemIcons[2], 
                                                     tblName);
                        retVec.addElement(tblNode);
                        UDSMap.put(tblName, tblNode);
                    }
                    tblNode.insert(showItem, -1);
                } else if (field instanceof JetUCompColQueryField) {
                    if (compColRoot == null) {
                        compColRoot = 
                                new SimpleTreeNode(UDBTreeNode.itemIcons[11], 
                                                   UDBTreeNode.itemLabels[11]);
                        retVec.addElement(compColRoot);
                    }
                    compColRoot.insert(showItem, -1);
                } else if (field instanceof JetUFmlQueryField) {
                    if (fmlRoot == null) {
                        fmlRoot = 
                                new SimpleTreeNode(UDBTreeNode.itemIcons[12], 
                                                   UDBTreeNode.itemLabels[12]);
                        retVec.addElement(fmlRoot);
                    }
                    fmlRoot.insert(showItem, -1);
                } else if (field instanceof JetUFileQueryField) {
                    retVec.addElement(showItem);
                } else if (field instanceof JetUProcField) {
                    // The procedure group is labelled with the queriable name of the first
                    // procedure field met; later procedure fields join this same node.
                    if (procRoot == null) {
                        procRoot = 
                                new SimpleTreeNode(UDBTreeNode.itemIcons[6], 
                                                   ((JetUQueriableField)field).getQueriableName());
                        retVec.addElement(procRoot);
                    }
                    procRoot.insert(showItem, -1);

                }else if(field instanceof JetUUDSField){
                    // A path at the root puts the field straight at the top level; any other path
                    // puts it under the node for that path, which createItems builds together with
                    // any missing ancestors.
                    String p = ((JetUUDSField)field).getPathString();
                    SimpleTreeNode parentNode = null;
                    if(ColumnInfoTree.isRoot(p)){
                        retVec.addElement(showItem);
                    }else{
                        parentNode = (SimpleTreeNode)pathMap.get(p);
                        if(parentNode == null){
                            parentNode = createItems(retVec, pathMap, p);
                        }
                        parentNode.insert(showItem, -1);
                    }
                }
            }
        }

        return retVec;
    }

    /**
     * Keeps each summary that the query accepts for this universe and the database's resource name
     * and that the filter accepts; a summary whose check throws is skipped and the loop goes on.
     */
    private Vector getSummaryTree() {
        Vector retVec = new Vector();
        JetUDatabase db = query.getDatabase();
        Vector summaries = db.getSummaries();

        for (int j = 0; j < summaries.size(); j++) {
            JetUSummary summary = (JetUSummary) summaries.elementAt(j);
            try {
                if( query.
                        isFieldValidToQuery(universe, summary, db.
                        getResourceName())
                    && (filter == null || filter.generateSummary(summary))){
                    retVec.addElement(new UDataItem(summary));
                }
                
            } catch (Exception ex) {

            }
        }

        return retVec;
    }

    /**
     * Same selection as getSummaryTree, applied to the database's parameters.
     */
    private Vector parameterItems() {
        Vector retVec = new Vector();
        JetUDatabase db = query.getDatabase();
        Vector parameters = db.getParameters();

        for (int j = 0; j < parameters.size(); j++) {
            JetUParameter parameter = 
                (JetUParameter) parameters.elementAt(j);
            try {
                if (query.
                    isFieldValidToQuery(universe, parameter, db.
                                        getResourceName())
                    && (filter == null || 
                        filter.generateParameter(parameter)))
                    {
                    retVec.addElement(new UDataItem(parameter));
                }
            }catch(Exception ex){
                
            }
        }

        return retVec;
    }

    /**
     * Builds the node for path p and, by recursion, any missing ancestors, caching each in
     * pathMap. For example, if p's parent q sits directly under the root and neither is cached,
     * the call for p first creates q at the top level of retVec, then inserts p's node under q.
     * Each created node is a non-selectable holder with a JetUFakeNode labelled from the
     * "QueryTableTag" resource.
     */
    public SimpleTreeNode createItems(Vector retVec, Hashtable pathMap,
            String p){
        SimpleTreeNode result = null;
        SimpleTreeNode parentNode = null;
        String parent = ColumnInfoTree.getParentString(p);
        String name = ColumnInfoTree.getNameString(p);
        
        if(ColumnInfoTree.isRoot(parent)){
            result = new SimpleTreeNode(UDBTreeNode.itemIcons[2], name,
                    new JetUFakeNode(name,JResource.getLabel("QueryTableTag")));
            result.setSelectable(false);
            retVec.addElement(result);
        }
        else{
            parentNode = (SimpleTreeNode)pathMap.get(parent);
            if(parentNode == null)
            {
                parentNode = createItems(retVec , pathMap, parent);
            }
            
            result = new SimpleTreeNode(UDBTreeNode.itemIcons[2], name,
                    new JetUFakeNode(name,JResource.getLabel("QueryTableTag")));
            result.setSelectable(false);
            parentNode.insert(result , -1);
        }
        
        // Caching under the full path lets later fields or deeper paths with the same prefix reuse
        // this node instead of creating a second one.
        pathMap.put(p,result);
        return result;
    
    }
}
