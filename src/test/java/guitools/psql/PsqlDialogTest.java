/*
 * Builds a catalog over an in-memory HSQLDB database with two tables, wraps it in an RptPsqlQuery,
 * and drives the PSQL designer with java.awt.Robot and ActionEvents. After each step, sql copies
 * the designer's state into the query with PsqlTools.setQueryInfo and reads back the raw SQL. The
 * first three tests check parts of the designer without the dialog. close disposes the owner frame
 * and shuts the database down after each test; both fields stay null in tests that do not set
 * them.
 */
package guitools.psql;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import guitools.DirectoryDialogTest;

import jet.universe.CatalogTest;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;

/**
 * The visual query designer in its dialog, over two tables of an in-process database: a join
 * dragged between the tables, a criterion typed in the criteria dialog and a sort set on a
 * column of the grid change the query.
 */
public class PsqlDialogTest {
	@TempDir
	File dir;

	Connection db;
	Frame owner;

	@AfterEach
	public void close() throws Exception {
		if (owner != null)
			owner.dispose();
		if (db != null) {
			// SHUTDOWN before close drops the in-memory database, freeing it for the next test.
			db.createStatement().execute("SHUTDOWN");
			db.close();
		}
	}

	/** A catalog over CUSTOMERS and ORDERS and a query selecting a column of each. */
	RptPsqlQuery query() throws Exception {
		// nanoTime makes the database name unique, so tests never share an in-memory database.
		String url = "jdbc:hsqldb:mem:psql" + System.nanoTime();
		db = CatalogTest.database(dir, url);
		Statement s = db.createStatement();
		s.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(30))");
		s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))");
		s.close();
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "shop", CatalogTest.desc("Shop", url)));
		JetUUniverse u = JetUUniverse.LoadUniverse(dir.getPath(), "shop.cat");
		// Adds the tables of schema PUBLIC matching "%" to the catalog, which makes CUSTOMERS and
		// ORDERS available to the query.
		u.addTableViews(null, "PUBLIC", "%", JetUUniverse.TYPE_TABLE);
		JetUJDBCConnection conn = (JetUJDBCConnection)u.getDatabase().getConnection();
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, u.getDatabase().getResourceName());
		// One selected field from each table, so the designer shows two table windows and two grid
		// columns.
		q.addUFieldEntity(conn.GetTableOrViewByResourceName("CUSTOMERS").getFieldByFieldName("NAME"), null, null);
		q.addUFieldEntity(conn.GetTableOrViewByResourceName("ORDERS").getFieldByFieldName("AMOUNT"), null, null);
		return q;
	}

	static Robot robot() throws Exception {
		Robot r = new Robot();
		r.setAutoDelay(40);
		return r;
	}

	static void settle() throws Exception {
		// Waits for the event queue to drain, then 300 ms more for repaints and dialogs.
		new Robot().waitForIdle();
		Thread.sleep(300);
	}

	static void click(Component c, int x, int y) throws Exception {
		Robot r = robot();
		Point p = c.getLocationOnScreen();
		r.mouseMove(p.x + x, p.y + y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
	}

	/** The screen point of the row of column name in the table window w. */
	static Point rowOf(TableWindow w, String name) {
		SGGridListForPsql list = w.getGridList();
		Vector cols = list.getAllColumns();
		for (int i = 0; i < cols.size(); i++)
			if (((PsqlColumn)cols.elementAt(i)).getName().equals(name)) {
				// The column at index i is passed to getPointByARow as i + 1.
				Point p = list.getPointByARow(i + 1);
				Point s = list.getLocationOnScreen();
				// Aims 40 px in from the list's left edge, at the row's y.
				return new Point(s.x + 40, s.y + p.y);
			}
		fail("no row " + name);
		return null;
	}

	static String sql(PSQL psql, RptPsqlQuery q) {
		// setQueryInfo must run first, or getRawQueryString gives the query as it was before the
		// designer's edits.
		PsqlTools.setQueryInfo(psql, q);
		return q.getRawQueryString(false);
	}

	@Test
	public void convertedCriteriaLeaveTheGroupsAlone() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "PSQL builds windows: run under Xvfb");
		toolkit.db.PsqlQuery q = new toolkit.db.PsqlQuery();
		// Four entries are appended to the AND expression, the last three being column A, "=" and
		// 1.
		q.vAndExpression.addElement("");
		q.vAndExpression.addElement("A");
		q.vAndExpression.addElement("=");
		q.vAndExpression.addElement("1");
		q.vSCGrps = new Vector();
		PSQL psql = new PSQL(q);
		// the AND expression is put first in a copy; the panel's own groups stay as they are
		assertEquals(1, psql.getConvertedSCGrps().size());
		// The second call gives the same size, so converting does not add the expression to the
		// stored groups.
		assertEquals(1, psql.getConvertedSCGrps().size());
		assertEquals(0, q.vSCGrps.size());
	}

	@Test
	public void parametersAreReplacedInCriteria() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "PSQL builds windows: run under Xvfb");
		PSQL psql = new PSQL(null);
		Vector parms = new Vector();
		// Only p is known, and its value is 5.
		parms.addElement(new Parameter("p", "5", false));
		psql.setParameterVector(parms);
		// a known parameter is replaced by its value, an unknown one is kept, both with their operators
		assertEquals("= :q", psql.getQbe().getVariablesValueClause("= :q"));
		assertEquals("> 5", psql.getQbe().getVariablesValueClause("> :p"));
		// Each parameter in a between clause is handled alone: :p becomes 5 while :q stays.
		assertEquals("between 5 and :q", psql.getQbe().getVariablesValueClause("between :p and :q"));
	}

	@Test
	public void columnMenuItemRunsInTheLastBuiltDesignerOnly() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "PSQL builds windows: run under Xvfb");
		new ColumnMenu(new PSQL(null)).CreateEntireMenu();
		new ColumnMenu(new PSQL(null)).CreateEntireMenu();
		// miAscending is static, and building the second menu leaves it with a single listener,
		// that of the second designer.
		assertEquals(1, ColumnMenu.miAscending.getActionListeners().length);
	}

	@Test
	public void joinCriterionAndSortChangeTheSql() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "PsqlDialog is a Dialog: run under Xvfb");
		RptPsqlQuery q = query();
		owner = new Frame();
		final PsqlDialog d = new PsqlDialog(owner, false);
		d.setQuery(q);
		final PSQL psql = d.getPSQL();
		// the menus a host hands the dialog
		psql.setQueryMenu(new QueryMenu(psql));
		psql.setColumnMenu(new ColumnMenu(psql));
		d.getMenuBar().addMenu(psql.createQueryMenu());
		d.getMenuBar().addMenu(psql.createColumnMenu());
		// Showing and afterShow run on the event thread, and invokeAndWait holds the test until
		// they finish.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				d.displayPsql();
				psql.afterShow(true);
			}
		});
		settle();
		String before = sql(psql, q);
		System.out.println("designer SQL: " + before);
		// With no join or criterion yet, the SQL has no WHERE.
		assertEquals(-1, before.indexOf("WHERE"), before);

		// join: drag CUSTOMERS.ID onto ORDERS.CUST_ID
		Vector w = psql.getTableViewer().getWindowsByTables(q.vTables);
		Point from = rowOf((TableWindow)w.elementAt(0), "ID"), to = rowOf((TableWindow)w.elementAt(1), "CUST_ID");
		Robot r = robot();
		r.mouseMove(from.x, from.y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The mouse moves in ten steps while the button is held, so the designer sees a drag from
		// ID to CUST_ID rather than a jump.
		for (int i = 1; i <= 10; i++)
			r.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
		// Exactly one join line now links the two windows.
		assertEquals(1, psql.getTableViewer().getJoinLineChain().size());
		String joined = sql(psql, q);
		System.out.println("after the join: " + joined);
		assertTrue(joined.endsWith("WHERE (CUSTOMERS.ID=ORDERS.CUST_ID)"), joined);

		// criterion: Query > Criteria..., CUSTOMERS.ID > 1, OK
		final MenuItem criteria = psql.getQueryMenu().miAnd;
		// The menu action opens the criteria dialog and may not return until it closes, so it is
		// dispatched from another thread.
		new Thread() {
			public void run() {
				criteria.dispatchEvent(new ActionEvent(criteria, ActionEvent.ACTION_PERFORMED, criteria.getLabel()));
			}
		}.start();
		AndDialog and = (AndDialog)DirectoryDialogTest.waitFor(AndDialog.class);
		for (int i = 0; i < and.lstColumn.getItemCount(); i++)
			if (and.lstColumn.getItem(i).equals("ID"))
				and.lstColumn.select(i);
		// The action event on the column list makes the dialog take the selected column, as a
		// double click would.
		and.lstColumn.dispatchEvent(new ActionEvent(and.lstColumn, ActionEvent.ACTION_PERFORMED, and.lstColumn.getSelectedItem()));
		and.chOperator.select(">");
		click(and.tfExpression2, 10, 10);
		// The click gave the second expression field focus, so the key types "1" there.
		r.keyPress(KeyEvent.VK_1);
		r.keyRelease(KeyEvent.VK_1);
		settle();
		click(and.btnOK, 10, 10);
		assertFalse(and.isShowing());
		String filtered = sql(psql, q);
		System.out.println("after the criterion: " + filtered);
		// The criterion is added after the join with AND.
		assertEquals(joined + " AND (CUSTOMERS.ID > 1)", filtered);

		// sort: mark the AMOUNT column of the grid, Column > Ascending
		CritBoxCol amount = (CritBoxCol)psql.getQbe().getCritBox().getColumn(1);
		// The click at y 6, near the top of the column, marks the column.
		click(amount, amount.getWidth() / 2, 6);
		assertTrue(amount.isMarked());
		ColumnMenu.miAscending.dispatchEvent(new ActionEvent(ColumnMenu.miAscending, ActionEvent.ACTION_PERFORMED, "Ascending"));
		settle();
		// the query's SQL has no ORDER BY of its own: the sort is kept in its order-by columns
		assertEquals(filtered, sql(psql, q));
		// One order-by column: AMOUNT, sorted ascending.
		assertEquals(1, q.getOrderbyColsVector().size());
		PsqlSelColumn sorted = (PsqlSelColumn)q.getOrderbyColsVector().elementAt(0);
		assertEquals("AMOUNT", sorted.getName());
		assertTrue(sorted.isSort() && sorted.isAscent());
		d.dispose();
	}

	@Test
	public void cancelledUnionDialogKeepsEditsMadeBeforeIt() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "SelQryDlg is a Dialog: run under Xvfb");
		RptPsqlQuery q = query();
		final PSQL psql = new PSQL(q);
		// The query is marked modified before the union dialog opens.
		psql.setModified();
		Thread t = new Thread() {
			public void run() {
				// The dialog runs in the constructor, so it is built on this thread and the test
				// waits with join.
				new SelQryDlg(psql);
			}
		};
		t.start();
		// Any showing Dialog is taken, since SelQryDlg is the only one opened here.
		java.awt.Dialog d = (java.awt.Dialog)DirectoryDialogTest.waitFor(java.awt.Dialog.class);
		settle();
		Vector buttons = new Vector();
		html.HelpFrameTest.collect(d, java.awt.Button.class, buttons);
		java.awt.Button cancel = null;
		// The Cancel button is found by its component name, btnCancel.
		for (int i = 0; i < buttons.size(); i++)
			if ("btnCancel".equals(((java.awt.Button)buttons.elementAt(i)).getName()))
				cancel = (java.awt.Button)buttons.elementAt(i);
		final java.awt.Button b = cancel;
		// Pressing Cancel is dispatched on the event thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
			}
		});
		t.join(5000);
		assertFalse(d.isShowing());
		System.out.println("modified after cancel: " + psql.isModified());
		// Cancelling the union dialog must not clear the modified mark set before it.
		assertTrue(psql.isModified());
	}
}
