package jet.exception;

/**
 * Formulas that refer to each other in a ring.
 */
public class FormulaRingException extends Exception
{
    public FormulaRingException()
    {
        super();
    }

    public FormulaRingException(String msg)
    {
        super(msg);
    }
}
