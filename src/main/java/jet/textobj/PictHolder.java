/*
 * Lays out and paints one embedded picture inside a line. doLayout takes the image and size values
 * from the PictDest at the head of chr, fits the drawing into the width and sets imageY so the
 * image sits low enough to leave the descent free below it. paint, locateCaret and translate all
 * work from imageY, drawWidth and drawHeight.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class PictHolder extends TextHolder
 implements ImageObserver
{

  Image img;
  int origX;
  int imageY;

  int naturalWidth;
  int naturalHeight;

  int drawWidth;
  int drawHeight;

  /**
   * When the image is shorter than the (height - baseline), it is moved down so its bottom sits at y +
   * baseDescent.
   */
  void alignToBaseline( int baseAscent, int baseDescent )
  {

	super.alignToBaseline(baseAscent,baseDescent);
	if (drawHeight < baseDescent )
	  imageY = y + baseDescent - drawHeight;

  }


  public void locateCaret(Caret caret)
  {
	int x1, x2;
	// The caret sits at the right edge when this holder is the caret's tail, else at the left
	// edge, spanning the image's height.
	if (caret.isHolderTail(this))
	  {
		x1 = this.x + width;
		x2 = this.x + width;
	  }
	else
	  {
		x1 = this.x;
		x2 = this.x;
	  }


	int y1 = imageY;

	int y2 = imageY + drawHeight -1;

	caret.setPos(x1, y1, x2, y2);

  }



  public void paint( ExtGraphics ginit )
  {
	if ( img != null )
	  {
		drawBkground(ginit,norBkground,x,imageY,drawWidth, drawHeight);
		ginit.drawImage(img, x, imageY, drawWidth, drawHeight, this);
	  }

	if (nowMark)
	  {
		ginit.setColor(markColor);
		ginit.fillRect(x,y,width,imageY - y );
		ginit.fillRect(x, imageY + drawHeight,width, height - (height - baseline));
		// Marked pictures get solid mark color above and below the image and a dot on every second
		// pixel in each direction over it, so the image shows through.
		for ( int i = x ; i < x + width; i++,i++ )
		  {
			for ( int j = imageY; j < imageY + drawHeight; j++,j++ )
			  {
				ginit.drawLine(i,j,i,j);
			  }
		  }
	  }
	else
	  {
		drawBkground(ginit,norBkground,x,y,width, imageY - y );
		drawBkground(ginit,norBkground,x,imageY + drawHeight,width, height - (height - baseline));

	  }

  }


  /**
   * Moves the holder together with the image position.
   *
   * @param dx int
   * @param dy int
   */
  protected void translate(int dx, int dy)
  {
	x += dx;
	y += dy;
	imageY += dy;
  }

  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width,
							 int height)
  {
	// Returns true to keep receiving updates, though nothing is done with them.
	return true;
  }

  public PictHolder()
  {
  }


  /*
    The image is put to the bottom of the line,
    so imageY may differ from y.
   */


  public void doLayout(){
	Obj pictObj = (Obj)(((DLLBufable)chr).getHead());
	img = ((PictDest)pictObj).getImg();

	top = Holder.twipToScreen(pictObj.getIntValue("piccropt"));
	left = Holder.twipToScreen(pictObj.getIntValue("piccropl"));
	bottom = Holder.twipToScreen(pictObj.getIntValue("piccropb"));
	right = Holder.twipToScreen(pictObj.getIntValue("piccropr"));

	origX = x;
	imageY = y;
	int origWidth = ((PictDest)pictObj).getIntValue("picwgoal");
	int origHeight = ((PictDest)pictObj).getIntValue("pichgoal");


	int scalex = ((PictDest)pictObj).getIntValue("picscalex");
	int scaley = ((PictDest)pictObj).getIntValue("picscaley");

	// Goal values in screen pixels: picwgoal 1440 with picscalex 100 gives 1440 * 9600 / 144000 =
	// 96.
	naturalWidth = origWidth * 9600 / (1440 * scalex);
	naturalHeight = origHeight * 9600 / (1440 * scaley);

	if (naturalWidth <= width)
	  {
		drawWidth = naturalWidth;
		drawHeight = naturalHeight;
		width = drawWidth;
	  }
	else
	  {
		// Too wide pictures are shrunk to the width with height scaled to match: natural 96 by 64
		// in 48 pixels draws 48 by 32.
		drawWidth = width;
		drawHeight = naturalHeight * drawWidth / naturalWidth;
	  }

	// leave room for the (height - baseline) below the image
	int dd =  metrics.maxDescent;
	height = Math.max(drawHeight + dd,  height);
	if ( drawHeight < (height - baseline) )
	  imageY += ( (height - baseline) - drawHeight);

	// A picture overlapping a frame ends with state 5 and fails layout; otherwise it ends with
	// state 9 and succeeds.
	nextHolder = getIntersectFrame (getBounds(),dllBuf);
	if (nextHolder != null)
	  endState = 5;
	else endState = 9;

	stateFlag = true;
	// The picture takes up one character position.
	chrSize = 1;

	switch ( endState )
	{
	  case 5:
	  case 4:
		layoutOk = false;
		break;

	  case 9:
		layoutOk = true;
	}

  }

}
