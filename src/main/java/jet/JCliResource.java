/*
 * Looks up messages in the "resource/JCliMessage" bundle, with each overload passing that bundle
 * name to Resource's getMessage.
 */
package jet;

/**
 * Same lookups as JResource, against the client/server message bundle "resource/JCliMessage".
 */
public class JCliResource extends Resource
{
    public static String getMessage(String key)
    {
        return getMessage(key, "resource/JCliMessage");
    }

    public static String getMessage(String key, Object param)
    {
        // A single parameter is wrapped in a one-element array.
        return getMessage(key, new Object[] { param }, "resource/JCliMessage");
    }

    public static String getMessage(String key, Object[] params)
    {
        return getMessage(key, params, "resource/JCliMessage");
    }
}
