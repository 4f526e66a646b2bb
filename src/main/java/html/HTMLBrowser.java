/*
 * Displays HTML pages in a scrolling panel: a page is read from a URL or a stream, parsed by
 * HTMLParser into a tree, and laid out by HTMLCompositor into a GUIBody that is shown as the
 * panel's child. Navigation uses two stacks of HistoryInfo entries. The top of backward is the
 * page on screen, and forward holds pages stepped back from; updateTrigger turns the window's
 * buttons on or off from the stacks' sizes. The scroll position is tracked in savedX/savedY by the
 * scroll callbacks and restored after each layout unless the URL names an anchor. Selection and
 * find walk textInfos, whose list order is treated as reading order, with start/end and their
 * offsets marking the selected range.
 */
package html;

import guitools.MsgBox;
import guitools.toolkit.Find;
import guitools.toolkit.ScrollPanel;
import guitools.toolkit.StdWindow;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.util.JavaEnv;

public class HTMLBrowser extends ScrollPanel implements Hyperlinkable, Find {
    /**
     * Character range of the selection inside start's text; endOffset/endLength give the range
     * inside end's text, and both pairs are equal when start and end are the same entry.
     */
    private int startOffset;
    private int startLength;
    private int endOffset;
    private int endLength;
    private StdWindow window;

    /**
     * Link strings recorded as visited; getLink colours these with visitedLink, and hypervlink
     * adds each one only once.
     */
    private Vector hyperlinks = new Vector();
    /**
     * History of visited pages whose top entry is the page currently shown, so stepping back needs
     * at least two entries.
     */
    private Stack backward = new Stack();
    /**
     * Entries popped off backward by backward(); every successful new navigation empties it.
     */
    private Stack forward = new Stack();
    Vector textInfos = new Vector();
    private TextInfo start;
    private TextInfo end;
    /**
     * The system clipboard, shared by all instances, which Ctrl+C writes to.
     */
    static final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private GUIBody body;
    HTMLCompositor compositor = new HTMLCompositor(this);
    HTMLParser parser = new HTMLParser(this);
    /**
     * When true, endCompose jumps to the anchor of currentURL instead of restoring savedX/savedY.
     */
    boolean ref;
    /**
     * Last known scroll offsets, set by load and kept current by horizontalScroll/verticalScroll
     * so reload returns to the same spot.
     */
    int savedX;
    int savedY;
    /**
     * Panel width minus the scrollbar width at the last compose; updateScroll(int) compares it
     * with the current width.
     */
    int composeWidth;

    private URL home;
    URL currentURL;
    URL baseURL;
    /**
     * In-memory copy of the stream the current page came from, or null when it was fetched from
     * its URL; history entries keep it so that revisiting reparses the same bytes.
     */
    InputStream in;

    /**
     * Tree from the last successful parse; compose and recompose do nothing while it is null.
     */
    private HTMLBaseFont root;
    /**
     * Defaults to this browser, and setHyperlinkables(null) restores that default.
     */
    Hyperlinkable hyperlinkable = this;

    Color link = HTMLColor.Blue;
    Color aLink = HTMLColor.Red;
    Color visitedLink = new Color(64, 16, 128);
    Image img;
    boolean nowarn;
    ScrollListener sl;

    public HTMLBrowser() {
        init();
    }

    public HTMLBrowser(LayoutManager layout) {
        super(layout);
        init();
    }

    public HTMLBrowser(int border) {
        super(border);
        init();
    }

    public HTMLBrowser(LayoutManager layout, int border) {
        super(layout, border);
        init();
    }

    /**
     * Enables component events so that resizing reaches processComponentEvent, and makes one
     * scroll step 16 pixels on each axis.
     */
    private void init() {
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

        setUnitIncrement(Adjustable.HORIZONTAL, 16);
        setUnitIncrement(Adjustable.VERTICAL, 16);

        updateTrigger();
    }

