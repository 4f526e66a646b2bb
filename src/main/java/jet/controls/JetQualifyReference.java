/*
 * Reference property that resolves its target lazily. While value is null, the first toString or
 * getQualifyName call looks up the stored name through the parent's nameToObject and then sets
 * name to null.
 */
package jet.controls;

public class JetQualifyReference extends JetReference {

    public String toString() {
        if (name != null && value == null) {
            setInstanceName(name);
            name = null;
        }
        return (value == null) ? null
                               : ( (JetObject) value).getInstName();
    }

    public JetQualifyReference() {
    }

    public JetQualifyReference(JetObject parent, String name) {
        super(parent, name);
    }

    /**
     * Returns false and leaves the value unchanged when no object matches s. On a match, setObject
     * notifies listeners and the parent. Requires a non-null parent.
     */
    public boolean setInstanceName(String s) {
        boolean f = false;
        JetObject obj = parent.nameToObject(s);
        if (obj != null) {
            setObject(obj);
            f = true;
        }
        return f;
    }

    public String getQualifyName() {
        if (name != null && value == null) {
            setInstanceName(name);
            name = null;
        }
        return (value == null) ? null
                               : ( (JetObject) value).getQualifyName();
    }
}
