package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * A simple image viewer.
 */
public class WhiteBoard extends Component {
  // The currently showed image.
  Image img = null;
  /**
   * borderShown outlines the image; boundShown outlines the whole component.
   */
  boolean borderShown = false;
  boolean boundShown = false;
  public WhiteBoard() {
  }
  public WhiteBoard(Image i) {
   img = i;
  }

  // Try paint image first, then the border.
  public void paint(Graphics g) {
    drawImage(g);
    if(boundShown) {
      g.setColor(Color.black);
      Dimension d = getSize();
      g.drawRect(0,0, d.width - 1, d.height - 1);
    }
  }
  
  public void showBorder(boolean flag) {
    borderShown = flag;
    this.repaint();
  }
  
  // Clear the background, then paint.
  public void update(Graphics g) {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, d.width, d.height);
    paint(g);
  }
  
  public void showBound(boolean flag) {
    boundShown = flag;
    this.repaint();
  }

  /**
   * Each new animation frame is drawn at once; a still image is repainted as its size and
   * pixels arrive. Returning false after ALLBITS stops further updates.
   */
  public boolean imageUpdate(Image i,int info,int x,int y,int w,int h) {
    if ((info & ImageObserver.FRAMEBITS)!=0) drawImage(getGraphics());
    if ((info & (ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.SOMEBITS | ImageObserver.ALLBITS)) != 0) repaint();
    if ((info & (ImageObserver.ALLBITS )) != 0) return false;
    return true;
  }

  /**
   * Image sizes are -1 until known, so this can report -1 before loading.
   */
  public Dimension getPreferredSize() {
    Dimension d = new Dimension(0,0);
    if (img != null) {
      d.width = img.getWidth(this);
      d.height = img.getHeight(this);
    }
    return d;
  }

  public void setImage(Image img)
  {
    this.img = img;
    repaint();
  }

  private void drawImage(Graphics g) {
    if (img == null) return;
    Dimension d = getSize();
    // Centred and clamped to 0, so a larger image is anchored top-left and clipped. For example, a
    // width of 100 in 60 gives -20, which becomes 0.
    int x = (d.width - img.getWidth(this)) / 2 ;
    if (x <0) x = 0;
    int y = (d.height - img.getHeight(this)) / 2 ;
    if (y < 0) y = 0;
    if(img != null) g.drawImage(img,x,y,this);
    if(borderShown) {
      g.setColor(Color.black);
      int fw = img.getWidth(this);
      // The outline is cut to the visible part of the image.
      if(fw + x > d.width) fw = d.width - x;
      int fh = img.getHeight(this);
      if(fh + y > d.height) fh = d.height - y;
      g.drawRect(x,y, fw, fh);
    }
  }


}