    /**
     * Saves the fields it is about to change, points currentURL at the new page, parses it and
     * composes it at the current width. On an IOException only currentURL, baseURL, in, ref and
     * the saved offsets are put back; root keeps the last tree that parsed. The user is then
     * warned and the exception is rethrown to the caller.
     */
    protected void load(URL base, InputStream in, boolean ref, int x, int y) throws IOException {
        InputStream is = null;
        URL oldURL = currentURL, oldBase = baseURL;
        InputStream oldIn = this.in;
        boolean oldRef = this.ref;
        int oldX = savedX, oldY = savedY;

        try {
            currentURL = base;
            // Cleared so that getBase falls back to the new page's URL until a base is set again.
            this.baseURL = null;

            // A given stream is read into memory on its first load and rewound on each later one,
            // since parsing reads it to the end and closes it.
            if (in instanceof ByteArrayInputStream)
                in.reset();
            else if (in != null) {
                InputStream given = in;
                in = new ByteArrayInputStream(given.readAllBytes());
                given.close();
            }
            is = in; 
            this.in = in;

            this.ref = ref;
            savedX = x;
            savedY = y;

            // With no stream, the page is fetched from the URL on every load, and this.in stays
            // null, so a reload fetches it again.
            if (in == null)
                is = base.openStream();

            root = parser.parse(base, is);
            compose();
        } catch (IOException e) {
            currentURL = oldURL;
            baseURL = oldBase;
            this.in = oldIn;
            this.ref = oldRef;
            savedX = oldX;
            savedY = oldY;
            warnning(e);
            throw e;
        }
    }

    /**
     * Records the current scroll offsets in the entry being left, then loads the page with ref
     * set, so an anchor in the URL is honoured and otherwise the view starts at 0,0. History
     * changes only after the load succeeds, because a failed load throws first.
     */
    public void setLocation(URL base, InputStream in) throws IOException {
        if (!backward.empty())
            ((HistoryInfo) backward.peek()).setLocation(getValue(Adjustable.HORIZONTAL), getValue(Adjustable.VERTICAL));

        load(base, in, true, 0, 0);

        forward.removeAllElements();
        HistoryInfo info = new HistoryInfo(0, 0, base, this.in);
        // Drops every entry from the first one equal to the new entry upward before pushing it, so
        // a page appears only once. For example, with [A,B,C] and a visit to B, index 1 is found,
        // C and B are removed, and the stack becomes [A,B].
        int i = backward.indexOf(info);
        if (i != -1)
            for (int j = backward.size() - 1; j >= i; --j)
                backward.removeElementAt(j);
        backward.push(info);
        
        updateTrigger();
    }

    public void setLocation(URL base) throws IOException {
        setLocation(base, null);
    }

    /**
     * Reparses the buffered stream, or refetches the URL, with ref off so the view returns to
     * savedX/savedY. Failures were already reported by load.
     */
    public void reload() {
        if (currentURL != null)
            try {
                load(currentURL, in, false, savedX, savedY);
            } catch (IOException e) {}
    }

    /**
     * Shows a history entry. Within the same file it only scrolls to the entry's anchor or stored
     * offsets, without parsing again; for another file it loads from the entry's stream or URL.
     */
    protected void reload(HistoryInfo info) {
        if (sameFile(currentURL, info.url)) {
            String ref = info.url.getRef();
            if (ref != null)
                hyperlink(info.url, ref);
            else {
                setValue(Adjustable.HORIZONTAL, info.x);
                setValue(Adjustable.VERTICAL, info.y);
            }
        } else
            try {
                // The entry's stored offsets are used only when the entry's URL has no ref;
                // otherwise the view jumps to that anchor.
                if (info.url.getRef() == null)
                    load(info.url, info.in, false, info.x, info.y);
                else
                    load(info.url, info.in, true, 0, 0);
            } catch (IOException e) {}

        updateTrigger();
    }

    /**
     * Sets the attached window busy and shows progress plus a prompt naming currentURL, so
     * currentURL must be set whenever a window is attached.
     */
    protected void startCompose() {
        if (window != null) {
            window.setBusy(true);
            window.startProgress("progress", 1000L);
            window.setText("prompt", JResource.getLabel("Load") + currentURL.toExternalForm());
        }
    }

    /**
     * Lays out the parsed tree again at the panel's current width, reusing the existing
     * compositor; recompose differs only in starting from a fresh compositor.
     */
    public synchronized void compose() {
        if (root != null) {
            composeWidth = getSize().width - Unit.barWidth();
            compositor.compose(root);
        }
    }

