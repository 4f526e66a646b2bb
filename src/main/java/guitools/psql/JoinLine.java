/*
 * One join between columns of two table windows in a table viewer, drawn as a seven-point polyline
 * with an operator button at its midpoint. updatePoints derives the line from the windows' bounds
 * and the column rows' positions, then centres the button. The constructor calls it once.
 * componentMoved reacts only to moves of the button, which can widen the viewer's scroll extents.
 * The button label is the operator plus outer-join markers taken from a bit mask.
 */
package guitools.psql;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import toolkit.db.PsqlColumn;

public class JoinLine implements ComponentListener {
	static private Color defaultBackground = PsqlTools.BACKGROUND;

	static final private Font labelFont = new Font("join", Font.PLAIN, 10);
	TableWindow windowFrom, windowTo;
	PsqlColumn columnFrom, columnTo;
	/**
	 * Vertices run from the left window to the right window. Points 1 and 2 are equal, as are 4
	 * and 5, and point 3 is the midpoint under the button.
	 */
	Point points[] = new Point[7];
	String strOperator;
	int mode = 0;
	Rectangle boxRect;
	Button box;
	/**
	 * Outer-join bit mask: 4 is left, 1 is right and 2 is full. Any of these bits makes it an
	 * outer join.
	 */
	int outerJoin = 0;
	boolean isSql92 = true;	
	boolean selfJoin = false;
	/**
	 * Set by updatePoints to true when the from window is the left one. drawWithColor uses it to
	 * choose which end gets the tick marks.
	 */
	boolean fromLeft = false;
	TableViewer viewer = null;
	
	public PsqlColumn getColumnFrom() {
		return columnFrom;
	}

	public void componentShown(ComponentEvent e) {
	}

	public PsqlColumn getColumnTo() {
		return columnTo;
	}

	public void componentResized(ComponentEvent e) {
		if (e.getSource() == box) {
			return;
		}
	}

	public boolean isSql92() {
		return isSql92;
	}

	public void componentHidden(ComponentEvent e) {
	}

	public TableWindow getWindowFrom() {
		return windowFrom;
	}

	public TableWindow getWindowTo() {
		return windowTo;
	}

	public void setWindowFrom(TableWindow tableWindow) {
		windowFrom = tableWindow;
		windowFrom.addComponentListener(this);
	}

	public void setWindowTo(TableWindow tableWindow) {
		windowTo = tableWindow;
		windowTo.addComponentListener(this);
	}

	public boolean isOuterJoin() {
		if((outerJoin & 7) == 0)
			return false;
		else
			return true;
	}

	public boolean isLeftOuterJoin() {
		if((outerJoin & 4) == 0)
			return false;
		else
			return true;
	}

 	public boolean isRightOuterJoin() {
 		if((outerJoin & 1) == 0)
 			return false;
 		else
 			return true;
  	}
	
	/**
	 * Spaced form: left outer gives "= Loj" when oracleOuter is true and "= (+)" when false. Right
	 * outer puts the marker first, as "Roj =" or "(+) =".
	 */
	public static String getShowOJString(String oper, boolean leftOuter,
		boolean oracleOuter) {
		if(leftOuter == true) {
			if(oracleOuter)
				return oper + " Loj";
			else 
				return oper + " (+)";
		} else {
			if(oracleOuter)
				return "Roj " + oper;
			else
				return "(+) " + oper;
		}
	}

	public void setSql92(boolean isSql92) {
		this.isSql92 = isSql92;
	}

	public void setPointMiddle(Point p) {
		points[3] = p;
		Dimension d = box.getSize();

		box.setLocation(p.x - d.width / 2, p.y - d.height / 2);
	}

	public Point getPointMiddle() {
		return points[3];
	}

	public Point getPointFrom2() {
		return points[1];
	}

