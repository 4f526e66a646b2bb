package jet.convert;

import java.awt.Color;

/**
 * Read-only view of a color property.
 */
public interface ColorInfo extends PropInfo
{
    public Color get();
}