    protected synchronized void recompose() {
        if (root != null) {
            composeWidth = getSize().width - Unit.barWidth();
            compositor = new HTMLCompositor(this);
            compositor.compose(root);
        }
    }

    /**
     * True only when the composed body is taller than the panel and the panel's width equals
     * composeWidth. For example, after composing at width 400 with a 16 pixel bar, composeWidth is
     * 384, so a 400 wide panel returns false.
     */
    protected boolean updateScroll(int bHeight) {
        Dimension dim = getSize();
        return bHeight > dim.height && composeWidth == dim.width;
    } 

    /**
     * Sets both scroll ranges to the composed body's size, then lays out so the body and the bars
     * match the new ranges.
     */
    protected void updateScroll() {
        if (body != null) {
            Dimension dim = body.getSize();

            // Both axes follow the composed body size.
            setMaximum(Adjustable.HORIZONTAL, dim.width);
            setMaximum(Adjustable.VERTICAL, dim.height);

            doLayout();
        }
    }

    /**
     * Runs after layout. It refreshes the scroll ranges before setting any scroll value, since
     * values beyond an old maximum could not be reached, then stops the window's progress and busy
     * state.
     */
    protected void endCompose() {
        updateScroll();

        // When the URL has no ref, hyperlink receives a null anchor and falls back to
        // savedX/savedY. After a navigation load these are 0,0, so the page opens at its top left
        // corner.
        if (ref)
            hyperlink(currentURL, currentURL.getRef());
        else {
            setValue(Adjustable.HORIZONTAL, savedX);
            setValue(Adjustable.VERTICAL, savedY);
        }

        if (window != null) {
            window.stopProgress("progress");
            window.setBusy(false);

            ((Component) window).setEnabled(false);
            ((Component) window).setEnabled(true);
        }
    }

    /**
     * A resize composes the page again at the new width.
     */
    protected void processComponentEvent(ComponentEvent e) {
        switch (e.getID()) {
          case ComponentEvent.COMPONENT_RESIZED:
            compose();
            break;
        }

        // The event is passed on to the superclass except when the java.vendor property is exactly
        // "Microsoft Corp.".
        String vendor = System.getProperty("java.vendor");
        if (vendor != null && vendor.equals("Microsoft Corp."));
        else
            super.processComponentEvent(e);
    }

    /**
     * Empties the text list and resets the selection fields without calling clearSelected, so any
     * highlight on the old texts is left as it was.
     */
    protected void clearTextObjects() {
        textInfos.removeAllElements();
        start = null;
        end = null;

        startOffset = 0;
        startLength = 0;
        endOffset = 0;
        endLength = 0;
    }

    /**
     * Ignored while the window is busy. A null url shows the current page's URL and an empty one
     * shows the "ready" label.
     */
    public void showPrompt(String url) {
       if (window != null && !window.isBusy()) {
            if (url == null)
                url = currentURL.toExternalForm();
            else if (url.length() == 0)
                url = JResource.getLabel("ready");

            window.setText("prompt", url);
        }
    }

    /**
     * Shows a tip only when the window is idle and no tip is already visible.
     */
    public void showTip(int x, int y, String text) {
        if (window != null && !window.isBusy() && !window.isVisibleTipWin())
            window.showTipWin(x, y, text);
    }

    public void hypervlink(String url) {
        if (!hyperlinks.contains(url))
            hyperlinks.addElement(url);
    }

    /**
     * Returns a copy of the vector, so changes a caller makes do not reach the visited list.
     */
    public Vector getHypervlink() {
        return (Vector) hyperlinks.clone();
    }

    /**
     * Scrolls to the anchor's position in the body and, on success, makes base the current URL. An
     * anchor that is not found changes nothing, while a null anchor or a missing body restores
     * savedX/savedY; both cases return false.
     */
    public boolean hyperlink(URL base, String anchor) {
        boolean found = false;

        if (anchor != null && body != null) {
            Point p = body.searchAnchor(anchor);
            if (p != null) {
                setValue(Adjustable.HORIZONTAL, p.x);
                setValue(Adjustable.VERTICAL, p.y);

                currentURL = base;
                found = true;
            }
        } else {
            setValue(Adjustable.HORIZONTAL, savedX);
            setValue(Adjustable.VERTICAL, savedY);
        }
        
        return found;
    }

