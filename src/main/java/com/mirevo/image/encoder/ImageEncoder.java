package com.mirevo.image.encoder;

import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.util.JpegEncoder;

/**
 * Grabs an image's frames and writes them as GIF or JPEG. Returns the format used, possibly or'ed
 * with ENCODE_LOSTFRAMES, or ENCODE_ERR.
 */
public class ImageEncoder
{

  // Types of encodings (or'ed with following)
  public static final int   ENCODE_GIF = 0x0001;
  public static final int   ENCODE_JPEG = 0x0002;

  // Error code and extra result flag for encode
  public static final int   ENCODE_ERR = -1;
  public static final int   ENCODE_LOSTFRAMES = 0x0004;

  public ImageEncoder()
  {
    // do nothing
  }

  // Default encode to GIF or JPEG
  public int encode(Image img, DataOutputStream out)
  {
    Vector vframes = new Vector();
    // finished is false when loading or production failed. Frames collected before that are still
    // encoded.
    boolean finished = new ImageFrameGrabber().startGrab(img, vframes);
    if (vframes.size() > 0)
    {
      int ret = encodeFrames(out, vframes,img);
      // A partial grab is flagged, e.g. a GIF result becomes 0x0001 | 0x0004 = 0x0005. An error is
      // returned unchanged.
      return (ret != ENCODE_ERR && !finished) ? ret | ENCODE_LOSTFRAMES : ret;
    }// end of if ()
    // No frames means nothing is written.
    return ENCODE_ERR;
  }// end of encode()

  private int encodeFrames(DataOutputStream out, Vector vframes, Image img)
  {
    // This is the deepest pixel size of all frames, e.g. frames of 8 and 24 bits give 24.
    int bitsPerPixel = 0;
    for (int i = 0; i < vframes.size(); i++)
    {
      bitsPerPixel = Math.max(((ImageFrame)vframes.elementAt(i)).model
                           .getPixelSize(), bitsPerPixel);
    }// end of for (int i=0; i<vframes.size(); i++)

    try
    {
      // JPEG is chosen only for a single frame deeper than 8 bits; several frames always go to
      // GIF. JPEG encodes img itself at quality 100 and closes out, while the GIF path leaves out
      // open.
      if (bitsPerPixel > 8 && vframes.size() == 1)
      {
        JpegEncoder jc = new JpegEncoder(img, 100, out);
        jc.Compress();
        out.close();
        return ENCODE_JPEG;
      }
      else
      {
        GIFEncoder.encode(out, vframes);
        return ENCODE_GIF;
      }// end of if ()
    }// end of try
      catch (IOException e)
      {
        return ENCODE_ERR;
      }// end of catch
  }// end of encodeFrames()

  // Encode to a specific format ENCODE_XXXX
  public int encode(Image img, DataOutputStream out, int format)
  {
    Vector vframes = new Vector();
    boolean finished = new ImageFrameGrabber().startGrab(img, vframes);
    if (vframes.size() > 0)
    {
      int ret = ENCODE_ERR;
      // unknown formats fall back to the default encoding
      if (format == ENCODE_JPEG || format == ENCODE_GIF)
      {
        ret = encodeFrames(out, vframes, format,img);
      }
      else
      {
        ret = encodeFrames(out, vframes,img);
      }// end of else

      return (ret != ENCODE_ERR && !finished) ? ret | ENCODE_LOSTFRAMES : ret;
    }// end of if ()
    return ENCODE_ERR;
  }// end of encode()

  private int encodeFrames(DataOutputStream out, Vector vframes, int format,
                            Image img)
  {
    int bitsPerPixel = 0;
    for (int i = 0; i < vframes.size(); i++)
    {
      bitsPerPixel = Math.max(((ImageFrame)vframes.elementAt(i)).model
                           .getPixelSize(), bitsPerPixel);
    }// end of for (int i=0; i<vframes.size(); i++)

    try
    {
      // The requested format wins regardless of pixel depth.
      if (format == ENCODE_JPEG)
      {
        JpegEncoder jc = new JpegEncoder(img, 100, out);
        jc.Compress();
        out.close();
        return ENCODE_JPEG;
      }// end of if ()
      else if (format == ENCODE_GIF)
      {
        GIFEncoder.encode(out, vframes);
        return ENCODE_GIF;
      }// end of else if ()
      else return ENCODE_ERR;
    }// end of try
      catch (IOException e)
      {
        return ENCODE_ERR;
      }// end of catch
  }// end of encodeFrames()

  /**
   * Takes a source path and a destination path. A load failure is ignored, and the exit code is 0
   * even if encoding threw.
   */
  public static void main(String[] args)
  {
    if (args.length == 2)
    {
      Image img = Toolkit.getDefaultToolkit().getImage(args[0]);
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
          ;
        }// end of catch
      ImageEncoder enc = new ImageEncoder();
      try
      {
        DataOutputStream dos =
                                new DataOutputStream(new FileOutputStream(
                                   new File(args[1])));
        enc.encode(img, dos);
        dos.close();
      }// end of try
        catch (Throwable t)
        {
          t.printStackTrace();
        }// end of catch
      System.exit(0);
    }// end of if (args.length == 2)
    else
    {
      System.err
         .println("Usage: java com.mirevo.image.encoder.ImageEncoder <Source File> <Destination File>");
      System.exit(1);
    }// end of else
  }// end of main()
}// end of class ImageEncoder()
