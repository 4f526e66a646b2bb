/*
 * Receives a producer's callbacks solely to record the image size, ignoring pixels, color model,
 * hints, properties and completion.
 */
package com.mirevo.awt.image;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

class JWImageConsumer implements ImageConsumer
{
  /**
   * Volatile because the producer may call setDimensions on its own thread while JWImage reads the
   * values; -1 means not yet reported.
   */
  volatile int width = -1, height = -1;
  ImageProducer ip;

  JWImageConsumer(ImageProducer ip)
  {
    this.ip = ip;
  }

  public void setHints(int hints)
  {
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
      byte[] pixels, int off, int scansize)
  {
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
      int[] pixels, int off, int scansize)
  {
  }

  public void setColorModel(ColorModel model)
  {
  }

  public void imageComplete(int status)
  {
  }

  public void setDimensions(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public void setProperties(Hashtable props)
  {
  }

  void produce()
  {
    // Registers this consumer; the size may be set during this call or later.
    ip.startProduction(this);
  }

  int getWidth()
  {
    return width;
  }

  int getHeight()
  {
    return height;
  }
}
