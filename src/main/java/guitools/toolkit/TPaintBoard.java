/*
 * A null-layout AWT container that paints its lightweight children into an offscreen image and
 * then copies that image onto the screen. The image covers the part of the children's combined
 * bounds that lies inside the board, with each side capped at the size returned by
 * Unit.screenSize(). Repaint requests collect in dirtyArea while updates are locked or the board
 * is not showing, and unlockUpdate flushes them through repaint. Scrolling shifts the children,
 * reuses the image pixels that are still valid and redraws only the strips that come into view. A
 * separate counter blocks cursor changes while it is held, and subclasses draw extra content
 * through paintFace, paintXorFigure and scrolling.
 */
package guitools.toolkit;

import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JImage;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.util.Vector;

/**
 * Three coordinate spaces meet here: client coordinates, which callers use; container coordinates,
 * which are client coordinates plus the client offset and are stored as each child's location; and
 * image coordinates, which are container coordinates minus imageX and imageY.
 */
public class TPaintBoard extends Container {
  /**
   * Nesting depth of lockUpdate calls; while it is positive, paint, update, repaint and scrolls
   * record dirty regions instead of redrawing.
   */
  private int lockCount;
  /**
   * While positive, setCursor ignores every request.
   */
  private int cursorLockCount;
  private Image img;
  /**
   * Position and size of the image area in container coordinates; the image itself may be larger
   * than imageWidth by imageHeight, because it is only ever replaced with a bigger one.
   */
  private int imageX, imageY, imageWidth, imageHeight;
  /**
   * Negative width and height make this rectangle empty, and Rectangle.union with an empty
   * rectangle returns the other operand, so merging into it needs no special first case.
   */
  private Rectangle dirtyArea = new Rectangle( 32767,32767,-32768,-32768);
  /**
   * Set only while scrolls moves the children, so the repaint calls those moves trigger are
   * dropped.
   */
  private boolean inScroll;
  protected boolean hasXorFigure;
  /**
   * Scroll offset added to each child's location on add and subtracted again on removal.
   */
  private int clientOffsetX;
  private int clientOffsetY;
  /**
   * Called in reverse order of registration around each image copy in drawImage.
   */
  private Vector  repaintListeners = new Vector( 2);

  /**
   * Hook for subclasses, drawn over the image after it is copied, and also when updates are
   * locked.
   */
  protected void paintFace( Graphics g){}

  protected void paintXorFigure( Graphics g){}

  /**
   * Every offscreen image is the platform image wrapped in JImage.
   */
  public Image createImage( int w, int h){
    Image res = super.createImage( w, h);
    return new JImage( res);
  }
  /**
   * Add a repaint-listener to callback if needed.
   * Notice: addRepaintImageListener() and removeRepaintImageListener() should be
   * their pairs.
   */

  public void addRepaintImageListener( RepaintImageListener listener){
    // Vector accepts duplicates, so a listener added twice is called twice per draw until it is
    // removed twice.
    repaintListeners.addElement( listener);
  }

  protected void addImpl(Component comp, Object constraints, int index) {
       // Move the component into the scrolled client area before adding it.
       Point p = comp.getLocation();
       // Example: with a client offset of (-100,0), a component added at (150,20) is placed at
       // (50,20).
       p.translate(clientOffsetX,clientOffsetY);
       comp.setLocation(p);

        // Add the component to the container
        super.addImpl(comp, constraints, index);
    }

  /**
   * Remove a repaint-listener that has been added previously.
   * Notice: addRepaintImageListener() and removeRepaintImageListener() should be
   * their pairs.
   */

  public void removeRepaintImageListener( RepaintImageListener listener){
    repaintListeners.removeElement( listener);
  }

  /**
   * Get the client area offsets.
   */

  public Point getClientAreaOffsets(){
    return new Point( clientOffsetX, clientOffsetY);
  }

  /**
   * Adjust the Image and Components to the offsets.
   */