    /**
     * Follows a link. A link into the same file only jumps to its anchor; a link to another file
     * is loaded from its URL. A history entry is pushed only when one of these succeeds, so a
     * same-file link without an anchor, or a failed load, leaves the history as it was except for
     * the updated scroll offsets.
     */
    public void hyperlink(URL base) {
        boolean navigated = false;

        if (!backward.empty())
            ((HistoryInfo) backward.peek()).setLocation(getValue(Adjustable.HORIZONTAL), getValue(Adjustable.VERTICAL));

        if (sameFile(currentURL, base)) {
            String ref = base.getRef();
            if (ref != null)
                navigated = hyperlink(base, ref);
        } else {
            try {
                load(base, null, true, 0, 0);
                navigated = true;
            } catch (IOException e) {
                navigated = false;
            }
        }

        if (navigated) {
            forward.removeAllElements();
            HistoryInfo info = new HistoryInfo(0, 0, base, in);
            int i = backward.indexOf(info);
            if (i != -1)
                for (int j = backward.size() - 1; j >= i; --j)
                    backward.removeElementAt(j);
            backward.push(info);
        }
        
        updateTrigger();
    }

    /**
     * Same as hyperlink(URL), except the other page is read from the given stream, and the entry
     * stores the buffered copy that load kept in this.in.
     */
    public void hyperlink(URL base, InputStream is) {
        boolean navigated = false;

        if (!backward.empty())
            ((HistoryInfo) backward.peek()).setLocation(getValue(Adjustable.HORIZONTAL), getValue(Adjustable.VERTICAL));

        if (sameFile(currentURL, base)) {
            String ref = base.getRef();
            if (ref != null)
                navigated = hyperlink(base, ref);
        } else {
            try {
                load(base, is, true, 0, 0);
                navigated = true;
            } catch (IOException e) {
                navigated = false;
            }
        }

        if (navigated) {
            forward.removeAllElements();
            HistoryInfo info = new HistoryInfo(0, 0, base, this.in);
            int i = backward.indexOf(info);
            if (i != -1)
                for (int j = backward.size() - 1; j >= i; --j)
                    backward.removeElementAt(j);
            backward.push(info);
        }

        updateTrigger();
    }

    public void setStdWindow(StdWindow window) {
        this.window = window;
    }

    public void setHyperlinkables(Hyperlinkable hyperlinkable) {
        this.hyperlinkable = (hyperlinkable == null) ? this : hyperlinkable;
    }

    /**
     * A null anchor, or one not yet recorded by hypervlink, gets the unvisited colour.
     */
    public Color getLink(String anchor) {
        return (anchor == null || !hyperlinks.contains(anchor)) ? link : visitedLink;
    }

    public Color getALink() {
        return aLink;
    }

    public boolean isNowarn() {
        return nowarn;
    }

    public void setNowarn(boolean nowarn) {
        this.nowarn = nowarn;
    }

    public URL getHome() {
        return home;
    }

    public void setHome(URL home) {
        this.home = home;
    }

    public void setTitle(String title) {
        if (window != null)
            window.setTitle(title);
    }

    public GUIBody getPage() {
        return body;
    }

    /**
     * The URL relative links of the page are read against: its base, or the page itself.
     */
    public URL getBase() {
        return baseURL != null ? baseURL : currentURL;
    }

    /**
     * Shows a newly composed page in place of the old one.
     */
    void setBody(GUIBody b) {
        if (body != null) remove(body);
        body = b;
        add(body);
    }

    /**
     * Ctrl+C copies whatever this returns; here it is an empty string.
     */
    protected String getSelectedText() {
        return "";
    }

    /**
     * Takes a location in body coordinates and converts it to panel coordinates by the body's
     * offset. It then clamps it so a box of the given width and height fits the client area,
     * converts it back, and uses the result as both scroll values.
     */
    void ensureVisible(Point location, int width, int height) {
        Point p = body.getLocation();
        Dimension dim = getClientSize();

        location.translate(p.x, p.y);

        if (location.x + width > dim.width)
            location.x = dim.width - width;
        if (location.y + height > dim.height)
            location.y = dim.height - height;
        if (location.x < 0)
            location.x = 0;
        if (location.y < 0)
            location.y = 0;

        location.translate(-p.x, -p.y);

        setValue(Adjustable.HORIZONTAL, location.x);
        setValue(Adjustable.VERTICAL, location.y);

        repaint();
    }

