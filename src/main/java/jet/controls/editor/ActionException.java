package jet.controls.editor;

/**
 * An undo or redo step failed.
 */
public class ActionException extends RuntimeException
{
    public ActionException()
    {
        super();
    }

    public ActionException(String msg)
    {
        super(msg);
    }
}
