/*
 * Lays out one paragraph as a stack of LineHolder children, starting at startPoint and taking
 * indents, alignment and line spacing from the paragraph's "parfmt" value. doLayout keeps a cursor
 * (curObj, curPos) and a line rectangle, lays out each new line in that rectangle, then moves the
 * cursor to the line's endPoint; the line's stop reason decides where the next line goes or ends
 * the loop. moveCaretToPoint walks the finished lines in order.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;

public  class ParaHolder extends Holder
{

  DLLBuf lineBuf = new DLLBuf();
  DLLBuf frames;
  CharPoint startPoint;
  CharPoint endPoint;
  Obj para;
  Obj paraFormat;

  int lineX;// to get the layout context of a line
  int lineY;
  int lineWidth;
  int lineHeight;
  Obj curObj;
  int curPos;
  TextobjHolder textobjHolder;
  /**
   * Zero while doLayout should make another line; any other value ends the loop and records why.
   */
  int layoutState;


  public Obj getParaFormat()
  {
	return paraFormat;

  }


  public void paint( ExtGraphics g )
  {
   	super.paint(g);
  }


  /**
   * Clamps drawX into the holder's width, then offers the point to each line in order; a point
   * below the bottom edge is refused at once.
   */
  public boolean moveCaretToPoint(int drawX, int drawY, Caret caret)
  {

     Rectangle r = getBounds();
	 if (drawY > r.y + r.height)
		{
		return false;
	 }
	 if (drawX < r.x)
		drawX = r.x ;
	 if (drawX > r.x + r.width)
		drawX = r.x + r.width - 2;// 2 out of frame width

	Holder h = (Holder)children.getHead();
	// lineIdx ends up as the index of the line that took the point; if no line does, the caret
	// is finished instead.
	caret.lineIdx = 0;
	while (h != null)
	{
	  if (h.moveCaretToPoint(drawX,drawY,caret))
		{
		return true;
	  }
	  h = (Holder)h.getNext();
	  caret.lineIdx ++;
	}

	caret.moveToParaEnd();

	return false;
 }

  /**
   * True only when the cursor is at offset 0 of the paragraph's head object, so the first-line
   * indent applies.
   */
  private final boolean isFirstLine()
  {
	if ( curObj == (Obj)((DLLBufable)para).getHead() && curPos == 0 )
	  return true;

	return false;
  }

  // get a line spacing factor from the sl value
  private float lineSpacing( Obj fmt )
  {
	int sl =  fmt.getIntValue("sl");
	// Values 0, 1 and 2 give 1, 1.5 and 2; any other value fails the assert and falls through to
	// 0.
	switch ( sl )
	{
	  case 0:
		return 1f;

	  case 1:
		return 1.5f;

	  case 2:
		return 2f;

	  default:
		JDebug.ASSERT( false, "wrong lineSpacing parameter:" + sl );

	}
	return 0;

  }


  public void doLayout()
  {
	removeAll(); // for reuse

	curObj = startPoint.getObj();

	curPos = startPoint.getObjPos();

	paraFormat = para.getObjValue("parfmt");

	int fi = twipToScreen(paraFormat.getIntValue("fi"));
	int li = twipToScreen(paraFormat.getIntValue("li"));
	int ri = twipToScreen(paraFormat.getIntValue("ri"));

	int align = paraFormat.getIntValue("paraalign");

	float lineSpaceFactor = lineSpacing(paraFormat);

	// Example: x 10, li 20, fi 15, ri 5, width 300 gives a first line at 45 that is 260 wide;
	// without a modified "fi" it starts at 30 and is 275 wide.
	if (isFirstLine() && paraFormat.isModified("fi"))
	{
	  lineX =  x + li + fi;
	  lineWidth = width - li - fi - ri;
	}
	else
	{
	  lineX =  x + li;
	  lineWidth = width - li - ri;
	}
	lineY = y;
	lineHeight = height;

	layoutState = 0;

	do
	{

	  // to get a line

	  LineHolder lineHolder = new LineHolder();

	  lineHolder.setParent(this);
	  lineHolder.mtrcTmpl = mtrcTmpl;

	  lineHolder.setBounds(lineX, lineY, lineWidth,lineHeight);


	  lineHolder.startPoint = new CharPoint(curObj, curPos, (TextobjHolder)getParent().getParent());


	  lineHolder.frames = frames;
	  lineHolder.norBkground = norBkground;

	  lineHolder.doLayout();

	  // One failed line fails the whole paragraph: its lines are dropped and layoutOk is cleared.
	  if ( !lineHolder.layoutOk)
	  {
		removeAll();

		layoutOk = false;
		return;
	  }

	  curObj = lineHolder.endPoint.getObj();
	  curPos = lineHolder.endPoint.getObjPos();

	  if ( !lineHolder.isEmpty() )
	  {
		add(lineHolder);

		// do line alignment here

		switch ( align )
		{
		  case 0:
			break; // do nothing

		  case 1: // right aligned
			switch ( lineHolder.stopReason )
			{
			  case 5:
				lineHolder.translate(lineWidth - lineHolder.savedHolder.x - lineHolder.width, 0);
				break;
			  default:
				lineHolder.translate(lineWidth - lineHolder.width, 0);
				break;

			}

			break;

		  case 2 :// justified

			switch ( lineHolder.stopReason )
			{
			  case 5:
			  case 4:
				if ( isFirstLine() )
				{
				}
				if ( lineHolder.hasChrTabHolder() ||
					 lineHolder.width >= width)
				{
				  break;
				}


				// The free space is handed to setExpand; lines holding a tab or already as wide as
				// the paragraph are left alone.
				int gapWidth = width - lineHolder.width;
				int nSep = lineHolder.getNumberofSeparator();
				lineHolder.getNumberofChars();
				nowMark = false;
				lineHolder.setExpand(false, gapWidth);

				break;

			  default:
				break;
			}
			break;

		  case 3:// centered
			switch ( lineHolder.stopReason )
			{
			  case 5:
				lineHolder.translate( (lineWidth - lineHolder.savedHolder.x - lineHolder.width) / 2, 0);

				break;
			  default:
				lineHolder.translate( (lineWidth - lineHolder.width) / 2, 0);

				break;
			}
			break;

		}
	  }

	  switch ( lineHolder.stopReason )
	  {
		case 3: // in

		  // Step is height plus (height - leading) * (factor - 1): height 20, leading 4, factor
		  // 1.5 gives 28; the compound assignment truncates the float sum to int.
		  lineY += lineHolder.height + (lineHolder.height - lineHolder.leading) * (lineSpaceFactor - 1);
		  lineHeight -= (lineHolder.height + (lineHolder.height - lineHolder.leading) * (lineSpaceFactor - 1));
		case 7: // empty
		case 31: // char overflow,  means empty line
		  layoutState = lineHolder.stopReason;
		  break;

		case 5: // flowed around, should jump to flowed position

		  // The next line continues right of the holder it flowed around; if no width remains,
		  // control falls through to case 4 and starts a fresh line below.
		  lineX = lineHolder.savedHolder.x + lineHolder.savedHolder.width;
		  lineWidth = width - lineX - ri;
		  if ( lineWidth < 0 )
		  {
			// to next line
		  }
		  else
		  {
			break;
		  }

		case 4: // return fit
		  if ( isFirstLine() )
		  {
			lineX = x + fi + li;
			lineWidth = width - fi - li - ri;
		  }
		  else
		  {
			lineX = x + li;
			lineWidth = width - li - ri;
		  }

		  lineY += lineHolder.height + (lineHolder.height - lineHolder.leading) * (lineSpaceFactor - 1);
		  lineHeight -= (lineHolder.height + (lineHolder.height - lineHolder.leading) * (lineSpaceFactor - 1));
		  if ( lineHolder.isEmpty() )
		  {
			layoutState = 31;
		  }
		  break;

		case 1:
		case 2:
		case 6:

		default:

	  }


	  if ( lineHeight < 0 ) // special
	  {
		layoutState = 7; // empty,means overflow
	  }

	}
	while (layoutState == 0);

	// Height becomes the space the lines used, and layout succeeds only if at least one line was
	// added.
	height = lineY - y;
	layoutOk = hasChildren();

  }






}
