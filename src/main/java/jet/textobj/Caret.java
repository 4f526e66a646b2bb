/*
 * Implements a blinking text caret, which is a Crack position inside a TextobjHolder drawn as a
 * two-pixel vertical line at stored coordinates minus a scroll offset. The moveTo variants set the
 * position fields and then call relocate, which finds the TextHolder containing posInLine and
 * passes the caret to its locateCaret. One background thread, created by the first start, sleeps
 * blinkRate milliseconds and redraws in XOR mode to toggle the line. pause, stop, resume and start
 * coordinate with it through the static LOCK, pauseRequested and painted, which records whether
 * the line is currently shown so it can be erased. kill stops the thread and clears the state so
 * the next start creates a new one.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.StringOutputStream;

public class Caret extends Crack implements Runnable {

    Thread thread;
    /**
     * Blink interval in milliseconds. It is used both as the sleep time and as the minimum gap
     * between two toggles.
     */
    int blinkRate = 500;
    boolean pauseRequested = false;
    boolean stopRequested = false;
    private int x1 = 0;
    private int y1 = 0;
    private int x2 = 0;
    private int y2 = 0;
    private int offx = 0;
    private int offy = 0;
    int pad1 = 0;
    int pad2 = 0;
    int pad3 = 0;
    int pad4 = 0;
    int pad5 = 0;
    int pad6 = 0;
    Color color = BLUE;
    static final Color BLUE;
    static final Color RED;
    /**
     * Static, so every Caret shares one monitor, and notifyAll from any caret wakes all waiting
     * caret threads.
     */
    static final Object LOCK = new Object();
    private boolean started = false;
    private boolean running = false;
    /**
     * True while the XOR line is drawn. paint also flips it when the caret is not available, so
     * the on/off phase carries on.
     */
    private boolean painted = false;
    private boolean available = false;
    private boolean paused = false;
    private static JRLogger logger;
    protected String logKey;
    /**
     * Time of the last toggle or restart. run skips a toggle when less than blinkRate has passed
     * since it.
     */
    long lastTick;
    static StringOutputStream outBuf;
    static StringOutputStream errBuf;
    static PrintWriter outWriter;
    static PrintWriter errWriter;

    private Caret() {
        offx = 0;
        offy = 0;
        // Records the creating thread's NDC so run can set the same NDC on the blink thread.
        logKey = JRLoggingUtil.getNDC();
    }

    public Caret(TextobjHolder textobjholder) {
        super(textobjholder);
        offx = 0;
        offy = 0;
        logKey = JRLoggingUtil.getNDC();
    }

    public Caret(TextobjHolder textobjholder, int i, int j) {
        super(textobjholder);
        // offx and offy are subtracted from every drawn coordinate and from the visibility test.
        offx = i;
        offy = j;
        logKey = JRLoggingUtil.getNDC();
    }

    public Caret(Caret caret1) {
        super(caret1);
        offx = caret1.offx;
        offy = caret1.offy;
        logKey = JRLoggingUtil.getNDC();
    }

    public void dump() {
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isVisible() {
        Rectangle rectangle = owner.validRect();
        Holder holder = getLine();
        int i = holder.y;
        int j = i + holder.height;
        // The caret counts as visible only if its whole span fits inside validRect after the
        // offsets, from x1 to x2 across and from the line top to the line bottom down. For
        // example, a line at y 40 with height 12 and offy 10 needs validRect to cover 30 to 42.
        if (x1 - offx >= rectangle.x && x2 - offx <= rectangle.x + rectangle.width && i - offy >= rectangle.y && j - offy <= rectangle.y + rectangle.height) {
            return true;
        }
        return false;
    }

    void moveCaret(int i, int j) {
        getPage().moveCaretToPoint(i, j, this);
    }

    boolean moveTo(int i, int j) {
        paraIdx = i;
        rtfPos = j;
        return relocate();
    }

    boolean moveTo(int i, int j, int k) {
        paraIdx = i;
        lineIdx = j;
        posInLine = k;
        // rtfPos is recomputed from lineIdx and posInLine before relocate, so both ways of stating
        // the position agree.
        updateRtfPos();
        return relocate();
    }

    boolean moveTo(Crack crack1) {
        super.set(crack1);
        return relocate();
    }

    public boolean moveTo(CharPoint charpoint) {
        if (charpoint.getObj() == null) {
            return false;
        } else {
            super.moveTo(charpoint);
            return relocate();
        }
    }

    boolean moveTo(Obj obj, int i) {
        super.moveTo(obj, i);
        return relocate();
    }

    boolean moveToNextLine() {
        if (isLastPara() && isLastLine()) {
            return false;
        } else {
            // Aims one pixel below the current line at owner.anchorX, so the horizontal target
            // comes from the owner and not from the caret's own x.
            moveCaret(owner.anchorX, getLine().y + getLine().height + 1);
            return true;
        }
    }

    boolean moveToPrevLine() {
        if (isFirstPara() && isFirstLine()) {
            return false;
        } else {
            // One pixel above the current line's top selects the line before it.
            moveCaret(owner.anchorX, getLine().y - 1);
            return true;
        }
    }

    // Draws in XOR mode, so each call toggles the caret on or off.
    private void paint() {
        // Nothing is drawn until run has set running.
        if (!running) {
            return;
        }
        if (!available) {
            painted = !painted;
            return;
        }
        Graphics graphics = null;
        try {
            // With no graphics context, the method returns early and painted is left unchanged.
            graphics = owner.getOwner().getGraphics();
        }
        catch (NullPointerException e) {
            return;
        }
        if (graphics == null) {
            return;
        }
        graphics.setClip(owner.validRect());
        graphics.setXORMode(color);
        if (graphics.getColor().equals(Color.orange)) {
            graphics.setColor(Color.green);
        } else {
            graphics.setColor(Color.orange);
        }
        graphics.drawLine(x1 - offx, y1 - offy, x2 - offx, y2 - offy);
        // The second line, one pixel to the right, makes the caret two pixels wide.
        graphics.drawLine((x1 - offx) + 1, y1 - offy, (x2 - offx) + 1, y2 - offy);
        graphics.dispose();
        painted = !painted;
    }

    public boolean relocate() {
        // Inside a field, an offset past the object's text is pulled back by the overshoot and
        // retried. For example, text size 5 with objPos 7 lowers rtfPos by 2.
        if (insideField()) {
            CharPoint charpoint = getRightCharPointTemp();
            if (charpoint == null) {
                return false;
            }
            int i = charpoint.getObj().getTextSize();
            if (charpoint.getObjPos() > i) {
                rtfPos -= charpoint.getObjPos() - i;
                return relocate();
            }
        }
        recomputeHolderPos();
        // Walks each tab holder of the line and each text holder inside it, adding their chrSize
        // values until posInLine is reached.
        Holder tab = (TabHolder) getLine().getHead();
        int j = 0;
        while (tab != null) {
            TextHolder text = (TextHolder) tab.getHead();
            while (text != null) {
                // Uses >=, so a caret exactly on a boundary goes to the earlier holder. With sizes
                // 3 and 4, posInLine 3 lands in the first.
                if (j + text.chrSize >= posInLine) {
                    text.locateCaret(this);
                    return true;
                }
                j += text.chrSize;
                text = (TextHolder) text.getNext();
            }
            tab = (TabHolder) tab.getNext();
        }
        // Reached only when posInLine is beyond the total character count of the line.
        return false;
    }

    public void pause() {
        // Pausing before any thread exists does nothing.
        if (thread == null) return;

        if (paused) {
            return;
        }

        try {
            if (thread != null) {
                synchronized (LOCK) {
                    paused = true;
                    pauseRequested = true;
                    // A drawn caret is erased so that it stays hidden while paused.
                    if (painted) {
                        paint();
                    }
                }
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
    }

    public void resume() {
        // paused is cleared even when the caret is not started, so a later start proceeds
        // normally.
        paused = false;
        if (!started) {
            return;
        }
        synchronized (LOCK) {
            // Toggles the line; after pause erased a drawn caret, this shows it again at once.
            paint();
            pauseRequested = false;
            LOCK.notifyAll();
            // Resetting lastTick makes the next blink wait a full interval.
            lastTick = System.currentTimeMillis();
        }
    }

    public void run() {
        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
        }

        running = true;
        try {
            while (true) {
                // Sleeps first, so stopRequested is checked at most once per blinkRate.
                Thread.sleep(blinkRate);
                if (stopRequested) {
                    break;
                }
                // On a pause request, the thread waits here. It continues only through
                // resume or start.
                synchronized (LOCK) {
                    while (pauseRequested) {
                        LOCK.wait();
                    }
                }

                synchronized (LOCK) {
                    long lastTickSave = lastTick;
                    lastTick = System.currentTimeMillis();
                    // The started check keeps an already running loop from drawing after stop. The
                    // time check drops a toggle that would come too soon after start or resume.
                    if (started && lastTick - lastTickSave >= blinkRate) {
                        paint();
                    }
                }
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
    }

    public final void setBlankVal(int i) {
        // A new interval takes effect after the current sleep ends.
        blinkRate = i;
    }

    public final int getBlankVal() {
        return blinkRate;
    }

    public void setAvailable(boolean flag) {
        available = flag;
    }

    public int getOffY() {
        return offy;
    }

    public void setColor(Color color1) {
        color = color1;
    }

    public void setOffset(int i, int j) {
        offx = i;
        offy = j;
    }

    public void setPos(int i, int j, int k, int l) {
        // Coordinates are kept unshifted; the offset is applied only when drawing and testing.
        x1 = i;
        y1 = j;
        x2 = k;
        y2 = l;
    }

    public Rectangle getPos() {
        int i = getLine().y;
        int j = i + getLine().height;
        // The vertical values come from the line's top and height, not from y1 and y2.
        return new Rectangle(x1 - offx, i - offy, x2 - offx, j - offy);
    }

    public int getOffX() {
        return offx;
    }

    public void start() {
        started = true;
        // While paused, start only marks the caret started; resume draws it later.
        if (paused) {
            return;
        }

        synchronized (LOCK) {
            // The caret is shown right away if it is not already drawn.
            if (!painted) {
                paint();
            }

            pauseRequested = false;
            stopRequested = false;

            // The thread is created once, at priority 1. Later starts wake the waiting thread.
            if (thread == null) {
                thread = new Thread(this);
                thread.setPriority(1);

                thread.start();
            } else {
                LOCK.notifyAll();
            }

            lastTick = System.currentTimeMillis();
        }
    }

    /**
     * Keeps the thread for a later start. It asks the thread to wait and erases the caret if
     * drawn.
     */
    public void stop() {
        started = false;
        // Before a thread exists, stop only clears started.
        if (thread == null) return;

        try {
            synchronized (LOCK) {
                started = false;
                pauseRequested = true;
                if (painted){
                    paint();
                }
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
    }

    public void kill() {
        started = false;
        paused = false;
        painted = false;
        // Flags are reset and thread is nulled, so the next start creates a fresh thread.
        stopRequested = true;
        if (thread != null) {
            thread.stop();
        }
        thread = null;
        started = false;
    }

    public String toString() {
        return "Caret:" + super.toString();
    }

    static {
        BLUE = Color.blue;
        RED = Color.red;
        logger = (JRLogger) JRLogger.getLogger(jet.textobj.Caret.class.getName());
        outBuf = new StringOutputStream();
        errBuf = new StringOutputStream();
        outWriter = new PrintWriter(outBuf, true);
        errWriter = new PrintWriter(errBuf, true);
    }
}
