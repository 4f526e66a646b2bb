package jet.jetc;

/**
 * The data is not a binary template (bad magic number or block tag).
 */
public class InvalidJetCFileFormatException extends Exception
{
    public InvalidJetCFileFormatException()
    {
        super("Invalid JetC file format");
    }

    public InvalidJetCFileFormatException(String msg)
    {
        super(msg);
    }
}