  public synchronized void scrolls( int newClientOffsetX, int newClientOffsetY) {
    // Nothing happens when both deltas are zero; the scrolling hook is not called either.
    int deltaX = newClientOffsetX - clientOffsetX;
    int deltaY = newClientOffsetY - clientOffsetY;
    if ((deltaX != 0) || (deltaY != 0)) {
      int compCount = getComponentCount();
      if( compCount > 0){
        inScroll = true;
        // The extra lock and inScroll make the repaints raised by setLocation return early, so the
        // moves cause no drawing of their own.
        lockCount++;
        Component comps[] = getComponents();
        for (int i = compCount - 1; i >= 0; --i) {
          Component c = comps[i];
          if(c != null) {
            Point p = c.getLocation();
            c.setLocation(p.x + deltaX, p.y + deltaY);
          }
        }
        lockCount--;
        inScroll = false;
      }
      // Save the latest client area's offsets.

      clientOffsetX = newClientOffsetX;
      clientOffsetY = newClientOffsetY;
      // When the caller holds a lock, the image is left as it is, and the else branch marks the
      // whole board dirty so that unlock redraws it.
      if( lockCount == 0){
        Rectangle preImageArea = new Rectangle( imageX, imageY, imageWidth, imageHeight);
        Rectangle currentImageArea = calculateImageArea();
        // The left and top differences are shifts of the image origin; the right and bottom
        // differences are changes in width and height.
        int leftDiff = currentImageArea.x - preImageArea.x;
        int topDiff = currentImageArea.y - preImageArea.y;
        int rightDiff = currentImageArea.width - preImageArea.width;
        int bottomDiff = currentImageArea.height - preImageArea.height;
        imageX = currentImageArea.x;
        imageY = currentImageArea.y;
        imageWidth = currentImageArea.width;
        imageHeight = currentImageArea.height;
        if( currentImageArea.isEmpty()){
          img = null;
        }
        else{
          Image sourceImage = null;
          // A new image is also made when the version property, compared as a string, is at least
          // "1.2", the vendor property matches one of two names, and a delta is positive; the old
          // image then serves as the copy source.
          if ((img == null || img.getWidth( this) < imageWidth || img.getHeight( this) < imageHeight)
              || ((System.getProperty( "java.version").compareTo( "1.2") >= 0
              && (System.getProperty( "java.vendor").equals( "Sun Microsystems Inc.")
              ||System.getProperty( "java.vendor").equals( "IBM Corporation"))) && (deltaX > 0 || deltaY > 0))){
            sourceImage = img;
            img = createImage( imageWidth, imageHeight);
          }
          if( img != null){
            Graphics imageGraphic = getImageGraphic();
            try {
              // When a delta reaches the image size, no old pixel stays visible, so the whole
              // image is cleared and every child is repainted. Example: width 400 and deltaX -500.
              if( (Math.abs( deltaX) >= imageWidth)
                  || (Math.abs( deltaY) >= imageHeight)){
                Rectangle bounds = new Rectangle( 0, 0, imageWidth, imageHeight);
                imageGraphic.clipRect( bounds.x, bounds.y, bounds.width, bounds.height);
                imageGraphic.setColor( getBackground());
                imageGraphic.fillRect( bounds.x, bounds.y, bounds.width, bounds.height);
                updateComponents( imageGraphic, bounds);
              }
              else{
                if (sourceImage == null)
                  sourceImage = img;

                // Old pixels shift by the delta, corrected for any move of the image origin.
                // Example: deltaX -30 and leftDiff 0 draw the old image at x -30, which leaves a
                // stale strip 30 pixels wide on the right.
                imageGraphic.drawImage( sourceImage, deltaX - leftDiff, deltaY - topDiff, this);
                if( deltaX != 0){              // clear the previous spare region while scrolling
                  // Strip left stale by the horizontal shift: on the right when deltaX is negative
                  // (width 400 and deltaX -30 give x 370, width 30), otherwise on the left; rows
                  // that the vertical strip repaints are left out.
                  Rectangle bounds = new Rectangle( deltaX < 0 ? imageWidth + deltaX + leftDiff : 0,
                      deltaY > 0 ? deltaY + topDiff : 0,
                      (deltaX < 0 ? -deltaX : deltaX) - leftDiff,
                      imageHeight + (deltaY > 0 ? - deltaY : deltaY) + topDiff);
                  // clipRect narrows the fresh graphics; the later strips call setClip, which
                  // replaces the clip, because this strip's clip would otherwise hide them.
                  imageGraphic.clipRect( bounds.x, bounds.y, bounds.width, bounds.height);
                  imageGraphic.setColor( getBackground());
                  imageGraphic.fillRect( bounds.x, bounds.y, bounds.width, bounds.height);
                  updateComponents( imageGraphic, bounds);
                }
                // The image grew wider, so the new right-hand columns have no old content to copy.
                if( rightDiff > 0){
                  Rectangle bounds = new Rectangle( imageWidth - rightDiff, 0, rightDiff, imageHeight - (bottomDiff > 0 ? bottomDiff : 0));
                  imageGraphic.setClip( bounds.x, bounds.y, bounds.width, bounds.height);
                  imageGraphic.setColor( getBackground());
                  imageGraphic.fillRect( bounds.x, bounds.y, bounds.width, bounds.height);
                  updateComponents( imageGraphic, bounds);
                }
                // Full-width band that the vertical shift exposes: at the bottom when deltaY is
                // negative, otherwise at the top.
                if( deltaY != 0){
                  Rectangle bounds = new Rectangle( 0, deltaY < 0 ? imageHeight + deltaY + topDiff : 0,
                      imageWidth, (deltaY < 0 ? -deltaY : deltaY) - topDiff);
                  imageGraphic.setClip( bounds.x, bounds.y, bounds.width, bounds.height);
                  imageGraphic.setColor( getBackground());
                  imageGraphic.fillRect( bounds.x, bounds.y, bounds.width, bounds.height);
                  updateComponents( imageGraphic, bounds);
                }
                if( bottomDiff > 0){
                  Rectangle bounds = new Rectangle( 0, imageHeight - bottomDiff, imageWidth, bottomDiff);
                  imageGraphic.setClip( bounds.x, bounds.y, bounds.width, bounds.height);
                  imageGraphic.setColor( getBackground());
                  imageGraphic.fillRect( bounds.x, bounds.y, bounds.width, bounds.height);
                  updateComponents( imageGraphic, bounds);
                }
              }
            }
            finally{
              imageGraphic.dispose();
            }
          }
        }
        // The refreshed image is then copied onto the whole visible board.
        Graphics graphic = getGraphics();
        if( graphic != null){
          try{
            Dimension size = getSize();
            graphic.clipRect( 0, 0, size.width, size.height);
            updateImage( graphic);
          }
          finally{
            graphic.dispose();
          }
        }
      }
      else{
        // We should repaint the whole client area.

        Rectangle bounds = getBounds();
        // Board-relative bounds, because dirtyArea uses the board's own coordinates and not its
        // position in the parent.
        bounds = new Rectangle( 0, 0,  bounds.width, bounds.height);
        dirtyArea = dirtyArea.union( bounds);
      }
      // The hook runs after the offsets are saved, whether the image was updated or only marked
      // dirty.
      scrolling( deltaX, deltaY);
    }
  }