    /**
     * Descends through nested containers from c, shifting x and y into each child's coordinates.
     * It stops at a component that is not a container, or when a container returns itself because
     * no child lies at that point.
     */
    public Component getComponentAt(int x, int y, Container c) {
        Component comp = c.getComponentAt(x, y);
        while (c != comp && (comp instanceof Container)) {
            c = (Container) comp;
            Point p = c.getLocation();
            x -= p.x;
            y -= p.y;
            comp = c.getComponentAt(x, y);
        }

        return comp;
    }  

    protected void processKeyEvent(KeyEvent ev) {
        switch (ev.getID()) {
          case KeyEvent.KEY_PRESSED:
            // Modifiers must match exactly, so F3 works only with no modifier keys held and C only
            // with Ctrl alone.
            int k = ev.getModifiers();
            switch (ev.getKeyCode()) {
              case KeyEvent.VK_F3:
                if (window != null && k == 0)
                    window.find();
                break;

              case KeyEvent.VK_C:
                // Copies only when start and end are different entries; a selection inside a
                // single text entry is not copied.
                if (k == InputEvent.CTRL_MASK && start != null && !start.equals(end))
                    clipboard.setContents(new StringSelection(getSelectedText()), null);
                break;
            }
            break;
        }

        // Every key event still reaches the superclass, handled or not.
        super.processKeyEvent(ev);
    }

    /**
     * Paints into an offscreen image the size of the panel. When the size has changed, a new image
     * is made and the whole area is redrawn, since the new image starts blank; the area is cleared
     * to the background before the children paint into it.
     */
    protected void updateImage(int x, int y, int w, int h) {
        Dimension dim = getSize();

        if (img == null || img.getWidth(this) != dim.width || img.getHeight(this) != dim.height)
            if (dim.width > 0 && dim.height > 0) {
                img = createImage(dim.width, dim.height);
                x = y = 0;
                w = dim.width;
                h = dim.height;
            }

        if (img != null) {
            Graphics g = img.getGraphics();
            try {
                g.clipRect(x, y, w, h);
                g.setColor(getBackground());
                g.fillRect(x, y, w, h);

                super.paint(g);
            } finally {
                g.dispose();
            }
        }
    }

    public void paint(Graphics g) {
        // Printing bypasses the buffer and paints directly onto the printer graphics.
        if ((g instanceof PrintGraphics) || JavaEnv.isPrinter(g))
            super.paint(g);
        else {
            // With a clip, only that area is redrawn into the buffer, but the whole buffer is
            // copied to the screen; without a clip, the panel is cleared and painted directly.
            Rectangle r = g.getClipRect();

            if (r != null) {
                updateImage(r.x, r.y, r.width, r.height);
                if (img != null)
                    g.drawImage(img, 0, 0, this);
            } else {
                Dimension dim = getSize();

                g.setColor(getBackground());
                g.fillRect(0, 0, dim.width, dim.height);

                super.paint(g);
            }
        }
    }

    /**
     * Clamps the area to the panel and paints it at once through getGraphics rather than queueing
     * a repaint; tm is not used. For example, x=-10, w=50 on a 30 wide panel becomes x=0, w=30. An
     * empty area, or no graphics available, paints nothing.
     */
    public void repaint(long tm, int x, int y, int w, int h) {
        Rectangle r = getBounds();

        x = (x < 0) ? 0 : x;
        y = (y < 0) ? 0 : y;

        w = ((x + w > r.width) ? r.width : x + w) - x;
        h = ((y + h > r.height) ? r.height : y + h) - y;

        if (w > 0 && h > 0) {
            Graphics g = null;

            try {
                g = getGraphics();
            } catch (Exception e) {}

            if (g != null)
                try {
                    g.clipRect(x, y, w, h);
                    paint(g);
                } finally {
                    g.dispose();
                }
        }
    }

