/*
 * Turns an image into an embossed, disabled look built from two shades of a background colour. The
 * setPixels overloads copy every incoming pixel into one width×height ARGB buffer; nothing is
 * passed on until imageComplete runs. There the buffer is recoloured in scan order and sent on one
 * row at a time in the default RGB model.
 */
package guitools;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

/**
 An image filter that creates disabled-looking images.
*/
public class DisableFilter extends ImageFilter {

  private static ColorModel defaultModel=ColorModel.getRGBdefault();
  private int []pixels;
  private int width,height;
  private Color background=null;

  /**
   * Output goes out whole rows top to bottom in one pass, so the consumer is promised that order
   * whatever the source sends.
   */
  public void setHints(int hints) {
    consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT
                      |ImageConsumer.COMPLETESCANLINES
                      |ImageConsumer.SINGLEPASS
                      |(hints&ImageConsumer.SINGLEFRAME));
  }

  public DisableFilter(int w,int h) {
    this(w,h,Color.lightGray);
  }

  public DisableFilter(int w,int h,Color _background) {
    width=w;
    height=h;
    background=(_background!=null)?_background:Color.lightGray;
  }

  private static double luminance(int R,int G,int B) {
    return 0.21*R+0.7*G+0.09*B;
  }

  public void setPixels(int x,int y,int w,int h,ColorModel model,byte []pix,int off,int scansize) {
    int i=off;
    // Offsets use the width given to the constructor, not the source's scan size, so that width
    // must match the image.
    int pixelIndex=y*width+x;
    for (int y1=0;y1<h;y1++) {
      for (int x1=0;x1<w;x1++) {
        // Masking with 0xff turns the signed byte into a colour-model index from 0 to 255.
        pixels[pixelIndex++]=model.getRGB(pix[i++]&0xff);
      }
      i+=scansize-w;
      pixelIndex+=width-w;
    }
  }

  public void setPixels(int x,int y,int w,int h,ColorModel model,int []pix,int off,int scansize) {
    int i=off;
    int pixelIndex=y*width+x;
    // Pixels already in the default ARGB model are copied a row at a time without conversion.
    if (model==defaultModel) {
      for (int y1=0;y1<h;y1++) {
        System.arraycopy(pix,i,pixels,pixelIndex,w);
        i+=scansize;
        pixelIndex+=width;
      }
    }
    else {
      for (int y1=0;y1<h;y1++) {
        for (int x1=0;x1<w;x1++) {
          pixels[pixelIndex++]=model.getRGB(pix[i++]);
        }
        i+=scansize-w;
        pixelIndex+=width-w;
      }
    }
  }

  public void setDimensions(int w,int h) {
    if (pixels==null) {
      // The buffer is sized from the constructor's dimensions; the w and h reported by the source
      // are not used.
      pixels=new int[width*height];
      consumer.setDimensions(width,height);
    }
  }

  public void imageComplete(int status) {
    if (status==IMAGEERROR || status==IMAGEABORTED) {
      consumer.imageComplete(status);
      return;
    }

    // With the light gray default (192,192,192) the weights sum to 1, giving bkgl 192, so white
    // becomes transparent and black becomes the dark shade.
    double bkgl=luminance(background.getRed(),background.getGreen(),background.getBlue());

    Color b=background.brighter();
    int bs=0xff000000|(b.getRed()<<16)|(b.getGreen()<<8)|b.getBlue();
    Color d=background.darker();
    int ds=0xff000000|(d.getRed()<<16)|(d.getGreen()<<8)|d.getBlue();

    for (int y1=0;y1<height;y1++) {
      for (int x1=0;x1<width;x1++) {
        int pix=pixels[x1+y1*width];
        // The up-left check reads that neighbour's already rewritten value, so a pixel beside a
        // dark-shaded one gets the bright shade, drawing a highlight to the lower right of dark
        // strokes.
        if ((pix&0xff000000)==0) {
          if (x1>0 && y1>0 && pixels[x1-1+(y1-1)*width]==ds)
            pixels[x1+y1*width]=bs;
        }
        else {
          double L=luminance((pix>>16)&0xff,
                              (pix>> 8)&0xff,
                              (pix)    &0xff);
          if (L>=bkgl)
            if (x1>0 && y1>0 && pixels[x1-1+(y1-1)*width]==ds)
              pixels[x1+y1*width]=bs;
            else
              pixels[x1+y1*width]=0;
          else
            pixels[x1+y1*width]=ds;
        }
      }
    }

    int []a=new int[width];
    for (int y1=0;y1<height;y1++) {
      for (int x1=0;x1<width;x1++) a[x1]=pixels[x1+y1*width];
      consumer.setPixels(0,y1,width,1,defaultModel,a,0,width);
    }
    consumer.imageComplete(status);
  }

  public void setColorModel(ColorModel model) {
    // Every pixel is sent as default-model ARGB, so that model is announced whatever the source
    // uses.
    consumer.setColorModel(defaultModel);
  }

}
