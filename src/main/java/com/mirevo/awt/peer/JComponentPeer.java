/*
 * Implements the AWT component peer contract without any native widget: state setters, painting
 * and focus calls do nothing, most queries return null or false, and image creation, checking,
 * preparation and font metrics are delegated to the default Toolkit. Older-style entry points such
 * as reshape, show, hide, enable, disable, preferredSize and minimumSize forward to their current
 * counterparts, so overriding the current method in a subclass changes both.
 */
package com.mirevo.awt.peer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.GraphicsConfiguration;
import java.awt.event.FocusEvent;
import java.awt.event.PaintEvent;
import java.awt.image.VolatileImage;
import sun.java2d.pipe.Region;

public class JComponentPeer implements ComponentPeer
{
  Component target = null;

  public JComponentPeer(Component t)
  {
    target = t;
  }

  public void setBounds(int x, int y, int width, int height)
  {
  }

  public void reshape(int x, int y, int width, int height)
  {
    // Forwards to the four-argument setBounds, which is empty here, so bounds are not recorded.
    setBounds(x, y, width, height);
  }

  public int checkImage(
    Image img, int w, int h, ImageObserver o)
  {
    // The peer keeps no image state; the toolkit's answer for img at size w by h is returned as
    // is.
    return getToolkit().checkImage(img, w, h, o);
  }

  public Image createImage(ImageProducer producer)
  {
    return getToolkit().createImage(producer);
  }

  @Override
  public Image createImage(int width, int height)
  {
    // Offscreen images are not produced here; callers get null and must handle it.
    return null;
  }

  public void disable()
  {
    setEnabled(false);
  }

  @Override
  public void dispose()
  {
  }

  @Override
  public void setEnabled(boolean b)
  {
  }

  public void enable()
  {
    setEnabled(true);
  }

  public boolean prepareImage(
    Image img, int w, int h, ImageObserver o)
  {
    return getToolkit().prepareImage(img, w, h, o);
  }

  public void show()
  {
    setVisible(true);
  }

  public void hide()
  {
    setVisible(false);
  }

  public boolean isFocusTraversable()
  {
    // Always false, and isFocusable reports this value, so the component is not treated as
    // focusable.
    return false;
  }

  @Override
  public void setBackground(Color c)
  {
  }

  @Override
  public void setForeground(Color c)
  {
  }

  @Override
  public void setFont(Font f)
  {
  }

  @Override
  public void setVisible(boolean b)
  {
  }

  public void setCursor(Cursor cursor)
  {
  }

  @Override
  public void paint(Graphics g)
  {
  }

  public void repaint(long tm, int x, int y, int width, int height)
  {
  }

  public Toolkit getToolkit()
  {
    // Looked up on each call rather than cached, so every delegating method goes to the toolkit
    // that getDefaultToolkit returns at that moment.
    return Toolkit.getDefaultToolkit();
  }

  @Override
  public void print(Graphics g)
  {
  }

  @Override
  public ColorModel getColorModel()
  {
    return null;
  }

  @Override
  public Graphics getGraphics()
  {
    return null;
  }

  @Override
  public FontMetrics getFontMetrics(Font font)
  {
    return getToolkit().getFontMetrics(font);
  }

  @Override
  public Point getLocationOnScreen()
  {
    // Null instead of a point; callers asking for the screen location must handle it.
    return null;
  }

  @Override
  public Dimension getPreferredSize()
  {
    return null;
  }

  @Override
  public Dimension getMinimumSize()
  {
    return null;
  }

  // Deprecated
  public Dimension preferredSize()
  {
    return getPreferredSize();
  }

  public Dimension minimumSize()
  {
    return getMinimumSize();
  }

  @Override
  public void handleEvent(AWTEvent e)
  {
  }

  public void requestFocus()
  {
  }

  // The methods below are those ComponentPeer declares since Java 9.
  @Override
  public void setBounds(int x, int y, int width, int height, int op)
  {
    // The operation code is ignored; every variant goes through the plain four-argument form.
    setBounds(x, y, width, height);
  }

  @Override
  public boolean isObscured()
  {
    return false;
  }

  @Override
  public boolean canDetermineObscurity()
  {
    return false;
  }

  @Override
  public void coalescePaintEvent(PaintEvent e)
  {
  }

  @Override
  public void updateCursorImmediately()
  {
  }

  @Override
  public boolean requestFocus(Component lightweightChild, boolean temporary,
    boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause)
  {
    // The focus request is forwarded to the empty no-argument form and reported as not granted.
    requestFocus();
    return false;
  }

  @Override
  public boolean isFocusable()
  {
    return isFocusTraversable();
  }

  @Override
  public VolatileImage createVolatileImage(int width, int height)
  {
    return null;
  }

  @Override
  public GraphicsConfiguration getGraphicsConfiguration()
  {
    return null;
  }

  @Override
  public boolean handlesWheelScrolling()
  {
    return false;
  }

  @Override
  public void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException
  {
    // Buffer strategies are refused outright, so the caller sees the exception rather than a null
    // buffer.
    throw new AWTException("no buffers without a native component");
  }

  @Override
  public Image getBackBuffer()
  {
    return null;
  }

  @Override
  public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction)
  {
  }

  @Override
  public void destroyBuffers()
  {
  }

  @Override
  public void reparent(ContainerPeer newContainer)
  {
  }

  @Override
  public boolean isReparentSupported()
  {
    // Reparenting is declared unsupported, and reparent itself does nothing.
    return false;
  }

  @Override
  public void layout()
  {
  }

  @Override
  public void applyShape(Region shape)
  {
  }

  @Override
  public void setZOrder(ComponentPeer above)
  {
  }

  @Override
  public boolean updateGraphicsData(GraphicsConfiguration gc)
  {
    return false;
  }
}
