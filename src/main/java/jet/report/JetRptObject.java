package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * <code>JetRptObject</code> is the base class for all the report objects.
 */
public class JetRptObject extends JetObject {
    /**
     * Exposed in the "Others" group only when the mirevo.wizard system property is set; see the
     * constructor.
     */
    public JetString styleName = new JetString(this, "StyleName");
    public JetBoolean anchor = new JetBoolean(this, "TOCAnchor");
    
    private Object edMethod;

    public final void setEdMethod(Object obj) {
        this.edMethod = obj;
    }

    public Object getEdMethod() {
        return edMethod;
    }

    /**
     * Tell whether the object can be seen in the report viewer.
     * 
     * @return true for visible objects, or false for invisible ones.
     */
    public boolean isViewableObject() {
        return false;
    }

    /**
     * Get the <code>JetRptDataSource</code> this object uses to
     * procure data.
     * 
     * @return the data source, or null if the root is not a report panel.
     */
    public JetRptDataSource getRptDataSource() {
        // Returns null when this object's root is not a JetRptReportPanel, e.g. when it is not yet
        // attached to a report.
        JetObject obj = JetObject.getRoot(this);

        if (obj instanceof JetRptReportPanel)
            return ((JetRptReportPanel) obj).getDataSource();
        else
            return null;
    }

    /**
     * Make the needed initialization after an <code>JetObject</code> is
     * unserialized.
     */
    public void afterInit() {
        // The reference pass runs only on the first call, and only inside a report panel.
        // getObject's result is discarded; the call is made for its own effect.
        if (!this.isAfterInit()) {
            if (JetRptReportPanel.getReportPanel(this) != null) {
                Hashtable tab = this.getProperties();
                Enumeration e = tab.keys();
                while (e.hasMoreElements()) {
                    JetProperty property = (JetProperty) tab.get(e.nextElement());
                    if(property instanceof  JetReference) {
                        JetReference reference = (JetReference) property;
                        reference.getObject();
                    }
                }
            }
        }
        // This runs on every call, after the reference pass, whatever isAfterInit returned.
        super.afterInit();
    }

    /**
     * Constructor
     */
    public JetRptObject() {
        addPropertyGroup("Others");
        // Any value of the property, even an empty one, makes StyleName visible.
        if (System.getProperty("mirevo.wizard") != null) {
            this.addPropertyToGroup("StyleName", "Others");
        }
        ((JetProperty) this.styleName).setTransient(true);
        this.addPropertyToGroup("TOCAnchor", "Others");
        ((JetProperty) this.styleName).setTransient(true);
    }

    /**
     * Get columns needed by this object and its children.
     * 
     * @param names
     *            a vector of column names.
     */
    public final void getNeededColumns(Vector names) {
        // Names are appended in hashtable order, and duplicates are kept. Change-by names and
        // JetVector elements are upper-cased; JetColumnName values go in as they are, and empty
        // ones are skipped.
        JetProperty property;
        Hashtable tab = this.getProperties();
        Enumeration e = tab.keys();
        while (e.hasMoreElements()) {
            property = (JetProperty) (tab.get(e.nextElement()));
            // The change-by object must be a String, or the cast throws.
            if (property.isChangeByOther())
                names.addElement(((String) (property.getChangeByObject()))
                        .toUpperCase());
            else if (property instanceof JetColumnable) {
                if (property instanceof JetColumnName
                        && property.toString() != null
                        && property.toString().length() != 0)
                    names.addElement(property.toString());
                else if (property instanceof JetVector) {
                    Vector vec = ((JetVector) property).get();
                    for (int i = 0; i < vec.size(); i++) {
                        Object element = vec.elementAt(i);
                        // A null element in the vector throws here.
                        String value = element.toString();
                        names.addElement(value.toUpperCase());
                    }
                }
            }
        }
        // Containers recurse depth-first into their JetRptObject children only. Other children are
        // skipped.
        if (this instanceof JetContainable) {
            Vector vec = ((JetContainable) this).getChildren();
            int size = vec.size();
            for (int i = 0; i < size; i++) {
                if (vec.elementAt(i) instanceof JetRptObject) {
                    JetRptObject child = (JetRptObject) vec.elementAt(i);
                    child.getNeededColumns(names);
                }
            }
        }
    }

    /**
     * Set new data source this object and its children use.
     * 
     * @param dataSource
     *            a new data source.
     */
    public void setNewDataSource(JetRptDataSource dataSource) {
        // The cast throws if a "DataSource" property exists but is not a JetReference. Children
        // are updated even when this object has no such property.
        JetReference ref = (JetReference) nameToProperty("DataSource");
        if (ref != null) {
            ref.setObject(dataSource);
        }
        if (this instanceof JetContainable) {
            Vector vec = ((JetContainable) this).getChildren();
            int size = vec.size();
            JetRptObject child;
            for (int i = 0; i < size; i++) {
                if (vec.elementAt(i) instanceof JetRptObject) {
                    child = (JetRptObject) vec.elementAt(i);
                    child.setNewDataSource(dataSource);
                }
            }
        }
    }

    /**
     * Release any resources this object uses.
     */
    public void delete() {
        // edMethod is cleared only after the superclass has released its resources.
        super.delete();
        edMethod = null;
    }

}
