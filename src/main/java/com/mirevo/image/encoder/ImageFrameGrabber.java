package com.mirevo.image.encoder;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

/**
Consumes an image and collects its pixels and color model
into ImageFrame objects.
*/
public class ImageFrameGrabber implements ImageConsumer
{
  private Vector frames = null;
  private ImageFrame frame = null;
  private boolean failed = false;
  private boolean done = false;
  private ImageProducer producer = null;

  public void setHints(int flags)
  {
  }

  /**
   * The results vector is appended to, never cleared. Returns false if the tracker wait threw or
   * the producer reported an abort or error.
   */
  public synchronized boolean startGrab(Image img, Vector results)
  {
    MediaTracker tracker = new MediaTracker(new Panel()
        {
        });

    tracker.addImage(img, 0);

    try
    {
      tracker.waitForID(0);
      tracker.removeImage(img);
    }// end of try
      catch (Exception e)
      {
        // With img null no production runs, so results is left as it was.
        img = null;
        failed = true;
        tracker.removeImage(img);
      }// end of catch

    if (img != null)
    {
      frames = results;
      frame = new ImageFrame();
      // State is reset on each grab, so one instance can serve several grabs.
      failed = false;
      done = false;
      producer = img.getSource();
      producer.startProduction(this);
      // Only done ends the loop; interrupts are ignored. wait(500) re-checks done at least every
      // half second even if no notify arrives.
      while (!done)
      {
        try
        {
          this.wait(500);
        }// end of try
          catch (InterruptedException e)
          {
            ;
          }// end of catch
      }// end of while (!done)
    }// end of if (img != null)

    if (failed)
    {
      return false;
    }// end of if ()
    return true;
  }// end of startGrab()

  public void setPixels(int x, int y, int w, int h, ColorModel cm,
      byte[] pixels, int off, int scansize)
  {
    if (frame.pixels == null)
    {
      frame.x = x;
      frame.y = y;
      // The buffer size comes from setDimensions, which must therefore come first. The destination
      // start is y*width + x, e.g. width 100, x 10, y 2 gives 210.
      frame.pixels = new byte[frame.width * frame.height];
    }// end of if ()
    else
    {
      // The frame origin tracks the smallest x and y delivered so far.
      frame.x = Math.min(frame.x, x);
      frame.y = Math.min(frame.y, y);
    }// end of else
    copyRows(pixels, off, scansize, frame.pixels, y * frame.width + x,
       frame.width, w, h);
  }// end of setPixels()

  public void setPixels(int x, int y, int w, int h, ColorModel cm,
      int[] pixels, int off, int scansize)
  {
    if (frame.pixels == null)
    {
      frame.x = x;
      frame.y = y;
      frame.pixels = new int[frame.width * frame.height];
    }// end of if ()
    else
    {
      frame.x = Math.min(frame.x, x);
      frame.y = Math.min(frame.y, y);
    }// end of else
    try
    {
      copyRows(pixels, off, scansize, frame.pixels, y * frame.width + x,
         frame.width, w, h);
    }// end of try
      catch (ArrayIndexOutOfBoundsException e)
      {
        // grow the pixel buffer and retry the copy
        int[] newpix = new int[((int[])frame.pixels).length * 2];
        System.arraycopy((int[])frame.pixels, 0, newpix, 0,
           ((int[])frame.pixels).length);
        frame.pixels = newpix;
        copyRows(pixels, off, scansize, frame.pixels, y * frame.width + x,
           frame.width, w, h);
      }// end of catch
  }// end of setPixels()

  public void setColorModel(ColorModel cm)
  {
    frame.model = cm;
  }// end of setColorModel()

  public void setDimensions(int width, int height)
  {
    frame.width = width;
    frame.height = height;
  }// end of setDimensions()

  public void setProperties(Hashtable table)
  {
  }// end of setProperties()

  public void imageComplete(int status)
  {
    // Abort or error drops the frame and sets failed. A finished static image keeps it.
    if (status == ImageConsumer.IMAGEABORTED ||
       status == ImageConsumer.IMAGEERROR ||
       status == ImageConsumer.STATICIMAGEDONE)
    {
      producer.removeConsumer(this);
      if (status == ImageConsumer.STATICIMAGEDONE)
      {
        frames.addElement(frame);
      }// end of if ()
      else
      {
        frame = null;
        failed = true;
      }// end of else
      done = true;
    }// end of if ()
    else if (status == ImageConsumer.SINGLEFRAMEDONE)
    {
      frames.addElement(frame);
      producer.removeConsumer(this);
      done = true;
    }// end of else if()

    if (done)
    {
      // The monitor is taken around notify, so the waiting grabber sees done once it wakes.
      try
      {
        synchronized (this)
        {
          notify();
        }
      }// end of try
        catch (Exception e)
        {
          ;
        }// end of catch
    }// end of if (done)
  }// end of imageComplete()

  private static void copyRows(Object src, int off, int scansize, Object dst,
      int dstStart, int dstWidth, int w, int h)
  {
    for (int r = 0; r < h; r++)
    {
      System.arraycopy(src, off + r * scansize, dst, dstStart + r * dstWidth, w);
    }
  }
}// end of class ImageFrameGrabber()
