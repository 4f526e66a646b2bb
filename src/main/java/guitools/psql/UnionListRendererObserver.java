/*
 * Component passed as the image observer when the union renderer measures and draws its icons.
 */
package guitools.psql;

import java.awt.Component;

/**
 * observer component for rendering.
 */
class UnionListRendererObserver extends Component
{
    final UnionListRenderer item;

    UnionListRendererObserver(UnionListRenderer renderer) {
        this.item = renderer;
    }
}
