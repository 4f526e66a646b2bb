package com.mirevo.awt.peer;

import java.awt.Container;
import java.awt.Insets;
import java.awt.peer.PanelPeer;

/**
 * Panel peer of JToolkit: a container with no native part, so no insets; validating and laying
 * out are left to the component.
 */
public class JPanelPeer extends JComponentPeer implements PanelPeer
{
  public JPanelPeer(Container t)
  {
    super(t);
  }

  public Insets getInsets()
  {
    return new Insets(0, 0, 0, 0);
  }

  public void beginValidate()
  {
  }

  public void endValidate()
  {
  }

  public void beginLayout()
  {
  }

  public void endLayout()
  {
  }
}
