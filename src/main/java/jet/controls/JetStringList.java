/*
 * String property edited through a combo editor that offers the stored list as its choices.
 * Because getPropertyChoice returns list, a Vector passed to the inherited setPropertyChoice does
 * not affect the result. setDefault changes only the fallback used while the property is unset,
 * and notifies no one.
 */
package jet.controls;

import java.util.Vector;

import jet.convert.StringListInfo;

public class JetStringList extends JetString implements StringListInfo {

    Vector list;

    public JetStringList() {
        editorType = COMBO_EDITOR;
    }

    public JetStringList(JetObject parent, String name) {
        super(parent, name);
        editorType = COMBO_EDITOR;
    }

    public JetStringList(JetObject parent, String name, String defValue) {
        super(parent, name, defValue);
        editorType = COMBO_EDITOR;
    }

    public Vector getList() {
        return list;
    }

    public void setList(Vector list) {
        this.list = list;
    }

    public Vector getPropertyChoice() {
        return list;
    }

    public void setDefault(String object) {
        defaultValue = object;
    }
}
