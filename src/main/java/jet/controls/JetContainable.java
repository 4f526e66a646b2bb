package jet.controls;

import java.util.Vector;

/**
 * A template object that holds child objects.
 */
public interface JetContainable extends jet.util.Containable
{
    public Vector getChildren();

    public JetObject add(JetObject child);

    public JetObject remove(JetObject child);

    /**
     * Tells the children of an event (eventType) caused by an object.
     */
    public void broadcast(JetObject source, int eventType);
}
