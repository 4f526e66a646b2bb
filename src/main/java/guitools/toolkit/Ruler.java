/*
 * Draws an inch or centimeter ruler, horizontal or vertical, and lets the user drag its two
 * margins and place, drag or remove RulerCursor children with the mouse. The ruler listens to its
 * own mouse events. mouseMoved sets a resize cursor near a margin, and mousePressed reads that
 * cursor shape to choose an editing state in editorState. mouseDragged and mouseReleased then act
 * on that state. Each margin or cursor change is first offered to the optional RulerMarginListener
 * or RulerActionListener, which can veto it or take over the positioning. The tick scale is
 * measured from the top/left margin and converted to pixels through Unit and the resolution field.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A container whose children are RulerCursor components. Margins and scale are drawn in paint, and
 * the children are drawn on top by super.paint.
 */
public class Ruler extends TContainer implements MouseListener, MouseMotionListener {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static final int INCH = 0;
	public static final int CENTIMETER = 1;

	/**
	 * Editor states. NORMAL means nothing is being dragged, the four margin states mean that
	 * margin follows the mouse, and CURSOR means activeCursor does.
	 */
	public static final int NORMAL = 0;
	public static final int TOPMGN = 1;
	public static final int LEFTMGN = 2;
	public static final int BOTMMGN = 3;
	public static final int RITMGN = 4;
	public static final int CURSOR = 5;

	protected int orientation = HORIZONTAL;

	int unitType = INCH;

	/**
	 * Distance in pixels of the top/left margin from the start edge. It is also the origin of the
	 * tick scale.
	 */
	int tlMargin;
	/**
	 * Distance in pixels of the bottom/right margin from the far edge, so a larger value puts the
	 * margin line further from that edge.
	 */
	int brMargin;

	boolean marginEnabled = false;

	protected RulerActionListener actionListener;
	protected RulerMarginListener marginListener;

	protected int editorState = NORMAL;

	/**
	 * Last accepted mouse coordinate along the ruler axis. It advances only when a move is
	 * applied, so a vetoed move is measured again from the same point.
	 */
	int dragStart;
	/**
	 * Position of activeCursor along the axis, as last read back after a move.
	 */
	int cursorPosition;

	int resolution = Unit.getResolution();

	RulerCursor activeCursor;

	public Ruler() {
		this(HORIZONTAL);
		return;
	}

	public Ruler(int o) {
		this(o, INCH);
	}

	/**
	 * The layout and the self-registered mouse listeners are set up here, so every constructor
	 * path ends in this one.
	 */
	public Ruler(int o, int unit) {
		this.setFont(UIResource.getFont("Tip Font"));
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		orientation = o;
		unitType = unit;

		this.setLayout(new RulerLayout());

		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		return;
	}

	public int getOrientation() {
		return orientation;
	}

	public void mouseClicked(MouseEvent evt) {
		return;
	}