  /**
   * Returns the parts of big that small does not cover, as up to four bands: top and bottom across
   * the full width, and left and right at the overlap height. Example: big (0,0,100,100) and small
   * (20,30,50,40) give (0,0,100,30), (0,30,20,40), (0,70,100,30) and (70,30,30,40). With no
   * overlap, or an empty small, the result is one copy of big.
   */
  public static Vector minusRect( Rectangle big, Rectangle small){
    Vector v = new Vector();
    if( big.intersects( small) && !small.isEmpty()){
      // When small equals or covers big, nothing is left and the vector stays empty.
      if( !big.equals( small)){
        if( !(small.contains( big.x,big.y) && small.contains( big.x+big.width,big.y+big.height))){
          // A small that lies wholly inside big is used as the overlap itself; otherwise the
          // overlap is computed.
          Rectangle intersectionRect = big.contains( small.x, small.y) && big.contains( small.x + small.width, small.y + small.height) ? small: big.intersection( small);
          int big_rightX = big.x + big.width;
          int big_bottomY = big.y + big.height;
          int inter_rightX = intersectionRect.x + intersectionRect.width;
          int inter_bottomY = intersectionRect.y + intersectionRect.height;
          if (intersectionRect.y - big.y > 0) {
            v.addElement( new Rectangle( big.x, big.y, big.width, intersectionRect.y - big.y));
          }
          if (intersectionRect.x - big.x > 0) {
            v.addElement( new Rectangle( big.x, intersectionRect.y, intersectionRect.x - big.x, intersectionRect.height));
          }
          if (big_bottomY - inter_bottomY > 0) {
            v.addElement( new Rectangle( big.x, inter_bottomY, big.width, big_bottomY - inter_bottomY));
          }
          if (big_rightX - inter_rightX > 0) {
            v.addElement( new Rectangle( inter_rightX, intersectionRect.y, big_rightX - inter_rightX, intersectionRect.height));
          }
        }
      }
    }
    else{
      v.addElement( new Rectangle( big));
    }
    return v;
  }