    /**
     * Saves the current scroll offsets in the entry being left, moves the newest forward entry
     * onto backward and shows it.
     */
    public void forward() {
        if (!forward.empty()) {
            ((HistoryInfo) backward.peek()).setLocation(getValue(Adjustable.HORIZONTAL), getValue(Adjustable.VERTICAL));
            HistoryInfo info = (HistoryInfo) forward.pop();
            backward.push(info);
            reload(info);
        }
    }

    /**
     * Needs two entries so the first page stays as the current one. The popped entry keeps its
     * scroll offsets for a later forward(), and the new top is shown.
     */
    public void backward() {
       if (backward.size() > 1) {
            HistoryInfo info = (HistoryInfo) backward.pop();
            info.setLocation(getValue(Adjustable.HORIZONTAL), getValue(Adjustable.VERTICAL));
            forward.push(info);
            reload((HistoryInfo) backward.peek());
        }
    }

    public void home() {
        if (home != null)
            try {
                setLocation(home);
            } catch (IOException e) {}
    }

    /**
     * Back needs two entries because the top one is the page on screen; reload needs any entry at
     * all.
     */
    protected void updateTrigger() {
        if (window != null) {
            window.setEnabled("backward", backward.size() > 1);
            window.setEnabled("forward", !forward.empty());
            window.setEnabled("reload", !backward.empty());
            window.setEnabled("home", home != null);

            window.setEnabled("search", !backward.empty() || !forward.empty());
        }
    }

    /**
     * Uses window without a null check, so a window must be attached.
     */
    public void endFind() {
        window.setEnabled("search", !backward.empty() || !forward.empty());
    }

    /**
     * Shows a warning dialog unless nowarn is set, and always ends the window's progress and busy
     * state so the UI does not stay locked after a failed load.
     */
    public void warnning(IOException e) {
        if (!nowarn)
            MsgBox.promptWarning(this, JResource.getMessage("HTML_0", e.getMessage()), 0);
        if (window != null) {
            window.stopProgress("progress");
            window.setBusy(false);
        }
    }

    public boolean findNext(String text, boolean wholeWord, boolean caseSensitive, boolean up) {
        return find(text, wholeWord, caseSensitive, up);
    }

    /**
     * Selects text between two points. It first scrolls when the second point is outside the
     * client area or within 20 pixels of its right or bottom edge. It then clamps both points to
     * the body's bounds and orders them so the first point comes first in reading order.
     */
    public void select(int x1, int y1, int x2, int y2) {
        if (!textInfos.isEmpty()) {
            Point p = body.getLocation();
            Dimension dim = getClientSize();

            if (p.x + x2 < 0)
                setValue(Adjustable.HORIZONTAL, x2);
            else if (p.x + x2 > dim.width - 20)
                setValue(Adjustable.HORIZONTAL, x2 - dim.width + 20);

            if (p.y + y2 < 0)
                setValue(Adjustable.VERTICAL, y2);
            else if (p.y + y2 > dim.height - 20)
                setValue(Adjustable.VERTICAL, y2 - dim.height + 20);

            Rectangle r = body.getBounds();
            // Turns width and height into the right and bottom edges, inclusive, so the clamps
            // below can compare coordinates directly.
            r.width += r.x - 1;
            r.height += r.y - 1;

            x1 = (x1 < r.x) ? r.x : (x1 > r.width) ? r.width : x1;
            x2 = (x2 < r.x) ? r.x : (x2 > r.width) ? r.width : x2;
            y1 = (y1 < r.y) ? r.y : (y1 > r.height) ? r.height : y1;
            y2 = (y2 < r.y) ? r.y : (y2 > r.height) ? r.height : y2;

            // The x values are swapped when the points are out of order and then the y values. For
            // example, (100,50) and (20,10) become (20,50) and (100,10) and then (20,10) and
            // (100,50).
            if (y1 > y2 || y1 == y2 && x1 > x2) {
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
            }

            if (y1 > y2) {
                int tmp = y1;
                y1 = y2;
                y2 = tmp;
            }

            Component c = getComponentAt(x1, y1, body);

            TextInfo sInfo;
            if (c instanceof GUIText) {
                // The lookup uses a probe entry holding only the component, so the match rests on
                // TextInfo's equals.
                int i = textInfos.indexOf(new TextInfo(0, 0, (GUIText) c));
                sInfo = (TextInfo) textInfos.elementAt(i);
            } else {
                // Away from any text, the selection starts at the first entry below y1, or at the
                // first entry when none lies below.
                sInfo = (TextInfo) textInfos.elementAt(0);
                for (int i = 0; i < textInfos.size(); i++) {
                    TextInfo info = (TextInfo) textInfos.elementAt(i);
                    if (info.y > y1) {
                        sInfo = info;
                        break;
                    }
                }
            }

            c = getComponentAt(x2, y2, body);

            TextInfo eInfo;
            if (c instanceof GUIText) {
                int i = textInfos.indexOf(new TextInfo(0, 0, (GUIText) c));
                eInfo = (TextInfo) textInfos.elementAt(i);
            } else {
                // Away from any text, the selection ends at the last entry above y2, or at the
                // start entry when none lies above.
                eInfo = sInfo;
                for (int i = textInfos.size() - 1; i >= 0; --i) {
                    TextInfo info = (TextInfo) textInfos.elementAt(i);
                    GUIText text = info.text;
                    Dimension size = text.getSize();
                    if (info.y < y2) {
                        eInfo = info;
                        break;
                    }
                }
            }

            select(sInfo, eInfo, x1, x2);
            repaint();
        }
    }

