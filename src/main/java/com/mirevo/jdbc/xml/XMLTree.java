/*
 * Loads an XML document and works with its dotted element paths such as a.b.x. fetch resolves the
 * record root and column paths, turning bare tag names into full paths when no root is given, and
 * hands them to FetchXMLData. parseDocument separately walks the DOM to list every path that
 * carries text or an attribute value. buildTree then arranges those paths into XMLTreeNode parents
 * and children, keeping in each node the full paths beneath it. parseDocument does nothing unless
 * the constructor loaded doc.
 */
package com.mirevo.jdbc.xml;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.util.Vector;

import jet.xml.XMLTools;
import jet.xml.model.FetchXMLData;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Parses an XML document and fetches column data from it.
 *
 */
public class XMLTree {
    public static final String delimer = ".";

    /**
     * Stripped from node paths by getNodePath, since walking up a DOM ends at the document node
     * named #document.
     */
    final static String DOCUMENT_PREFIX = "#document" + delimer;

    String uri = null;
    Document doc = null;

    /**
     * Distinct leaf paths in document order, kept for toString.
     */
    private Vector leafNodes = null;

    XMLTreeNode tree = null;

    /**
     * One top-level node becomes the tree; several are grouped under a synthetic #document node;
     * with none, tree keeps its prior value.
     */
    public XMLTreeNode parseDocument() {
        Vector v = null;
        if (doc != null) {
            leafNodes = new Vector(6);
            getLeafNodes(doc, leafNodes);
            v = buildTree(leafNodes);
            switch (v.size()) {
                case 0:
                    break;
                case 1:
                    tree = (XMLTreeNode) v.elementAt(0);
                    break;
                default:
                    tree = new XMLTreeNode("#document");
                    tree.setChildren(v);
                    break;
            }
        }
        return tree;
    }

    public String toString() {
        String ret = null;
        ret = uri;
        if (leafNodes != null) ret += "\nLeafNodes:" + leafNodes;
        if (tree != null) {

            ret += "\nTree:" + XMLTreeNode.dumpTree(tree);
        }
        return ret;
    }

    /**
     * uri is only set when XMLTools.getDocument returns without IOException; fetch checks it to
     * tell whether loading failed.
     */
    public XMLTree(String xmlDoc) {
        String error = null;

        try {
            doc = XMLTools.getDocument(xmlDoc);
            uri = xmlDoc;
        } catch (IOException e) {
            error = e.getMessage();
        }

        if (doc == null)
            JDebug.OUTMSG("Parse XML", this.getClass().getName(), error != null ? error : "Fail to parse XML Document!",
                    4);
    }

    /**
     * Returns the text before the first dot, or null when there is none: a.b.x gives a.
     */
    private String getParentNode(String s) {
        String ret = null;
        int pos = s.indexOf(delimer);
        if (pos > -1)
            ret = s.substring(0, pos);
        return ret;
    }

    /**
     * Each tag name becomes the full path of the first element with that tag in document order,
     * e.g. x resolves to a.b.x; a name with no matching element is kept as given.
     */
    Vector getElementValues(Vector v) {
        int c = v.size();
        Vector ret = new Vector(c);
        for (int k = 0; k < c; k++) {
            String s = ((String) v.elementAt(k));

            // Uses the first element with that tag name
            Node n = doc.getElementsByTagName(s).item(0);
            ret.addElement(n != null ? getNodePath(n) : s);
        }

        return ret;
    }

    /**
     * Returns null when the document could not be loaded. With an empty root, the document element
     * names the root, and paths are read as tag names to resolve.
     */
    Vector[] fetch(String root, Vector paths) {
        if (uri == null) return null;

        if (root.length() == 0) {
            root = doc.getDocumentElement().getNodeName();
            paths = getElementValues(paths);
        }

        int c = paths.size();

        return (Vector[]) FetchXMLData.fetch(uri, root, paths);
    }

