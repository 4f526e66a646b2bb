/*
 * Base read-only property view: name, type code, value object, null flag and link to another
 * object.
 */
package jet.convert;

/**
 * Read-only view of a template property.
 */
public interface PropInfo
{
    public String getName();

    public int getPropType();

    public Object getObject();

    public boolean isNull();

    public boolean isChangeByOther();

    public Object getChangeByObject();

    public String getInspValue();
}
