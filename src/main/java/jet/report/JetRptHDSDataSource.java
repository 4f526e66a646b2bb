package jet.report;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.ide.GroupOption;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;

public class JetRptHDSDataSource extends JetRptObject {

    public JetVector tables = new JetVector(this, "HDSTables"), fields = new JetVector(this, "HDSFields"); // 形式为[name]em.public.employee
    public JetString formulaName = new JetString(this, "FormularName");
    public JetVector oldconditions = new JetVector(this, "OldConditions");
    public JetString oldexpr = new JetString(this, "OldExpression");
    public JetString oldfmlname = new JetString(this, "OldFormulaName"), delim1 = new JetString(this, "Delimiter1"), delim2 = new JetString(this, "Delimiter2");

    static final char[] delimChars = {'\'', '|', '/', '\\', ',', ';', ':', '`'};

    private Vector roots = new Vector(1);
    private Vector groups;
    private Vector conditions = new Vector(1);
    private JetRptDataSource dataSource = null;
    private Hashtable fieldOwners = new Hashtable();
    private Hashtable attributes = new Hashtable();
    public JetString formulaNames = new JetString(this, "FormulaNames");

    public void setFmlName() {
        formulaName.set("_WHEREFORMULA@" + String.valueOf(System.currentTimeMillis()));
    }

    public void setFmlName(String name) {
        formulaName.set(name);
    }

    public void setOldFmlName(String name) {
        oldfmlname.set(name);
    }

    public String getOldFmlName() {
        return oldfmlname.get();
    }

    private String getColName(String str) {
        StringTokenizer stringtokenizer = new StringTokenizer(str, ".");
        String name = null;
        while (stringtokenizer.hasMoreTokens()) {
            name = stringtokenizer.nextToken();
        }
        return name;
    }

    private void collectSelFields(Vector selFields, SimpleTreeNode node) {
        if (node == null) {
            return;
        }
        Vector child = node.getSubNodes();
        if (child == null) {
            return;
        }
        int i = 0, j = child.size();
        for (; i < j; i++) {
            SimpleTreeNode leaf = (SimpleTreeNode) child.elementAt(i);
            if (leaf.getData() instanceof JetUHDSField) {
                leaf.getText();
                selFields.addElement(leaf.getText());
            }
            if (leaf.getData() instanceof JetUHDSTable) {
                collectSelFields(selFields, leaf);
            }
        }
    }

    public static void replaceChar(JetVector vector, char oldchar, char newchar) {
        String temp = vector.toString();
        temp = temp.replace(oldchar, newchar);
        vector.set(temp);
    }

    public void fillTabsAndFlds() {
        tables.clear();
        fields.clear();
        fillTabsAndFlds(roots, "");
        Vector tabs = tables.get();
        Vector flds = fields.get();
        Vector both = new Vector();
        for (int i = 0; i < tabs.size(); i++) {
            both.addElement((String) tabs.elementAt(i));
        }
        for (int i = 0; i < flds.size(); i++) {
            both.addElement((String) flds.elementAt(i));
        }
        delim1.set("" + (getHDSDelim(both))[0]);
        delim2.set("" + (getHDSDelim(both))[1]);
        replaceDelimiters();
    }

    // Entries are built with temporary control-character separators,
    // which replaceDelimiters later turns into delim1/delim2.
    public void fillTabsAndFlds(Vector nodes, String parentName) {
        if (nodes == null) {
            return;
        }
        int i = 0, j = nodes.size();
        for (i = 0; i < j; i++) {
            SimpleTreeNode node = (SimpleTreeNode) nodes.elementAt(i);
            String nodeName;
            if (parentName.equals("")) {
                nodeName = node.getText();
            } else {
                nodeName = parentName + '\u0005' + node.getText();
            }
            if (node.getData() instanceof JetUHDSTable) {
                String fullName = ((JetUHDSTable) node.getData()).getFullName();
                tables.add(nodeName + '\u0006' + fullName);
            }
            if (node.getData() instanceof JetUHDSField) {
                String fullName = ((JetUHDSField) node.getData()).getFullName();
                fields.add(nodeName + '\u0006' + fullName);
            }
            Vector subNodes = node.getSubNodes();
            if ((subNodes != null) && (subNodes.size() > 0)) {
                fillTabsAndFlds(subNodes, nodeName);
            }
        }
    }

