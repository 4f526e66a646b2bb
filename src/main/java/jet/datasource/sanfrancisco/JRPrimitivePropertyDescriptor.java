/*
 * Adds to the common name, type, getter and collection flag the column facts of a primitive
 * property: whether it is a key, its length and scale, and whether it may be null. All of these
 * are fixed at construction.
 */
package jet.datasource.sanfrancisco;

/**
 * A property that gives a column value. Key properties become the groups of the column tree.
 */
public class JRPrimitivePropertyDescriptor extends JRPropertyDescriptor {
    protected boolean bIsKey;
    /**
     * Length and scale are kept as given; nothing here checks their range.
     */
    protected int length;
    protected int scale;
    protected boolean bNullable;

    public JRPrimitivePropertyDescriptor(String name, String type, String getter, boolean bIsCollection,
                                         boolean bIsKey, int length, int scale, boolean bNullable) {
        super(name, type, getter, bIsCollection);
        this.bIsKey = bIsKey;
        this.length = length;
        this.scale = scale;
        this.bNullable = bNullable;
    }

    public boolean isKey() {
        return bIsKey;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return bNullable;
    }
}