	JoinLine(TableViewer newViewer, TableWindow tableFrom, PsqlColumn columnFrom,
		TableWindow tableTo, PsqlColumn columnTo) {
		viewer = newViewer;
		windowFrom = tableFrom;
		windowTo = tableTo;
		this.columnFrom = columnFrom;
		this.columnTo = columnTo;

		for (int i = 0; i <= 6; i++) {
			points[i] = new Point();
		}

		box = new Button();
		box.setSize(14, 14);
		updatePoints();
		box.setFont(labelFont);
		windowFrom.addComponentListener(this);
		windowTo.addComponentListener(this);
		box.setVisible(true);
		box.setBackground(defaultBackground);
		box.addComponentListener(this);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSelfJoin(boolean isSelfJoin) {
		selfJoin = isSelfJoin;
	}

	/**
	 * A column not found in its grid list is placed as if at (0,0) before translation to viewer
	 * coordinates. The window with the smaller x is the left one, with ties going to the smaller
	 * y. The line runs from the right edge of the left window to the left edge of the right one.
	 */
	public void updatePoints() {
		Rectangle r1 = null, r2 = null;
		Point from = windowFrom.getGridList().getPointbyColumn(columnFrom);
		Point p1 = viewer.pointInGridListTranslateInTableViewer(windowFrom,
				from != null ? from : new Point(0, 0));
		Point to = windowTo.getGridList().getPointbyColumn(columnTo);
		Point p2 = viewer.pointInGridListTranslateInTableViewer(windowTo,
				to != null ? to : new Point(0, 0));

		Rectangle t1 = windowFrom.getBounds();
		Rectangle t2 = windowTo.getBounds();
		fromLeft = true;
		if (t1.x == t2.x) {
			// 按Y值的大小来安排到底TABLE1\TABLE2哪个放置在左边;
			if (t1.y > t2.y) {
				r1 = t2;
				r2 = t1;
				fromLeft = false;
			} else {
				r1 = t1;
				r2 = t2;
			}
		} else {	
			if (t1.x < t2.x) {
				r1 = t1;
				r2 = t2;
			} else {
				r1 = t2;
				r2 = t1;
				fromLeft = false;
			}
		}

		// Example: a left window at x 10, width 100, row y 50, and a right window at x 200, row y
		// 80. This gives points[0] (110,50), points[1] and [2] (115,50), points[6] (200,80),
		// points[4] and [5] (195,80), midpoint (155,65), and the button at (148,58).
		points[0].x = r1.x + r1.width;
		points[0].y = r1 == t1 ? p1.y : p2.y;
		points[6].x = r2.x;
		points[6].y = r1 == t1 ? p2.y : p1.y;
		points[1].x = points[0].x + 5;
		points[1].y = points[0].y;
		points[2].x = points[1].x;
		points[2].y = points[1].y;

		points[3].x = (points[0].x + points[6].x) / 2;
		points[3].y = (points[0].y + points[6].y) / 2;
		points[5].x = points[6].x - 5;
		points[5].y = points[6].y;
		points[4].x = points[5].x;
		points[4].y = points[5].y;
		Dimension d = box.getSize();
		box.setLocation(points[3].x - d.width / 2, points[3].y - d.height / 2);
	}

	public Point getPointTo2() {
		return points[5];
	}

	public void setOuterJoin(int outerJoin) {
		this.outerJoin = outerJoin;
	}

	public int getOuterJoin() {
		return outerJoin;
	}

	public Button getBox() {
		return box;
	}

	public void setBox(Rectangle boxRect) {
		this.boxRect = boxRect;
	}

	public boolean isFullOuterJoin() {
		if((outerJoin & 2) == 0)
			return false;
 		else
 			return true;
	}

	/**
	 * In XOR mode, drawing the same line twice erases it. A SystemColor is turned into a plain
	 * Color of equal RGB, and paint mode is restored afterwards.
	 */
	public void drawWithXorMode(Graphics gp, Color color) {
		// 在指定的Graphics上画Line.
		if (gp == null) {
			return;
		}

		if (color instanceof SystemColor) {
			color = new Color(color.getRGB());
		}

		gp.setXORMode(color);
		gp.setColor(color);

		for (int i = 0; i < 6; i++) {
			gp.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y);
		}
		gp.setPaintMode();
	}