  /**
   * Hook for subclasses, called with the scroll deltas after each effective scrolls call.
   */
  protected void scrolling( int deltaX, int deltaY){}

  /**
   * Fills the parts of the clip that lie outside the image area with the background, then draws
   * the image; when the clip is null or misses the image area, nothing is painted.
   */
  protected void updateImage( Graphics graphic){
    Rectangle allImageArea = new Rectangle( imageX, imageY, imageWidth, imageHeight);
    Rectangle clipArea = graphic.getClipBounds();
    if( clipArea != null){
      if( clipArea.intersects( allImageArea)){
        Vector v = minusRect( clipArea, allImageArea);
        graphic.setColor( getBackground());
        for( int x = v.size() - 1; x >= 0; --x){
          Rectangle tmpRect = (Rectangle)v.elementAt( x);
          graphic.fillRect( tmpRect.x, tmpRect.y, tmpRect.width, tmpRect.height);
        }
        drawImage( graphic);
      }
    }
  }

  public boolean isLockingUpdate(){
    return (lockCount > 0) ? true: false;
  }

  /**
   * Brings the offscreen image up to date for a dirty rectangle given in container coordinates,
   * folding in any pending dirtyArea, and repaints the children over the affected region.
   */
  protected void updateImage( int x, int y, int width, int height){
    Rectangle currentImageArea = calculateImageArea();
    // With no visible lightweight children, the image area is empty, so the image is dropped.
    if( currentImageArea.isEmpty()){    // nothing to draw
      img = null;
      return;
    }
    // Old pixels are copied to (0,0), so they stay valid only when the image origin has not moved.
    boolean sameOrigin = (imageX == currentImageArea.x) && (imageY == currentImageArea.y);
    x += currentImageArea.x - imageX;
    y += currentImageArea.y - imageY;
    imageX = currentImageArea.x;
    imageY = currentImageArea.y;
    imageWidth = currentImageArea.width;
    imageHeight = currentImageArea.height;
    Rectangle redrawArea;
    // An image that is large enough is kept even after the area shrinks.
    if( img == null
        || img.getWidth( this) < imageWidth
        || img.getHeight( this) < imageHeight){
      Image oldImg = img;
      img = createImage( imageWidth, imageHeight);
      if( (oldImg != null) && sameOrigin){
        Graphics gr = getImageGraphic();
        try {
          gr.drawImage( oldImg, 0, 0, this);
        }
        finally{
          gr.dispose();
        }
        Rectangle dirtyRect = new Rectangle( x, y, width, height);
        if( !dirtyArea.isEmpty()){
          dirtyRect = dirtyArea.union( dirtyRect);
        }
        redrawArea = currentImageArea.intersection( dirtyRect);
      }
      else{
        // Nothing usable was copied, so the whole area is repainted.
        redrawArea = currentImageArea;
      }
    }
    else{
      Rectangle dirtyRect = new Rectangle( x, y, width, height);
      if( !dirtyArea.isEmpty()){
        dirtyRect = dirtyArea.union( dirtyRect);
      }
      redrawArea = currentImageArea.intersection( dirtyRect);
    }
    // dirtyArea is cleared only when a redraw happens here; if the overlap is empty, pending
    // regions stay recorded.
    if( (img != null) && !redrawArea.isEmpty()){
      dirtyArea.setBounds( 32767,32767,-32768,-32768);
      // The redraw area moves from container coordinates into image coordinates.
      redrawArea.x -= imageX;
      redrawArea.y -= imageY;
      Graphics gr = getImageGraphic();
      try {
        gr.clipRect( redrawArea.x, redrawArea.y, redrawArea.width, redrawArea.height);
        gr.setColor( getBackground());
        gr.fillRect( redrawArea.x, redrawArea.y, redrawArea.width, redrawArea.height);
        updateComponents( gr, redrawArea);
      }
      finally {
        gr.dispose();
      }
    }
  }