	/**
	 * Alt- and meta-drags are ignored. The change is the delta v - dragStart. For example, with
	 * dragStart 100, v 105 and tlMargin 20, the listener is asked about 25. On acceptance the
	 * margin becomes 25 and dragStart becomes 105.
	 */
	public void mouseDragged(MouseEvent evt) {
		if(!evt.isAltDown() && !evt.isMetaDown()) {
			int x = evt.getX();
			int y = evt.getY();

			int v = (orientation == HORIZONTAL) ? x : y;

			tpb.lockUpdate();

			switch(editorState) {
			case TOPMGN: {
				// A null listener accepts every move. Moving the top/left margin also shifts every
				// cursor by the same delta, so the cursors keep their place relative to the scale
				// origin.
				if(marginListener == null ? true : marginListener.dragTopMargin(tlMargin + (v - dragStart))) {
					tlMargin += (v - dragStart);

					updateCursorsPos(v - dragStart);

					dragStart = v;
					this.repaint();
				}
				break;
			}
			case LEFTMGN: {
				if(marginListener == null ? true : marginListener.dragLeftMargin(tlMargin + (v - dragStart))) {
					tlMargin += (v - dragStart);

					updateCursorsPos(v - dragStart);

					dragStart = v;
					this.repaint();
				}
				break;
			}
			case RITMGN: {
				// The far margin is measured from the far edge, so dragging toward that edge by 5
				// shrinks brMargin by 5.
				if(marginListener == null ? true : marginListener.dragRightMargin(brMargin - (v - dragStart))) {
					brMargin -= (v - dragStart);
					dragStart = v;
					this.repaint();
				}
				break;
			}
			case BOTMMGN: {
				if(marginListener == null ? true : marginListener.dragBottomMargin(brMargin - (v - dragStart))) {
					brMargin -= (v - dragStart);
					dragStart = v;
					this.repaint();
				}
				break;
			}
			case CURSOR: {
				if(activeCursor != null) {
					// If the new spot overlaps another cursor on the same side, the listener may
					// merge the two through unionRulerCursor. Otherwise dragRulerCursor returning
					// true means the listener placed the cursor itself. When either returns false,
					// the ruler moves the cursor.
					final int newpos = cursorPosition + (v - dragStart);

					RulerCursor c = findOverlappingCursor(activeCursor, newpos);

					if(c != null && actionListener != null) {
						if(!(actionListener.unionRulerCursor(this, c, activeCursor, newpos))) {
							updatePosition(activeCursor, newpos);
						}
					} else {
						if(!dragRulerCursor(activeCursor, newpos)) {
							updatePosition(activeCursor, newpos);
						}
					}

					// The actual position is read back because a listener may have placed the
					// cursor elsewhere. dragStart and cursorPosition are then resynced to it,
					// which amounts to dragStart = pos.
					int pos = activeCursor.getPosition();

					dragStart += (pos - dragStart);
					cursorPosition = pos;
				}
				break;
			}
			}

			tpb.unlockUpdate();
		}

		return;
	}

	public void mouseEntered(MouseEvent evt) {
		return;
	}

	public void mouseExited(MouseEvent evt) {
		return;
	}