    /**
     * Builds the tree level by level. Top-level parents are the distinct first segments of paths
     * that contain a dot. Each pass gives every current parent a child per next segment of the
     * paths under it, records those full paths as its leaves, and trims that segment from the
     * working copy. The new children become the next pass's parents, and building stops when a
     * pass creates none. E.g. a.b, a.b.x, a.c give a{b{x}, c}, with a holding all three paths and
     * b holding a.b.x.
     */
    private Vector buildTree(Vector paths) {
        // Copied because trimming rewrites entries, while paths must stay whole for addLeaf.
        Vector relations = (Vector) paths.clone();

        Vector parents = new Vector(6);
        Vector leaves = new Vector(6);
        for (int i = 0; i < relations.size(); i++) {
            String pn = getParentNode((String) relations.elementAt(i));
            if (pn != null) {
                XMLTreeNode parent = new XMLTreeNode(pn);
                if (!parent.containsNamed(parents))
                    parents.addElement(parent);
            }
        }

        // The top-level nodes are returned; deeper levels hang from them through addChild.
        Vector ret = parents;

        while (parents.size() > 0) {
            leaves.clear();
            // Snapshot of this level's trimmed paths, so trimming by one parent does not change
            // what its siblings at the same level see.
            Vector current = (Vector) relations.clone();

            for (int k = 0; k < parents.size(); k++) {
                XMLTreeNode pn = (XMLTreeNode) parents.elementAt(k);
                String np = pn.getName();
                // full path of pn, so a path is taken only by the parent it lies under
                String fp = np;
                for (XMLTreeNode p = pn.getParent(); p != null; p = p.getParent())
                    fp = p.getName() + delimer + fp;
                for (int i = 0; i < relations.size(); i++) {
                    String relation = (String) current.elementAt(i);
                    String leaf = getChildName(relation, np);
                    if (leaf != null && ((String) paths.elementAt(i)).startsWith(fp + delimer)) {
                        XMLTreeNode chd = new XMLTreeNode(leaf);
                        // Names are deduplicated per parent.
                        if (!chd.containsNamed(pn.getChild())) {
                            leaves.addElement(chd);
                            pn.addChild(chd);
                            chd.setParent(pn);
                        }
                        pn.addLeaf((String) paths.elementAt(i));
                        // Drops the parent's segment and its dot, e.g. a.b.x becomes b.x for the
                        // next level.
                        relations.setElementAt(relation.substring(np.length() + 1), i);
                    }
                }
                XMLTreeNode anp = pn.getParent();
                if (anp != null) {
                    anp.replaceChild(pn);
                }
            }
            parents = (Vector) leaves.clone();
        }
        return ret;
    }

    /**
     * Parses the document named by the first argument and builds its tree; nothing is printed.
     */
    public static void main(String[] args) {
        XMLTree x = new XMLTree(args[0]);
        x.parseDocument();

    }

    /**
     * A text node maps to its parent element's path; an attribute maps to the path of its owner's
     * parent plus tag and attribute name, because a DOM Attr has no parent node. E.g. x="1" on b
     * inside a gives a.b.x. Blank values, duplicates and nodes whose parent is not an Element, as
     * for attributes of the document element, are skipped.
     */
    private void addLeafPath(Node node, Vector v) {
        String s = node.getNodeValue();
        if (s != null && s.length() != 0 && s.trim().length() != 0) {
            Node pn = null;
            String path = null;

            if (node instanceof Attr) {
                String name = ((Attr) node).getName();
                node = ((Attr) node).getOwnerElement();
                path = ((Element) node).getTagName() + delimer + name;
            }
            pn = node.getParentNode();

            if (pn != null && pn instanceof Element) {
                String path_str = getNodePath(pn);
                if (path != null) path_str += delimer + path;
                if (!v.contains(path_str)) {
                    v.add(path_str);
                }
            }
        }
    }

    /**
     * Depth-first walk in document order that gathers paths from element attributes and text
     * nodes; children of every node type are visited.
     */
    private void getLeafNodes(Node node, Vector v) {
        int type = node.getNodeType();

        switch (type) {
            // Element attributes
            case Node.ELEMENT_NODE:
                NamedNodeMap attrs = node.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    Node attr = attrs.item(i);
                    addLeafPath(attr, v);
                }
                break;
                //Text node
            case Node.TEXT_NODE:
                addLeafPath(node, v);
                break;
        }

        // Visit child node
        Node child = node.getFirstChild();
        while (child != null) {
            // Visit node
            getLeafNodes(child, v);

            // Get next child
            child = child.getNextSibling();
        }
    }

    /**
     * Joins node names from the document down, then strips the #document prefix, so b under a
     * gives a.b.
     */
    String getNodePath(Node node) {
        String name = node.getNodeName();

        Node pn = node.getParentNode();
        int DOCUMENT_LEN = DOCUMENT_PREFIX.length();

        while (pn != null) {
            String pname = pn.getNodeName();
            name = pname + delimer + name;
            pn = pn.getParentNode();
        }
        if (name.startsWith(DOCUMENT_PREFIX))
            name = name.substring(DOCUMENT_LEN);
        return name;
    }

    /**
     * Returns the segment right after pn and its dot, or null when node does not start with them:
     * (a.b.x, a) gives b and (b, b) gives null.
     */
    private String getChildName(String node, String pn) {
        String ret = null;
        if (node.startsWith(pn + delimer)) {
            int pos = pn.length() + 1;
            int delpos = node.indexOf(delimer, pos);
            if (delpos > -1)
                ret = node.substring(pos, delpos);
            else
                ret = node.substring(pos);
        }
        return ret;
    }
}
