/*
 * A named node of the path tree built by XMLTree, holding child nodes, a link to its parent and
 * the full dotted paths found beneath it. Names are trimmed on construction and compared with
 * equals in containsNamed and replaceChild. dumpTree renders a subtree as indented text using a
 * static indent counter shared by every call.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

public class XMLTreeNode {
    /**
     * Full paths under this node, added by XMLTree.buildTree via addLeaf.
     */
    Vector leaves = new Vector(6);

    Vector children = new Vector(6);

    String name = null;

    XMLTreeNode parent = null;
    /**
     * Raised before each level of children and lowered after, so a node at depth d is indented by
     * d+1 pairs of spaces.
     */
    static int indent = 1;

    /**
     * Stores a copy of the vector, so later changes to c do not alter children; the nodes
     * themselves are shared.
     */
    void setChildren(Vector c) {
        children = (Vector) c.clone();
    }

    public Vector getChild() {
        return children;
    }

    public String toString() {
        return name;
    }

    public XMLTreeNode(String s) {
        name = s.trim();
    }

    void setParent(XMLTreeNode p) {
        parent = p;
    }

    XMLTreeNode getParent() {
        return parent;
    }

    /**
     * True when any node in v has this node's name.
     */
    boolean containsNamed(Vector v) {
        boolean find = false;
        for (int i = 0; i < v.size() && !find; i++) {
            String n = ((XMLTreeNode) v.elementAt(i)).getName();
            find = n.equals(name);
        }
        return find;
    }

    public Vector getLeaf() {
        return leaves;
    }

    /**
     * True only with no leaves and no children.
     */
    public boolean isLeaf() {
        if (leaves.size() == 0 && children.size() == 0)
            return true;
        else
            return false;
    }

    void addChild(XMLTreeNode xtn) {
        children.addElement(xtn);
    }

    /**
     * Swaps in newNode for the first child of the same name; nothing changes if none matches.
     */
    void replaceChild(XMLTreeNode newNode) {
        String name = newNode.getName();
        for (int i = 0; i < children.size(); i++) {
            XMLTreeNode node = (XMLTreeNode) children.elementAt(i);
            if (node.getName().equals(name)) {
                children.setElementAt(newNode, i);
                break;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String toStr() {
        String result = "\n" + name + "{";
        if (parent != null)
            result += "\tParent:" + parent.getName();
        result += "\n\tLeaf:" + leaves + "\n\tChild:" + "[";
        for (int i = 0; i < children.size(); i++)
            result += ((XMLTreeNode) children.elementAt(i)).getName() + "\t";
        result += "]\n}\n";
        return result;
    }

    void addLeaf(String s) {
        leaves.addElement(s.trim());
    }

    /**
     * A leaf node is marked LEAF; other nodes print their leaf paths before their indented
     * children.
     */
    static String dumpTree(XMLTreeNode xtn) {

        String ret = "\n";
        for (int i = 0; i < indent; i++)
            ret += "  ";
        ret += xtn.getName();
        if (xtn.isLeaf())
            ret += " LEAF";
        else
            ret += xtn.getLeaf();



        if (xtn.getChild().size() > 0) {
            indent++;
            Vector v = xtn.getChild();
            for (int i = 0; i < v.size(); i++)
                ret += dumpTree((XMLTreeNode) v.elementAt(i));
            indent--;
        }
        return ret;

    }
}
