/*
 * Draws a lightweight window inside a parent container, made of a caption bar, an optional
 * outline, and a client panel below the caption. A press on a border zone starts a resize and a
 * press in the caption starts a move. During the drag only an XOR outline is drawn on the parent,
 * and the real bounds are set on release. iStatus carries that state from press to drag to
 * release, and getResizeEdge maps the pointer to a zone whose number also picks the cursor.
 * setBounds keeps the caption and client rectangles in step with the frame size.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class SimFrame extends Panel implements MouseListener,
                                               MouseMotionListener
{
  // indexed by the value returned from getResizeEdge
  public static Cursor[] cursors={
    new Cursor(Cursor.DEFAULT_CURSOR),
    new Cursor(Cursor.SW_RESIZE_CURSOR),
    new Cursor(Cursor.SE_RESIZE_CURSOR),
    new Cursor(Cursor.NW_RESIZE_CURSOR),
    new Cursor(Cursor.NE_RESIZE_CURSOR),
    new Cursor(Cursor.N_RESIZE_CURSOR),
    new Cursor(Cursor.S_RESIZE_CURSOR),
    new Cursor(Cursor.W_RESIZE_CURSOR),
    new Cursor(Cursor.E_RESIZE_CURSOR)
    };
  Font font = null;

  /**
   * This color is passed to setDrawMode for the rubber-band outline drawn while moving or
   * resizing.
   */
  private static Color movingBorderColor = Color.black;
  private static Color BACKGROUND = Color.black;
  private static Color BRIGHT_BACKGROUND = Color.black;
  private static Color DARK_BACKGROUND = Color.black;
  private static Color activeCaptionColor = SystemColor.activeCaption;
  private static Color activeCaptionTextColor = SystemColor.activeCaptionText;
  private static Color inactiveCaptionColor = SystemColor.inactiveCaption;
  private static Color inactiveCaptionTextColor = SystemColor.inactiveCaptionText;


  public static final int CAPTION_HEIGHT = 16;
  public static final int CORNER_SIZE = 15;

  public static final int BORDERWIDTH = 2;

  /**
   * These are the lower bounds enforced by setBounds and by the left and top resize cases; the
   * width evaluates to 100.
   */
  public static final int MINIMIZED_WINDOW_WIDTH =
                              Math.max(8, 100);
  public static final int MINIMIZED_WINDOW_HEIGHT =20;

  Image iconImage;
  String title ="";

  boolean bordered = true;




  boolean resizable = true;

  Panel client = null;


  // 0 idle, 1 moving, 2 resizing
  int iStatus=0;
  /**
   * Holds the zone code from getResizeEdge: 1 to 4 are corners and 5 to 8 are edges. It is fixed
   * on press and read by mouseDragged.
   */
  int resizeEdge = 0;

  boolean noFocus = false;

  public boolean isFrameActive()
  {
    return frameActive;
  }



  boolean isDragged = false;

  public void drawCaption(Graphics g)
  {

    if(g==null)
      return;

    if(frameActive)
      g.setColor(activeCaptionColor);
    else
      g.setColor(inactiveCaptionColor);

    // Fills one pixel beyond the caption rectangle on the left, top and right, then draws a black
    // line under it to separate it from the client.
    g.fillRect(captionRect.x-1, captionRect.y-1,
        captionRect.width+2, captionRect.height+1);

    g.setColor(Color.black);
    g.drawLine(1, captionRect.height+1,
                   captionRect.width+2, captionRect.height+1);



    if(!isVisible())
      return;

    if (frameActive)
    {
      g.setColor(this.activeCaptionTextColor);
    }
    else
    {
      g.setColor(this.inactiveCaptionTextColor);
    }

    FontMetrics fm = g.getFontMetrics();
    int w = fm.stringWidth(title);
    int h = fm.getHeight();
    // Centres the title in the caption. With a 200-pixel caption and a 60-pixel title this gives
    // (198 - 60) / 2 + 2 = 71, and titles that are too wide are pinned at x 3.
    int centre = (captionRect.width-2 - w)/2+2;
    centre = centre <= 2 ? 3 : centre;
    g.drawString(title,
                  centre,
                  2 + captionRect.height/2+4);

    //draw right edge of caption
    g.setColor(activeCaptionColor);
      // Redraws the two rightmost caption columns in the active color. The post-decrement draws
      // the first line at xx and the second one pixel to its left.
      int xx = 2 + captionRect.width - 1;
    g.drawLine(xx, 2 , xx-- , 2 + captionRect.height);
    g.drawLine(xx, 2 , xx, 2 + captionRect.height);



  }

  Rectangle captionRect = new Rectangle();

  Rectangle clientRect = new Rectangle();
  Rectangle movingBounds;
  Point dragStart;

  boolean frameActive = false;

  public Panel getClient()
  {
    return client;
  }

  public void mouseClicked(MouseEvent e)
  {
  }
  public void mousePressed(MouseEvent e)
  {

    Object src = e.getSource();
    // A press during an ongoing move or resize is ignored.
    if( iStatus == 1 ||
        iStatus == 2 )
    {
      return ;
    }

    if (getCursor() != cursors[0])
    {
      Container panel = getParent();
    }

    //activate frame
    if (!noFocus )
      requestFocus();

    toBeActive();

    if (iStatus == 0)
    {
      Point pt = e.getPoint();
      // dragging with mouse
      // check for frame
      resizeEdge = getResizeEdge(pt);

      // A border zone wins over the caption. A non-resizable frame skips resizing and tries the
      // caption test instead.
      if ( resizeEdge != 0 && resizable)
      {
        iStatus = 2;
      }
      else if (isInside(pt, captionRect))
      {
        iStatus = 1;
      }
      else
      {
        return;
      }

      // Records the press point and the current bounds, then draws the first outline. The drag
      // handler erases and redraws it in pairs.
      dragStart =e.getPoint();
      movingBounds = getBounds();
      drawMovingBorder();
    }
  }

  public void mouseDragged(MouseEvent e)
  {
    Object src = e.getSource();
    int dx;
    int dy;
    Point pt = e.getPoint();



    if (iStatus == 1)
    {
      Point p1;
      Point p2;
      // p2 is the pointer in parent coordinates, and moves stop once the pointer leaves the
      // parent.
      p1 = getLocation();
      p2 = new Point(p1);
      p2.x += pt.x;
      p2.y += pt.y;
      if( !getParent().contains(p2) )
        return;

      dx = pt.x - dragStart.x;
      dy = pt.y - dragStart.y;
      // dragStart advances on each event, so dx and dy are per-event deltas.
      dragStart = pt;

      if ( dx != 0 || dy != 0)
      {
        // Drawing the same XOR outline twice erases it, so the old outline is drawn again before
        // moving and the new one is drawn after.
        drawMovingBorder();

        //altering
        movingBounds.x += dx;
        movingBounds.y += dy;

        drawMovingBorder();
      }
    }
    else if (iStatus == 2)
    {
      Point p1;
      Point p2;
      p1 = getLocation();
      p2 = new Point(p1);
      p2.x += pt.x;
      p2.y += pt.y;


      // Resizing ignores events where the pointer is left of or above the parent origin, but not
      // past its right or bottom.
      if( p2.x<0 || p2.y<0)
        return;


      dx = pt.x - dragStart.x;
      dy = pt.y - dragStart.y;
      isDragged = true;

      if ( dx != 0 || dy !=0 )
      {
        drawMovingBorder();

        switch (resizeEdge)
        {
          // Clamps the left-edge shift so the width never drops under MINIMIZED_WINDOW_WIDTH. At
          // width 150 with dx 80, dx becomes 150 - max(100, 70) = 50, so x moves by 50 and the
          // width ends at 100.
          case 1 :
            // bottom-left corner
            dx   = movingBounds.width - Math.max(this.MINIMIZED_WINDOW_WIDTH,
                                                  movingBounds.width-dx);
            movingBounds.x += dx;
            movingBounds.width -= dx;
            movingBounds.height += dy;

            break;

          case 2 :
            // bottom-right corner
            movingBounds.width += dx;
            movingBounds.height += dy;
            break;

          case 3 :
            // top-left corner
            dx   = movingBounds.width - Math.max(this.MINIMIZED_WINDOW_WIDTH,
                                                  movingBounds.width-dx);
            // Height gets the same clamping against MINIMIZED_WINDOW_HEIGHT, so dragging the
            // top-left corner cannot shrink the frame below 20 pixels high.
            dy    = movingBounds.height - Math.max(this.MINIMIZED_WINDOW_HEIGHT,
                                                  movingBounds.height-dy);

            movingBounds.x += dx;
            movingBounds.y += dy;
            movingBounds.width -= dx;
            movingBounds.height -= dy;

            break;
          case 4 :
            // top-right corner
            dy   = movingBounds.height - Math.max(this.MINIMIZED_WINDOW_HEIGHT,
                                                  movingBounds.height-dy);

            movingBounds.y += dy;
            movingBounds.width += dx;
            movingBounds.height -= dy;

            break;
          case 5 :
            // top edge
            dy   = movingBounds.height - Math.max(this.MINIMIZED_WINDOW_HEIGHT,
                                                  movingBounds.height-dy);

            movingBounds.height -= dy;
            movingBounds.y += dy;
            break;

          case 6 :
            // bottom edge
            movingBounds.height += dy;
            break;

          case 7 :
            // left edge
            dx   = movingBounds.width - Math.max(this.MINIMIZED_WINDOW_WIDTH,
                                                  movingBounds.width-dx);
            movingBounds.width -= dx;
            movingBounds.x += dx;
            break;

          case 8 :
            // right edge
            movingBounds.width += dx;
            break;

        }
        // finally altering
        dragStart = pt;
        drawMovingBorder();
      }
    }
    src = e.getSource();
  }

  public void mouseReleased(MouseEvent e)
  {
    if (iStatus == 1 ||
        iStatus == 2)
    {
      //reset status
      isDragged = false;
      drawMovingBorder();
      if( iStatus == 1 )
      {
        // A move keeps the size, so only the location is set. A resize goes through setBounds,
        // which applies the minimum size.
        setLocation(movingBounds.x,movingBounds.y);
      }
      else
      {
        setBounds(movingBounds);
      }
    }

    iStatus = 0;
    setCursor(cursors[0]);
    toFront();
    repaint();


  }

  public void mouseMoved(MouseEvent e)
  {
    resizeEdge = getResizeEdge(e.getPoint());
    // The zone code indexes cursors directly, so the two must keep the same order.
    setCursor(cursors[resizeEdge]);
  }

  public SimFrame(String title)
  {
    this(title, true, true);
  }

  public SimFrame(String title,
                  boolean bordered,
                  boolean resizable   )
  {
    this.title =title;
    this.resizable = resizable;
    this.bordered = bordered;
    setTitle(title);
    setLayout(null);
    setFont(font);

    //set positions
    setCursor(cursors[0]);

    // The caption and client sit inside a 2-pixel inset. setBounds fills in their widths and the
    // client height.
    captionRect.x =  2;
    captionRect.y =  2;
    captionRect.height = CAPTION_HEIGHT;

    clientRect.x =2;
    clientRect.y = 2+CAPTION_HEIGHT;

    createClient();
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  void createClient()
  {
    client = new Panel();
    client.setBounds(clientRect.x,clientRect.y,clientRect.width,clientRect.height);
    add(client);
  }


  public void paint(Graphics g)
  {
    super.paint(g);
    drawCaption(g);
    if (bordered)
      drawBorder(g);
    client.paint(g);
  }


  public void drawBorder(Graphics g)
  {
    if(g==null)
      return ;

    //Draw outline

    Rectangle bounds = getBounds();
    g.setColor(BACKGROUND);
    g.drawRect(0 , 0,
        bounds.width -1, bounds.height -1);
  }

  public void drawMovingBorder()
  {
    // Draws on the parent's graphics because movingBounds is in the parent's coordinates. The
    // context is disposed after one rectangle.
    Graphics g = getParent().getGraphics();
    if(g==null)
      return ;

    setDrawMode(g, movingBorderColor);

    g.drawRect(movingBounds.x, movingBounds.y, movingBounds.width-1,
        movingBounds.height-1);
    g.dispose();
  }


  public void toFront()
  {
    Container panel = getParent();

    if(panel == null)
    {
      return;
    }
    // Re-adding the frame at index 0 moves it to the front of the parent's children, which AWT
    // paints on top.
    panel.add(this,0);
  }


  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
    Object src = e.getSource();

    if( iStatus == 1 ||
        iStatus == 2
      )
    {
      return ;
    }

    if (getCursor() != cursors[0])
    {
      Container panel = getParent();
      setCursor(cursors[0]);
    }
    iStatus = 0;
    return;
  }

  // returns the cursor index of the border area under pt, 0 if none
  int getResizeEdge(Point pt)
  {
    // Checks the top, right, bottom and left edges first, then the top-left, top-right,
    // bottom-right and bottom-left corners. The first match wins, and points right of or below the
    // frame give 0.
    int resizeEdge = 0;
    Rectangle r1 = getBounds();
    int w = r1.width;
    int h = r1.height;
    // bw is 4, so the right, bottom and left edge zones and the bottom corners are 4 pixels deep.
    // The top edge and both top corners use bw - 2, which is 2 pixels.
    int bw = BORDERWIDTH + 2;
    if ( pt.x > w || pt.y > h) return 0;


    if ( pt.x >= CORNER_SIZE && pt.x < w - CORNER_SIZE
         && pt.y < bw -2
         && pt.y >= 0
        )
    {
      resizeEdge = 5;
    }
    else if( pt.y >= CORNER_SIZE && pt.y < h - CORNER_SIZE
             && pt.x >= w - bw
             && pt.x < w
           )
    {
     resizeEdge = 8;
    }
    else if( pt.x >= CORNER_SIZE && pt.x < w - CORNER_SIZE
             && pt.y >= h - bw
             && pt.y < h
           )
    {
      resizeEdge = 6;
    }

    else if( pt.y >= CORNER_SIZE && pt.y < h - CORNER_SIZE
             && pt.x < bw
             && pt.x >= 0
           )
    {
      resizeEdge = 7;
    }


    else if( (pt.x < CORNER_SIZE && pt.y < bw -2 && pt.y >= 0 )
        || (pt.x < bw -2 && pt.x >= 0 && pt.y < CORNER_SIZE)
       )
    {
      resizeEdge = 3;
    }
    else if( (pt.x >= w -CORNER_SIZE
             && pt.y < bw -2 && pt.y >=0 )
         || (pt.x >= w -bw +2
             && pt.x < w && pt.y  < CORNER_SIZE)
       )
    {
      resizeEdge = 4;
    }
    else if( (pt.x >= w -CORNER_SIZE
             && pt.y >= h-bw && pt.y < h  )
         || (pt.x >= w -bw
             && pt.x < w && pt.y>= h-CORNER_SIZE)
       )
    {
      resizeEdge = 2;
    }
    else if( (pt.x < CORNER_SIZE
              && pt.y >= h -bw && pt.y<h )
         || (pt.x < bw
             && pt.x >= 0 && pt.y >= h-CORNER_SIZE)
       )
    {
      resizeEdge = 1;
    }

    return resizeEdge;

  }

  public void setDrawMode(Graphics g, Color color)
  {
    if(g==null)
      return;

    if (color instanceof SystemColor)
    {
      color = new Color(color.getRGB());
    }
    g.setXORMode(color);
    // Drawing twice with the same mode and color restores the pixels, which the outline drawing
    // relies on.
    if(g.getColor().equals(Color.black))
      g.setColor(Color.white);
    else
      g.setColor(Color.black);
  }

  public String getTitle()
  {
    return title;

  }
  public void setTitle(String iTitle)
  {
    title = iTitle;
    repaint();
  }

  public Rectangle getCaptionRect()
  {
    return captionRect;
  }
  public Image getIconImage()
  {
    return iconImage;
  }
  public void setIconImage(Image iIcon)
  {
    iconImage = iIcon;
  }

  boolean isInside(Point pt, Rectangle r)
  {
      // The test is inclusive on all four sides, so a point on the right or bottom edge of r
      // counts as inside.
      if( pt.x>=r.x && pt.x<= r.x + r.width  &&
          pt.y>=r.y && pt.y<= r.y + r.height
        )
      {
        return true;
      }
      return false;
  }

  public void setBounds(int x, int y, int w, int h)
  {
    // Enforces the minimum size first, then derives the caption and client sizes from it. A 300 by
    // 200 frame gets a 296-wide caption and a 296 by 180 client.
    w =Math.max(w,MINIMIZED_WINDOW_WIDTH);
    h = Math.max(h,MINIMIZED_WINDOW_HEIGHT);
    super.setBounds(x,y,w,h);
    captionRect.width = w - BORDERWIDTH*2;
    clientRect.width = w - BORDERWIDTH*2;


    clientRect.height = h - BORDERWIDTH*2 - CAPTION_HEIGHT ;
    client.setBounds(clientRect.x,clientRect.y,clientRect.width,clientRect.height);
    client.repaint();
  }
  public void setBounds(Rectangle r)
  {
    setBounds(r.x,r.y,r.width,r.height);
  }

  public void setFrameActive(boolean isActive)
  {
    this.frameActive = isActive;
    // getGraphics may return null before the frame is displayed. drawCaption returns early on
    // null, and dispose is skipped in that case.
    Graphics g = getGraphics();
    drawCaption(g);
    if (g != null)
      g.dispose();
  }

  public void toBeActive()
  {
  }

}
