package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * This is a container with scrollbars. You can either add a component directly or use an LayoutManager. When using the latter you operate on the clientSize, therefore only on the free space the ScrollPanel currently provides.
*/
public abstract class ScrollPanel extends Container implements AdjustmentListener {
    /** Show a horizontal scrollbar (default). */
    public static final int HASHBAR = 1;
    /** Show a vertical scrollbar (default). */
    public static final int HASVBAR = 2;
    /** Scroll automaticaly when the horizontal bar is enabled (default). */
    public static final int HAUTO   = 4;
    /** Scroll automaticaly when the vertical bar is enabled (default). */
    public static final int VAUTO   = 8;
    /**
     * Bit set of HASHBAR, HASVBAR, HAUTO and VAUTO. It is read by ScrollPanelLayout.
     */
    int barFlags;
    private int barCount;
    /**
     * Scrollbar values and maxima are stored relative to these minima. The public getters and
     * setters add them back.
     */
    int hMinimum, vMinimum;
    protected final Scrollbar hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    protected final Scrollbar vScrollbar = new Scrollbar();
    protected final Canvas corner = new Canvas();
    LayoutManager userLayout;
    private static final String NAME_PREFIX = "scrollpanel";
    private static int nameCounter = 0;
    /** Components inserted at an index among the bars are appended at the end instead. */
    protected final void addImpl(Component comp, Object constraints, int index) {
        // The bars sit at the front of the component list. A user index falling among them is
        // turned into an append, so user components never displace a bar.
        if(index >= 0 && index < barCount) index = -1;
        super.addImpl(comp, constraints, index);
    }
    /**
     *  Calling this method leads to:<br>
     * 		<code>setBarsSize(width, hScrollbar.getHeight)</code>
     */
    public void setVBarWidth(int width) {
        setBarsSize(width,hScrollbar.getSize().height);
    }
    public int getVBarWidth() {
        return vScrollbar.getSize().width;
    }
    protected void processKeyEvent(KeyEvent e) {
        if(e.getID() == KeyEvent.KEY_PRESSED) {
            int mod = e.getModifiers();
            switch(e.getKeyCode()) {
                case KeyEvent.VK_UP:
                    // setValue expects absolute values, so the relative scrollbar value is shifted
                    // by the minimum first.
                    setValue(Adjustable.VERTICAL,vScrollbar.getValue()-vScrollbar.getUnitIncrement()+vMinimum);
                    break;
                case KeyEvent.VK_DOWN:
                    setValue(Adjustable.VERTICAL,vScrollbar.getValue()+vScrollbar.getUnitIncrement()+vMinimum);
                    break;
                case KeyEvent.VK_LEFT:
                    setValue(Adjustable.HORIZONTAL,hScrollbar.getValue()-hScrollbar.getUnitIncrement()+hMinimum);
                    break;
                case KeyEvent.VK_RIGHT:
                    setValue(Adjustable.HORIZONTAL,hScrollbar.getValue()+hScrollbar.getUnitIncrement()+hMinimum);
                    break;
                case KeyEvent.VK_PAGE_UP:
                    // Without modifiers PAGE_UP and PAGE_DOWN page vertically; with Ctrl they page
                    // horizontally. HOME and END work the other way round: horizontal without
                    // modifiers, vertical with Ctrl.
                    if(mod == 0) setValue(Adjustable.VERTICAL,vScrollbar.getValue()-vScrollbar.getBlockIncrement()+vMinimum);
                    else if(mod == InputEvent.CTRL_MASK) setValue(Adjustable.HORIZONTAL,hScrollbar.getValue()-hScrollbar.getBlockIncrement()+hMinimum);
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    if(mod == 0) setValue(Adjustable.VERTICAL,vScrollbar.getValue()+vScrollbar.getBlockIncrement()+vMinimum);
                    else if(mod == InputEvent.CTRL_MASK) setValue(Adjustable.HORIZONTAL,hScrollbar.getValue()+hScrollbar.getBlockIncrement()+hMinimum);
                    break;
                case KeyEvent.VK_HOME:
                    if(mod == 0) setValue(Adjustable.HORIZONTAL,hMinimum);
                    else if(mod == InputEvent.CTRL_MASK) setValue(Adjustable.VERTICAL,vMinimum);
                    break;
                case KeyEvent.VK_END:
                    // The largest reachable start is maximum minus visible amount.
                    if(mod == 0) setValue(Adjustable.HORIZONTAL,hScrollbar.getMaximum()-hScrollbar.getVisibleAmount()+hMinimum);
                    else if(mod == InputEvent.CTRL_MASK) setValue(Adjustable.VERTICAL,vScrollbar.getMaximum()-vScrollbar.getVisibleAmount()+vMinimum);
                    break;
            }
        }
    super.processKeyEvent(e);
    }

    public void setMaximum(int orientation, int max) {
        if(orientation == Adjustable.HORIZONTAL) {
            // The maximum is stored relative to the minimum. The value is then re-clamped, because
            // the old value may lie beyond the new range.
            hScrollbar.setMaximum(max-hMinimum);
            setValue(orientation,hScrollbar.getValue()+hMinimum);
        } else if(orientation == Adjustable.VERTICAL) {
            vScrollbar.setMaximum(max-vMinimum);
            setValue(orientation,vScrollbar.getValue()+vMinimum);
        }
    }

