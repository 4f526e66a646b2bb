package com.mirevo.awt.peer;

import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.peer.FramePeer;

/**
 * Frame peer of JToolkit: a JWindowPeer that keeps the frame state; title, menu bar and
 * resizing have nothing to show on.
 */
public class JFramePeer extends JWindowPeer implements FramePeer
{
  int state = Frame.NORMAL;

  public JFramePeer(Frame t)
  {
    super(t);
  }

  public void setTitle(String title)
  {
  }

  public void setMenuBar(MenuBar mb)
  {
  }

  public void setResizable(boolean resizeable)
  {
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public int getState()
  {
    return state;
  }

  public void setMaximizedBounds(Rectangle bounds)
  {
  }

  public void setBoundsPrivate(int x, int y, int width, int height)
  {
    setBounds(x, y, width, height);
  }

  public Rectangle getBoundsPrivate()
  {
    return target.getBounds();
  }

  public void emulateActivation(boolean activate)
  {
  }
}
