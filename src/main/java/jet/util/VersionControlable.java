package jet.util;

/**
 * A stream that knows the format version of the data it reads.
 */
public interface VersionControlable
{
    public int getVersion();
}
