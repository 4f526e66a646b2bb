package jet.convert;

import java.util.Vector;

/**
 * Read-only view of a list property.
 */
public interface VectorInfo extends PropInfo
{
    public Vector get();
}
