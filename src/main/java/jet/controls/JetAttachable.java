package jet.controls;

/**
 * An object attached to a container (not one of its children), such as a guideline.
 */
public interface JetAttachable
{
    public void setRefObj(JetObject obj);
}
