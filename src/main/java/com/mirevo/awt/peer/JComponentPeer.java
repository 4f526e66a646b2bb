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

/**
 * Peer with no native component behind it. Setters are no-ops. Image and font-metrics requests go
 * to the default toolkit, and graphics, color model, location and size queries return null.
 */
public class JComponentPeer implements ComponentPeer
{
  Component target = null;

  public JComponentPeer(Component t)
  {
    target = t;
  }

  @Override
  public void setBounds(int x, int y, int width, int height)
  {
  }

  @Override
  public void reshape(int x, int y, int width, int height)
  {
    // The older reshape, show, hide, enable and disable forward to their newer forms, so
    // overriding setBounds, setVisible or setEnabled covers both.
    setBounds(x, y, width, height);
  }

  @Override
  public int checkImage(
    Image img, int w, int h, ImageObserver o)
  {
    return getToolkit().checkImage(img, w, h, o);
  }

  @Override
  public Image createImage(ImageProducer producer)
  {
    return getToolkit().createImage(producer);
  }

  @Override
  public Image createImage(int width, int height)
  {
    // Offscreen images are never created here, so callers must handle null.
    return null;
  }

  @Override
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

  @Override
  public void enable()
  {
    setEnabled(true);
  }

  @Override
  public boolean prepareImage(
    Image img, int w, int h, ImageObserver o)
  {
    return getToolkit().prepareImage(img, w, h, o);
  }

  @Override
  public void show()
  {
    setVisible(true);
  }

  @Override
  public void hide()
  {
    setVisible(false);
  }

  @Override
  public boolean isFocusTraversable()
  {
    // This peer never takes focus through traversal.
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

  @Override
  public void setCursor(Cursor cursor)
  {
  }

  @Override
  public void paint(Graphics g)
  {
  }

  @Override
  public void repaint(long tm, int x, int y, int width, int height)
  {
  }

  @Override
  public Toolkit getToolkit()
  {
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
    // Callers must be ready for null location and sizes.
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
  @Override
  public Dimension preferredSize()
  {
    return getPreferredSize();
  }

  @Override
  public Dimension minimumSize()
  {
    return getMinimumSize();
  }

  @Override
  public void handleEvent(AWTEvent e)
  {
  }

  @Override
  public void requestFocus()
  {
  }
}
