package jet.convert;

/**
 * Read-only view of a template object: its properties and its parent.
 */
public interface NodeInfo
{
    public NodeInfo getParentNode();

    public PropInfo getPropertyValue(String propName);

    public String getInstName();

    public String[] getPropNames();
}
