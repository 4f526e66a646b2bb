/*
 * Adapts a PSPrinter and one Graphics to the PrintJob API, passing page size and closing through
 * to the printer.
 */
package com.mirevo.awt.ps;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;

class Printer extends PrintJob
{
  Graphics graphics;
  
  final PSPrinter printer;
  
  Printer(PSPrinter printer, Graphics graphics)
  {
    this.printer = printer;
    this.graphics = graphics;
  }
  
  public Dimension getPageDimension()
  {
    return this.printer.getPageDimension();
  }
  
  public int getPageResolution()
  {
    return 72;
  }
  
  public boolean lastPageFirst()
  {
    return false;
  }
  
  public Graphics getGraphics()
  {
    // Each call resets the printer before handing back the same Graphics object.
    this.printer.reset();
    return this.graphics;
  }
  
  public void end()
  {
    this.printer.close();
  }
}
