package com.mirevo.awt.peer;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.peer.WindowPeer;

/**
 * Window peer of JToolkit: a container peer (as JPanelPeer) with no window on a screen, so the
 * stacking, opacity and state calls do nothing.
 */
public class JWindowPeer extends JPanelPeer implements WindowPeer
{
  public JWindowPeer(Window t)
  {
    super(t);
  }

  public void toFront()
  {
  }

  public void toBack()
  {
  }

  public void updateAlwaysOnTopState()
  {
  }

  public void updateFocusableWindowState()
  {
  }

  public void setModalBlocked(Dialog blocker, boolean blocked)
  {
  }

  public void updateMinimumSize()
  {
  }

  public void updateIconImages()
  {
  }

  public void setOpacity(float opacity)
  {
  }

  public void setOpaque(boolean isOpaque)
  {
  }

  public void updateWindow()
  {
  }

  public void repositionSecurityWarning()
  {
  }
}
