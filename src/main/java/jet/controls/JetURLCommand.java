package jet.controls;

/**
 * A string property that names a URL or class to run at a point of the report's run.
 */
public class JetURLCommand extends JetString
{
    public JetURLCommand()
    {
    }

    public JetURLCommand(JetObject parent, String name)
    {
        super(parent, name);
    }
}
