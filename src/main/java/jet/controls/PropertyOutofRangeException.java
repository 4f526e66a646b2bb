package jet.controls;

/**
 * A property was given a value outside its choices.
 */
public class PropertyOutofRangeException extends IllegalArgumentException
{
    public PropertyOutofRangeException(String propName, String value)
    {
        super(propName + ": " + value);
    }
}
