package jet.server.api;

/**
 * Information about the report server an engine runs in; handed on with the connection.
 */
public interface ServerInfo
{
}
