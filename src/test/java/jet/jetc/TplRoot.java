/*
 * Minimal template root for the tests: three typed properties registered on itself and a child
 * vector whose add and remove keep each child's parent link in step. The rest are plain getters
 * and setters for the naming tables, version, reference count and cache flag. broadcast and
 * clearMem do nothing.
 */
package jet.jetc;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;

/**
 * A small template root for the tests: three typed properties and children.
 */
public class TplRoot extends JetObject implements JetRootable, JetContainable
{
    public JetString title = new JetString(this, "Title");
    public JetNumber width = new JetNumber(this, "Width");
    public JetBoolean visible = new JetBoolean(this, "Visible");

    private Vector children = new Vector();
    private Hashtable naming = new Hashtable();
    private Hashtable counts = new Hashtable();
    private int version;
    private int refs;
    private boolean cached;

    public Vector getChildren() { return children; }
    /**
     * add and remove return their argument; remove also sets the child's parent to null.
     */
    public JetObject add(JetObject o) { children.addElement(o); o.setParent(this); return o; }
    public JetObject remove(JetObject o) { children.removeElement(o); o.setParent(null); return o; }
    public void broadcast(JetObject source, int eventType) { }
    public Hashtable getNamingTable() { return naming; }
    public void setNamingTable(Hashtable t) { naming = t; }
    public Hashtable getNamingCount() { return counts; }
    public void setNamingCount(Hashtable t) { counts = t; }
    public int getVersion() { return version; }
    public void setVersion(int v) { version = v; }
    /**
     * refs is refer calls minus free calls, with no lower bound. TemplateFileTest expects 1 after
     * one ReportLoader load.
     */
    public void refer() { refs++; }
    public void free() { refs--; }
    public int getRefCount() { return refs; }
    public void setCached(boolean b) { cached = b; }
    public boolean isCached() { return cached; }
    public void clearMem() { }
}
