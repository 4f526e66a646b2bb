/*
 * Builds one message from a list of formula parse failures, putting each failure on its own line.
 */
package jet.exception;

import java.util.Vector;

/**
 * One or more formulas failed to parse; holds the exceptions met.
 */
public class ParseFormulaFailedException extends Exception
{
    public ParseFormulaFailedException(Vector exceptions)
    {
        super(toMessage(exceptions));
    }

    private static String toMessage(Vector v)
    {
        StringBuffer sb = new StringBuffer();
        // A null list gives an empty message; an entry that is not a Throwable is printed with
        // String.valueOf, so a null entry shows as "null".
        for (int i = 0; v != null && i < v.size(); i++)
        {
            Object o = v.elementAt(i);
            if (i > 0)
                sb.append("\n");
            sb.append(o instanceof Throwable ? ((Throwable)o).getMessage() : String.valueOf(o));
        }
        return sb.toString();
    }
}
