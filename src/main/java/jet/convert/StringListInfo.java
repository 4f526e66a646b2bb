package jet.convert;

import java.util.Vector;

/**
 * Read-only view of a string property with a list of choices.
 */
public interface StringListInfo extends StringInfo
{
    public Vector getList();
}
