/*
 * Named, ordered list of properties. getProperties returns the internal Vector itself, and the
 * two-argument constructor adopts the caller's Vector, so edits made through either are shared.
 */
package jet.controls;

import java.util.Vector;

public class JetPropertyGroup {
    /**
     * 内部属性列表
     */
    Vector properties = new Vector(10, 5);
    String groupName;

    /**
     * insertElementAt throws ArrayIndexOutOfBoundsException when index exceeds the current size.
     */
    public void addPropertyAt(JetProperty p, int index){
        properties.insertElementAt(p, index);
    }

    /**
     * 构造函数
     */
    public JetPropertyGroup(String name) {
        groupName = name;
    }

    /**
     * 构造函数
     */
    public JetPropertyGroup(String name, Vector properties) {
        this.groupName = name;
        this.properties = properties;
    }

    public void removeProperty(JetProperty p) {
        properties.removeElement(p);
    }

    public Vector getProperties() {
        return properties;
    }

    public String getName() {
        return groupName;
    }

    public void addProperty(JetProperty p) {
        properties.addElement(p);
    }
}
