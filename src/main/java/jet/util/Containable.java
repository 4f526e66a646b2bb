package jet.util;

import java.util.Vector;

/**
 * A tree node that holds children; TreeIterater walks through it.
 */
public interface Containable
{
    public Vector getChildren();
}
