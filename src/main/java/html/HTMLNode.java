/*
 * Holds one token code and optional string properties, and links to neighbouring nodes through
 * prev and next to form a list. toString shows the tag text from HTMLLex.reserve with the
 * properties, and dump prints from this node to the end of the list.
 */
package html;

import java.util.Enumeration;
import java.util.Hashtable;

public class HTMLNode implements HTMLToken {

    int token;
    Hashtable properties;
    HTMLNode prev;
    HTMLNode next;

    public void setProperty(String name, String value) {
        if (properties == null)
            properties = new Hashtable();
        properties.put(name, value);
    }

    public String getProperty(String name) {
        if (properties == null)
            return null;
        else return (String)properties.get(name);
    }

    public int getToken() {
        return token;
    }

    public String toString() {
        String node = new StringBuffer().append("token = ").append(token).append(", tag = ").append(HTMLLex.reserve.get(new Integer(token))).toString();
        if (properties != null) {
            Enumeration props = properties.keys();
            for (Enumeration vals = properties.elements(); props.hasMoreElements(); node = new StringBuffer().append(node).append(" ").append(props.nextElement()).append("=\"").append(vals.nextElement()).append('"').toString());
        }
        return node;
    }

    public HTMLNode() {
    }

    /**
     * Appends this node after prev and sets prev.next to it, replacing any node linked there; prev
     * must not be null.
     */
    public HTMLNode(int token, HTMLNode prev) {
        this.token = token;
        this.prev = prev;
        prev.next = this;
    }

    /**
     * Nodes with the same token code are equal, whatever their properties or links.
     */
    public boolean equals(Object obj) {
        return this == obj || obj instanceof HTMLNode && token == ((HTMLNode)obj).token;
    }

    /**
     * Prints this node and each node after it, one line per node.
     */
    public void dump() {
        for (HTMLNode n = this; n != null; n = n.next)
            System.out.println(n.toString());
    }
}
