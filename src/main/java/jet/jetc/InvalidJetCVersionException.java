package jet.jetc;

/**
 * The binary template was written in a version this reader does not know.
 */
public class InvalidJetCVersionException extends Exception
{
    private int major;
    private int minor;

    public InvalidJetCVersionException(int major, int minor)
    {
        super("Invalid JetC version " + major + "." + minor);
        this.major = major;
        this.minor = minor;
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public String toString()
    {
        return getMessage();
    }
}
