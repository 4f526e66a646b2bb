package jet;

import java.awt.Component;

/**
 * The component Resource's MediaTracker watches images through; it is never shown.
 */
class TrackerComponent extends Component
{
}
