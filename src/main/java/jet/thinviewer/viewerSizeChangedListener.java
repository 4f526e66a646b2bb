package jet.thinviewer;

import java.awt.Dimension;

/**
 * Hears the viewer change its size and keeps the scroll position of the pane the viewer is in.
 */
public interface viewerSizeChangedListener {
    public void viewerSizeChanged(Dimension d);

    public void changeContentsSize();

    public void scrolls(int dx, int dy);

    public void setScrollPosition(int x, int y);

    public int[] getScrollPosition();
}