	public boolean isSelfJoin() {
		return selfJoin;
	}

	/**
	 * Button form without spaces: "=Loj" or "=(+)" for left outer, "Roj=" or "(+)=" for right
	 * outer.
	 */
	public static String getShowOJStringShort(String oper, boolean leftOuter,
		boolean oracleOuter) {
		if (leftOuter) {
			return oper + (oracleOuter ? "Loj" : "(+)");
		} else {
			return (oracleOuter ? "Roj" : "(+)") + oper;
		}
	}

	public boolean isRectangleFromSmall() {
		Rectangle t1 = windowFrom.getBounds();
		Rectangle t2 = windowTo.getBounds();

		if (t1.x < t2.x) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The button's bottom-right corner raises the viewer's maximum x and y when it lies beyond
	 * them. The viewer then rechecks its scrollbars.
	 */
	public void componentMoved(ComponentEvent e) {
		// 判断当前事件的producer是Join的Button
		if (e.getSource() == box) {
			// 判断是否需要scroll bar.
			TableViewer par = (TableViewer) box.getParent();

			if (par != null) {
				Rectangle r = box.getBounds();

				if (r.x + r.width > par.getMaxXPos()) {
					par.setMaxXPos(r.x + r.width);
				}

				if (r.y + r.height > par.getMaxYPos()) {
					par.setMaxYPos(r.y + r.height);
				}

				par.checkForScrollbars();
			}
		}
	}

	public void setOperator(String oper) {
		strOperator = oper;

		Rectangle rect = box.getBounds();
		// Width is 30 for an outer join, 14 for a one-character operator and 18 otherwise. The
		// button is centred on the midpoint x and keeps its y; for example, midpoint 155 with "="
		// gives x 148.
		if (isOuterJoin())
			box.setBounds(points[3].x - 15, rect.y, 30, 14);
		else if (oper.length() < 2)
			box.setBounds(points[3].x - 7, rect.y, 14, 14);
		else
			box.setBounds(points[3].x - 9, rect.y, 18, 14);

		box.setLabel(getDisplayOperator());
	}

	public String getOperator() {
		return strOperator;
	}

	/**
	 * After the polyline, two vertical ticks of heights 2 and 4 are drawn just outside the to
	 * window's edge. They sit at points[6] when the from window is on the left, otherwise at
	 * points[0].
	 */
	public void drawWithColor(Graphics gp, Color color) {
		if (gp == null) {
			return;
		}

		for (int i = 0; i < 6; i++) {
			gp.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y);
		}

		Point[] p = new Point[4];
		if (fromLeft) {
			p[0] = new Point(points[6].x - 2, points[6].y - 1);
			p[1] = new Point(points[6].x - 2, points[6].y + 1);
			p[2] = new Point(points[6].x - 3, points[6].y - 2);
			p[3] = new Point(points[6].x - 3, points[6].y + 2);
		} else {
			p[0] = new Point(points[0].x + 2, points[0].y - 1);
			p[1] = new Point(points[0].x + 2, points[0].y + 1);
			p[2] = new Point(points[0].x + 3, points[0].y - 2);
			p[3] = new Point(points[0].x + 3, points[0].y + 2);
		}
		gp.drawLine(p[0].x, p[0].y, p[1].x, p[1].y);
		gp.drawLine(p[2].x, p[2].y, p[3].x, p[3].y);
	}

	public String getDisplayOperator() {
		String oper = strOperator;

		// The SQL-92 flag becomes the oracleOuter argument, so SQL-92 lines show Loj/Roj and
		// others show (+). Mask 2 alone lacks the left bit, so it takes the right-hand form.
		if (isOuterJoin()) {
			oper = getShowOJStringShort(oper, isLeftOuterJoin(), isSql92());
		}

		return oper;
	}
}
