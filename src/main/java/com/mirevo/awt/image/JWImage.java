/*
 * Holds an image whose size comes from running its producer into a JWImageConsumer on first
 * request, and whose status is a growing set of ImageObserver bits. Package-level setters record
 * dimensions or properties and raise the matching bits, waking threads waiting on the image.
 */
package com.mirevo.awt.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

public class JWImage extends Image
{
  private int width = -1, height = -1;
  private int flags;
  ImageProducer producer;
  boolean fetched = false;
  private JWImageConsumer cons;
  private Hashtable props;

  public JWImage()
  {
    ;
  }

  public JWImage(ImageProducer producer)
  {
    this.producer = producer;
  }

  public void flush()
  {
  }

  void updateFlags(int flags)
  {
    synchronized (this)
    {
      // Bits are only ever added, so a reported status such as ERROR stays set.
      this.flags |= flags;
      notifyAll();
    }
  }

  void setProperties(Hashtable props)
  {
    // A null table becomes an empty one, so getProperty can tell properties delivered with no
    // entries from properties not yet delivered.
    if (props == null)
      props = new Hashtable();

    this.props = props;
    updateFlags(ImageObserver.PROPERTIES);
  }

  public boolean hasError()
  {
    if ((flags & ImageObserver.ERROR) == 0)
      return false;
    else
      return true;
  }
  
  public int getWidth(ImageObserver obs)
  {
    synchronized (this)
    {
      return getWidth();
    }
  }

  public int getHeight(ImageObserver obs)
  {
    synchronized (this)
    {
      return getHeight();
    }
  }

  public Object getProperty(String name, ImageObserver obs)
  {
    if (props == null)
    {
      notifyObserver(obs, true);
      // Still null means no properties have arrived, so null is returned rather than
      // UndefinedProperty.
      if (props == null)
        return null;
    }

    Object v = props.get(name);
    if (v == null)
      v = UndefinedProperty;
    return v;
  }

  public void preload(ImageObserver obs)
  {
    if ((flags & ImageObserver.ALLBITS) == 0)
      notifyObserver(obs, true);
  }

  public int check(ImageObserver obs)
  {
    // Reaches the observer only when there is no error and WIDTH, HEIGHT or PROPERTIES is still
    // missing.
    if (((flags & ImageObserver.ERROR) == 0) && ((~flags &
       (ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.PROPERTIES))
       != 0))
    {
      notifyObserver(obs, false);
    }
    return flags;
  }

  private synchronized void notifyObserver(ImageObserver obs, boolean start)
  {
    // Only the error case reports: the observer gets ERROR|ABORT with -1 for every coordinate and
    // size.
    if ((flags & ImageObserver.ERROR) != 0)
    {
      if (obs != null)
      {
        obs.imageUpdate(this, ImageObserver.ERROR | ImageObserver.ABORT, -1, -1,
           -1, -1);
      }
      return;
    }
  }

  void setDimensions(int width, int height)
  {
    this.width = width;
    this.height = height;
    updateFlags(ImageObserver.HEIGHT | ImageObserver.WIDTH);
  }

  private void fetch()
  {
    if (fetched == false)
    {
      // One production only; an asynchronous producer's dimensions are read when they arrive.
      if (cons == null)
      {
        cons = new JWImageConsumer(producer);
        cons.produce();
      }
      width = cons.getWidth();
      height = cons.getHeight();
      // Set only when both are known; e.g. a producer that has not called setDimensions yet leaves
      // -1, -1, so the next call rereads the consumer.
      fetched = (width >= 0 && height >= 0);
    }
  }

  public int getHeight()
  {
    fetch();
    return height;
  }

  public int getWidth()
  {
    fetch();
    return width;
  }

  public Graphics getGraphics()
  {
    throw new IllegalAccessError("getGraphics() only valid for images created"
        + " with createImage(w, h)");
  }

  public ImageProducer getSource()
  {
    return producer;
  }
}