	/**
	 * Only changes the mouse cursor when the pointer is over the ruler itself, not over a child
	 * cursor, and only while margins are enabled. The cursor shape chosen here is what
	 * mousePressed later reads to start a margin drag.
	 */
	public void mouseMoved(MouseEvent evt) {
		int x = evt.getX();
		int y = evt.getY();

		Component c = getComponentAt(x, y);

		if(c == this) {
			if(marginEnabled) {
				Dimension sz = getSize();

				int tlocal = tlMargin;
				// Converts the far margin into a coordinate. For example, width 400 and brMargin
				// 30 give a line at 399 - 30 = 369.
				int blocal = (orientation == HORIZONTAL ? (sz.width - 1) : (sz.height - 1)) - brMargin;

				int v = (orientation == HORIZONTAL) ? x : y;

				Cursor oldc = getCursor();

				int type = oldc == null ? Cursor.DEFAULT_CURSOR : oldc.getType();

				// The hit zone is strictly within 3 pixels on either side of the line, so
				// positions from line-2 to line+2 match. The top/left test comes first and wins
				// where the two zones overlap.
				if((v > (tlocal - 3)) && (v < (tlocal + 3))) { //nearby top-left margin
					final int cursortype = (orientation == HORIZONTAL ? Cursor.W_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR);

					if(type != cursortype) {
						this.setCursor(Cursor.getPredefinedCursor(cursortype));
						return;
					}
				} else if((v > (blocal - 3)) && (v < (blocal + 3))) { //nearby bottom-right margin
					final int cursortype = (orientation == HORIZONTAL ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR);

					if(type != cursortype) {
						this.setCursor(Cursor.getPredefinedCursor(cursortype));
						return;
					}
				} else {
					if(type != Cursor.DEFAULT_CURSOR) {
						this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
				}
			}
		}

		return;
	}

	public void mousePressed(MouseEvent evt) {
		if(!evt.isAltDown() && !evt.isMetaDown()) {
			int x = evt.getX();
			int y = evt.getY();

			// Records the press position along the axis as the base for the deltas in
			// mouseDragged.
			dragStart = ((orientation == HORIZONTAL) ? x : y);

			Cursor oldc = getCursor();

			// A resize cursor means mouseMoved put the pointer on a margin. The listener gets the
			// current value before the drag starts.
			switch(oldc.getType()) {
			case Cursor.W_RESIZE_CURSOR: {
				if(marginListener != null) {
					marginListener.prepareDragLeftMargin(tlMargin);
				}

				editorState = LEFTMGN;
				break;
			}
			case Cursor.N_RESIZE_CURSOR: {
				if(marginListener != null) {
					marginListener.prepareDragTopMargin(tlMargin);
				}

				editorState = TOPMGN;
				break;
			}
			case Cursor.E_RESIZE_CURSOR: {
				if(marginListener != null) {
					marginListener.prepareDragRightMargin(brMargin);
				}

				editorState = RITMGN;
				break;
			}
			case Cursor.S_RESIZE_CURSOR: {
				if(marginListener != null) {
					marginListener.prepareDragBottomMargin(brMargin);
				}

				editorState = BOTMMGN;
				break;
			}
			default: {
				// Pressing on empty ruler area creates a new cursor at the press point. It is
				// discarded if it would overlap an existing cursor on the same side, or if the
				// listener's catchInRulerCursor returns false. Otherwise it is positioned, added
				// as a child and becomes the dragged cursor.
				Component c = getComponentAt(x, y);

				if(c == this) {
					activeCursor = catchInCursor(x, y);

					if(activeCursor != null) {
						RulerCursor uc = findOverlappingCursor(activeCursor, dragStart);

						if(uc == null) {
							if(actionListener != null) {
								if(actionListener.catchInRulerCursor(this, activeCursor, dragStart)) {
									updatePosition(activeCursor, dragStart);

									add(activeCursor);
									activeCursor.repaint();

									cursorPosition = activeCursor.getPosition();
								} else {
									activeCursor = null;
								}
							} else {
								updatePosition(activeCursor, dragStart);

								add(activeCursor);
								activeCursor.repaint();

								cursorPosition = activeCursor.getPosition();
							}
						} else {
							activeCursor = null;
						}
					}

					if(activeCursor != null) {
						editorState = CURSOR;
					}
				} else if(c instanceof RulerCursor) {
					activeCursor = ((RulerCursor) c);

					cursorPosition = activeCursor.getPosition();

					if(prepareDragRulerCursor(activeCursor, cursorPosition)) {
						editorState = CURSOR;
					} else {
						updatePosition(activeCursor, cursorPosition);

						editorState = NORMAL;
					}
				}

				break;
			}
			}
		}

		return;
	}

	/**
	 * Applies the final drag step first through mouseDragged, then reports the end of the drag for
	 * the current state. editorState is always reset to NORMAL afterwards.
	 */
	public void mouseReleased(MouseEvent evt) {
		if(!evt.isAltDown() && !evt.isMetaDown()) {
			mouseDragged(evt);

			switch(editorState) {
			case TOPMGN: {
				if(marginListener != null) {
					marginListener.overDragTopMargin(tlMargin);
				}
				break;
			}
			case LEFTMGN: {
				if(marginListener != null) {
					marginListener.overDragLeftMargin(tlMargin);
				}
				break;
			}
			case RITMGN: {
				if(marginListener != null) {
					marginListener.overDragRightMargin(brMargin);
				}
				break;
			}
			case CURSOR: {
				if(activeCursor != null) {
					int x = evt.getX();
					int y = evt.getY();

					// A cursor released outside the ruler's bounds is removed and its old area
					// repainted, unless throwOutRulerCursor returns true. Inside the bounds, the
					// listener's overDragRulerCursor may place it, otherwise it is snapped to
					// cursorPosition.
					if(!contains(x, y)) {
						if(actionListener != null) {
							if(!(actionListener.throwOutRulerCursor(this, activeCursor, cursorPosition))) {
								remove(activeCursor);
								Rectangle r = activeCursor.getBounds();
								repaint(r.x, r.y, r.width, r.height);
							}
						} else {
							remove(activeCursor);
							Rectangle r = activeCursor.getBounds();
							repaint(r.x, r.y, r.width, r.height);
						}
					} else {
						if(!(overDragRulerCursor(activeCursor, cursorPosition))) {
							updatePosition(activeCursor, cursorPosition);
						}
					}
				}
				break;
			}
			case BOTMMGN: {
				if(marginListener != null) {
					marginListener.overDragBottomMargin(brMargin);
				}
				break;
			}
			default:
				break;
			}

			editorState = NORMAL;
		}

		return;
	}

	/**
	 * Paints a two-pixel sunken bevel, then the margin areas in gray and the area between them in
	 * the window background color, then the ticks and labels. Children are painted last so cursors
	 * appear over the scale.
	 */
	public void paint(Graphics g) {
		Dimension sz = getSize();

		sz.width--;
		sz.height--;

		g.setColor(Color.gray);

		g.drawLine(0, 0, sz.width, 0);
		g.drawLine(0, 1, sz.width - 1, 1);

		g.drawLine(0, 2, 0, sz.height);
		g.drawLine(1, 2, 1, sz.height - 1);

		g.setColor(Color.lightGray);

		g.drawLine(2, sz.height - 1, sz.width - 1, sz.height - 1);
		g.drawLine(sz.width - 1, 2, sz.width - 1, sz.height - 1);

		g.setColor(Color.white);

		g.drawLine(1, sz.height, sz.width, sz.height);
		g.drawLine(sz.width, 1, sz.width, sz.height);

		if(orientation == HORIZONTAL) {
			// Margins of 2 or less are clamped to the 2-pixel bevel, so no shaded margin strip is
			// drawn for them.
			int mgn1 = (tlMargin > 2 ? tlMargin : 2);
			int mgn2 = (brMargin > 2 ? brMargin : 2);

			int hgt = sz.height - 3;

			g.setColor(UIResource.getColor("Window Background"));

			g.fillRect(mgn1, 2, sz.width - mgn1 - mgn2, hgt);

			if(mgn1 > 2 || mgn2 > 2) {
				if(mgn1 > 2) {
					g.setColor(Color.gray);

					g.fillRect(2, 2, mgn1 - 2, hgt);

					g.setColor(Color.lightGray);

					g.drawLine(2, 2, mgn1 - 1, 2);
					g.drawLine(2, 2, 2, sz.height - 2);
				}

				if(mgn2 > 2) {
					g.setColor(Color.gray);

					g.fillRect(sz.width - mgn2, 2, mgn2 - 1, hgt);

					g.setColor(Color.lightGray);

					g.drawLine(sz.width - mgn2, 2, sz.width - 2, 2);
				}
			}
		} else {
			int mgn1 = (tlMargin > 2 ? tlMargin : 2);
			int mgn2 = (brMargin > 2 ? brMargin : 2);

			int wdt = sz.width - 3;

			g.setColor(UIResource.getColor("Window Background"));

			g.fillRect(2, mgn1, wdt, sz.height - mgn1 - mgn2);

			if(mgn1 > 2 || mgn2 > 2) {
				if(mgn1 > 2) {
					g.setColor(Color.gray);

					g.fillRect(2, 2, wdt, mgn1 - 2);

					g.setColor(Color.lightGray);

					g.drawLine(2, 2, sz.width - 2, 2);
					g.drawLine(2, 2, 2, mgn1 - 1);
				}

				if(mgn2 > 2) {
					g.setColor(Color.gray);

					g.fillRect(2, sz.height - mgn2, wdt, mgn2 - 2);

					g.setColor(Color.lightGray);

					g.drawLine(2, sz.height - mgn2, 2, sz.height - 2);
				}
			}
		}

		g.setColor(Color.black);
		g.setFont(getFont());

		FontMetrics ftm = g.getFontMetrics();

		// Offset from a centre line to a baseline that roughly centres text of this font on that
		// line.
		int offset = ftm.getMaxAscent() - (ftm.getHeight() / 2);

		int incre;
		int gison;
		int gisor;
		int nisn;

		// The scale steps in eighths of an inch or half centimeters. With inches, a label appears
		// every 8 steps (1, 2, 3) and a long tick every 4 steps. With centimeters, a label appears
		// every 4 steps counting by 2 (2, 4, 6) and a long tick every 2 steps, i.e. each
		// centimeter.
		if(unitType == INCH) {
			gison = 4;
			gisor = 8;
			incre = 1;
			nisn = 1;
		} else {
			gison = 2;
			gisor = 4;
			incre = 2;
			nisn = 2;
		}

		if(orientation == HORIZONTAL) {
			int my = (sz.height + 1) >> 1;
			int ty = my + offset;

			int count = 0;
			int number = 0;

			// The scale origin is the top/left margin. The first loop walks back toward the start
			// edge from count 0, which draws the 0 label at the origin. With a margin of 2 or
			// less, tpos is 0 and that loop does not run, so no 0 is drawn.
			int tpos = (tlMargin > 2 ? tlMargin : 0);
			int pos = tpos;

			int min = 2;

			while(pos > min) {
				if((count % gisor) == 0) {
					String s = Integer.toString(number);

					int w = ftm.stringWidth(s) >> 1;

					// A label is drawn only if half its width still fits inside the bevel. The
					// number advances only when a label is actually drawn.
					if((pos - w) >= min) {
						g.drawString(s, pos - w, ty);

						number += nisn;
					}
				} else if((count % gison) == 0) {
					g.drawLine(pos, my - 2, pos, my + 2);
				} else {
					g.drawLine(pos, my - 1, pos, my);
				}

				count++;
				// Each position is recomputed from tpos and the total count, rather than by adding
				// a rounded step each time, so pixel rounding does not accumulate along the scale.
				pos = tpos
						- (unitType == INCH ? Unit.convertInchToPixel(count / 8.0, resolution)
								: Unit.convertCentimeterToPixel(count / 2.0, resolution));
			}

			// The second loop walks forward from one step past the origin, with labels starting at
			// the first unit value.
			count = 1;
			number = incre;
			pos = tpos + (unitType == INCH ? Unit.convertInchToPixel(count / 8.0, resolution)
					: Unit.convertCentimeterToPixel(count / 2.0, resolution));

			int max = sz.width - 2;

			while(pos < max) {
				if((count % gisor) == 0) {
					String s = Integer.toString(number);

					int w = ftm.stringWidth(s) >> 1;

					if((pos + w) <= max) {
						g.drawString(s, pos - w, ty);

						number += nisn;
					}
				} else if((count % gison) == 0) {
					g.drawLine(pos, my - 2, pos, my + 2);
				} else {
					g.drawLine(pos, my - 1, pos, my);
				}

				count++;
				pos = tpos
						+ (unitType == INCH ? Unit.convertInchToPixel(count / 8.0, resolution)
								: Unit.convertCentimeterToPixel(count / 2.0, resolution));
			}
		} else if(orientation == VERTICAL) {
			int mx = (sz.width + 1) >> 1;

			int h = ftm.getHeight();

			int count = 0;
			int number = 0;

			int tpos = (tlMargin > 2 ? tlMargin : 0);
			int pos = tpos;

			int min = 2;

			while(pos > min) {
				if((count % gisor) == 0) {
					String s = Integer.toString(number);

					int w = ftm.stringWidth(s) >> 1;

					// Vertical labels are checked against the full font height instead of the text
					// width, since they stack along the axis.
					if((pos - h + offset) >= min) {
						g.drawString(s, mx - w, pos + offset);

						number += nisn;
					}
				} else if((count % gison) == 0) {
					g.drawLine(mx - 2, pos, mx + 2, pos);
				} else {
					g.drawLine(mx - 1, pos, mx, pos);
				}

				count++;
				pos = tpos
						- (unitType == INCH ? Unit.convertInchToPixel(count / 8.0, resolution)
								: Unit.convertCentimeterToPixel(count / 2.0, resolution));
			}

			count = 1;
			number = incre;
			pos = tpos + (unitType == INCH ? Unit.convertInchToPixel(count / 8.0, resolution)
					: Unit.convertCentimeterToPixel(count / 2.0, resolution));

			int max = sz.height - 2;

			while(pos < max) {
				if((count % gisor) == 0) {
					String s = Integer.toString(number);

					int w = ftm.stringWidth(s) >> 1;

					if((pos + h - offset) <= max) {
						g.drawString(s, mx - w, pos + offset);

						number += nisn;
					}
				} else if((count % gison) == 0) {
					g.drawLine(mx - 2, pos, mx + 2, pos);
				} else {
					g.drawLine(mx - 1, pos, mx, pos);
				}

				count++;
				pos = tpos
						+ (unitType == INCH ? Unit.convertInchToPixel(count / 8.0, resolution)
								: Unit.convertCentimeterToPixel(count / 2.0, resolution));
			}
		}

		super.paint(g);

		return;
	}

	public void setActionListener(RulerActionListener al) {
		actionListener = al;
		return;
	}

	public void setMarginListener(RulerMarginListener ml) {
		marginListener = ml;
		return;
	}

	/**
	 * Repaints only if a value actually changed. Both values are in pixels, in the sense described
	 * for tlMargin and brMargin.
	 */
	public void setMargins(int tl, int br) {
		if((tl != tlMargin) || (br != brMargin)) {
			tlMargin = tl;
			brMargin = br;

			this.repaint();
		}

		return;
	}

	public void setMarginEnable(boolean b) {
		marginEnabled = b;
		return;
	}

	public void setResolution(int r) {
		resolution = r;
		return;
	}

	public int getResolution() {
		return resolution;
	}

	public boolean isMarginEnable() {
		return marginEnabled;
	}

	public void setTopMargin(int tlm) {
		this.setMargins(tlm, brMargin);
		return;
	}

	/**
	 * The top and left margin share one field, so this returns the same value as getTLMargin.
	 */
	public int getTopMargin() {
		return getTLMargin();
	}

	public void setBottomMargin(int brm) {
		this.setMargins(tlMargin, brm);
		return;
	}

	public int getBottomMargin() {
		return getBRMargin();
	}

	public int getTLMargin() {
		return tlMargin;
	}

	public int getBRMargin() {
		return brMargin;
	}

	public int unitType() {
		return unitType;
	}

	/**
	 * Values other than INCH and CENTIMETER are ignored, and the ruler repaints only when the unit
	 * really changes.
	 */
	public void unitType(int t) {
		if(t != unitType) {
			if(t == CENTIMETER || t == INCH) {
				unitType = t;
				this.repaint();
			}
		}

		return;
	}

	/**
	 * Pixel length of one scale step, treating resolution as pixels per inch. For example,
	 * resolution 96 gives round(96/8) = 12 for inches and round(96*5/25.4) = 19 for half a
	 * centimeter, since 25.4 is millimeters per inch. The value 8 is returned only for an unknown
	 * unit type.
	 */
	public int unit() {
		int u = 8;

		if(unitType == INCH) {
			u = (int) Math.round(resolution / 8.0);
		} else if(unitType == CENTIMETER) {
			u = (int) Math.round(resolution * 5.0 / 25.4);
		}

		return u;
	}

	/**
	 * Creates a cursor, stores it in activeCursor and sizes it to half the ruler's thickness. It
	 * is attached to the half containing the press point, where 0 is top/left, and a point exactly
	 * on the middle counts as 0. Its position along the axis stays 0 until updatePosition places
	 * it.
	 */
	public RulerCursor catchInCursor(int x, int y) {
		activeCursor = new RulerCursor();

		Dimension sz = getSize();
		Rectangle r = new Rectangle(0, 0, 0, 0);

		// attachment 0 is the top/left half of the ruler, 1 the bottom/right half
		if(orientation == HORIZONTAL) {
			int ly = sz.height / 2;

			if(y <= ly) {
				activeCursor.setAttachment(0);
			} else if(y > ly) {
				activeCursor.setAttachment(1);
			}

			if(activeCursor.getAttachment() == 0) {
				r.y = 0;
			} else if(activeCursor.getAttachment() == 1) {
				r.y = ly;
			}

			r.width = ly + 2;
			r.height = ly;
		} else if(orientation == VERTICAL) {
			int lx = sz.width / 2;

			if(x <= lx) {
				activeCursor.setAttachment(0);
			} else if(x > lx) {
				activeCursor.setAttachment(1);
			}

			if(activeCursor.getAttachment() == 0) {
				r.x = 0;
			} else if(activeCursor.getAttachment() == 1) {
				r.x = lx;
			}

			r.width = lx;
			r.height = lx + 2;
		}

		activeCursor.setBounds(r.x, r.y, r.width, r.height);

		return activeCursor;
	}

	/**
	 * Moves the cursor so that its hot point sits at v. A negative hot point means the cursor's
	 * centre; for example, width 10 and v 50 give x = 45. The old bounds are captured before the
	 * move so the vacated area is repainted.
	 */
	public void updatePosition(RulerCursor c, int v) {
		Point p = c.getLocation();
		Dimension size = c.getSize();

		int hotpoint = c.getHotPoint();

		if(orientation == HORIZONTAL) {
			if(hotpoint < 0) {
				hotpoint = size.width / 2;
			}

			p.x = v - hotpoint;
		} else if(orientation == VERTICAL) {
			if(hotpoint < 0) {
				hotpoint = size.height / 2;
			}

			p.y = v - hotpoint;
		}

		Rectangle r = c.getBounds();

		c.setBounds(p.x, p.y, size.width, size.height);

		this.repaint(r.x, r.y, r.width, r.height);

		return;
	}

	/**
	 * Searches the visible children in array order with coordinates translated into each child.
	 * The first child that contains the point is returned, otherwise the ruler itself. mouseMoved
	 * and mousePressed use this to tell the bare ruler from a cursor.
	 */
	public Component getComponentAt(int x, int y) {
		final int ncomponents = this.getComponentCount();

		if(ncomponents > 0) {
			Component[] components = this.getComponents();
			Component result = null;

			for(int i = 0; i < ncomponents; i++) {
				Component c = components[i];

				if(c != null) {
					if(c.isVisible()) {
						Point p = c.getLocation();
						result = c.getComponentAt(x - p.x, y - p.y);

						if(result == null) {
							continue;
						} else {
							break;
						}
					}
				}
			}

			if(result != null) {
				return result;
			} else {
				return this;
			}
		} else {
			return this;
		}
	}

	/**
	 * Shifts every child by inc along the axis. Every child must be a RulerCursor, since each one
	 * is cast without a check.
	 */
	protected void updateCursorsPos(int inc) {
		final int ncomponents = this.getComponentCount();

		if(ncomponents > 0) {
			Component[] components = this.getComponents();

			for(int i = ncomponents - 1; i >= 0; --i) {
				Component c = components[i];

				int v = (((RulerCursor) c).getPosition()) + inc;

				updatePosition((RulerCursor) c, v);
			}
		}
	}

	/**
	 * Places a copy of c's bounds at p, using the same hot-point rule as updatePosition. It then
	 * scans the children from last to first and returns the first other cursor on the same side
	 * whose bounds intersect that copy. Returns null when c is null or nothing overlaps.
	 */
	RulerCursor findOverlappingCursor(RulerCursor c, int p) {
		if(c != null) {
			Rectangle r = c.getBounds();

			final int ncomponents = this.getComponentCount();

			final int attachment = c.getAttachment();
			final int hotpoint = c.getHotPoint();

			if(orientation == HORIZONTAL) {
				r.x = p - (hotpoint < 0 ? r.width / 2 : hotpoint);
			} else {
				r.y = p - (hotpoint < 0 ? r.height / 2 : hotpoint);
			}

			if(ncomponents > 0) {
				Component[] components = this.getComponents();

				for(int i = ncomponents - 1; i >= 0; --i) {
					Component dc = components[i];

					if(dc != null && dc instanceof RulerCursor) {
						final RulerCursor rc = (RulerCursor) dc;
						final Rectangle br = rc.getBounds();

						if(rc.getAttachment() == attachment) {
							if(rc != c && br.intersects(r)) {
								return rc;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * These three helpers return false when no action listener is set, which tells the caller to
	 * do the default positioning itself.
	 */
	boolean prepareDragRulerCursor(RulerCursor c, int pos) {
		if(actionListener != null) {
			return actionListener.prepareDragRulerCursor(this, c, pos);
		}

		return false;
	}

	boolean dragRulerCursor(RulerCursor c, int pos) {
		if(actionListener != null) {
			return actionListener.dragRulerCursor(this, c, pos);
		}

		return false;
	}

	boolean overDragRulerCursor(RulerCursor c, int pos) {
		if(actionListener != null) {
			return actionListener.overDragRulerCursor(this, c, pos);
		}

		return false;
	}
}
