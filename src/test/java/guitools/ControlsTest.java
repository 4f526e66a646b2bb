/*
 * Drives toolkit controls in real AWT windows with a Robot, and skips every test when the
 * environment is headless. Most tests show one control in a Frame, click or type with screen
 * coordinates from getLocationOnScreen, then check state or sampled pixels. After each input,
 * settle waits for the event queue to go idle and sleeps a little more. The frame field carries
 * the window of the current test so that close can dispose it. Some tests instead call event
 * handlers or layout methods directly, but they still need a display because the assumption covers
 * the whole class.
 */
package guitools;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import guitools.gridbox.GridBox;
import guitools.gridbox.TextColumn;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;
import guitools.toolkit.GifButton;
import guitools.toolkit.GifGroup;
import guitools.toolkit.GifItem;
import guitools.toolkit.Ruler;
import guitools.toolkit.RulerMarginListener;
import guitools.toolkit.StdFrame;
import guitools.toolkit.StdWinLayout;
import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Toolbar;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The controls of the toolkit, driven with the mouse and keys in windows on the display.
 */
public class ControlsTest {
	/**
	 * The window of the current test; tests that build windows without show set it themselves so
	 * close still disposes them.
	 */
	Frame frame;
	Robot robot;

	@BeforeEach
	public void display() throws Exception {
		// The assumption aborts each test of the class under a headless environment, including
		// tests that open no window.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "controls open windows: run under Xvfb");
		robot = new Robot();
		// Thirty milliseconds between generated events gives the window system time to react to
		// each one.
		robot.setAutoDelay(30);
	}

	@AfterEach
	public void close() {
		if (frame != null)
			frame.dispose();
	}

	/**
	 * The frame is placed at 40,40 on the screen; pass null for c when the frame builds its own
	 * content.
	 */
	void show(Frame f, Component c, int w, int h) throws Exception {
		frame = f;
		if (c != null)
			f.add(c, BorderLayout.CENTER);
		f.setBounds(40, 40, w, h);
		f.setVisible(true);
		settle();
	}

	/**
	 * waitForIdle flushes pending events; the sleep leaves time for painting and for the window
	 * manager.
	 */
	void settle() throws Exception {
		robot.waitForIdle();
		Thread.sleep(300);
	}

