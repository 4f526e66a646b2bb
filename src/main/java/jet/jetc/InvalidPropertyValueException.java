package jet.jetc;

/**
 * A property of a binary template holds a value its type can not take.
 */
public class InvalidPropertyValueException extends Exception
{
    public InvalidPropertyValueException()
    {
        super();
    }

    public InvalidPropertyValueException(String msg)
    {
        super(msg);
    }
}
