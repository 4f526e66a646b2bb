package jet.util;

/**
 * A party that waits for the CPU token of CPUToken.
 */
public interface tokenChecker
{
    /**
     * True while the token is held.
     */
    public boolean hasToken();

    /**
     * True while waiting for the token.
     */
    public boolean inWait();

    public void setHasToken(int flag);
}
