/*
 * Builds an in-memory HDSElementNode tree from SAX events and then serves it one table record at a
 * time. Each fetchData call finds the next matching element, takes the leaf values of that table's
 * columns out of the tree, and wraps them in a new DataProcessor that getProc returns. The SAX
 * callbacks must run first, because endDocument is what points currentNode at the tree's top node,
 * where fetchData starts. currentNode, columnsByTable and rootFetches persist across fetchData
 * calls. Consumed nodes are marked visited or removed from the tree, so repeated calls for one
 * table move forward through its records.
 */
package jet.datasource.hds;

import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is SAX handler that collect necessary data from current file and then
 * <br> read it to target processor 
 */
public class DataHandler extends DefaultHandler {
    /**
     * Maps a table's full name to the Vector of its UFakeHDSColumn objects. fetchData and
     * collectColumns fill it as tables are first requested, and this class never empties it, so
     * each table's columns are resolved only once.
     */
    private Hashtable columnsByTable = new Hashtable();
    /**
     * Holds the element most recently started or closed during parsing, and characters() attaches
     * text to it. After the last endElement it is the document element, which fetchData treats as
     * the root.
     */
    HDSElementNode rootNode = null;
    /**
     * Position in the tree where the next fetchData search begins. endDocument sets it to the
     * root; after that it moves to each matched record, or up toward the root.
     */
    HDSElementNode currentNode = null;
    private Stack nodeStack;
    private UFakeHDSTable table = null;
    private boolean restart = true;
    /**
     * Matches from the latest fetchData search; only the first element is used.
     */
    private Vector nodes = new Vector();
    Vector pending = null;
    DataProcessor processor = null;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DataHandler.class.getName());
    /**
     * Counts reads of the root as a record, so a request naming the root is answered once and
     * refused after that.
     */
    int rootFetches = 0;
    /**
     * Name of the first table requested. Only this table may retry its search from a higher
     * ancestor when nothing is found.
     */
    String firstRequest = null;

    /**
     * Creates a node for each element, copies its attributes under their local names, links it
     * under the element on top of the stack, and pushes it. The stack therefore mirrors the path
     * of open elements.
     */
    public void startElement(String namespaceURI, String sName, String qName,
            Attributes attrs) throws SAXException {
        String eName = resolveName(sName, qName); // element name
        HDSElementNode node=null;
        Object o=null;
        node = new HDSElementNode(eName);
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                String aName = attrs.getLocalName(i); // Attr name
                // Falls back to the qualified name when the parser gives no local name.
                if ("".equals(aName))
                    aName = attrs.getQName(i);

                // Drops any namespace prefix, so an attribute 'x:id' is stored as 'id'.
                if (aName.lastIndexOf(":") > -1)
                    aName = aName.substring(aName.lastIndexOf(":") + 1);
                node.addAttribute(aName);
                node.setAttValue(aName, attrs.getValue(i));
            }
        }

        if (!nodeStack.empty() && null != node)
            ((HDSElementNode) nodeStack.peek()).appendChild(node);

        // Text that follows is given to this new element until it is closed.
        rootNode = node;
        nodeStack.push(node);
    }

    public DataHandler(UFakeHDSTable table) {
        this.table = table;
    }

    /**
     * The stack must exist before the first startElement, so a fresh one is created for each
     * document.
     */
    public void startDocument() throws SAXException {
        nodeStack = new Stack();
    }

    public void endElement(String namespaceURI, String sName,
            String qName)
                throws SAXException {
        String eName = resolveName(sName, qName); // element name
        try {
            // When debug logging is on, checks that the end tag matches the element on top of the
            // stack; otherwise the check is skipped.
            if (logger.isDebugEnabled()) {                
                logger.assert_(((HDSElementNode) nodeStack.peek()).getName().equals(eName),
                        "Stack "+nodeStack.peek()+" not equal to end Element "+eName+" !!");
            }
            // The closed element becomes rootNode, so text after its end tag goes to it, and the
            // outermost element remains once the last tag closes. An exception such as popping an
            // empty stack is logged, not rethrown.
            rootNode = (HDSElementNode) nodeStack.pop();
        } catch (Exception e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    public HDSElementNode getRootNode() {
        return rootNode;
    }

    public void endDocument() throws SAXException {
        // Makes the finished tree's top element the starting point for fetchData.
        currentNode = rootNode;
    }

    /**
     * Uses the local name when one is given, else the qualified name without its prefix: ('',
     * 'ns:row') gives 'row'.
     */
    private static String resolveName(String sName,
            String qName) {
        String eName = sName; // element name

        if ("".equals(eName)) {
            if (qName.lastIndexOf(":") > -1)
                eName = qName.substring(qName.lastIndexOf(":") + 1);
            else
                eName = qName;
        }
        return eName;
    }

    /**
     * Get a data processor, which fetch necessary data from XML file
     * @return The data processor
     */
    public DataProcessor getProc() {
        return processor;
    }

    /**
     * Read data from one hierarchy to processor
     * @param tblName The HDS table full name
     * @return <CODE> True </CODE> if this table must read from file
     * <br>        <CODE> false </CODE> if the data 's already in process
     */
    public boolean fetchData(String tblName) {
        // Remembers the first table requested; this controls the retry at the end of the method.
        if (firstRequest == null)
            firstRequest = tblName;
        String key = tblName;
        String fullPath = "";
                
        // For a dotted name, climbs from currentNode to the deepest ancestor whose path is a
        // prefix of the key and takes the rest as relPath. Example: key 'a.b.c' is layer 2. From
        // 'a.b.c.d' (layer 3) the first loop climbs to 'a.b.c' and then 'a.b' (layer 1), the
        // second loop stops there, and relPath is 'c'. A name without a dot is searched as given.
        int index = key.indexOf(".");
        String relPath = null;
        if (index > -1) {
            int lyr = getLayer(key);
            int klyr = getLayer(currentNode.getFullPath());
            while (klyr >= lyr) {
                currentNode = (HDSElementNode) currentNode.getParent();
                klyr = getLayer(currentNode.getFullPath());
            }

            while (!key.startsWith(currentNode.getFullPath())) {
                currentNode = (HDSElementNode) currentNode.getParent();
            }
            fullPath = currentNode.getFullPath();
            int len = fullPath.length();
            // At the root, the key is cut at its first dot instead, so 'a.b.c' under root 'a'
            // gives 'b.c'.
            if (currentNode != rootNode)
                relPath = key.substring(len + 1);
            else
                relPath = key.substring(index + 1);
        } else
            relPath = key;
        // A key naming the root, when the root has children, makes the whole root one record. It
        // is served only on the first such call; later calls return false.
        boolean rootRemove = false;
        //reset root node flag
        if (key.equalsIgnoreCase(rootNode.getName()) &&
            rootNode.getChildren().size() > 0) {
            if (rootFetches != 0)
                return false;
            rootFetches++;
            rootRemove = true;
        }
        // findNodesByName returns at most the first unvisited child matching relPath and marks it
        // visited. Visited matches it passes on the way are removed from the tree, so each call
        // moves on to the next record.
        if (!rootRemove)
            nodes = HDSElementNode.findNodesByName(relPath, currentNode,
                    new Vector());
        else {
            nodes = new Vector();
            nodes.add(rootNode);
        }
        // When a record is found, registers its table's columns before reading values; for the
        // root, these are all the columns of the top table.
        if (nodes.size() > 0) { //nodes not null

            //put all child's columns into hash
            if (rootRemove)
                columnsByTable.put(table.getFullName(), table.getAllCols());
            else {
                String tabName = null;
                // The key after its first dot is the path below the top table, and collectColumns
                // follows it through the sub-tables.
                if (key.indexOf(".") > -1)
                    tabName = key.substring(key.indexOf(".") + 1);
                else
                    tabName = key;
                collectColumns(tabName, table);
            }

            Hashtable result = new Hashtable();
            // The record becomes the new search position, so the next call starts from it and
            // climbs as needed.
            currentNode = (HDSElementNode) nodes.elementAt(0);
            if (!columnsByTable.isEmpty()) {
                // Columns are looked up by the requested key, so the key must equal the table's
                // full name as registered above.
                Vector cols = (Vector) columnsByTable.get(key);
                // Slots are indexed by column colIndex, so each index must be at most cols.size().
                // Only array columns fill a slot.
                Vector values[] = new Vector[cols.size() + 1];
                //vectors contain all the name of current nodes childs
                //get all the value of leaf , only its leaf.
                Vector names = new Vector();
                for (int i = 0; i < cols.size(); i++)
                    names.add(((UFakeHDSColumn) cols.elementAt(i)).getFullName());
                
                // getSpecLeaves collects the record's attribute nodes and leaf elements whose full
                // path matches a column name, and it removes each matched name from names.
                Vector leaves = currentNode.getSpecLeaves(names, new Vector());
                for (int i = 0; i < cols.size(); i++) {
                    UFakeHDSColumn cl = (UFakeHDSColumn) cols.elementAt(i);
                    String colName = cl.getFullName();
                    String fullName = null;
                    boolean needNull=true;
                    //search for this name
                    for (int j = 0; j < leaves.size(); j++) {
                        // Element leaves can match only non-attribute columns; attribute leaves
                        // match by full name. The first matching leaf is what the processor reads
                        // for a scalar column, and needNull stays true when nothing matches.
                        if (leaves.elementAt(j) instanceof HDSElementNode &&
                            !cl.getAttribute()) {
                            fullName = ElementNode.getFullPath((HDSElementNode)leaves.elementAt(
                                    j));
                            if (fullName.equalsIgnoreCase(colName)) {
                                needNull=false;
                                if (!result.containsKey(cl))
                                    result.put(cl, leaves.elementAt(j));
                                // An array column takes the last text value of each leaf from here
                                // on that has the same path, puts them in its slot, and drops
                                // those leaves from the list so later columns skip them. A scalar
                                // column's leaf is removed from the tree instead, so it is not
                                // read again.
                                if (cl.isArray()) { //multi dimension
                                    values[cl.getColIndex()] = new Vector();
                                    //search the leaves in all the leaves, because it didn't operate the children's children
                                    for (int k = j; k < leaves.size(); k++) {
                                        if (leaves.elementAt(k) instanceof HDSElementNode) {
                                            ElementNode mnode = (HDSElementNode) leaves.
                                                    elementAt(k);
                                            String xvalue = null;
                                            if (mnode.getValue().size() > 0)
                                                xvalue = (String) mnode.getValue().
                                                        lastElement();
                                            if (ElementNode.getFullPath(mnode).equalsIgnoreCase(
                                                    fullName)) {
                                                values[cl.getColIndex()].add(xvalue);
                                                leaves.remove(k);
                                                k--;
                                            }
                                        }
                                    }
                                    // A single gathered value is split on whitespace using
                                    // StringTokenizer's default delimiters, so one element holding
                                    // '1 2 3' becomes three entries.
                                    if (values[cl.getColIndex()].size() < 2 &&
                                        values[cl.getColIndex()].size() >= 1) {
                                        String value = (String) values[cl.
                                                getColIndex()].elementAt(0);
                                        if (value != null) {
                                            StringTokenizer stoken = new StringTokenizer(value);
                                            //if values only one,it maybe really only one or splitted by tabs
                                            values[cl.getColIndex()].clear();
                                            while (stoken.hasMoreTokens())
                                                values[cl.getColIndex()].add(stoken.nextToken());
                                        }
                                    }
                                } else
                                    currentNode.rmvNode(leaves.elementAt(j));
                            }
                        } else if (leaves.elementAt(j) instanceof AttValuesNode &&
                                   ((AttValuesNode) leaves.
                                    elementAt(j)).getFullName().equalsIgnoreCase(
                                           cl.getFullName())) {
                            needNull=false;
                            if (!result.containsKey(cl))
                                result.put(cl, leaves.elementAt(j));
                            // An attribute holds one value, so an array column always gets its
                            // entries by splitting that value on whitespace.
                            if (cl.isArray()) { //multi dimension
                                values[cl.getColIndex()] = new Vector();
                                AttValuesNode mnode = (AttValuesNode) leaves.
                                        elementAt(j);
                                String value = null;
                                //actually , it 's only one result ,because the attribute is not multi-value
                                if (mnode.getValues().size() > 0)
                                    value = (String) mnode.getValues().
                                            elementAt(0);
                                if (value != null) {
                                    StringTokenizer stoken = new StringTokenizer(value);
                                    //if values only one,it maybe really only one or splitted by tabs
                                    values[cl.getColIndex()].clear();
                                    while (stoken.hasMoreTokens())
                                        values[cl.getColIndex()].add(stoken.nextToken());
                                }
                                // Decrementing j makes the loop revisit index j, where the next
                                // leaf now sits after the removal.
                                leaves.remove(j);
                                j--;
                            } else
                                currentNode.removeAtt((AttValuesNode) leaves.
                                                      elementAt(j));
                        }
                    }
                    // A Boolean in place of a node tells DataProcessor to flag the column as null.
                    if (needNull==true) {
                        result.put(cl, new Boolean(true));
                    }
                }
                // Each successful call replaces the processor, so getProc returns only the latest
                // record's values.
                processor = new DataProcessor(result, values);
                leaves.clear();
                return true;
            } else
                return false;
        } else {
            // Nothing was found. The root has nowhere higher to search, and only the first
            // requested table retries one level up, recursing until it finds a match or reaches
            // the root.
            if (currentNode == rootNode)
                return false;
            if (tblName.equalsIgnoreCase(firstRequest)) {
                currentNode = (HDSElementNode) currentNode.parent != null ?
                              (HDSElementNode) currentNode.parent :
                              getRootNode();
                return fetchData(firstRequest);
            }
            return false;
        }
    }

    /**
     * Counts the dots in a path: 'a.b.c' is layer 2, and a name with no dot is layer 0.
     */
    private int getLayer(String key) {
        int lyr = 0;
        int index = -1;
        String oldKey = key;

        while ((index = oldKey.indexOf(".")) > -1) {
            lyr++;
            oldKey = oldKey.substring(index + 1);
        }

        return lyr;
    }

    /**
     * Release memory this processor occupy
     */
    public void clear() {
        // Frees the current processor's arrays; the tree and the column cache are kept.
        if (processor != null)
            processor.clear();
    }

    /**
     * Follows the dotted path through the sub-tables one segment per level, matching names
     * case-insensitively, and registers the columns of the table named by the last segment, once
     * per full name. For 'b.c' it descends into child 'b' and stores child 'c'.
     */
    void collectColumns(String table,
            UFakeHDSTable subTab) {
        Vector children = subTab.getTabs();

        for (int j = 0; j < children.size(); j++) {
            UFakeHDSTable crow = (UFakeHDSTable) children.elementAt(j);
            int idx = table.indexOf(".");
            if (idx > -1) {
                String row = table.substring(0, idx);
                if (crow.getTableName().equalsIgnoreCase(row))
                    collectColumns(table.substring(idx + 1), crow);
            } else if (crow.getTableName().equalsIgnoreCase(table) &&
                       !columnsByTable.containsKey(crow.getFullName()))
                columnsByTable.put(crow.getFullName(), crow.getAllCols());
        }
    }

    /**
     * Non-blank text goes to the current element. setData appends it to the element's last value,
     * so text split across several callbacks is joined.
     */
    public void characters(char[] buffer, int start, int length) throws
            SAXException {
        String value = new String(buffer, start, length);

        if (value.trim().length() > 0) {
            rootNode.setHaveData();
            rootNode.setData(value);
        }
    }

    void clearMem() {
        // Drops the reference to the tree's top node; currentNode may still point into the tree.
        rootNode = null;
    }
}
