package jet.datasource.sanfrancisco;

/**
 * Describes one property of a printable: its name, its type name, the getter of the business
 * object that gives it, and whether it holds a collection.
 */
public abstract class JRPropertyDescriptor {
    protected String name;
    protected String type;
    protected String getter;
    protected boolean bIsCollection;

    protected JRPropertyDescriptor(String name, String type, String getter, boolean bIsCollection) {
        this.name = name;
        this.type = type;
        this.getter = getter;
        this.bIsCollection = bIsCollection;
    }

    public String getName() {
        return name;
    }

    /**
     * The class name of the value, e.g. "java.lang.String" or "com.ibm.sf.gf.DDecimal".
     */
    public String getType() {
        return type;
    }

    public String getGetter() {
        return getter;
    }

    public boolean isCollection() {
        return bIsCollection;
    }
}