    /**
     * Converts the x positions into character offsets with each entry's getPos, relative to the
     * entry's x. In one entry, offsets 3 and 8 give offset 3 and length 5 for both pairs. Across
     * entries with a 20 character start text, offset 15 gives length 5 there, and end offset 4
     * becomes the range 0 to 4 in the end entry; every entry between them is selected whole.
     */
    protected void select(TextInfo start, TextInfo end, int startX, int endX) {
        clearSelected();

        this.start = start;
        this.end = end;

        startOffset = start.text.getPos(startX - start.x);
        endOffset = end.text.getPos(endX - end.x);

        if (start.equals(end)) {
            startLength = endOffset - startOffset;
            endOffset = startOffset;
            endLength = startLength;
        } else {
            startLength = start.text.text.length() - startOffset;
            endLength = endOffset;
            endOffset = 0;
       }

        this.start.selected(startOffset, startLength);
        this.end.selected(endOffset, endLength);

        for (int i = textInfos.indexOf(this.start) + 1; i < textInfos.indexOf(this.end); ++i)
            ((TextInfo) textInfos.elementAt(i)).text.selected();
    }

    /**
     * Removes the highlight from start, end and every entry between them and zeroes the offsets.
     * The start and end references stay set, so find can continue from them.
     */
    protected void clearSelected() {
        if (start != null && end != null) {
            start.text.clearSelection();
            end.text.clearSelection();

            for (int d = textInfos.indexOf(start) + 1; d < textInfos.indexOf(end); ++d)
                ((TextInfo) textInfos.elementAt(d)).text.clearSelection();

            startOffset = 0;
            startLength = 0;
            endOffset = 0;
            endLength = 0;
        }
    }