	/**
	 * x and y are relative to c. count presses at one spot make a multiple click, e.g. 2 gives a
	 * double click.
	 */
	void click(Component c, int x, int y, int count) throws Exception {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		for (int i = 0; i < count; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		settle();
	}

	void type(String s) throws Exception {
		for (int i = 0; i < s.length(); i++) {
			// No modifier key is pressed, so only characters typed by one key alone come out as
			// given, such as 'x'.
			int k = KeyEvent.getExtendedKeyCodeForChar(s.charAt(i));
			robot.keyPress(k);
			robot.keyRelease(k);
		}
		settle();
	}

	@Test
	public void msgBoxGivesBackTheButtonClicked() throws Exception {
		frame = new Frame();
		final Component owner = frame;
		final int[] answer = { -1 };
		// promptWarning blocks until a button closes the box, so it runs on its own thread and
		// hands its result back through answer.
		Thread t = new Thread() {
			public void run() {
				answer[0] = MsgBox.promptWarning(owner, "Save the changed report before closing?", MsgBox.YESNOCANCEL);
			}
		};
		t.start();
		MsgBox box = (MsgBox)DirectoryDialogTest.waitFor(MsgBox.class);
		settle();
		// Three buttons for YESNOCANCEL; index 1 is the middle one, checked to be the "no" button
		// by its label.
		Component[] b = box.getContentPane().getComponents();
		assertEquals(3, b.length);
		final java.awt.Button no = (java.awt.Button)b[1];
		assertEquals(MsgBox.noText, no.getLabel());
		// pressed from the event thread, as a click on it does
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				no.dispatchEvent(new java.awt.event.ActionEvent(no, java.awt.event.ActionEvent.ACTION_PERFORMED, no.getLabel()));
			}
		});
		// After the dispatched action, the box must be closed and the call must have returned
		// ID_NO.
		t.join(5000);
		assertFalse(box.isShowing());
		assertEquals(MsgBox.ID_NO, answer[0]);
	}

	@Test
	public void gridBoxCellIsEditedInPlace() throws Exception {
		GridBox box = new GridBox(0, 0);
		Vector names = new Vector();
		names.addElement("alpha");
		names.addElement("beta");
		TextColumn col = new TextColumn(box, "Name", names);
		// The creator gives a text field editor when a cell of this column is clicked.
		col.setInputCreator(new GTTextFieldCreator());
		box.addColumn(col, -1);
		box.changeColWidth(col, 150);
		box.insertRow(0);
		box.insertRow(1);
		show(new Frame("GridBox"), box, 300, 200);
		// Row locations are in column coordinates; an offset of 20,5 lands inside the row.
		Point p1 = col.getRow(1).getLocation();
		click(col, p1.x + 20, p1.y + 5, 1);
		assertEquals(1, box.getCurrentRow());
		assertNotNull(((guitools.gridbox.TextRow)col.getRow(1)).getEditor());
		// End moves the caret after "beta", so the typed x gives "betax".
		robot.keyPress(KeyEvent.VK_END);
		robot.keyRelease(KeyEvent.VK_END);
		type("x");
		settle();
		Point p0 = col.getRow(0).getLocation();
		// Clicking another row moves the current row and must end the open edit.
		click(col, p0.x + 20, p0.y + 5, 1);
		assertEquals(0, box.getCurrentRow());
		// leaving the cell closed its editor and kept the text typed
		assertNull(((guitools.gridbox.TextRow)col.getRow(1)).getEditor());
		assertEquals("betax", ((guitools.gridbox.TextRow)col.getRow(1)).getText());
		assertEquals("alpha", ((guitools.gridbox.TextRow)col.getRow(0)).getText());
	}

	@Test
	public void gridBoxRowsAndFixedColumnsKeepTheirIndexes() throws Exception {
		GridBox box = new GridBox(0, 0);
		TextColumn[] cols = new TextColumn[3];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = new TextColumn(box, "C" + i, new Vector());
			box.addColumn(cols[i], -1);
		}
		for (int i = 0; i < 4; i++)
			box.insertRow(-1);
		// only the marked rows are given back, and a move before a marked row changes nothing
		box.markRow(1, true);
		box.markRow(3, true);
		assertArrayEquals(new int[] { 1, 3 }, box.getMarkedRowIndexes());
		box.moveMarkedRowsBefore(3);
		assertArrayEquals(new int[] { 1, 3 }, box.getMarkedRowIndexes());
		// rows inserted before the current row keep it on the same row
		box.setCurRow(2);
		// Inserting two rows ahead of the current row moves it from 2 to 4.
		box.insertRows(2, 0);
		assertEquals(4, box.getCurrentRow());
		// fixing the first visible column starts the unfixed columns at the left edge
		box.fixCol(cols[0]);
		// With the first column fixed, the next column starts at x 0 of its own area.
		assertEquals(0, cols[1].getLocation().x);
		// a deleted fixed column leaves the fixed group, so the next fixed one goes first
		box.delColumn(0);
		box.fixCol(cols[2]);
		assertEquals(0, box.getColumnIndex(cols[2]));
	}

	/** Clicks count times at the end of the row of node in the tree's list. */
	void clickRow(SingleColList list, int index, int count) throws Exception {
		SingleColListItem item = list.getItem(index);
		Point p = list.getItemLocation(item);
		// Aims 4 pixels inside the right end of the item, or of the visible client width if that
		// is smaller, at the item's vertical middle.
		click(list, Math.min(p.x + item.getWidth(), list.getClientWidth()) - 4, p.y + item.getHeight() / 2, count);
	}

	@Test
	public void treeExpandsCollapsesAndSelects() throws Exception {
		SimpleTreeNode root = new SimpleTreeNode(null, "Reports");
		Vector kids = new Vector();
		kids.addElement(new SimpleTreeNode(null, "Sales"));
		kids.addElement(new SimpleTreeNode(null, "Stock"));
		root.AddSubNodes(kids);
		Tree tree = new Tree(null, null);
		final Vector changes = new Vector();
		tree.addActionListener(new TreeActionListener() {
			public void selectionChanged(Tree source) {
				// Stores a copy of the selection, so each entry keeps the selection of its own
				// event.
				changes.addElement(source.getSelectedNodes().clone());
			}

			public void textChanged(Tree source, TreeNode node, String txt) {
			}

			public void currentChanged(Tree source, TreeNode node, TreeNode node2) {
			}

			public void nodesRemoved(Tree source, Vector v) {
			}
		});
		Vector roots = new Vector();
		roots.addElement(root);
		tree.setRootNodes(roots, false);
		SingleColList list = (SingleColList)tree.createView(false, false);
		show(new Frame("Tree"), list, 300, 200);
		// Before expanding, only the root row is listed; after, the root and its two sub nodes
		// give 3.
		assertEquals(1, list.numberOfItems());
		// a double click on a node with sub nodes opens it, another one closes it
		clickRow(list, 0, 2);
		assertTrue(tree.isExpand(root));
		assertEquals(3, list.numberOfItems());
		settle();
		// Row 2 is Stock and row 1 is Sales; a plain click replaces the selection, so its size
		// stays 1.
		clickRow(list, 2, 1);
		assertEquals(1, tree.getSelectedNodes().size());
		assertEquals("Stock", ((TreeNode)tree.getSelectedNodes().elementAt(0)).getText());
		clickRow(list, 1, 1);
		assertEquals("Sales", ((TreeNode)tree.getFirstSelNode()).getText());
		assertEquals(1, tree.getSelectedNodes().size());
		assertTrue(changes.size() >= 2, changes.toString());
		clickRow(list, 0, 2);
		assertTrue(tree.isCollapsed(root));
		assertEquals(1, list.numberOfItems());
	}

	/** A window with a toolbar whose button runs count(). */
	public static class Counting extends StdFrame {
		/**
		 * Raised by count, which the toolbar button calls through the method given to setMethod.
		 */
		public int count;

		public Counting() {
			super("Toolbar");
			Toolbar bar = new Toolbar("Standrad", Toolbar.TOP);
			// The button has no image. putTrigger registers it under "count", so
			// setEnabled("count", ...) later disables and enables it.
			GifButton b = new GifButton((java.awt.Image)null, this, new Object[1], "Count", "Counts the clicks");
			b.setMethod(getMethod("count", "java.awt.event.ActionEvent"));
			putTrigger("count", b);
			bar.add(b);
			addBar(bar);
		}

		public void count(java.awt.event.ActionEvent e) {
			count++;
		}
	}

	@Test
	public void toolbarButtonRunsItsMethodShowsItsTipAndFloats() throws Exception {
		Counting f = new Counting();
		show(f, null, 300, 150);
		Toolbar bar = f.getToolbar(0);
		Component b = bar.getComponent(0);
		click(b, b.getWidth() / 2, b.getHeight() / 2, 1);
		assertEquals(1, f.count);
		// Rests the mouse near the button's corner and polls up to 30 times 100 ms for the tip
		// window.
		robot.mouseMove(b.getLocationOnScreen().x + 3, b.getLocationOnScreen().y + 3);
		for (int i = 0; i < 30 && !f.isVisibleTipWin(); i++)
			Thread.sleep(100);
		assertTrue(f.isVisibleTipWin());
		settle();
		// While the trigger is disabled, a click must leave count at 1.
		f.setEnabled("count", false);
		click(b, b.getWidth() / 2, b.getHeight() / 2, 1);
		assertEquals(1, f.count);
		f.setEnabled("count", true);
		// Floating moves the bar into a window of its own; ending it puts the bar back into f.
		bar.setFloating(true);
		settle();
		assertTrue(bar.getParent() instanceof Window && bar.getParent() != f, String.valueOf(bar.getParent()));
		assertTrue(bar.isShowing());
		bar.setFloating(false);
		settle();
		assertSame(f, bar.getParent());
	}

	@Test
	public void rulerMarginIsDraggedOnPaintBoard() throws Exception {
		TPaintBoard board = new TPaintBoard();
		board.setLayout(null);
		Ruler ruler = new Ruler(Ruler.HORIZONTAL);
		ruler.setBounds(0, 0, 400, 24);
		// Both margins start at 40, and dragging must be enabled.
		ruler.setMargins(40, 40);
		ruler.setMarginEnable(true);
		final Vector drags = new Vector();
		ruler.setMarginListener(new RulerMarginListener() {
			public boolean prepareDragTopMargin(int pos) { return true; }
			public boolean dragTopMargin(int pos) { return true; }
			public boolean overDragTopMargin(int pos) { return true; }
			public boolean prepareDragBottomMargin(int pos) { return true; }
			public boolean dragBottomMargin(int pos) { return true; }
			public boolean overDragBottomMargin(int pos) { return true; }
			// Only the left-margin callbacks record anything, so drags holds just the start and
			// end of that drag.
			public boolean prepareDragLeftMargin(int pos) { drags.addElement("prepare " + pos); return true; }
			public boolean dragLeftMargin(int pos) { return pos >= 0; }
			public boolean overDragLeftMargin(int pos) { drags.addElement("over " + pos); return true; }
			public boolean prepareDragRightMargin(int pos) { return true; }
			public boolean dragRightMargin(int pos) { return true; }
			public boolean overDragRightMargin(int pos) { return true; }
		});
		board.add(ruler);
		show(new Frame("Ruler"), board, 440, 120);
		// the ruler is drawn through the board: not all one colour
		BufferedImage img = robot.createScreenCapture(new Rectangle(ruler.getLocationOnScreen(), ruler.getSize()));
		// Counts pixels that differ from the top-left one; more than 50 shows the ruler was
		// painted.
		int first = img.getRGB(0, 0), other = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) != first)
					other++;
		assertTrue(other > 50, "ruler not painted");
		// drag the left margin from 40 to 100
		Point p = ruler.getLocationOnScreen();
		// Two moves, the last onto the margin at 40, so that a move event reaches the ruler and
		// sets the resize cursor.
		robot.mouseMove(p.x + 38, p.y + 12);
		robot.mouseMove(p.x + 40, p.y + 12);
		settle();
		assertEquals(Cursor.W_RESIZE_CURSOR, ruler.getCursor().getType());
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Drags in steps of 10 from 50 to 100. The intermediate positions call dragLeftMargin,
		// which records nothing, so only 40 and 100 show up in drags.
		for (int x = 50; x <= 100; x += 10)
			robot.mouseMove(p.x + x, p.y + 12);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
		assertEquals(100, ruler.getTLMargin());
		assertEquals("[prepare 40, over 100]", drags.toString());
	}

	@Test
	public void whiteBoardShowsAnImageThatLoadsAfterItIsSet() throws Exception {
		// A solid red 40 by 30 image, written as PNG into memory.
		BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.red);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(red, "png", png);
		WhiteBoard board = new WhiteBoard();
		show(new Frame("WhiteBoard"), board, 200, 150);
		// the image is decoded in the background after the first paint asks for it
		java.awt.Image img = java.awt.Toolkit.getDefaultToolkit().createImage(png.toByteArray());
		board.setImage(img);
		for (int i = 0; i < 50 && (board.checkImage(img, null) & java.awt.image.ImageObserver.ALLBITS) == 0; i++)
			Thread.sleep(100);
		settle();
		Point p = board.getLocationOnScreen();
		// The middle of the board must show red, so the board repainted once the image finished
		// loading.
		assertEquals(java.awt.Color.red, robot.getPixelColor(p.x + board.getWidth() / 2, p.y + board.getHeight() / 2));
	}

	@Test
	public void valueListenersMayRemoveThemselves() throws Exception {
		final Vector got = new Vector();
		final GTDropCombo combo = new GTDropCombo(new Vector(), false);
		final GTTextField text = new GTTextField();
		// once removes itself from both sources from within its own call, yet other must still get
		// the same event afterwards.
		ValueAcceptedListener once = new ValueAcceptedListener() {
			public void ValueAccepted(String value) {
				got.addElement("once");
				combo.removeValueAcceptedListener(this);
				text.removeValueAcceptedListener(this);
			}
		};
		ValueAcceptedListener other = new ValueAcceptedListener() {
			public void ValueAccepted(String value) { got.addElement("other"); }
		};
		ValueChangeListener change = new ValueChangeListener() {
			public void valueChanged(Component source, String value) {
				got.addElement("change");
				combo.removeValueChangeListener(this);
				text.removeValueChangeListener(this);
			}
		};
		combo.addValueAcceptedListener(once);
		combo.addValueAcceptedListener(other);
		combo.addValueChangeListener(change);
		// The handlers are called directly with built events, so no typing is needed.
		combo.actionPerformed(new ActionEvent(combo.getTextField(), ActionEvent.ACTION_PERFORMED, ""));
		combo.textValueChanged(new TextEvent(combo.getTextField(), TextEvent.TEXT_VALUE_CHANGED));
		text.addValueAcceptedListener(once);
		text.addValueAcceptedListener(other);
		text.addValueChangeListener(change);
		text.actionPerformed(new ActionEvent(text.field, ActionEvent.ACTION_PERFORMED, ""));
		text.textValueChanged(new TextEvent(text.field, TextEvent.TEXT_VALUE_CHANGED));
		// Each source gives once, other, change in that order. Both listeners fire again on the
		// text field because they were added to it only after removing themselves from it.
		assertEquals("[once, other, change, once, other, change]", got.toString());
	}

	@Test
	public void removingAPageOrItemKeepsWhatIsSelected() throws Exception {
		sheetPanel sheets = new sheetPanel();
		Panel p0 = new Panel(), p1 = new Panel(), p2 = new Panel();
		sheets.addPage("a", p0);
		sheets.addPage("b", p1);
		sheets.addPage("c", p2);
		// p1 sits at index 1; removing p0 shifts it to 0, and the current index must follow it.
		sheets.showPage(p1);
		sheets.removePage(p0);
		assertSame(p1, sheets.getPage(sheets.getCurrentIndex()));

		GifGroup group = new GifGroup(false);
		GifItem a = new GifItem("a"), b = new GifItem("b"), c = new GifItem("c");
		group.add(a);
		group.add(b);
		group.add(c);
		// c is at index 2. Removing index 0 moves it to 1, inserting a at 0 moves it back to 2,
		// and removing b by object moves it to 1, with c selected all the while.
		group.select(2);
		group.remove(0);
		assertSame(c, group.getSelectedItem());
		group.insert(a, 0);
		assertSame(c, group.getSelectedItem());
		group.remove(b);
		assertSame(c, group.getSelectedItem());
	}

	@Test
	public void layoutsMeasureWholeAreas() throws Exception {
		Vector rects = new Vector();
		rects.addElement(new Rectangle(10, 20, 30, 40));
		rects.addElement(new Rectangle(0, 5, 10, 10));
		// The union spans x 0 to 40 (10 + 30) and y 5 to 60 (20 + 40), which gives 0,5,40,55.
		assertEquals(new Rectangle(0, 5, 40, 55), new TPaintBoard().getRectanglesArea(rects));

		DialogLayout dl = new DialogLayout(40, 16);
		Panel plain = new Panel();
		Panel framed = new Panel() {
			public Insets getInsets() { return new Insets(5, 6, 7, 8); }
		};
		// Both panels share one font, so only the insets differ: width gains 6 + 8 = 14 and height
		// gains 5 + 7 = 12.
		plain.setFont(new Font("Dialog", Font.PLAIN, 12));
		framed.setFont(plain.getFont());
		Dimension d = dl.preferredLayoutSize(plain);
		assertEquals(new Dimension(d.width + 14, d.height + 12), dl.preferredLayoutSize(framed));

		StdFrame win = new StdFrame("Side bar");
		frame = win;
		Toolbar side = new Toolbar();
		Canvas tool = new Canvas(), client = new Canvas();
		tool.setPreferredSize(new Dimension(20, 20));
		client.setPreferredSize(new Dimension(100, 50));
		side.add(tool);
		win.addBar(side);
		// The bar is attached on the left, so its width adds to the client's 100 in the preferred
		// width.
		side.setAttach(Toolbar.LEFT);
		win.add(client);
		assertEquals(100 + side.getPreferredSize().width, new StdWinLayout().preferredLayoutSize(win).width);
	}

	@Test
	public void staticTextPaintsWithTheFontItMeasuresWith() throws Exception {
		// At 40 points, the pure black ink of "Hg" spans more than 25 rows; that only holds if the
		// text paints with the font it was given.
		StaticText t = new StaticText("Hg");
		t.setFont(new Font("Dialog", Font.PLAIN, 40));
		show(new Frame("StaticText"), t, 300, 200);
		// rows with ink: the 40 point text is far taller than the frame's 12 point font
		BufferedImage img = robot.createScreenCapture(new Rectangle(t.getLocationOnScreen(), t.getSize()));
		int top = -1, bottom = -1;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xffffff) == 0) {
					if (top == -1)
						top = y;
					bottom = y;
				}
		System.out.println("text ink rows " + top + " to " + bottom + ", measured line " + t.getHeight(1));
		assertTrue(bottom - top > 25, "ink rows " + top + " to " + bottom);
	}
}
