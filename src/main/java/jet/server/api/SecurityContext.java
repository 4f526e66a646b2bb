package jet.server.api;

import java.util.Vector;

/**
 * The user a report runs for, as the server hands it to the engine.
 */
public interface SecurityContext
{
    public String getUserName();

    public String getEmail();

    public String getSalutation();

    /**
     * Names (String) of the user's roles.
     */
    public Vector getRoles();
}