    /**
     * Searches the texts in list order for the next or previous match, lowercasing the query when
     * case does not matter, and selects and scrolls to the first hit.
     */
    protected boolean find(String text, boolean wholeWord, boolean caseSensitive, boolean up) {
        TextInfo info = null;
        int index = -1;

        if (!textInfos.isEmpty()) {
            if (!caseSensitive)
                text = text.toLowerCase();

            if (!up) {
                TextInfo last = (TextInfo) textInfos.elementAt(textInfos.size() - 1);
                TextInfo first = (TextInfo) textInfos.elementAt(0);
                TextInfo tStart;
                int sp = -1;

                // Downward searches continue just past the current selection. For example, offset
                // 4 and length 3 give sp=8 in the end entry; when sp reaches the text's length,
                // the search moves to the next entry. With no selection, or when the selection
                // ends in the last entry, it starts again from the first entry.
                if (end != null && end != last) {
                    sp = endOffset + endLength + 1;
                    if (sp >= end.text.text.length()) {
                        sp = -1;
                        tStart = (TextInfo) textInfos.elementAt(textInfos.indexOf(end) + 1);
                    } else
                        tStart = end;
                } else {
                    tStart = first;
                    sp = -1;
                }

                for (int i = textInfos.indexOf(tStart); i <= textInfos.indexOf(last); ++i) {
                    info = (TextInfo) textInfos.elementAt(i);
                    // Only the entry where the search begins gets the starting position sp; later
                    // entries are searched from -1.
                    index = info.search(text, wholeWord, caseSensitive, up, tStart == info ? sp : -1);
                    if (index != -1)
                        break;
                }
            } else {
                TextInfo first = (TextInfo) textInfos.elementAt(0);
                TextInfo tStart = (TextInfo) textInfos.elementAt(textInfos.size() - 1);
                int sp = -1;

                // Upward searches start one character before the selection in the start entry, or
                // from the previous entry when that position is 0 or less. With no selection, or
                // when the selection is in the first entry, they start from the last entry.
                if (start != null && start != first) {
                    sp = startOffset - 1;
                    if (sp <= 0) {
                        sp = -1;
                        tStart = (TextInfo) textInfos.elementAt(textInfos.indexOf(start) - 1);
                    } else
                        tStart = start;
                } else {
                    sp = -1;
                }

                for (int i = textInfos.indexOf(tStart); i >= textInfos.indexOf(first); --i) {
                    info = (TextInfo) textInfos.elementAt(i);
                    index = info.search(text, wholeWord, caseSensitive, up, tStart == info ? sp : -1);
                    if (index != -1)
                        break;
                }
            }

            // A hit becomes a selection inside one entry: start and end are that entry, with the
            // match index and query length as both offset pairs.
            if (index != -1) {
                clearSelected();

                start = info;
                end = info;

                endOffset = startOffset = index;
                endLength = startLength = text.length();

                Point p = info.selected(index, text.length());
                ensureVisible(p, info.text.selWidth, info.text.getSize().height);
            }
        }

        return (index != -1);
    }

    /**
     * True when port, protocol, host and file are equal, with '/' and '\' counting as the same
     * separator, so "/docs/a.html" and "\docs\a.html" match. The ref is ignored, and a null URL
     * gives false.
     */
    protected static final boolean sameFile(URL a, URL b) {
        if (a != null && b != null &&
            a.getPort() == b.getPort()) {
            String aStr, bStr;

            aStr = a.getProtocol();
            bStr = b.getProtocol();
            if (!(aStr == null && bStr == null ||
                  aStr != null && bStr != null && aStr.equals(bStr)))
                return false;

            aStr = a.getHost();
            bStr = b.getHost();
            if (!(aStr == null && bStr == null ||
                  aStr != null && bStr != null && aStr.equals(bStr)))
                return false;

            // compare file parts with path separators normalized
            aStr = a.getFile().replace('/', '\\');
            bStr = b.getFile().replace('/', '\\');
            if (!(aStr == null && bStr == null ||
                  aStr != null && bStr != null && aStr.equals(bStr)))
                return false;

            return true;
        } else
            return false;
    }

    /**
     * Like sameFile, but the refs must also be equal or both absent.
     */
    protected static final boolean sameURL(URL a, URL b) {
        if (sameFile(a, b)) {
            String aStr, bStr;
            
            aStr = a.getRef();
            bStr = b.getRef();

            return (aStr == null && bStr == null ||
                    aStr != null && bStr != null && aStr.equals(bStr));
        }

        return false;
    }

    /**
     * Moves the body up by pos, so a bar value of 120 puts the body at y=-120. The listener is
     * told only when the value actually changes, and savedY keeps the value for reload and
     * history.
     */
    public void verticalScroll(int pos) {
        if (body != null) {
            hideTip();
            Point p = body.getLocation();
            p.y = -pos;
            body.setLocation(p);
            if (sl != null && savedY != pos)
                sl.scrolled();
            savedY = pos;
        }
    }

    /**
     * Horizontal counterpart of verticalScroll, tracking the value in savedX.
     */
    public void horizontalScroll(int pos) {
        if (body != null) {
            hideTip();
            Point p = body.getLocation();
            p.x = -pos;
            body.setLocation(p);
            if (sl != null && savedX != pos)
                sl.scrolled();
            savedX = pos;
        }
    }

    public void hideTip() {
        if (window != null)
            window.hideTipWin();
    }

    public void setScrollListener(ScrollListener sl) {
        this.sl = sl;
    }
}
