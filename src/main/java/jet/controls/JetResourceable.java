package jet.controls;

/**
 * A property whose value is a resource loaded from a path.
 */
public interface JetResourceable
{
    public Object getResource();

    public Object getResource(String rootPath);
}
