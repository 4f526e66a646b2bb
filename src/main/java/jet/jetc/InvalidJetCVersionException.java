package jet.jetc;

/**
 * The binary template was written in a version this reader does not know.
 */
public class InvalidJetCVersionException extends Exception
{
    public InvalidJetCVersionException(int major, int minor)
    {
        super("Invalid JetC version " + major + "." + minor);
    }

    public String toString()
    {
        return getMessage();
    }
}
