/*
 * Abstract base for image components that hold a two-slot frame array: slot ENABLE holds the
 * normal image and slot DISABLE holds a grayed copy built on the first disabled paint. Images come
 * from a file name via setGif, which waits for loading and shares frames through the static
 * gifImgs table, or directly via setImage or setImages. Each of these ends by calling finished,
 * which resizes the component to getPreferredSize, and then repaint. Subclasses supply pressed to
 * draw press feedback and share the pressed, mouseDown and actionCommand fields.
 */
package guitools.toolkit;

import guitools.DisableFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

import jet.log.JRLogger;

public abstract class GifControl extends Component {
  /** Engaged state */
  public static final int ENABLE = 0;
  /** Disengaged state */
  public static final int DISABLE = 1;
  /** Numbers of image frames */
  public static final int IMAGECOUNT = 2;
  /**
   * Margin around content(including image and text) of button preferred size
   * computed.
   */
  static final int margin = 3;
  /**
   * Cache of frame arrays keyed by name; setImage stores its placeholder under "Default". Because
   * the arrays are shared, a disabled frame built by one control is seen by every control using
   * the same entry.
   */
  protected static Hashtable gifImgs = new Hashtable();
  String name;
  Image[] frames;
  /**
   * pressed is what gets drawn; mouseDown records whether the mouse button is held, so a subclass
   * can restore pressed on re-entry.
   */
  boolean pressed, mouseDown;
  String actionCommand;
  /** Logger */
  private static JRLogger logger = 
        (JRLogger) JRLogger.getLogger(GifControl.class.getName());

  /**
   * Set ActionCommand
   */
  public void setActionCommand(String command) {
    this.actionCommand = command;
  }

  /**
   * Get ActionCommand
   */
  public String getActionCommand() {
    return this.actionCommand;
  }

  public synchronized void setGif(String gifName) {
    // Null or empty names fall back to "Default".
    if (gifName == null || gifName.length() == 0) {
      gifName = "Default";
    }

    this.name = gifName;
    this.frames = (Image[]) gifImgs.get(gifName);
    // Loads from file only on a cache miss for a real name. A cache hit, or "Default", goes to
    // setImage(null), which keeps the frames just looked up (possibly null) and only resizes and
    // repaints.
    if (this.frames == null && !gifName.equals("Default")) {
      this.frames = new Image[2];
      this.frames[0] = this.getToolkit().getImage(gifName);
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(this.frames[0], 0);

      try {
        // Blocks until the image finishes loading or fails, so that the width and height read
        // below are settled.
        tracker.waitForID(0);
      }
      catch (InterruptedException e) {
      	if(logger.isErrorEnabled()) {
      		logger.error("", e);
      	}
      }

      int width = this.frames[0].getWidth(this);
      int height = this.frames[0].getHeight(this);
      // -1 means the size never became known. The control is then only resized and repainted with
      // this frame array.
      if (width == -1 || height == -1) {
        this.setImage(null);
        return;
      }

      this.finished();
      this.repaint();
    }
    else {
      this.setImage(null);
    }

  }

  public String getGif() {
    return this.name;
  }

  public GifControl() {
    this("");
  }

  public GifControl(String gifName) {
    this.setGif(gifName);
  }

  public GifControl(Image image) {
    this.setImage(image);
  }

  /**
   * Fills the whole face and centers the current frame; a 16x16 image on a 22x22 control is drawn
   * at (3,3).
   */
  public void paint(Graphics graphics) {
    Dimension size = this.getSize();
    if (size.width > 0 && size.height > 0) {
      graphics.setColor(SystemColor.control);
      graphics.fillRect(0, 0, size.width, size.height);
      if (this.frames != null && this.frames[0] != null) {
        this.drawImage(graphics, (size.width - this.frames[0].getWidth(this)) / 2,
                       (size.height - this.frames[0].getHeight(this)) / 2);
      }

    }
  }

  protected void finished() {
    // Called after each image change so the component takes its preferred size.
    this.setSize(this.getPreferredSize());
  }

  protected abstract void pressed(boolean state);

  public boolean isImageOk() {
    // Reports whether a frame array is set; it does not check whether the image itself loaded.
    return this.frames == null ? false : true;
  }

  public Dimension getPreferredSize() {
    // The image size plus a margin of 3 on each side, with no text. A 16x16 image gives 22x22, and
    // no frames give 6x6.
    return computeSize(this.frames, null, null, 0, 3);
  }