    public Vector getSelFields() {
        Vector selFields = new Vector();
        collectSelFields(selFields, (SimpleTreeNode) roots.elementAt(0));
        return selFields;
    }

    private String findAttribute(String table) {
        Enumeration e = attributes.keys();
        String name = null;
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (table.equals(key) || table.startsWith(key + ".")) {
                name = (String) attributes.get(key);
            }
        }
        return name;
    }

    private int groupKind(Vector nodes) {
        int kind = 0;
        int num = 0;
        int attribnum = 0;
        int fieldnum = 0;
        int i = 0, j = nodes.size();
        for (i = 0; i < j; i++) {
            int nodetype = nodeType((SimpleTreeNode) nodes.elementAt(i));
            if (nodetype == 1 || nodetype == 3) {
                num++;
                attribnum++;
                continue;
            }
            if (nodetype == 2) {
                fieldnum++;
                continue;
            }
        }
        if (attribnum > 1) {
            kind = 2;
        } else if (attribnum > 0) {
            if (num >= 1) {
                kind = 3;
            }
        } else if (fieldnum > 1) {
            kind = 1;
        }
        return kind;
    }

    public Vector getUsingTabs() {
        Vector vector = tables.get();
        if ((vector == null) || (vector.size() == 0)) {
            return null;
        }
        Vector udbtables = new Vector();
        int i = 0, j = vector.size();
        for (i = 0; i < j; i++) {
            String tempname = splitByDelim1((String) vector.elementAt(i))[1];
            udbtables.add(tempname);
        }
        return udbtables;
    }

    private void insertNode(SimpleTreeNode rootNode, SimpleTreeNode newNode, String path, boolean isField) {
        if (rootNode == null) {
            return;
        }
        Vector children = rootNode.getSubNodes();
        if (getNodeName(rootNode).equals(path)) {
            int index = -1;
            if (isField && (children != null)) {
                for (int i = 0; i < children.size(); i++) {
                    if (((SimpleTreeNode) children.elementAt(i)).getData() instanceof JetUHDSTable) {
                        index = i;
                        break;
                    }
                }
            }
            rootNode.insert(newNode, index);
            newNode.setParent(rootNode);
            return;
        }
        if (children == null || children.size() == 0) {
            return;
        }
        int i = 0, j = children.size();
        for (i = 0; i < j; i++) {
            insertNode((SimpleTreeNode) children.elementAt(i), newNode, path, isField);
        }
    }

    private void replaceDelimiters() {
        replaceChar(tables, '\u0006', delim1.get().charAt(0));
        replaceChar(tables, '\u0005', delim2.get().charAt(0));
        replaceChar(fields, '\u0006', delim1.get().charAt(0));
        replaceChar(fields, '\u0005', delim2.get().charAt(0));
    }

    public Vector getBranchs() {
        Vector vector = new Vector();
        if (roots.size() == 0) {
            roots = getRoots();
        }
        collectBranchs(vector, (SimpleTreeNode) roots.elementAt(0));
        return vector;
    }

    private String getTableName(String tabField, boolean isField) {
        int first, last;
        String name = "";
        first = tabField.indexOf(".");
        last = tabField.lastIndexOf(".");
        if (isField) {
            if (first >= 0 && last >= 0) {
                if (first == last) {
                    name = tabField.substring(0, first);
                } else {
                    name = tabField.substring(first + 1, last);
                }
            }
        } else {
            if (first <= 0 && last <= 0) {
                name = tabField;
            } else {
                name = tabField.substring(first + 1);
            }
        }
        return name;
    }

    public void setRoots(Vector list) {
        roots = list;
        fillTabsAndFlds();
    }

    public Vector getRoots() {
        loadTabsAndFlds();
        return roots;
    }

    public void loadConditions() {
        if (conditions == null) {
            conditions = new Vector();
        } else {
            conditions.removeAllElements();
        }
        JetRptDataSource rpt = null;
        if (this.getParent() != null) {
            rpt = (JetRptDataSource) this.getParent();
        }
        if (rpt == null) {
            return;
        }

        JetUFormula fm = rpt.getUniverse().getDatabase(rpt.sourceName.get()).getFormulaByResourceName(formulaName.get());
        if ((fm == null) || !(fm instanceof JetUHDSWhereFormula)) {
            setFmlName(null);
            return;
        }

        conditions = ((JetUHDSWhereFormula) fm).getConditions();
    }

    private int nodeType(SimpleTreeNode node) // 0-none, 1-has sub tables, 2-no non-attribute sub tables, 3-sub tables but no fields
    {
        int type = 0;
        boolean lasttab = false;
        if ((node == null) || (!(node.getData() instanceof JetUHDSTable))) {
            return type;
        }
        Vector vector = node.getSubNodes();
        for (int i = 0; i < vector.size(); i++) {
            SimpleTreeNode temp = (SimpleTreeNode) vector.elementAt(i);
            if (temp.getData() instanceof JetUHDSTable) {
                if (!((JetUHDSTable) temp.getData()).isAttrib()) {
                    lasttab = true;
                    break;
                }
            }
        }

        if (!((JetUHDSTable) node.getData()).isAttrib()) {
            if (lasttab) {
                type = 1;
            } else {
                if (vector.size() > 0) {
                    type = 2;
                }
            }
        }

        boolean havefield = false;
        boolean havetable = false;
        for (int i = 0; i < vector.size(); i++) {
            SimpleTreeNode temp = (SimpleTreeNode) vector.elementAt(i);
            if (temp.getData() instanceof JetUHDSField) {
                havefield = true;
            } else if (temp.getData() instanceof JetUHDSTable) {
                havetable = true;
            }
        }
        if (!havefield && type == 1) {
            type = 3;
        }

        return type;
    }

    public static void disableIncludeSub(SimpleTreeNode node) {
        if (node == null) {
            return;
        }
        node.setSelectable(false);
        Vector child = node.getSubNodes();
        if (child == null || child.size() == 0) {
            return;
        }
        for (int i = 0; i < child.size(); i++) {
            disableIncludeSub((SimpleTreeNode) child.elementAt(i));
        }
    }

    public static void disableIncludeSub(Vector elements) {
        if (elements == null || elements.size() < 1) {
            return;
        }
        for (int i = 0; i < elements.size(); i++) {
            Object o = elements.elementAt(i);
            if (o instanceof SimpleTreeNode) {
                disableIncludeSub((SimpleTreeNode) o);
            }

        }
    }

    private void collectBranchs(Vector vector, SimpleTreeNode node) {
        if (node == null) {
            return;
        }
        Vector vecnode = node.getSubNodes();
        if (vecnode == null) {
            return;
        }

        int i = 0, size = vecnode.size();
        boolean islast = true;
        for (i = 0; i < size; i++) {
            SimpleTreeNode vnode = (SimpleTreeNode) vecnode.elementAt(i);
            if ((vnode.getData() instanceof JetUHDSTable) && !((JetUHDSTable) vnode.getData()).isAttrib()) {
                collectBranchs(vector, vnode);
                islast = false;
            }
        }
        if (islast && !(node.getData() instanceof JetUHDSField)) {
            String branchname = ((JetUHDSTable) node.getData()).getFullName();
            if (!vector.contains(branchname)) {
                vector.addElement(branchname);
            }
        }
    }

    private String[] splitLastDelim2(String str) {
        String delim = delim2.get();
        String[] tablePathNames = {"", ""};
        int last = str.lastIndexOf(delim);
        if (last < 0) {
            tablePathNames[0] = "";
            tablePathNames[1] = str;
        } else if (last == 0) {
            tablePathNames[0] = "";
            tablePathNames[1] = str.substring(last + 1);
        } else {
            tablePathNames[0] = str.substring(0, last);
            tablePathNames[1] = str.substring(last + 1);
        }
        return tablePathNames;
    }

    public void loadTabsAndFlds() {
        roots.removeAllElements();
        Vector unselected = tables.get();
        Vector selected = fields.get();
        if ((unselected == null && selected == null)
                || (unselected.size() < 1 && selected.size() < 1)
                || (unselected == null && selected.size() < 1)
                || (unselected.size() < 0 && selected == null)) {
            return;
        }

        if (this.getParent() != null) {
            dataSource = (JetRptDataSource) this.getParent();
        }

        JetUHDSTable query = (JetUHierDataSource) dataSource.getUniverse().getQueriableByResourceName(dataSource.sourceName.get(), dataSource.uQueryName.get());
        SimpleTreeNode newNode, root = new SimpleTreeNode(null, query.toString(), query);

        roots.add(root);

        int i, j;
        for (i = 0; i < unselected.size(); i++) {
            String ln = (String) unselected.elementAt(i);
            String parentName = splitByDelim1(ln)[0];
            String fullName = splitByDelim1(ln)[1];
            String path = splitLastDelim2(parentName)[0];
            String name = splitLastDelim2(parentName)[1];
            JetUHDSTable table = query.findTablebyName(getTableName(fullName, false));
            if (table instanceof JetUHierDataSource) {
                newNode = new SimpleTreeNode(null, name, (JetUHierDataSource) table);
            } else if (table instanceof JetUHDSTable) {
                newNode = new SimpleTreeNode(null, name, table);
                String fullFmlName = table.fullName.get();
                if (table.isAttrib()) {
                    int last = fullFmlName.lastIndexOf('.');
                    attributes.put(fullFmlName, fullFmlName.substring(0, last));
                } else {
                    String value;
                    if ((value = findAttribute(fullFmlName)) != null) {
                        attributes.put(table.fullName.get(), value);

                    }
                }
            } else {
                continue;
            }
            for (j = 0; j < roots.size(); j++) {
                insertNode((SimpleTreeNode) roots.elementAt(j), newNode, path, false);
            }
        }

        for (i = 0; i < selected.size(); i++) {
            String ln = (String) selected.elementAt(i);
            String parentName = splitByDelim1(ln)[0];
            String fullName = splitByDelim1(ln)[1];
            // field基于哪个table;若该table是autoattribute,则字段保存该table父亲。
            String tbname = fullName.substring(0, fullName.lastIndexOf('.'));
            if (attributes.get(tbname) != null) {
                tbname = (String) attributes.get(tbname);
            }
            fieldOwners.put(parentName.substring(parentName.lastIndexOf(delim2.get()) + 1), tbname);

            String path = splitLastDelim2(parentName)[0];
            String name = splitLastDelim2(parentName)[1];
            String tablename = getTableName(fullName, true);
            JetUHDSField field;
            JetUHDSTable table;
            if (path.equals(query.toString())) {
                table = query;
            } else {
                table = query.findTablebyName(tablename);
            }
            if (table != null) {
                field = table.getFieldByPathString(fullName);
            } else {
                field = null;
            }
            if (field instanceof JetUHDSField) {
                newNode = new SimpleTreeNode(null, name, field);
            } else {
                continue;
            }
            for (j = 0; j < roots.size(); j++) {
                insertNode((SimpleTreeNode) roots.elementAt(j), newNode, path, true);
            }
        }
    }

    public static char[] getHDSDelim(Vector vector) {
        char[] delim = new char[2];
        int cnt = 0;
        for (int i = delimChars.length - 1; i >= 0; i--) {
            char rightDelim = delimChars[i];
            int k = -1;
            for (int j = 0; j < vector.size() && k == -1; j++) {
                String vs = (String) vector.elementAt(j);
                k = vs.indexOf(rightDelim);
            }
            if (k == -1) {
                delim[cnt++] = rightDelim;
                if (cnt >= 2) {
                    break;
                }
            }
        }
        if (cnt < 2) {
            delim[0] = delimChars[6];
            delim[1] = delimChars[7];
        }
        return delim;
    }

    public static void disSelTable(Vector nodes) {
        if (nodes == null) {
            return;
        }
        int i = 0, size = nodes.size();
        for (i = 0; i < size; i++) {
            SimpleTreeNode tempnode = (SimpleTreeNode) nodes.elementAt(i);
            if (tempnode.getData() instanceof JetUHDSField) {
                tempnode.setSelectable(true);
            } else {
                tempnode.setSelectable(false);
            }
            disSelTable(tempnode.getSubNodes());
        }
    }

    private void collectGroupOptions(Vector vector, SimpleTreeNode node) {
        Vector attrgroup = new Vector(5);
        Vector vecnode = node.getSubNodes();
        boolean fieldin = false;
        GroupOption optionnull = null;
        int i = 0, k = -1, size = vecnode.size();
        SimpleTreeNode tempnode;
        for (i = 0; i < size; i++) {
            tempnode = (SimpleTreeNode) vecnode.elementAt(i);
            if ((tempnode.getData() instanceof JetUHDSField) && !fieldin) {
                optionnull = new GroupOption(tempnode.getText(), 0, null);
                optionnull.setBranchName(((JetUHDSTable) ((SimpleTreeNode) tempnode.getParent()).getData()).getFullName());
                vector.addElement(optionnull);
                fieldin = true;
            }
            int nodetype = nodeType(tempnode);
            if (nodetype == 1 || nodetype == 3) {
                if (nodetype == 3) {
                    Vector subs = tempnode.getSubNodes();
                    for (k = 0; k < subs.size(); k++) {
                        if ((((SimpleTreeNode) subs.elementAt(k)).getData() instanceof JetUHDSTable) && ((JetUHDSTable) ((SimpleTreeNode) subs.elementAt(k)).getData()).isAttrib()) {
                            SimpleTreeNode fieldnode = findFirstField((SimpleTreeNode) subs.elementAt(k));
                            optionnull = new GroupOption(fieldnode.getText(), 0, null);
                            optionnull.setBranchName(((JetUHDSTable) tempnode.getData()).getFullName());
                            vector.addElement(optionnull);
                            break;
                        }
                    }
                }
                collectGroupOptions(vector, tempnode);
            }
        }

        return;
    }

    public JetRptHDSDataSource() {
        this(null);
    }

    public JetRptHDSDataSource(JetRptDataSource ds) {
        this.setParent(ds);
        dataSource = ds;
    }

    public static void disableParent(Vector v) {
        if (v == null || v.size() == 0) {
            return;
        }

        for (int i = 0; i < v.size(); i++) {
            SimpleTreeNode tn = (SimpleTreeNode) v.elementAt(i);
            if (tn == null) {
                continue;
            }

            Vector child = tn.getSubNodes();
            int size = child == null ? 0 : child.size();
            if (child == null || (size == 0 && !(tn.getData() instanceof JetUHDSTable))) {
                tn.setSelectable(true);
            } else {
                tn.setSelectable(false);
                disableParent(tn.getSubNodes());
            }
        }

    }

    public String getInstancePrefix() {
        return "HDSDataSource";
    }

    private SimpleTreeNode findFirstField(SimpleTreeNode temp) {
        SimpleTreeNode retn = null;
        Vector vector = temp.getSubNodes();

        for (int i = 0; i < vector.size(); i++) {
            if (((SimpleTreeNode) vector.elementAt(i)).getData() instanceof JetUHDSField) {
                retn = (SimpleTreeNode) vector.elementAt(i);
                break;
            }
        }

        if (retn == null) {
            for (int i = 0; i < vector.size() && retn == null; i++) {
                retn = findFirstField((SimpleTreeNode) vector.elementAt(i));
            }
        }

        return retn;
    }

    private String[] splitByDelim1(String str) {
        String delim = delim1.get();
        StringTokenizer stringtokenizer = new StringTokenizer(str, delim);
        String[] names = {"", ""};
        int i = 0;
        while ((stringtokenizer.hasMoreTokens()) && (i <= 1)) {
            String name = stringtokenizer.nextToken();
            names[i] = name;
            i++;
        }
        return names;
    }


    public Hashtable getFields() {
        return fieldOwners;
    }

    public boolean isValidGrp(Vector group) {
        if (group == null || group.size() == 0) {
            return false;
        }
        return true;
    }

    public void setConditionNull() {
        this.setFmlName(null);
        this.setOldFmlName(null);
        this.setOldExpr(null);
        this.oldconditions.clear();
    }

    public Vector getGroupOptions() // 两种情况，(1)选中的table无属性,(2)选中的table有属性
    {
        Vector groups = new Vector();

        SimpleTreeNode group = (SimpleTreeNode) roots.elementAt(0);
        int nodetype = nodeType(group);
        if (nodetype != 1 && nodetype != 3) {
            return groups;
        }

        if (nodetype == 3) {
            Vector child = group.getSubNodes();
            GroupOption optionnull;
            SimpleTreeNode tempnode;
            for (int i = 0; i < child.size(); i++) {
                if (((JetUHDSTable) ((SimpleTreeNode) child.elementAt(i)).getData()).isAttrib()) {
                    tempnode = findFirstField((SimpleTreeNode) child.elementAt(i));
                    optionnull = new GroupOption(tempnode.getText(), 0, null);
                    optionnull.setBranchName(((JetUHDSTable) group.getData()).getFullName());
                    groups.addElement(optionnull);
                    break;
                }
            }
        }

        collectGroupOptions(groups, group);

        return groups;

    }

    public void setConditions(Vector conditions) {
        this.conditions = conditions;
    }

    public Vector getConditions() {
        return conditions;
    }

    public void setOldCondition(JetUHDSWhereFormula fm) {
        setOldFmlName(formulaName.get());
        setOldExpr(fm.getExpression());
        Vector cdtion = (Vector) (fm.conditions.get()).clone();
        oldconditions.set(cdtion);
    }

    public Hashtable getFormulas() {
        Hashtable fmtable = null;
        String formulanames = formulaNames.get();
        fmtable = new Hashtable();
        if (formulanames == null || formulanames.length() <= 0) {
            return fmtable;
        }
        StringTokenizer st = new StringTokenizer(formulanames, delim1.get());
        while (st.hasMoreTokens()) {
            String tkn = st.nextToken();
            int i = tkn.indexOf(delim2.get());
            fmtable.put(tkn.substring(0, i), tkn.substring(i + 1));
        }
        return fmtable;
    }


    public void setOldExpr(String expr) {
        oldexpr.set(expr);
    }

    public String getOldExpr() {
        return oldexpr.get();
    }

    private void fillGroup(Vector vector, SimpleTreeNode node) {
        boolean fieldin = false;
        GroupOption optionnull = null;
        Vector attrgroup = new Vector(5);
        Vector vecnode = node.getSubNodes();
        int i = 0, size = vecnode.size();
        SimpleTreeNode tempnode;
        int nodetype = nodeType(node);
        if (nodetype == 2) {
            vector.addElement(((JetUHDSTable) node.getData()).getFullName());
            return;
        }
        if (nodetype <= 0) {
            return;
        }

        for (i = 0; i < size; i++) {
            tempnode = (SimpleTreeNode) vecnode.elementAt(i);
            if ((nodetype == 1) && (tempnode.getData() instanceof JetUHDSField) && !fieldin) {
                optionnull = new GroupOption(tempnode.getText(), 0, null);
                optionnull.setBranchName(((JetUHDSTable) ((SimpleTreeNode) tempnode.getParent()).getData()).getFullName());
                vector.addElement(optionnull);
                fieldin = true;
                break;
            }

        }

        if (nodetype == 3) {
            for (i = 0; i < vecnode.size(); i++) {
                if (((JetUHDSTable) ((SimpleTreeNode) vecnode.elementAt(i)).getData()).isAttrib()) {
                    tempnode = findFirstField((SimpleTreeNode) vecnode.elementAt(i));
                    optionnull = new GroupOption(tempnode.getText(), 0, null);
                    optionnull.setBranchName(((JetUHDSTable) node.getData()).getFullName());
                    vector.addElement(optionnull);
                    fieldin = true;
                    break;
                }
            }
        }

        for (i = 0; i < size; i++) {
            tempnode = (SimpleTreeNode) vecnode.elementAt(i);
            int nt = nodeType(tempnode);
            if (nt == 1) {
                Vector temp;
                tempnode = (SimpleTreeNode) vecnode.elementAt(i);
                if (nodeType(node) == 3) {
                    int number = groupKind(vecnode);
                    if (number == 2) {
                        temp = new Vector();
                        fillGroup(temp, tempnode);
                        vector.addElement(temp);
                    } else if (number == 3) {
                        temp = new Vector();
                        fillGroup(temp, tempnode);
                        for (int l = 0; l < temp.size(); l++) {
                            vector.addElement(temp.elementAt(l));
                        }
                    } else {
                        fillGroup(vector, tempnode);
                    }
                } else {
                    temp = new Vector();
                    fillGroup(temp, tempnode);
                    vector.addElement(temp);
                }
            } else if (nt == 2) {
                vector.addElement(((JetUHDSTable) tempnode.getData()).getFullName());
            } else if (nt == 3) {
                boolean hasAttrib = false;
                Vector vs = tempnode.getSubNodes();
                Vector tempvec = new Vector();
                for (int j = 0; j < vs.size(); j++) {
                    if (!(((SimpleTreeNode) vs.elementAt(j)).getData() instanceof JetUHDSTable)) {
                        continue;
                    }
                    if (((JetUHDSTable) ((SimpleTreeNode) vs.elementAt(j)).getData()).isAttrib()) {
                        hasAttrib = true;
                    } else {
                        tempvec.add(vs.elementAt(j));
                    }
                }
                Vector outer = vector;
                if (hasAttrib && tempvec.size() > 0) {
                    Vector temp = new Vector();
                    SimpleTreeNode fieldnode = findFirstField(tempnode);
                    optionnull = new GroupOption(fieldnode.getText(), 0, null);
                    optionnull.setBranchName(((JetUHDSTable) tempnode.getData()).getFullName());
                    temp.addElement(optionnull);
                    vector.addElement(temp);
                    vector = temp;
                }
                for (int j = 0; j < vs.size(); j++) {
                    if (!(((SimpleTreeNode) vs.elementAt(j)).getData() instanceof JetUHDSTable)) {
                        continue;
                    }
                    Vector temp;
                    if (groupKind(vecnode) == 2) {
                        temp = new Vector();
                        fillGroup(temp, (SimpleTreeNode) vs.elementAt(j));
                        vector.addElement(temp);
                    } else if (groupKind(vecnode) == 3) {
                        temp = new Vector();
                        fillGroup(temp, (SimpleTreeNode) vs.elementAt(j));
                        boolean haveopt = false;
                        for (int l = 0; l < temp.size(); l++) {
                            if (temp.elementAt(l) instanceof GroupOption) {
                                haveopt = true;
                                break;
                            }
                        }
                        if (haveopt) {
                            vector.addElement(temp);
                        } else {
                            for (int l = 0; l < temp.size(); l++) {
                                vector.addElement(temp.elementAt(l));
                            }
                        }
                    } else {
                        fillGroup(vector, (SimpleTreeNode) vs.elementAt(j));
                    }
                }
                vector = outer;
            }
        }

        return;
    }

    public Vector getGroups() {
        if (groups == null || groups.size() == 0) {
            groups = new Vector();
            SimpleTreeNode group = null;
            int i, j, k;
            for (i = 0; i < roots.size(); i++) {
                boolean optionexist = false;
                group = (SimpleTreeNode) roots.elementAt(i);
                int nodetype = nodeType(group);
                if (nodetype <= 0) {
                    continue;
                }

                Vector vector, child;
                GroupOption optionnull;
                SimpleTreeNode tempnode;

                if (nodetype == 3) {
                    child = group.getSubNodes();

                    j = 0;
                    while (j < child.size()) {
                        if (!((JetUHDSTable) ((SimpleTreeNode) child.elementAt(j)).getData()).isAttrib()) {
                            j++;
                            continue;
                        }
                        vector = new Vector();
                        tempnode = findFirstField((SimpleTreeNode) child.elementAt(j));
                        optionnull = new GroupOption(tempnode.getText(), 0, null);
                        optionnull.setBranchName(((JetUHDSTable) group.getData()).getFullName());
                        vector.addElement(optionnull);
                        groups.addElement(vector);
                        optionexist = true;
                        break;
                    }

                    boolean existed = false;
                    for (k = 0; k < child.size(); k++) {
                        int nt = nodeType((SimpleTreeNode) child.elementAt(k));
                        if (((SimpleTreeNode) child.elementAt(k)).getData() instanceof JetUHDSTable && nt > 0) {
                            vector = new Vector();
                            if (nt == 2) {
                                vector.addElement(((JetUHDSTable) ((SimpleTreeNode) child.elementAt(k)).getData()).getFullName());
                                groups.addElement(vector);
                            } else {
                                if (optionexist) {
                                    vector = (Vector) groups.elementAt(0);
                                }
                                fillGroup(vector, (SimpleTreeNode) child.elementAt(k));
                                if (!optionexist) {
                                    groups.addElement(vector);
                                }
                            }
                        }
                    }

                    continue;
                }

                vector = new Vector();
                fillGroup(vector, group);
                groups.addElement(vector);
            }
        }
        return groups;
    }

    private String getNodeName(SimpleTreeNode node) {
        String ndname = node.getText();
        SimpleTreeNode parent = (SimpleTreeNode) node.getParent();
        while (parent != null) {
            ndname = parent.getText() + delim2.get() + ndname;
            parent = (SimpleTreeNode) parent.getParent();
        }
        return ndname;
    }

}
