package jet.util;

import java.util.Hashtable;

/**
 * A user class that gives the value lists of report parameters: parameter name to a Vector of
 * values, for the names asked.
 */
public interface ImportParamValues
{
    public Hashtable promptValues(String[] paramNames);
}
