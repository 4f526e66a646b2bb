package jet.controls;

/**
 * A property that refers to another object of the template by its instance name. While the
 * template is being read the name is kept (name) and resolved on first use.
 */
public class JetReference extends JetProperty
{
    /** the instance name not yet resolved */
    String name;

    public JetReference()
    {
    }

    public JetReference(JetObject parent, String propName)
    {
        super(parent, propName);
    }

    /**
     * Keeps the instance name; it is resolved when the object is first asked for.
     */
    public void set(String instName)
    {
        if(instName == null || instName.length() == 0)
        {
            setReference(null);
            return;
        }
        name = instName;
        value = null;
        isnull = false;
    }

    public void setReference(JetObject obj)
    {
        name = null;
        if(obj == null)
        {
            Object old = value;
            value = null;
            isnull = true;
            propertyChanged(new java.beans.PropertyChangeEvent(this, getName(), old, null));
            propertyChanged();
        }
        else
            setObject(obj);
    }

    /**
     * Resolves the instance name in the naming table of the tree.
     */
    public boolean setInstanceName(String s)
    {
        JetObject obj = s == null ? null : parent.nameToObject(s);
        if(obj != null)
        {
            setObject(obj);
            return true;
        }
        return false;
    }

    private void resolve()
    {
        if(name != null && value == null && parent != null)
        {
            if(setInstanceName(name))
                name = null;
        }
    }

    public Object getValue()
    {
        resolve();
        return value;
    }

    public Object getObject()
    {
        resolve();
        return super.getObject();
    }

    public JetObject getReference()
    {
        resolve();
        return (JetObject)value;
    }

    /**
     * The instance name of the object referred to, or null.
     */
    public String toString()
    {
        resolve();
        if(value == null)
            return name;
        return ((JetObject)value).getInstName();
    }

    public String toUnitString()
    {
        return toString();
    }
}