    public int getMaximum(int orientation) {
        if(orientation == Adjustable.HORIZONTAL)
        return hScrollbar.getMaximum()+hMinimum;
        else return vScrollbar.getMaximum()+vMinimum;
    }
    /**
     * Returns the dimension without the dimensions of the scroll bars, eventually shown.
     * @return size of the <code>ScrollPanel</code> minus the bar sizes.
     **/
    public Dimension getClientSize() {
        Dimension size = getSize();
        // Only visible bars are subtracted, so the result depends on the last layout pass.
        size.width -= vScrollbar.isVisible() ? vScrollbar.getSize().width : 0;
        size.height -= hScrollbar.isVisible() ? hScrollbar.getSize().height : 0;
    return size;
    }
    /** @return a <code>LayoutManager</code>, that is set by the user. */
    public LayoutManager getLayout() {
        return userLayout;
    }
    /** Set a <code>LayoutManager</code>. It arranges the client area after the scroll bars have been arranged. */
    public void setLayout(LayoutManager mgr) {
        // The user layout is kept apart from ScrollPanelLayout, which remains the real layout
        // manager. ScrollPanelLayout calls the user layout after placing the bars.
        userLayout = mgr;
        if(isValid()) invalidate();
    }
    public final void remove(int index) {
        super.remove(index);
    }
    /** Remove all components and add the bars again */
    public final void removeAll() {
        // super.removeAll also removes the bars, so they are added again.
        super.removeAll();
        addBars();
    }
    /**
     * Calling this method leads to:<br>
     * 		<code>setBarsSize(vScrollbar.getWidth(), height)</code>.
     *
     */
     public void setHBarHeight(int height) {
        setBarsSize(vScrollbar.getSize().width ,height);
    }
    public int getHBarHeight() {
        return hScrollbar.getSize().height;
    }
    /**
     * Sets the value of the scrollbar. It will do nothing and return the value argument if the orientation argument differs from:
     * <br>Adjustable.HORIZONTAL
     * <br> and
     * <br>Adjustable.VERTICAL
     * @return the clamped scrollbar value, relative to the minimum
     */
    public int setValue(int orientation, int value) {
        if(orientation == Adjustable.HORIZONTAL) {
           int max = hScrollbar.getMaximum()-hScrollbar.getVisibleAmount();
           // Clamped to 0..maximum-visible in relative units. Example: minimum 100, maximum 500,
           // visible 200, value 450 gives 350, clamped to 300. The call returns 300, while
           // horizontalScroll receives 400.
           int start = value-hMinimum;
           start = (start < 0 ? 0 : (start > max ? max : start));
           hScrollbar.setValue(start);
           // Subclasses are notified only while the bar is shown.
           if(hScrollbar.isVisible()) horizontalScroll(start+hMinimum);
           return start;
        } else if(orientation == Adjustable.VERTICAL) {
           int max = vScrollbar.getMaximum()-vScrollbar.getVisibleAmount();
           int start = value-vMinimum;
           start = (start < 0 ? 0 : (start > max ? max : start));
           vScrollbar.setValue(start);
           if(vScrollbar.isVisible()) verticalScroll(start+vMinimum);
           return start;
        }
        return value;
    }
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Adjustable source = e.getAdjustable();
        int value = e.getValue();
        if((Scrollbar)source ==  hScrollbar) {
            int max = hScrollbar.getMaximum()-hScrollbar.getVisibleAmount();
            // An event value past maximum minus visible amount is pulled back and written to the
            // bar before notifying.
            if(value > max) hScrollbar.setValue(value = max);
            horizontalScroll(value+hMinimum);
        } else if((Scrollbar)source == vScrollbar) {
            int max = vScrollbar.getMaximum()-vScrollbar.getVisibleAmount();
            if(value > max) vScrollbar.setValue(value = max);
            verticalScroll(value+vMinimum);
        }
    }
    public int getValue(int orientation) {
        if(orientation == Adjustable.HORIZONTAL) return hScrollbar.getValue()+hMinimum;
        else return vScrollbar.getValue()+vMinimum;
    }
    public void setMinimum(int orientation, int min) {
        if(orientation == Adjustable.HORIZONTAL) {
            // The absolute maximum stays the same. Example: maximum 500 and minimum 0 changed to
            // minimum 100 gives a bar maximum of 400. The relative value is kept and re-clamped,
            // so the absolute value shifts by the change in minimum.
            hScrollbar.setMaximum(hScrollbar.getMaximum()+hMinimum-min);
            hMinimum = min;
            setValue(orientation, hScrollbar.getValue()+hMinimum);
        }
        else if(orientation == Adjustable.VERTICAL) {
            vScrollbar.setMaximum(vScrollbar.getMaximum()+vMinimum-min);
            vMinimum = min;
            setValue(orientation, vScrollbar.getValue()+vMinimum);
        }
    }

    public int getMinimum(int orientation) {
        if(orientation == Adjustable.HORIZONTAL) return hMinimum;
        else return vMinimum;
    }
    /**
     * Create a default scroll panel without a user
     * <code>LayoutManager</code> and with horizontal and vertical
     * bars, and automatic horizontal and vertical scroll
     * behavior.
     */
    public ScrollPanel() {
        this(null,HASHBAR|HASVBAR|HAUTO|VAUTO);
    }
    /**
     * Create a scroll pane container with the specified
     * LayoutManager and default scroll bar settings.
     */
    public ScrollPanel(LayoutManager layout) {
        this(layout,HASHBAR|HASVBAR|HAUTO|VAUTO);
    }
    /**
     * Create a default scroll panel with user specified
     * attributes as specified by the mode parm.  Possible
     * specified values for mode values are HASHBAR, HASVBAR,
     * HAUTO, and VAUTO.
     */
    public ScrollPanel(int flags) {
        this(null,flags);
    }
    /**
     * Create a scroll panel with the specified mode of operation
     * and the user specified layout for the client area.
     */
    public ScrollPanel(LayoutManager layout, int flags) {
        setName(NAME_PREFIX+(nameCounter++));
        // super.setLayout is used because setLayout here only stores the user layout.
        super.setLayout(new ScrollPanelLayout());
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        userLayout  = layout;
        barFlags = flags;
        hScrollbar.setSize(0,Unit.barHeight());
        // A maximum of 0 means no content, so auto bars start hidden.
        hScrollbar.setMaximum(0);
        hScrollbar.setBackground(SystemColor.scrollbar);
        hScrollbar.addAdjustmentListener(this);
        vScrollbar.setSize(Unit.barWidth(),0);
        vScrollbar.setMaximum(0);
        vScrollbar.addAdjustmentListener(this);
        vScrollbar.setBackground(SystemColor.scrollbar);
        corner.setBackground(SystemColor.scrollbar);
        addBars();
    }
    public void setUnitIncrement(int orientation, int increment) {
        if(orientation == Adjustable.HORIZONTAL) hScrollbar.setUnitIncrement(increment);
        else if(orientation == Adjustable.VERTICAL) vScrollbar.setUnitIncrement(increment);
    }
    public int getUnitIncrement(int orientation) {
        if(orientation == Adjustable.HORIZONTAL)
            return hScrollbar.getUnitIncrement();
        else return vScrollbar.getUnitIncrement();
    }
    public int getBlockIncrement(int orientation) {
        if(orientation == Adjustable.HORIZONTAL)
            return hScrollbar.getBlockIncrement();
        else return vScrollbar.getBlockIncrement();
    }
    private void addBars() {
        // super.addImpl at index 0 bypasses the remapping in addImpl. barCount is already raised,
        // so the override would turn index 0 into an append. The result is the order corner,
        // vScrollbar, hScrollbar.
        barCount = 0;
        if((barFlags & HASHBAR) != 0) {
            barCount++;
            super.addImpl(hScrollbar,null,0);
        }
        if((barFlags & HASVBAR) != 0) {
            barCount++;
            super.addImpl(vScrollbar,null,0);
        }
        if(barCount == 2) {
            barCount++;
            super.addImpl(corner,null,0);
        }
    }
    public void removeAdjustmentListener(int orientation, AdjustmentListener listener) {
        if(orientation == Adjustable.HORIZONTAL)
            hScrollbar.removeAdjustmentListener(listener);
        else if(orientation == Adjustable.VERTICAL)
            vScrollbar.removeAdjustmentListener(listener);
    }

    public abstract void horizontalScroll(int x);

    public abstract void verticalScroll(int y);
    /**
     * Set the width and height of the bars at the border of the <code>ScrollPanel</code>.
     */
    public void setBarsSize(int width, int height) {
        // Each bar keeps its length and only its thickness changes. The panel is laid out again
        // right away.
        Dimension size = hScrollbar.getSize();
        size.height = height;
        hScrollbar.setSize(size);
        size = vScrollbar.getSize();
        size.width = width;
        vScrollbar.setSize(size);
        doLayout();
    }
    /**
     * @return Gets the sizes of the bars in one instance
     * for faster access.
     * The values <code>getHBarHeight()</code> and <code>getVBarWidth()</code> offer.
     */
    public Dimension getBarsSize() {
        // The width comes from the vertical bar and the height from the horizontal bar.
        Dimension d = hScrollbar.getSize();
        d.width = vScrollbar.getSize().width;
        return d;
    }

    public void addAdjustmentListener(int orientation, AdjustmentListener listener) {
        if(orientation == Adjustable.HORIZONTAL)
            hScrollbar.addAdjustmentListener(listener);
        else if(orientation == Adjustable.VERTICAL)
            vScrollbar.addAdjustmentListener(listener);
    }

    public int getVisibleAmount(int orientation) {
        if(orientation == Adjustable.HORIZONTAL)
        return hScrollbar.getVisibleAmount();
        else return vScrollbar.getVisibleAmount();
    }
}