  protected void drawImage(Graphics graphics, int x, int y) {
    if (this.frames != null) {
      // The grayed frame is built the first time a disabled control is painted. Frame 0 is cropped
      // to its own size and passed through DisableFilter with the background color.
      if (!this.isEnabled() && this.frames[1] == null && this.frames[0] != null) {
        int width = this.frames[0].getWidth(this);
        int height = this.frames[0].getHeight(this);
        this.frames[1] = this.createImage(new FilteredImageSource(new FilteredImageSource(this.frames[0].getSource(), new CropImageFilter(0, 0, width, height)), new DisableFilter(width, height, this.getBackground())));
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(this.frames[1], 1);

        try {
          // Waits so the new frame is complete before it is drawn.
          tracker.waitForID(1);
        }
        catch (InterruptedException e) {
          if(logger.isErrorEnabled())
          {
        	  logger.error("", e);
          }
        }

        // On a failed build the slot is cleared, so the next disabled paint tries again.
        if (tracker.isErrorID(1)) {
          this.frames[1] = null;
        }
      }

      // Enabled draws slot 0 and disabled draws slot 1; if the chosen frame is missing, nothing is
      // drawn.
      if (this.frames[this.isEnabled() ? ENABLE : DISABLE] != null) {
        graphics.drawImage(this.frames[this.isEnabled() ? ENABLE : DISABLE], x,
                       y, this);
      }
    }

  }

  /**
   * Set image to be displayed
   * 
   * @param image
   *          image
   */
  public void setImage(Image image) {
    // A null image leaves frames unchanged and only resizes and repaints.
    if (image != null) {
      this.frames = new Image[2];
      this.frames[0] = image;
      int width = this.frames[0].getWidth(this);
      int height = this.frames[0].getHeight(this);
      // An image whose size is not yet known is replaced by the shared placeholder, created once
      // and cached under "Default".
      if (width == -1 || height == -1) {
        this.frames = (Image[]) gifImgs.get("Default");
        if (this.frames == null) {
          this.frames = new Image[2];
          this.frames[0] = this.getDefaultImage();
          gifImgs.put("Default", this.frames);
        }
      }
    }

    this.finished();
    this.repaint();
  }

  /**
   * Compute preferred size this gifcontrol
   * 
   * @param images
   *          control images
   * @param text
   * @param font
   *          text font
   * @param gap
   * @param margin
   */
  static Dimension computeSize(Image[] images, String text, Font font, int gap,
                               int margin) {
    Dimension size = new Dimension();
    if (images != null) {
      // The observer returns true, asking for more updates, until ALLBITS or ABORT arrives; the
      // sizes read may still be -1 if not yet known.
      ImageObserver observer = new ImageObserver() {
        public boolean imageUpdate(Image img, int infoflags, int x, int y,
                                   int width, int height) {
          return (infoflags & (ALLBITS | ABORT)) == 0;
        }
      };
      size.width = images[0].getWidth(observer);
      size.height = images[0].getHeight(observer);
    }

    // Text sits beside the image, separated by gap only when there is an image, and the height is
    // the larger of the image height and ascent plus descent. A 16x16 image, gap 4, text 30 wide,
    // font height 12 and margin 3 give 56x22.
    if (font != null && text != null && text.length() > 0) {
      FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
      size.width += (images != null ? gap : 0) + metrics.stringWidth(text);
      size.height = Math.max(size.height,
                             metrics.getAscent() + metrics.getDescent());
    }

    size.width += 2 * margin;
    size.height += 2 * margin;
    return size;
  }

  /**
   * Return the image displayed
   * 
   * @return the returned image mustn't be changed
   */
  public Image getImage() {
    // Falls back to a newly built placeholder when no frames are set.
    return this.frames == null ? this.getDefaultImage() : this.frames[0];
  }

  public void setImages(Image[] images) {
    // Arrays of any other length are ignored, but the control is still resized and repainted.
    if (images != null && images.length == 2) {
      this.frames = images;
    }

    this.finished();
    this.repaint();
  }

  protected Image getDefaultImage() {
    Object unused = null;
    // A 16x16 image built from 256 zero pixel values, created anew on each call.
    int[] pixels = new int[256];
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16,
        pixels, 0, 16));
  }

  /**
   * Set enabled state for this button
   * 
   * @param enabled
   *          true for enabled
   */
  public void setEnabled(boolean enabled) {
    // Reaches Component.setEnabled only when disabling or when currently disabled. Enabling an
    // already enabled control neither calls it nor repaints.
    if (!this.isEnabled() || !enabled) {
      super.setEnabled(enabled);
      this.repaint();
    }

  }
}
