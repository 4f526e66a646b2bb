/*
 * A ruler that follows TabButton selections through tabChanged and, on a press in its lower half,
 * creates a TabCursor of the alignment currently selected.
 */
package guitools.toolkit;

import java.awt.Dimension;

public class TabRuler extends Ruler implements TabListener {
    int tab = TabButton.LEFT;
    boolean active;

    public TabRuler() {
        super(0);
        active = true;
    }

    public void tabChanged(int status) {
        tab = status;
    }

    public RulerCursor catchInCursor(int x, int y) {
        // Only a press in the lower half yields a new cursor; a press anywhere else clears
        // activeCursor.
        if (y > (getSize().height >> 1)) {
            activeCursor = createTabCursor(tab);
        } else {
            activeCursor = null;
        }
        return activeCursor;
    }

    public TabCursor createTabCursor(int tab) {
        Dimension s = getSize();
        int center = s.height >> 1, top = center;
        // Worked example: height 20 gives a 10 by 10 cursor at y 10; height 15 gives center 7,
        // width rounded up to 8, height 7; a height of 0 returns null.
        boolean valid = s.height > 0;
        TabCursor c;
        if (valid) {
            c = new TabCursor(tab);
            c.setBounds(0, top, center % 2 == 0 ? center : center + 1,
                        center);
        } else {
            c = null;
        }
        return c;
    }
}
