package com.mirevo.awt.peer;

import java.awt.Canvas;
import java.awt.GraphicsConfiguration;
import java.awt.peer.CanvasPeer;

/**
 * Canvas peer of JToolkit: a JComponentPeer for a Canvas.
 */
public class JCanvasPeer extends JComponentPeer implements CanvasPeer
{
  public JCanvasPeer(Canvas t)
  {
    super(t);
  }

  public GraphicsConfiguration getAppropriateGraphicsConfiguration(GraphicsConfiguration gc)
  {
    return gc;
  }
}