  public Image getImage(){
    return img;
  }

  public void lockUpdate(){
    ++lockCount;
  }

  /**
   * Requires an image; it reads the real image size, which can exceed imageWidth by imageHeight.
   */
  public Dimension getImageSize(){
    return new Dimension( img.getWidth( this), img.getHeight( this));
  }

  /**
   * Only records the area; the next paint, update or flush after unlock redraws it.
   */
  public void prepareRepaintImage( Rectangle area){
    dirtyArea = area.union( dirtyArea);
  }

  /**
   * Unlike the inherited update, it never clears the board first; it refreshes the image and
   * copies it. When locked, it paints nothing.
   */
  public void update( Graphics gr){
    if( lockCount == 0){
      // With nothing dirty, the image is rebuilt only if its area moved or changed size since the
      // last refresh.
      if ((img != null) && dirtyArea.isEmpty()) {
        Rectangle currentImageArea = calculateImageArea();
        if( (imageX != currentImageArea.x) || (imageY != currentImageArea.y)
            || (imageWidth != currentImageArea.width) || (imageHeight != currentImageArea.height)){
          updateImage( currentImageArea.x, currentImageArea.y, currentImageArea.width, currentImageArea.height);
        }
      }
      else {
        updateImage( dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
      }
      updateImage( gr);
    }
  }

  public void paint( Graphics gr){
    gr = JGraphics.createGraphics( gr);
    // The same refresh as in update; when locked, only the face and the XOR figure are drawn,
    // clipped to the image area if an image exists.
    if( lockCount == 0){
      Rectangle currentImageArea = calculateImageArea();
      if ((img != null) && dirtyArea.isEmpty()) {
        if( (imageX != currentImageArea.x) || (imageY != currentImageArea.y)
            || (imageWidth != currentImageArea.width) || (imageHeight != currentImageArea.height)){
          updateImage( currentImageArea.x, currentImageArea.y, currentImageArea.width, currentImageArea.height);
        }
      }
      else {
        updateImage( dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
      }
      updateImage( gr);
    }
    else{
      paintFace( gr);
      if( hasXorFigure){
        if( img != null){
          gr.clipRect( imageX, imageY, imageWidth, imageHeight);
        }
        paintXorFigure( gr);
      }
    }
  }

  /**
   * Printing all children is the same as print, which already paints every visible lightweight
   * child.
   */
  public void printAll( Graphics g){
    print( g);
  }

  public void remove( int index){
    Component component = getComponent( index);
    Point p = component.getLocation();
    // The client offset is removed, and the location is set only after removal, when this board is
    // no longer the parent, so the caller gets back the client position it gave.
    p.translate(-clientOffsetX,-clientOffsetY);

    super.remove( index);
    component.setLocation( p);
  }

  public void removeAll(){
    // The lock turns the repaints raised by each setLocation into dirty regions, which
    // unlockUpdate redraws once.
    lockUpdate();
    for(int i = getComponentCount() - 1; i >= 0; --i){
      Component c = getComponent(i);
      Point p = c.getLocation();
      p.translate(-clientOffsetX,-clientOffsetY);
      c.setLocation( p);

    }

    super.removeAll();
    unlockUpdate();
  }

  /**
   * Listeners are told before and after the image copy; the copy is one to one, since the source
   * and target sizes are equal.
   */
  protected void drawImage( Graphics g){
    for( int x = repaintListeners.size() - 1; x >= 0; --x){
      ((RepaintImageListener)repaintListeners.elementAt( x)).beforeDrawImage();
    }
    if( img != null){
      g.drawImage( img, imageX, imageY, imageX + imageWidth, imageY + imageHeight, 0, 0, imageWidth, imageHeight, this);
    }
    for(int x = repaintListeners.size() - 1; x >= 0; --x){
      ((RepaintImageListener)repaintListeners.elementAt(x)).afterDrawImage();
    }
    paintFace(g);
    if( hasXorFigure){
      // This narrows the caller's graphics for the rest of its use.
      g.clipRect( imageX, imageY, imageWidth, imageHeight);
      paintXorFigure(g);
    }
  }

  public void print(Graphics g){
    // Children are painted at their position in the image, moved by minus imageX and minus imageY.
    updateComponents( g, calculateChildrenArea());
  }

  /**
   * Decrements first, so when the count reaches zero, the overriding setCursor lets the default
   * cursor through; at zero already it does nothing. Returns the remaining count.
   */
  public int releasCursorLock(){
    if (cursorLockCount > 0) {
      --cursorLockCount;
      if (cursorLockCount == 0) {
        setCursor(Cursor.getDefaultCursor());
      }
    }
    return cursorLockCount;
  }

  /**
   * Same as the form above, but the given cursor is applied when the last lock is released.
   */
  public int releasCursorLock(Cursor cursor){
    if (cursorLockCount > 0) {
      --cursorLockCount;
      if (cursorLockCount == 0) {
        setCursor(cursor);
      }
    }
    return cursorLockCount;
  }

  /**
   * The other repaint forms lead here, so repaints are drawn at once instead of being queued, and
   * tm is ignored.
   */
  public void repaint( long tm,int x,int y,int width,int height){
    if (inScroll) { // Avoid interrupting the scrolling.
      return;
    }
    Rectangle bounds = getBounds();
    bounds = new Rectangle( 0, 0, bounds.width, bounds.height);
    // The request is clipped to the board. Example: on a 300 by 200 board, (250,150,100,100)
    // becomes (250,150,50,50).
    Rectangle dirtyRect = bounds.intersection( new Rectangle( x, y, width, height));
    if( dirtyRect.isEmpty()){
      return;               // ignore the outside client.
    }
    // While locked or hidden, the region is kept for a later flush.
    if( (lockCount != 0) || !isShowing()){
      dirtyArea = dirtyRect.union( dirtyArea);
      return;
    }
    updateImage( dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
    Graphics gr = getGraphics();
    if( gr != null){
      try {
        gr.clipRect( dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
        updateImage( gr);
      }
      finally{
        gr.dispose();
      }
    }
    else{
      // With no graphics available, the image is updated but the screen copy waits, so the region
      // stays dirty.
      dirtyArea = dirtyRect.union( dirtyArea);
    }
  }

  protected void processComponentEvent( ComponentEvent ev){
    // Only growth needs work; after shrinking, the existing image still covers the board.
    if( (ev.getID() == ComponentEvent.COMPONENT_RESIZED) && isShowing()){
      Dimension currentSize = getSize();
      if( img == null){ // the image is empty
        if( lockCount == 0){
          updateImage( 0, 0, currentSize.width, currentSize.height);
        }
        else{
          Rectangle dirtyRect = new Rectangle( 0, 0, currentSize.width, currentSize.height);
          dirtyArea = dirtyArea.union( dirtyRect);
        }
      }
      else{
        // Example: image 400 by 300 and new size 500 by 350 give a right strip (400,0,100,300),
        // then a bottom strip (0,300,500,50).
        int newWidth = imageWidth;
        int newHeight = imageHeight;
        int widthDiff = currentSize.width - newWidth;
        int heightDiff = currentSize.height - newHeight;
        if( widthDiff > 0){
          updateImage( newWidth, 0, widthDiff, newHeight);
        }
        if( heightDiff > 0){
          updateImage( 0, newHeight , currentSize.width , heightDiff);
        }
      }
    }
    // The event still reaches the inherited processing.
    super.processComponentEvent(ev);
  }

  /**
   * Unlocks beyond the number of locks are ignored; the outermost unlock flushes dirtyArea through
   * repaint.
   */
  public void unlockUpdate(){
    if (lockCount > 0) {
      --lockCount;
      if ((lockCount == 0) && (!dirtyArea.isEmpty())) {
        repaint( dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
      }
    }
  }

  public void unlockUpdate(Rectangle area){
    if( lockCount > 0){
      if( lockCount == 1){
        // On the outermost unlock, the pending region is replaced by area, not merged with it.
        dirtyArea.setBounds( area);
      }
      unlockUpdate();
    }
  }

  public Point getImageOffsets(){
    return new Point( imageX, imageY);
  }

  /**
   * Paints the visible lightweight children that overlap area into g, whose origin is area's
   * top-left corner. Example: area (100,100,50,50) and child (120,90,40,40) give a child graphics
   * at (20,-10) clipped to (0,10,30,30).
   */
  public void drawArea( Graphics g, Rectangle area){
    int compCount = getComponentCount();
    if( compCount > 0){
      Component comps[] = getComponents();
      for( int i = compCount - 1; i >= 0; --i){
        Component c = comps[i];
        if( (c != null) && c.isVisible() && c.isLightweight()){
          Rectangle componentBounds = c.getBounds();
          Rectangle intersectionArea = componentBounds.intersection( area);
          if( (intersectionArea != null) && !intersectionArea.isEmpty()){
            Graphics gr = g.create( componentBounds.x - area.x, componentBounds.y - area.y, componentBounds.width, componentBounds.height);
            gr.setClip( intersectionArea.x - componentBounds.x, intersectionArea.y - componentBounds.y, intersectionArea.width, intersectionArea.height);
            try{
              c.paint( gr);
            }
            finally {
              gr.dispose();
            }
          }
        }
      }
    }
  }

  /**
   * Null when there is no image; callers dispose of the returned graphics.
   */
  public Graphics getImageGraphic(){
    if( img != null){
      return img.getGraphics();
    }
    return null;
  }

  /**
   * The board at the origin, with each side capped at the screen size, intersected with the
   * children's union. Example: a 2000 by 900 board, a 1280 by 1024 screen and children
   * (50,40,3000,500) give (50,40,1230,500); with no children the result is empty.
   */
  public Rectangle calculateImageArea(){
    Dimension screen = Unit.screenSize();
    Rectangle result = getBounds();
    result.x = 0;
    result.y = 0;
    result.width = result.width > screen.width ? screen.width: result.width;
    result.height = result.height > screen.height ? screen.height: result.height;
    return result.intersection( calculateChildrenArea());
  }

  /**
   * area is in image coordinates. Children are painted from the last index to the first, so index
   * 0 ends up on top; the child graphics is not clipped to area, so the caller's clip limits the
   * drawing.
   */
  protected void updateComponents( Graphics gr, Rectangle area){
    int compCount = getComponentCount();
    if( compCount > 0){
      Component comps[] = getComponents();
      for( int i = compCount - 1; i >= 0; --i){
        Component c = comps[i];
        if( (c != null) && c.isVisible() && c.isLightweight()){
          Rectangle componentBounds = c.getBounds();
          componentBounds.translate( -imageX, -imageY);
          if( componentBounds.intersects( area)){
            Graphics g = gr.create( componentBounds.x, componentBounds.y,componentBounds.width,componentBounds.height);
            try {
              c.paint( g);
            }
            finally{
              g.dispose();
            }
          }
        }
      }
    }
  }

  /**
   * Every graphics that this board hands out is wrapped by JGraphics.
   */
  public Graphics getGraphics(){
    Graphics gr = super.getGraphics();
    if (gr != null) {
      gr = JGraphics.createGraphics(gr);
    }
    return gr;
  }

  /**
   * Bounding box of all the rectangles; an empty vector gives (32767,32767,-65535,-65535).
   */
  public Rectangle getRectanglesArea( Vector rects){
    int maxX = -32768, maxY = -32768;
    int minX = 32767, minY = 32767;
    Rectangle res = new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    for( int i = rects.size() - 1; i >= 0; --i){
      res = (Rectangle)rects.elementAt( i);
      int tmpRight = res.x + res.width;
      int tmpBottom = res.y + res.height;
      minX = (res.x < minX)? res.x: minX;
      minY = (res.y < minY)? res.y: minY;
      maxX = (tmpRight > maxX)? tmpRight: maxX;
      maxY = (tmpBottom > maxY)? tmpBottom: maxY;
    }
    return new Rectangle( minX, minY, maxX - minX, maxY - minY);
  }
  /**
   * Union of the bounds of the visible lightweight children only; with none, the empty sentinel is
   * returned.
   */
  public Rectangle calculateChildrenArea(){
    Rectangle result = new Rectangle( 32767, 32767, -32768, -32768);
    int compCount = getComponentCount();
    if( compCount != 0){
      Component comps[] = getComponents();
      for( int i = compCount - 1; i >= 0; --i){
        Component c = comps[i];
        if( (c != null) && c.isVisible() && c.isLightweight()){
          result = result.union( c.getBounds());
        }
      }
    }
    return result;
  }

  /**
   * Can be substituted for Component.setCursor()
   * @param cursor The new cursor
   */
  public synchronized void setCursor( Cursor cursor){
    // While the cursor is locked, requests are ignored.
    if( cursorLockCount == 0){
      super.setCursor( cursor);
    }
  }

  public TPaintBoard(){
    // Null layout keeps the positions that addImpl and scrolls set; enabling component events lets
    // processComponentEvent see resizes without a listener.
    setLayout( null);
    enableEvents( AWTEvent.COMPONENT_EVENT_MASK);
  }

  public int lockCursor(){
    // Freezes the current cursor and returns the new lock depth.
    return ++cursorLockCount;
  }

  public int lockCursor( Cursor cursor){
    // The cursor is set before the count rises, since the override would block it afterwards.
    if( cursorLockCount == 0){
      setCursor( cursor);
    }
    return ++cursorLockCount;
  }

  public int getCursorLock(){
    return cursorLockCount;
  }

  /**
   * Returns the first visible TransparentPeer child, in index order, whose shape contains the
   * container point, after converting the point into the child's own coordinates; returns null if
   * none does.
   */
  public TransparentPeer getTransparentPeerAt( int x, int y){
    int compCount = getComponentCount();
    Component comps[] = getComponents();
    for( int i = 0; i < compCount; i++){
      Component c = comps[i];
      if( (c != null) && (c instanceof TransparentPeer) && c.isVisible()){
        Point p = c.getLocation();
        p.x = x - p.x;
        p.y = y - p.y;
        if( c.contains( p)){
          return (TransparentPeer)c;
        }
      }
    }
    return null;
  }
}
