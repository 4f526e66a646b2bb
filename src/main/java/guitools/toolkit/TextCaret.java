/*
 * A blinking text caret drawn straight onto its owner component in XOR mode, so painting the same
 * rectangle twice erases it and showing records which state is on screen. start builds an
 * Hourmeter with the interval and this caret and sets twinkled; clock repaints only while
 * twinkled; stop drops the timer, while suspend and resume pause and restart it. Moves, resizes
 * and visibility changes end the timer loop, erase the old image and start a new Hourmeter if
 * blinking was on. owner must be non-null before any repaint, since painting reads its colours and
 * graphics.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class TextCaret implements AlarmClock {
    boolean twinkled, showing;
    boolean visible = true;
    int x, y, width, height;
    long interval = 700;

    Component owner;
    Hourmeter timeCounter;

    public void setLocation(int argX, int argY) {
        setBounds(argX, argY, width, height);
    }

    public void setLocation(Point s) {
        setLocation(s.x, s.y);
    }

    public final void stop() {
        if (timeCounter != null) {
            twinkled = false;
            timeCounter.endLoop();
            timeCounter = null;
        }
    }

    public final boolean isAlive() {
        if (timeCounter == null) {
            return false;
        } else {
            return true;
        }
    }

    public final void suspend() {
        if (timeCounter != null) {
            // Only a running blink is paused; if the pause leaves the caret erased, one more XOR
            // paint puts it back so it stays on screen while paused.
            if (twinkled) {
                twinkled = false;
                timeCounter.endLoop();
                if (showing == false) {
                    repaint();
                }
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public TextCaret() {

    }

    public TextCaret(Component o, long i) {
        owner = o;
        interval = i;
    }

    public void paint(Graphics argGraphics) {
        // XOR against the background colour swaps background and foreground pixels, so two paints
        // at the same place cancel out.
        argGraphics.setXORMode(new Color(owner.getBackground().getRGB()));
        argGraphics.setColor(new Color(owner.getForeground().getRGB()));

        argGraphics.fillRect(x, y, width, height);
        argGraphics.setPaintMode();

        showing = !showing;
    }

    public void repaint() {
        repaint(0, 0, width, height);
    }

    public void repaint(int argX, int argY, int argWidth, int argHeight) {
        if (visible) {
            if (owner.isShowing()) {
                // Arguments are relative to the caret and negative offsets clamp to 0; the locals
                // width and height shadow the fields, first holding the requested right and bottom
                // edges and then the clipped size. Example: a caret at 10,20 sized 2 by 14 with
                // repaint(0,0,2,14) gives start 10,20, ends 12,34 and a clip of 2 by 14.
                int startX = x + (argX < 0 ? 0 : argX);
                int startY = y + (argY < 0 ? 0 : argY);
                int endX = x + width;
                int endY = y + height;
                int width = argWidth + startX;
                int height = argHeight + startY;

                width = width > endX ? endX - startX : width - startX;
                height = height > endY ? endY - startY : height - startY;

                // Nothing is painted, and showing is left as it was, when the clip is empty, the
                // caret is hidden or the owner is not showing.
                if (width > 0 && height > 0) {
                    Graphics g;
                    g = owner.getGraphics();
                    if (g != null) {
                        try {
                            g.clipRect(startX, startY, width, height);
                            paint(g);
                        } finally {
                            g.dispose();
                        }
                    }
                }
            }
        }

    }

    public void setVisible(boolean v) {
        if (visible != v) {
            if (timeCounter != null) {
                if (twinkled) {
                    if (v) {
                        if (timeCounter != null) {
                            // Becoming visible again starts a fresh Hourmeter only when the old
                            // one reports it is no longer alive.
                            if (!timeCounter.isAlived()) {
                                timeCounter = new Hourmeter(interval, this,
                                    true);
                                timeCounter.start();
                            }
                        }
                    } else {
                        timeCounter.endLoop();
                    }
                }

            }
            // When hiding, the caret is erased while visible is still true, since repaint does
            // nothing once visible is false.
            if (showing && v == false) {
                repaint();
            }

            visible = v;
        }
    }

    public final void resume() {
        if (timeCounter != null) {
            if (!timeCounter.isAlived()) {
                // resume acts only after start and a later suspend: the timer object must still
                // exist, no longer be alive, and blinking must be off.
                if (!twinkled) {
                    timeCounter = new Hourmeter(interval, this, true);
                    timeCounter.start();
                    twinkled = true;
                }
            }
        }
    }

    public void clock() {
        if (twinkled) {
            repaint();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void start() {
        if (timeCounter == null) {
            timeCounter = new Hourmeter(interval, this, true);
            timeCounter.start();
            twinkled = true;
        }
    }

    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public void setSize(int w, int h) {
        setBounds(x, y, w, h);
    }

    public void setSize(Dimension s) {
        setSize(s.width, s.height);
    }

    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    public void setBounds(int argX, int argY, int argWidth, int argHeight) {

        // Unchanged bounds do nothing; otherwise the old image is erased, the new bounds set, the
        // caret drawn at its new place, and the timer replaced if it had ended while blinking.
        if (x != argX || y != argY || width != argWidth || height != argHeight) {
            if (timeCounter != null) {
                if (twinkled) {
                    timeCounter.endLoop();
                }
            }
            if (showing) {
                repaint();
            }
            x = argX;
            y = argY;
            width = argWidth;
            height = argHeight;

            repaint();

            if (timeCounter != null) {
                if (!timeCounter.isAlived()) {
                    if (twinkled) {
                        timeCounter = new Hourmeter(interval, this, true);
                        timeCounter.start();
                    }
                }
            }
        }
    }

    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    public boolean isTwinkled() {
        return twinkled;
    }

    public Point getLocation() {
        return new Point(x, y);
    }

} // TextCaret
