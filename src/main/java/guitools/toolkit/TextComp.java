/*
 * A single-line text field that paints itself, for a board of components. It holds a text string
 * and a selection pair (selStart, selEnd), and turns key, mouse and focus events into caret moves,
 * selections and edits. Every edit passes a TextDoAction through insert, replace or delete: each
 * changes text and returns the same object rewritten as its inverse, which pushUndo stores and
 * undo/redo reapply. While the caret is alive (editor mode, entered through setEditor on focus),
 * painting goes through an offscreen cache image; otherwise paint draws the border and text
 * directly. Layout needs fm, which stays null until addNotify or setFont on a showing component,
 * so the positioning methods do nothing before then.
 */
package guitools.toolkit;

import com.mirevo.awt.JFont;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Stack;

import jet.log.JRLogger;

/**
 * Events reach the listener methods mainly through the process*Event overrides, which call
 * keyTyped, mousePressed and the others directly. The RepaintImageListener callbacks bracket
 * redraws of the board.
 */
public class TextComp extends TComponent
	implements KeyListener, FocusListener, MouseListener, MouseMotionListener, RepaintImageListener
{
	/**
	 * Horizontal and vertical constants share values: LEFT and TOP are 0, and RIGHT and BOTTOM are
	 * 2, so setAlignments accepts 0 to 2 on each axis.
	 */
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 0;
	public static final int BOTTOM = 2;

	/**
	 * Used as the left and top offset for aligned text and as the clip margin in drawText.
	 */
	private static final Insets INSETS = new Insets(3, 4, 3, 4);
	int hAlign = LEFT;
	int vAlign = CENTER;
	boolean underline;
	boolean strikeout;
	boolean wordwrap;
	String text = "";
	boolean editable = true;
	/**
	 * Overwrite mode: when set and no selection exists, typed text replaces the characters after
	 * the caret instead of pushing them right.
	 */
	boolean overcast;
	/**
	 * selStart is the anchor and selEnd the caret (getCaretPosition returns selEnd). Either one
	 * may be the larger, so range code always takes min and max first.
	 */
	int selStart;
	int selEnd;
	/**
	 * The zero character means no masking; any other value replaces every displayed character.
	 */
	char echoChar;
	String actionCommandName;

	transient ActionListener actionListener;
	protected transient TextListener textListener;

	/**
	 * True only while updateBackImage has the board draw this area, so paint draws the border but
	 * skips the cached image and the text.
	 */
	boolean drawingBoard;
	/**
	 * sx,sy is the text origin used in editor mode, shifted left so the caret stays visible. tx,ty
	 * is the aligned origin used when not editing.
	 */
	int sx, sy;
	int tx, ty;
	FontMetrics fm;
	/**
	 * caret.isAlive() is the test for editor mode throughout this class.
	 */
	TextCaret caret = new TextCaret(this, 600);
	Image backImage; // Background image
	Image img; // Cache image

	/**
	 * Each TextComp keeps its own undo and redo history, and clearStacks empties it.
	 */
	final Stack undo = new Stack();
	final Stack redo = new Stack();

	/**
	 * Stays null when the toolkit refuses clipboard access; cut, copy and paste check for null
	 * first.
	 */
	static Clipboard systemClipboard = null;
	static
	{
		try
		{
			systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		catch (Throwable t)
		{
			systemClipboard = null;
		}
	}

	/**
	 * The logger is named after this class.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(TextComp.class.getName());
	/**
	 * Lets the first paint compute text positions if updateTextPos has not yet run with metrics
	 * available.
	 */
	boolean isNew = true;

	public TextComp()
	{
		this("");
	}

	public TextComp(String text)
	{
		this.enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		// Null becomes empty text, because the rest of the class calls methods on text without
		// null checks.
		this.text = text == null ? "" : text;
	}

	/**
	 * Metrics are fetched only once here. A JFont supplies its own metrics; other fonts go through
	 * the toolkit. Registering with tpb makes the board call beforeDrawImage and afterDrawImage
	 * around its redraws.
	 */
	public void addNotify()
	{
		super.addNotify();

		if (fm == null)
		{
			Font f = getFont();

			if (f instanceof JFont)
			{
				fm = ((JFont) f).getFontMetrics();
			}
			else
			{
				fm = getToolkit().getFontMetrics(f);
			}
		}

		if (tpb != null)
		{
			tpb.addRepaintImageListener(this);
		}
	}

	/**
	 * Restarts caret blinking after the board has finished drawing.
	 */
	public void afterDrawImage()
	{
		if (caret.isAlive())
		{
			caret.resume();
		}
	}

	/**
	 * Pauses blinking and clears twinkled while the board draws, so the caret does not paint over
	 * the board's image mid-draw.
	 */
	public void beforeDrawImage()
	{
		if (caret.isAlive())
		{
			caret.suspend();
			caret.twinkled = false;
		}
	}

	/**
	 * The raw substring is kept in the action so undo can reinsert it, while the clipboard
	 * receives getSelectedText, which is masked when an echo character is set. With no selection
	 * it only beeps.
	 */
	public void cut()
	{
		if (selStart != selEnd)
		{
			int s = selStart < selEnd ? selStart : selEnd;
			int e = selStart > selEnd ? selStart : selEnd;
			String cu = text.substring(s, e);

			if (systemClipboard != null)
			{
				systemClipboard.setContents(new StringSelection(getSelectedText()), null);
			}

			pushUndo(delete(new TextDoAction(1, s, e, cu)));
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public void clearStacks()
	{
		undo.removeAllElements();
		redo.removeAllElements();
	}

	/**
	 * Beeps when there is no selection and also when no clipboard is available.
	 */
	public void copy()
	{
		if (selStart != selEnd && systemClipboard != null)
		{
			systemClipboard.setContents(new StringSelection(getSelectedText()), null);
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * The masked string has the same length as text, so selection indexes and width measurements
	 * line up with the real text.
	 */
	private String getDisplayText()
	{
		String out = text;

		if (echoChar != '\0')
		{
			StringBuffer buf = new StringBuffer(out);

			for (int i = 0; i < out.length(); i++)
			{
				buf.setCharAt(i, echoChar);
			}

			out = buf.toString();
		}

		return out;
	}

	/**
	 * Positions and images are rebuilt only when the size changes; a pure move keeps them.
	 */
	public void reshape(int x, int y, int width, int height)
	{
		Dimension oldSize = getSize();
		super.reshape(x, y, width, height);

		if (width != oldSize.width || oldSize.height != height)
		{
			updateTextPos();
			updateCaretPos();
			updateBackImage();
		}
	}

	/**
	 * Clamps the caret x into [2, width-3] and shifts sx to match. Example: width 100, sx 4, text
	 * 150 wide, caret after 120 pixels of text: tmpX 124 is clamped to 97, so sx becomes 97-120 =
	 * -23. It returns true only when sx changed, after already calling repaint, so callers repaint
	 * only on false.
	 */
	protected boolean updateCaretPos()
	{
		if (fm != null)
		{
			int oldSx = sx;
			Dimension sz = getSize();
			String dispText = getDisplayText();
			int textWidth = fm.stringWidth(dispText);

			// When the whole text fits, the aligned origin is restored, which undoes any earlier
			// scrolling.
			if (textWidth < sz.width - 4) // Text fits
			{
				updateTextPos();
			}

			// The pixel width of the text before the caret, with shortcuts for position 0 and the
			// end.
			int w = selEnd == 0 ? 0 : selEnd == dispText.length() ? textWidth : fm.stringWidth(dispText.substring(0, selEnd));
			int tmpX = sx + w;

			if (tmpX < 2)
			{
				tmpX = 2;
			}
			else if (tmpX > sz.width - 3)
			{
				tmpX = sz.width - 3;
			}

			sx = tmpX - w;
			caret.setBounds(tmpX, sy, 2, fm.getHeight());

			if (oldSx != sx)
			{
				repaint();
				return true;
			}
		}

		return false;
	}

	/**
	 * Computes the aligned origin from the alignment and insets and resets the editing origin to
	 * it. Example for CENTER: width 100 and text 60 wide give tx = 20. Centering ignores INSETS.
	 */
	protected void updateTextPos()
	{
		if (fm != null)
		{
			Dimension sz = getSize();
			String dispText = getDisplayText();
			int textWidth = fm.stringWidth(dispText);
			int textHeight = fm.getMaxAscent() + fm.getMaxDescent();

			if (hAlign == LEFT)
			{
				tx = INSETS.left;
			}
			else if (hAlign == CENTER)
			{
				tx = (sz.width - textWidth) / 2;
			}
			else if (hAlign == RIGHT)
			{
				tx = sz.width - textWidth - INSETS.right;
			}

			if (vAlign == TOP)
			{
				ty = INSETS.top;
			}
			else if (vAlign == CENTER)
			{
				ty = (sz.height - textHeight) / 2;
			}
			else if (vAlign == BOTTOM)
			{
				ty = sz.height - textHeight - INSETS.bottom;
			}

			sx = tx;
			sy = ty;
			isNew = false;
		}
	}

	/**
	 * A disabled field swallows key events entirely, because super is not reached. Otherwise its
	 * own handlers run first, then super, so registered KeyListeners still receive the event.
	 */
	protected void processKeyEvent(KeyEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		int id = e.getID();

		if (id == KeyEvent.KEY_TYPED)
		{
			keyTyped(e);
		}
		else if (id == KeyEvent.KEY_PRESSED)
		{
			keyPressed(e);
		}
		else if (id == KeyEvent.KEY_RELEASED)
		{
			keyReleased(e);
		}

		super.processKeyEvent(e);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		switch (e.getID())
		{
			case MouseEvent.MOUSE_PRESSED:
				// A press on a field that is not yet editing asks for focus; the focus event then
				// turns on editor mode through setEditor.
				if (!caret.isAlive())
				{
					requestFocus();
				}

				mousePressed(e);

				break;

			case MouseEvent.MOUSE_RELEASED:
				mouseReleased(e);

				break;

			case MouseEvent.MOUSE_ENTERED:
				setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

				break;

			case MouseEvent.MOUSE_EXITED:
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				break;
		}

		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		if (e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			mouseDragged(e);
		}

		super.processMouseMotionEvent(e);
	}

	/**
	 * With a selection, the whole range is deleted whatever prev is. Otherwise one character
	 * before or after the caret is deleted, and at either end it beeps. Example: text "abc", caret
	 * 2, prev: s=1, e=2 deletes "b".
	 */
	protected void delChar(boolean prev)
	{
		int s, e;

		if (selStart != selEnd)
		{
			s = selStart < selEnd ? selStart : selEnd;
			e = selStart > selEnd ? selStart : selEnd;
		}
		else
		{
			int l = text.length();

			if ((prev && selStart == 0 && selEnd == 0) || (!prev && selStart == l && selEnd == l))
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			s = selEnd - (prev ? 1 : 0);
			e = selEnd + (prev ? 0 : 1);
		}

		pushUndo(delete(new TextDoAction(1, s, e, text.substring(s, e))));
	}

	/**
	 * Like delChar, then widens the range to a word boundary. Example: "foo bar" with the caret at
	 * 7 and prev: s=6, e=7, and getPrevWord(6) walks back over "ba" to 4, so "bar" is deleted.
	 */
	protected void delWord(boolean prev)
	{
		int s, e;

		if (selStart != selEnd)
		{
			s = selStart < selEnd ? selStart : selEnd;
			e = selStart > selEnd ? selStart : selEnd;
		}
		else
		{
			int l = text.length();

			if ((prev && selStart == 0 && selEnd == 0) || (!prev && selStart == l && selEnd == l))
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			s = selEnd - (prev ? 1 : 0);
			e = selEnd + (prev ? 0 : 1);
		}

		int s0 = prev ? getPrevWord(s) : s;
		int e0 = prev ? e : getNextWord(e);
		pushUndo(delete(new TextDoAction(1, s0, e0, text.substring(s0, e0))));
	}

	/**
	 * Disabling only stops the caret; because paint and repaint test caret.isAlive(), drawing
	 * falls back to the direct path.
	 */
	public void setEnabled(boolean enabled)
	{
		if (!enabled)
		{
			caret.stop();
		}

		super.setEnabled(enabled);
		repaint();
	}

	/**
	 * Draws at sx,sy in editor mode and at tx,ty otherwise, clipped to the area inside INSETS. The
	 * selection is shown only in editor mode, as a fill between the pixel positions of selStart
	 * and selEnd measured on the displayed text.
	 */
	protected void drawText(Graphics g, int w, int h)
	{
		String dispText = getDisplayText();
		int tLen = dispText.length();
		int tHgt = fm.getMaxAscent();

		int x = caret.isAlive() ? sx : tx;
		int y = caret.isAlive() ? sy : ty;
		int tW = fm.stringWidth(dispText);
		int tH = tHgt + fm.getMaxDescent();

		g.clipRect(INSETS.left, INSETS.top, w - INSETS.left - INSETS.right, h - INSETS.top - INSETS.bottom);
		g.setColor(getForeground());
		g.setFont(getFont());
		g.drawString(dispText, x, y + tHgt);

		if (underline)
		{
			g.drawLine(x, y + tH, x + tW, y + tH);
		}

		if (strikeout)
		{
			// The strike line sits two thirds of the ascent below the text top.
			g.drawLine(x, y + 2 * tHgt / 3, x + tW, y + 2 * tHgt / 3);
		}

		if (caret.isAlive())
		{
			int x1 = selStart == 0
					 ? sx
					 : selStart == tLen
					   ? sx + tW
					   : sx + fm.stringWidth(dispText.substring(0, selStart));
			int x2 = selEnd == selStart
					 ? x1
					 : selEnd == 0
					   ? sx
					   : selEnd == tLen
						 ? sx + tW
						 : sx + fm.stringWidth(dispText.substring(0, selEnd));

			if (x1 != x2)
			{
				// XOR against the background colour inverts the pixels under the selection instead
				// of hiding the text.
				g.setXORMode(new Color(getBackground().getRGB()));
				g.setColor(getForeground());
				g.fillRect(x1 < x2 ? x1 : x2, y, x1 < x2 ? x2 - x1 : x1 - x2, tH);
				g.setPaintMode();
			}
		}
	}

	/**
	 * Works only in editor mode with a positive size. Without an eraser, the board draws the area
	 * under this component into backImage (drawingBoard keeps paint from adding the text), and a
	 * rectangle is framed around it. The cache img is reallocated only when its size differs. The
	 * caret is hidden until the rebuilt image has been painted.
	 */
	public void updateBackImage()
	{
		Dimension sz = getSize();

		if (caret.isAlive() && sz.width > 0 && sz.height > 0)
		{
			caret.setVisible(false);

			if (!hasEraser()) // Prepare background image for editor
			{
				backImage = createImage(sz.width, sz.height);

				if (backImage != null)
				{
					Graphics ig = backImage.getGraphics();

					try
					{
						drawingBoard = true;
						tpb.drawArea(ig, mapBoundsToBoard());
						drawingBoard = false;
						ig.setColor(getForeground());
						ig.drawRect(0, 0, sz.width - 1, sz.height - 1);
					}
					finally
					{
						ig.dispose();
					}
				}
			}

			if (img == null || img.getWidth(this) != sz.width || img.getHeight(this) != sz.height)
			{
				img = createImage(sz.width, sz.height);
			}

			repaint();
			repaintImage();
			caret.setVisible(true);
		}
	}

	/**
	 * Redraws the whole cache image whatever region is passed: the background is either a filled
	 * bevelled border or the board snapshot, then the text on top.
	 */
	protected void editorPaint(int x, int y, int w, int h)
	{
		if (img != null)
		{
			int iw = img.getWidth(this);
			int ih = img.getHeight(this);
			Graphics ig = img.getGraphics();

			try
			{
				if (hasEraser()) // Just draw border
				{
					if (editable && isEnabled())
					{
						ig.setColor(getBackground());
					}
					else
					{
						ig.setColor(SystemColor.control);
					}

					ig.fillRect(0, 0, iw, ih);
					ig.setColor(SystemColor.controlShadow);
					ig.drawLine(0, 0, iw - 1, 0);
					ig.drawLine(0, 0, 0, ih - 1);
					ig.setColor(SystemColor.controlDkShadow);
					ig.drawLine(1, 1, iw - 2, 1);
					ig.drawLine(1, 1, 1, ih - 2);
					ig.setColor(SystemColor.controlHighlight);
					ig.drawLine(1, ih - 2, iw - 2, ih - 2);
					ig.drawLine(iw - 2, 1, iw - 2, ih - 2);
					ig.setColor(SystemColor.controlLtHighlight);
					ig.drawLine(0, ih - 1, iw - 1, ih - 1);
					ig.drawLine(iw - 1, 0, iw - 1, ih - 1);
				}
				else if (backImage != null)
				{
					ig.drawImage(backImage, 0, 0, this);
				}

				drawText(ig, iw, ih);
			}
			finally
			{
				ig.dispose();
			}
		}
	}

	/**
	 * Metrics are refreshed only when the component is showing; otherwise fm becomes null and
	 * addNotify fetches it later. Layout waits for metrics.
	 */
	public synchronized void setFont(Font f)
	{
		super.setFont(f);

		if (f != null && isShowing())
		{
			if (f instanceof JFont)
			{
				fm = ((JFont) f).getFontMetrics();
			}
			else
			{
				fm = getToolkit().getFontMetrics(f);
			}

			updateTextPos();
		}
		else
		{
			fm = null;
		}

		if (!updateCaretPos())
		{
			repaint();
		}
	}

	/**
	 * Only printable characters are inserted, and only when editable; control characters are
	 * handled in keyPressed.
	 */
	public void keyTyped(KeyEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		char c = e.getKeyChar();

		if (editable && !Character.isISOControl(c))
		{
			insert("" + c); // textValueChanged !
		}
	}

	/**
	 * The caret is suspended for the duration of the handler and resumed at the end. The event is
	 * consumed unless a default branch clears consumed. Shift variants keep selStart as the anchor
	 * and move only selEnd.
	 */
	public void keyPressed(KeyEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		caret.suspend();

		boolean alt = e.isAltDown();
		boolean shift = e.isShiftDown();
		boolean ctrl = e.isControlDown();
		char c = e.getKeyChar();
		int code = e.getKeyCode();
		int l = text.length();
		boolean consumed = true;

		if (e.isActionKey() && !alt)
		{
			switch (code)
			{
				case KeyEvent.VK_HOME: // begin of line

					if (shift)
					{
						select(selStart, 0);
					}
					else
					{
						setCaretPosition(0);
					}

					break;

				case KeyEvent.VK_END: // end of line

					if (shift)
					{
						select(selStart, l);
					}
					else
					{
						setCaretPosition(l);
					}

					break;

				case KeyEvent.VK_INSERT:

					if (editable)
					{
						setOvercast(!overcast);
					}

					break;

				case KeyEvent.VK_LEFT:

					if (shift && ctrl) // (Prev)Selection <--
					{
						select(selStart, movePrevWord(selEnd - 1));
					}
					else if (shift) // (Prev)Selection <--
					{
						select(selStart, selEnd - 1);
					}
					else if (ctrl)
					{
						setCaretPosition(movePrevWord(selEnd - 1));
					}
					else // Move <--
					{
						// Collapses an existing selection to its left edge; otherwise steps one
						// back. setCaretPosition turns -1 at the start into 0 with a beep.
						setCaretPosition((selStart < selEnd ? selStart : (selStart > selEnd ? selEnd : selStart - 1)));
					}

					break;

				case KeyEvent.VK_RIGHT:

					if (shift && ctrl) // (Next)Selection -->
					{
						select(selStart, moveNextWord(selEnd + 1));
					}
					else if (shift) // (Next)Selection -->
					{
						select(selStart, selEnd + 1);
					}
					else if (ctrl)
					{
						setCaretPosition(moveNextWord(selEnd + 1));
					}
					else // Move -->
					{
						// Collapses an existing selection to its right edge; otherwise steps one
						// forward, with setCaretPosition clamping at the end.
						setCaretPosition((selStart < selEnd ? selEnd : (selStart > selEnd ? selStart : selEnd + 1)));
					}

					break;

				default:
					consumed = false;
					break;
			}
		}
		else if (Character.isISOControl(c) && ctrl && (code == KeyEvent.VK_C || code == 99) && !alt && !shift)
		{
			copy();
		}
		else if (editable && Character.isISOControl(c))
		{
			switch (code)
			{
				case KeyEvent.VK_X:
				case 120:

					if (!alt && !shift && ctrl)
					{
						cut();
					}

					break;

				case KeyEvent.VK_V:
				case 118:

					if (!alt && !shift && ctrl)
					{
						paste();
					}

					break;

				case KeyEvent.VK_Z:
				case 122:

					if (!alt && !shift && ctrl)
					{
						undo();
					}

					break;

				case KeyEvent.VK_Y:
				case 121:

					if (!alt && !shift && ctrl)
					{
						redo();
					}

					break;

				case KeyEvent.VK_ENTER:

					if (!alt && !shift && !ctrl)
					{
						// Enter fires an ActionEvent synchronously through processEvent, carrying
						// getActionCommand and the key modifiers.
						processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), e.getModifiers()));
					}

					break;

				case KeyEvent.VK_BACK_SPACE:

					// Alt+Backspace acts as undo and Ctrl+Backspace deletes a word; any other
					// combination deletes one character.
					if (alt && !shift && !ctrl)
					{
						undo();
					}
					else if (ctrl)
					{
						delWord(true);
					}
					else
					{
						delChar(true);
					}

					break;

				case KeyEvent.VK_DELETE:

					if (ctrl && !alt && !shift)
					{
						delWord(false);
					}
					else if (!alt && !shift && !ctrl)
					{
						delChar(false);
					}

					break;

				default:
					consumed = false;
					break;
			}
		}

		caret.resume();

		if (consumed)
		{
			e.consume();
		}
	}

	public void keyReleased(KeyEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		if (editable)
		{
			caret.resume();
		}
	}

	/**
	 * Only in editor mode does a press move the caret and collapse the selection there. The caret
	 * stays suspended until mouseReleased resumes it.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		if (!e.isMetaDown() && !e.isAltDown())
		{
			if (caret.isAlive())
			{
				caret.suspend();
				setCaretPosition(getPos(e.getX()));
			}
		}
	}

	/**
	 * On a multi-click, a letter or digit selects its whole word, a space extends the selection
	 * from the anchor, and any other character selects just that character. A click past the end
	 * uses the last character. A single release extends from the anchor set by the press, so a
	 * plain click leaves an empty selection.
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		if (!e.isPopupTrigger() && !e.isMetaDown() && !e.isAltDown())
		{
			if (caret.isAlive())
			{
				int p = getPos(e.getX());

				if (e.getClickCount() > 1 && text.length() > 0)
				{
					char selChar;

					if (p == text.length())
					{
						p--;
						selChar = text.charAt(p);
					}
					else
					{
						selChar = text.charAt(p);
					}

					if (Character.isLetterOrDigit(selChar))
					{
						select(getPrevWord(p), getNextWord(p));
					}
					else if (Character.isSpaceChar(selChar))
					{
						select(selStart, p);
					}
					else
					{
						select(p, p + 1);
					}
				}
				else
				{
					select(selStart, p);
				}

				caret.resume();
				repaint();
			}
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		// Dragging keeps the anchor and moves selEnd under the pointer.
		select(selStart, getPos(e.getX()));
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public void focusGained(FocusEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		// Passes true here because the id is FOCUS_GAINED.
		setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
	}

	public void focusLost(FocusEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		// Passes false, because the id here is FOCUS_LOST, so editor mode ends.
		setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
	}

	public void setStrikeout(boolean strikeout)
	{
		if (this.strikeout != strikeout)
		{
			this.strikeout = strikeout;

			repaint();
		}
	}

	public boolean getStrikeout()
	{
		return strikeout;
	}

	public void setUnderline(boolean underline)
	{
		if (this.underline != underline)
		{
			this.underline = underline;

			repaint();
		}
	}

	public boolean getUnderline()
	{
		return underline;
	}

	public synchronized void setEditable(boolean b)
	{
		editable = b;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setWordwrap(boolean b)
	{
		if (wordwrap != b)
		{
			wordwrap = b;

			repaint();
		}
	}

	public boolean getWordwrap()
	{
		return wordwrap;
	}

	/**
	 * Maps a pixel x to a character boundary. Outside the text it returns 0 or the length. Inside,
	 * it binary-searches prefix widths and then rounds by half a character width. Example with
	 * 10-pixel characters, sx 4, "abcd", x 27: p0=2 gives 24<27 so minPos=3; p0=3 gives 34>27 so
	 * maxPos=3; 34-27 > 5, so it returns 2.
	 */
	protected int getPos(int x)
	{
		int maxX = getSize().width - 3; // Right border
		int minPos = 0; // First symbol position
		String dispText = getDisplayText();
		int maxPos = dispText.length(); // Last symbol position
		int wdth = fm.stringWidth(dispText);

		if (x <= sx) // Left border
		{
			return 0;
		}
		else if (x > sx + wdth)
		{
			return maxPos;
		}
		else
		{
			while (true) // Selected symbol position
			{
				int p0 = (minPos + maxPos) / 2;
				int w0 = sx + fm.stringWidth(dispText.substring(0, p0));

				if (w0 == x)
				{
					return p0;
				}
				else if (w0 > x)
				{
					maxPos = p0;
				}
				else if (w0 < x)
				{
					minPos = p0 + 1;
				}

				if (minPos == maxPos)
				{
					// Define sensitivity. The more the center of symbol is near
					int wc = fm.charWidth(dispText.charAt(p0)); // to cursor, the better.

					if (w0 < x)
					{
						if (x - w0 > wc / 2)
						{
							return p0 + 1;
						}
						else
						{
							return p0;
						}
					}
					else if (w0 > x)
					{
						if (w0 - x > wc / 2 && p0 > 0) // Corner case
						{
							return p0 - 1;
						}
						else
						{
							return p0;
						}
					}
					else
					{
						return p0;
					}
				}
			}
		}
	}

	/**
	 * Starting at index s (callers pass selEnd-1), skips spaces backward, then moves back over a
	 * run of letters and digits or over a run of other symbols, and returns where that run starts.
	 * Example: "foo bar" with the caret at 4: movePrevWord(3) skips the space to 3, walks back
	 * over "foo" and returns 0.
	 */
	protected int movePrevWord(int s)
	{
		int e = skipPrevSpaceChar(s);

		if (e > 0)
		{
			char[] cArray = text.substring(0, e).toCharArray();

			if (Character.isLetterOrDigit(cArray[--e])) // Letters or digits
			{
				for (--e; e >= 0; --e) // back to the word start
				{
					if (!Character.isLetterOrDigit(cArray[e]))
					{
						return e + 1;
					}
				}
			}
			else // Other symbols
			{
				for (--e; e >= 0; --e) // back to letters or spaces
				{
					if (Character.isLetterOrDigit(cArray[e]) || Character.isSpaceChar(cArray[e]))
					{
						return e + 1;
					}
				}
			}

			// The loop ran off the start, so the run reaches index 0; ++e turns -1 into 0.
			++e;
		}

		return e < 0 ? 0 : e;
	}

	/**
	 * Skips spaces forward from s, then moves past one run of letters and digits or of other
	 * symbols, and returns an absolute index. Example: "foo bar", moveNextWord(1) scans "oo bar"
	 * and stops at 3.
	 */
	protected int moveNextWord(int s)
	{
		int e = 0;

		s = skipNextSpaceChar(s);

		if (s < text.length())
		{
			char[] cArray = text.substring(s).toCharArray();
			int l = cArray.length;

			if (Character.isLetterOrDigit(cArray[e])) // Letters or digits
			{
				for (; e < l; ++e) // up to the word end
				{
					if (!Character.isLetterOrDigit(cArray[e]))
					{
						break;
					}
				}
			}
			else // Other symbols
			{
				for (; e < l; ++e) // up to letters or spaces
				{
					if (Character.isLetterOrDigit(cArray[e]) || Character.isSpaceChar(cArray[e]))
					{
						break;
					}
				}
			}
		}

		return e + s;
	}

	/**
	 * Like moveNextWord, but a symbol run is not crossed: the result is the first non-space
	 * position, which lets double-click and delWord stop there.
	 */
	protected int getNextWord(int s)
	{
		int e = 0;

		s = skipNextSpaceChar(s);

		if (s < text.length())
		{
			char[] cArray = text.substring(s).toCharArray();
			int l = cArray.length;

			if (Character.isLetterOrDigit(cArray[e])) // Letters or digits
			{
				for (; e < l; ++e) // up to the word end
				{
					if (!Character.isLetterOrDigit(cArray[e]))
					{
						break;
					}
				}
			}
		}

		return e + s;
	}

	/**
	 * Like movePrevWord, but only a letter or digit run is crossed; before a symbol, ++e returns
	 * the position reached after skipping spaces.
	 */
	protected int getPrevWord(int s)
	{
		int e = skipPrevSpaceChar(s);

		if (e > 0)
		{
			char[] cArray = text.substring(0, e).toCharArray();

			if (Character.isLetterOrDigit(cArray[--e])) // Letters or digits
			{
				for (--e; e >= 0; --e) // back to the word start
				{
					if (!Character.isLetterOrDigit(cArray[e]))
					{
						return e + 1;
					}
				}
			}

			++e;
		}

		return e < 0 ? 0 : e;
	}

	/**
	 * Returns the first non-space index at or after s, or the text length.
	 */
	protected int skipNextSpaceChar(int s)
	{
		int l = text.length();

		if (s < l && Character.isSpaceChar(text.charAt(s)))
		{
			while (s < l)
			{
				if (!Character.isSpaceChar(text.charAt(s)))
				{
					return s;
				}

				s++;
			}
		}

		return s;
	}

	/**
	 * The first space test reads charAt(s), so s must be below the text length; s of 0 or less
	 * returns 0.
	 */
	protected int skipPrevSpaceChar(int s)
	{
		if (s > 0 && Character.isSpaceChar(text.charAt(s)))
		{
			while (--s >= 0)
			{
				if (!Character.isSpaceChar(text.charAt(s)))
				{
					return s + 1;
				}
			}
		}

		return s < 0 ? 0 : s;
	}

	public void paste()
	{
        if (systemClipboard != null)
        {
            Transferable contents = systemClipboard.getContents(null);

            if (contents != null)
            {
                try
                {
                    // The clipboard string passes through Painter.adjustString before insertion. A
                    // missing string flavour or any other failure is logged and answered with a
                    // beep.
                    insert(Painter.adjustString((String) contents.getTransferData(DataFlavor.stringFlavor)));
                }
                catch (Exception e)
                {
                    if (logger.isErrorEnabled())
                        logger.error("", e);
                    Toolkit.getDefaultToolkit().beep();

                    return;
                }
            }
        }
	}

	/**
	 * A selection is replaced as a whole. In overcast mode, the characters after the caret are
	 * overwritten up to the inserted length, cut at the end. Example: "abcd", caret 1, "xy"
	 * replaces "bc". Otherwise it is a plain insert.
	 */
	protected void insert(String ins)
	{
		if (selStart != selEnd)
		{
			int s = selStart < selEnd ? selStart : selEnd;
			int e = selStart > selEnd ? selStart : selEnd;

			pushUndo(replace(new TextDoAction(2, s, e, ins)));
		}
		else
		{
			if (overcast && selEnd < text.length())
			{
				int e = Math.min(selEnd + ins.length(), text.length());

				pushUndo(replace(new TextDoAction(2, selEnd, e, ins)));
			}
			else
			{
				pushUndo(insert(new TextDoAction(0, selEnd, selEnd + ins.length(), ins)));
			}
		}
	}

	public synchronized void setEchoChar(char c)
	{
		echoChar = c;
	}

	public char getEchoChar()
	{
		return echoChar;
	}

	public boolean echoCharIsSet()
	{
		return echoChar == 0 ? false : true;
	}

	/**
	 * Equal text is a no-op with no event. New text clears undo history, clamps the selection to
	 * the new length and fires TEXT_VALUE_CHANGED.
	 */
	public synchronized void setText(String text)
	{

		String newText = text == null ? "" : text;

		if (this.text.equals(newText))
		{
			return;
		}

		this.text = newText;
		clearStacks();
		int l = newText.length();
		int s = selStart > l ? l : selStart;
		int e = selEnd > l ? l : selEnd;

		if (s != selStart || e != selEnd)
		{
			selStart = s;
			selEnd = e;
			updateCaretPos();
		}

		processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
		updateTextPos();
		repaint();
	}

	public synchronized String getText()
	{
		return text;
	}

	/**
	 * When masked, it returns as many echo characters as the selection is long, never the real
	 * text.
	 */
	public synchronized String getSelectedText()
	{
		int s = selStart < selEnd ? selStart : selEnd;
		int e = selStart > selEnd ? selStart : selEnd;
		String selected = text.substring(s, e);

		if (echoCharIsSet())
		{
			String stars = "";

			for (int i = 0; i < selected.length(); i++)
			{
				stars += echoChar;
			}

			return stars;
		}
		else
		{
			return selected;
		}
	}

	/**
	 * Both ends are clamped to [0, length]. A repaint is needed when the new or the old selection
	 * is non-empty, unless updateCaretPos already repainted.
	 */
	public synchronized void select(int selectionStart,
									int selectionEnd)
	{
		int l = text.length();
		int s = selectionStart < 0 ? 0: (selectionStart > l ? l : selectionStart);
		int e = selectionEnd < 0 ? 0 : (selectionEnd > l ? l : selectionEnd);

		if (s != selStart || e != selEnd)
		{
			boolean redraw = selStart != selEnd;

			selStart = s;
			selEnd = e;

			if (!updateCaretPos() && (s != e || redraw))
			{
				repaint();
			}
		}
	}

	/**
	 * Anchors at 0 with the caret at the end.
	 */
	public synchronized void selectAll()
	{
		selStart = 0;
		selEnd = text.length();

		if (!updateCaretPos())
		{
			repaint();
		}
	}

	public synchronized int getSelectionStart()
	{
		return selStart;
	}

	public synchronized void setSelectionStart(int selectionStart)
	{
		select(selectionStart, selEnd);
	}

	public synchronized int getSelectionEnd()
	{
		return selEnd;
	}

	public synchronized void setSelectionEnd(int selectionEnd)
	{
		select(selStart, selectionEnd);
	}

	/**
	 * Out-of-range positions beep and are clamped, which is how arrow keys signal the text edges.
	 * An already collapsed caret at the same spot returns early.
	 */
	public void setCaretPosition(int position)
	{
		if (selStart == selEnd && selStart == position)
		{
			return;
		}

		String dispText = getDisplayText();

		if (position < 0)
		{
			Toolkit.getDefaultToolkit().beep();
			position = 0;
		}

		boolean redraw = selStart != selEnd;
		int tLen = dispText.length();

		if (position > tLen)
		{
			Toolkit.getDefaultToolkit().beep();
			position = tLen;
		}

		selStart = position;
		selEnd = position;

		if (!updateCaretPos() && redraw)
		{
			repaint();
		}
	}

	public int getCaretPosition()
	{
		return selEnd;
	}

	public boolean isEditor()
	{
		return caret.isAlive();
	}

	/**
	 * In editor mode it only blits the cache image. Otherwise, and while drawingBoard is set, it
	 * draws the bevelled border directly, adding text only when not drawing for the board.
	 */
	public void paint(Graphics g)
	{
		if (isVisible())
		{
			if (isNew)
			{
				updateTextPos();
			}

			if (caret.isAlive() && !drawingBoard)
			{
				if (img != null)
				{
					g.drawImage(img, 0, 0, this);
				}
			}
			else
			{
				Dimension sz = getSize();

				if (hasEraser()) // Just draw border
				{
					if (editable && isEnabled())
					{
						g.setColor(getBackground());
					}
					else
					{
						g.setColor(SystemColor.control);
					}

					g.fillRect(2, 2, sz.width - 4, sz.height - 4);
				}

				g.setColor(SystemColor.controlShadow);
				g.drawLine(0, 0, sz.width - 1, 0);
				g.drawLine(0, 0, 0, sz.height - 1);
				g.setColor(SystemColor.controlDkShadow);
				g.drawLine(1, 1, sz.width - 2, 1);
				g.drawLine(1, 1, 1, sz.height - 2);
				g.setColor(SystemColor.controlHighlight);
				g.drawLine(1, sz.height - 2, sz.width - 2, sz.height - 2);
				g.drawLine(sz.width - 2, 1, sz.width - 2, sz.height - 2);
				g.setColor(SystemColor.controlLtHighlight);
				g.drawLine(0, sz.height - 1, sz.width - 1, sz.height - 1);
				g.drawLine(sz.width - 1, 0, sz.width - 1, sz.height - 1);

				if (!drawingBoard)
				{
					drawText(g, sz.width, sz.height);
				}
			}
		}
	}

	/**
	 * In editor mode, every repaint request rebuilds the cache image and blits it at once through
	 * getGraphics, clipped to the region clamped to the component. Example: x=-5, width 50 on a
	 * 40-wide field gives x1=0 and wd=40.
	 */
	public void repaint(long time,
						int x,
						int y,
						int width,
						int height)
	{
		if (caret.isAlive() && isVisible()) // Painting through image
		{
			caret.setVisible(false);
			Dimension sz = getSize();
			int x1 = x < 0 ? 0 : x;
			int y1 = y < 0 ? 0 : y;
			int xt = x1 + width;
			int yt = y1 + height;
			int wd = xt > sz.width ? sz.width - x1 : xt - x1;
			int hg = yt > sz.height ? sz.height - y1 : yt - y1;

			editorPaint(x1, y1, wd, hg);
			super.repaint(time, x1, y1, wd, hg);

			Graphics g = getGraphics();

			if (g != null)
			{
				try
				{
					if (img != null)
					{
						g.clipRect(x1, y1, wd, hg);
						g.drawImage(img, 0, 0, this);
					}
				}
				finally
				{
					g.dispose();
				}
			}

			if (isEnabled())
			{
				// The caret is shown again only when the field is enabled.
				caret.setVisible(true);
			}
		}
		else
		{
			super.repaint(time, x, y, width, height);
		}
	}

	public synchronized void addActionListener(ActionListener l)
	{
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void removeActionListener(ActionListener l)
	{
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public synchronized void addTextListener(TextListener l)
	{
		textListener = AWTEventMulticaster.add(textListener, l);
	}

	public void removeTextListener(TextListener l)
	{
		textListener = AWTEventMulticaster.remove(textListener, l);
	}

	/**
	 * TextEvents and ActionEvents created by this class are dispatched synchronously to its own
	 * processors, bypassing super.
	 */
	protected void processEvent(AWTEvent e)
	{
		if (e instanceof TextEvent)
		{
			processTextEvent((TextEvent) e);
		}
		else if (e instanceof ActionEvent)
		{
			processActionEvent((ActionEvent) e);
		}
		else
		{
			super.processEvent(e);
		}
	}

	protected void processTextEvent(TextEvent e)
	{
		// Listeners are not notified while the field is disabled, even though the text has
		// changed.
		if (!isEnabled())
		{
			return;
		}

		if (textListener != null)
		{
			textListener.textValueChanged(e);
		}
	}

	protected void processActionEvent(ActionEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		if (actionListener != null)
		{
			actionListener.actionPerformed(e);
		}
	}

	protected void processFocusEvent(FocusEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		// focusGained and focusLost also call setEditor. The isAlive checks in setEditor make
		// repeated calls harmless.
		setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
		super.processFocusEvent(e);
	}

	/**
	 * Each axis changes only when its value differs and lies within 0 to 2; invalid values are
	 * ignored.
	 */
	public void setAlignments(int horizontal,
							  int vertical)
	{
		boolean tPos = false;

		if (hAlign != horizontal && horizontal >= LEFT && horizontal <= RIGHT)
		{
			hAlign = horizontal;
			tPos = true;
		}

		if (vAlign != vertical && vertical >= TOP && vertical <= BOTTOM)
		{
			vAlign = vertical;
			tPos = true;
		}

		if (tPos)
		{
			updateTextPos();

			if (!updateCaretPos())
			{
				repaint();
			}
		}
	}

	public int getHAlignment()
	{
		return hAlign;
	}

	public int getVAlignment()
	{
		return vAlign;
	}

	public synchronized void setOvercast(boolean overcast)
	{
		this.overcast = overcast;
	}

	public boolean isOvercast()
	{
		return overcast;
	}

	/**
	 * The caret must be started first, because updateBackImage does nothing unless it is alive.
	 * Leaving editor mode drops both images so that paint draws directly.
	 */
	public void setEditor(boolean on)
	{
		if (on)
		{
			if (!caret.isAlive())
			{
				caret.start();
				updateBackImage();
				updateCaretPos();
			}
		}
		else if (caret.isAlive())
		{
			caret.stop();
			backImage = null;
			img = null;
			repaint();
		}
	}

	public void setActionCommand(String name)
	{
		actionCommandName = name;
	}

	public String getActionCommand()
	{
		// Without an explicit name, the command is the current text.
		return (actionCommandName == null) ? text : actionCommandName;
	}

	/**
	 * Any new edit clears the redo stack and fires a text change event.
	 */
	protected void pushUndo(TextDoAction o)
	{
		undo.push(o);
		redo.removeAllElements();
		processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
	}

	protected String paramString()
	{
		String s = super.paramString();

		s = s + ",text=" + text;

		if (editable)
		{
			s = s + ",editable=" + editable;
		}

		if (overcast)
		{
			s = s + ",overcast=" + overcast;
		}

		return s + ",selection=" + selStart + "-" + selEnd;
	}

	public void removeNotify()
	{
		// Stops the caret before the peer goes away.
		caret.stop();
		super.removeNotify();
	}

	// Applies the insertion; the returned action undoes it by deleting (type 1)
	TextDoAction insert(TextDoAction o)
	{
		// Example: inserting "xy" at 1 into "ad" gives "axyd", with end 3 and type 1, so applying
		// the action later deletes 1 to 3.
		o.type = 1;
		text = text.substring(0, o.start) + o.str + text.substring(o.start, text.length());
		selStart = o.start + o.str.length();
		selEnd = selStart;
		o.end = selStart;

		if (!updateCaretPos())
		{
			repaint();
		}

		return o;
	}

	/**
	 * Swaps the replaced text into the action, so applying it again restores the text. Example:
	 * "abcd" with start 1, end 3, "xy" becomes "axyd"; the action then holds end 3 and "bc", and
	 * replaying it gives "abcd" again. Type stays 2.
	 */
	TextDoAction replace(TextDoAction o)
	{
		String old = text.substring(o.start, o.end);

		text = text.substring(0, o.start) + o.str + text.substring(o.end, text.length());
		selStart = o.start + o.str.length();
		selEnd = selStart;
		o.end = selStart;
		o.str = old;

		if (!updateCaretPos())
		{
			repaint();
		}

		return o;
	}

	// Applies the deletion; the returned action undoes it by inserting (type 0)
	TextDoAction delete(TextDoAction o)
	{
		// Callers must put the removed text in o.str, because reinsertion at start restores
		// exactly that string; end is left unchanged.
		o.type = 0;
		text = text.substring(0, o.start) + text.substring(o.end, text.length());
		selStart = o.start;
		selEnd = selStart;

		if (!updateCaretPos())
		{
			repaint();
		}

		return o;
	}

	/**
	 * Applies the stored inverse and pushes the result onto redo. It does not go through pushUndo,
	 * so no text event fires and the redo history is kept. An empty stack beeps.
	 */
	public void undo()
	{
		if (!undo.isEmpty())
		{
			TextDoAction o = (TextDoAction) undo.pop();

			switch (o.type)
			{
				case 0:
					redo.push(insert(o));
					break;

				case 1:
					redo.push(delete(o));
					break;

				case 2:
					redo.push(replace(o));
					break;
			}
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * The mirror of undo: the reapplied action's inverse goes back onto the undo stack.
	 */
	public void redo()
	{
		if (!redo.isEmpty())
		{
			TextDoAction o = (TextDoAction) redo.pop();

			switch (o.type)
			{
				case 0:
					undo.push(insert(o));
					break;

				case 1:
					undo.push(delete(o));
					break;

				case 2:
					undo.push(replace(o));
					break;
			}
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public boolean isEmptyUndo()
	{
		return undo.isEmpty();
	}

	public boolean isEmptyRedo()
	{
		return redo.isEmpty();
	}
}
