package jet.util;

/**
 * A panel whose object the inspector shows and edits.
 */
public interface InspectableObjPanel
{
    public InspectableObj getInspObj();

    /**
     * Told after the inspector changed a property of obj.
     */
    public void inspObjPropChanged(InspectableObj obj, String prop);
}
