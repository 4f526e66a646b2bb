/*
 * Edits the query's criteria as a list of rows, each an expression, a comparison operator, a
 * second expression and a logical word that joins it to the next row. The public constructor loads
 * the rows from the query's AND vector, lays the controls out by absolute bounds and shows the
 * dialog modally. One AndDialogListener is registered for the buttons, choices, scroll bar and
 * both expression fields. Only ROWS rows are shown at a time, from index top, and the row at
 * current is marked. doOK writes the rows back four strings each and hands their joined text to
 * the query.
 */
package guitools.psql;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * The criteria dialog of the query designer: rows of "expression operator expression logical"
 * that make the AND expression of the query (PSQL.getAndExpressionVector holds four strings per
 * row). Columns are picked from a table and column list, functions and operators from choices
 * and buttons; the text goes into the expression field that had the focus last (tfFocus).
 * ComputedColumnDialog builds on the same parts.
 */
public class AndDialog extends Dialog implements WindowListener {
	static final boolean iswin = System.getProperty("os.name", "").startsWith("Windows");
	/**
	 * On systems whose os.name does not start with Windows, the controls sit 6 pixels lower and
	 * the dialog is 6 pixels taller.
	 */
	static final int unx_y = iswin ? 0 : 6;
	static final int ROWS = 5;
	static final String sButtonOperator = "+-*/=\"||()";

	protected PSQL psql;
	protected AndDialogListener listener;
	protected boolean bShowQlfOwn = true;

	protected Label lbTabCol = new Label("Tables and columns:");
	protected Choice chTable = new Choice();
	protected List lstColumn = new List(6);
	protected Choice chFunctions = new Choice();
	protected Choice chOperator = new Choice();
	protected Choice chLogical = new Choice();
	protected PositionedTextField tfExpression1 = new PositionedTextField();
	protected PositionedTextField tfExpression2 = new PositionedTextField();
	protected PositionedTextField tfFocus;
	protected Scrollbar verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
	protected Label[] rowLabels = new Label[ROWS];

	protected Button btnAdd = new Button("+"), btnSubtract = new Button("-"), btnMultiply = new Button("*"),
			btnDivide = new Button("/"), btnEqual = new Button("="), btnQuote = new Button("\""),
			btnCancatenate = new Button("||"), btnParenthese = new Button("()");
	protected Button btnOK = new Button("OK"), btnCancel = new Button("Cancel"), btnHelp = new Button("Help");
	protected Button btnClear = new Button("Clear"), btnDelRow = new Button("Delete Row"), btMultiRow = new Button("Add Row");

	protected Vector rows = new Vector(); // String[4] each: expression1, operator, expression2, logical
	/**
	 * current is the row marked with "> " and removed by Delete Row; top is the first row shown in
	 * the labels.
	 */
	protected int current = 0, top = 0;

	public AndDialog(PSQL psql) {
		this(psql, "Criteria");
		setModal(true);
		setResizable(false);
		setLayout(null);
		setBounds(110, 60, 520, 380 + unx_y);
		addWindowListener(this);
		Vector v = psql.getAndExpressionVector();
		// Rows are read in groups of four and an incomplete trailing group is dropped: a vector of
		// 9 strings gives two rows.
		for (int i = 0; v != null && i + 3 < v.size(); i += 4)
			rows.addElement(new String[] { (String)v.elementAt(i), (String)v.elementAt(i + 1), (String)v.elementAt(i + 2), (String)v.elementAt(i + 3) });
		layoutCriteria();
		// The dialog is modal, so this call blocks and the constructor only returns after the
		// dialog is hidden.
		setVisible(true);
	}

	/**
	 * Builds no controls and shows nothing; the public constructor does both after calling this
	 * one.
	 */
	protected AndDialog(PSQL psql, String title) {
		super(psql.getFrame() == null ? new Frame() : psql.getFrame(), title, true);
		this.psql = psql;
		listener = new AndDialogListener(psql, this);
	}

	/**
	 * Meant to run once per dialog: each call adds the operator and logical items again and
	 * registers the listener again.
	 */
	void layoutCriteria() {
		int y = 30 + unx_y;
		add(tfExpression1);
		add(chOperator);
		add(tfExpression2);
		add(chLogical);
		tfExpression1.setBounds(14, y, 150, 22);
		chOperator.setBounds(170, y, 60, 22);
		tfExpression2.setBounds(236, y, 150, 22);
		chLogical.setBounds(392, y, 60, 22);
		String[] ops = { "=", "<>", "<", ">", "<=", ">=", "LIKE", "IN", "IS NULL" };
		for (int i = 0; i < ops.length; i++) chOperator.add(ops[i]);
		chLogical.add("AND");
		chLogical.add("OR");
		// The ROWS labels are 20 pixels apart, and the scroll bar beside them spans the same ROWS
		// * 20 pixels.
		for (int i = 0; i < ROWS; i++) {
			rowLabels[i] = new Label();
			add(rowLabels[i]);
			rowLabels[i].setBounds(14, y + 30 + i * 20, 420, 18);
		}
		add(verticalScrollbar);
		verticalScrollbar.setBounds(440, y + 30, 16, ROWS * 20);
		verticalScrollbar.addAdjustmentListener(listener);
		add(btMultiRow);
		btMultiRow.setBounds(462, y, 50, 22);
		// Stays disabled until addMultiRowBtn enables it, and doMultiRowBtn disables it again.
		btMultiRow.setEnabled(false);
		initTabCol(14, y + 40 + ROWS * 20);
		add(chFunctions);
		chFunctions.setBounds(214, y + 40 + ROWS * 20, 140, 22);
		chFunctions.add("");
		addOperator(214, y + 70 + ROWS * 20, 25, 25, 20, 20);
		Button[] b = { btnOK, btnCancel, btnClear, btnDelRow, btnHelp };
		for (int i = 0; i < b.length; i++) {
			add(b[i]);
			b[i].setBounds(430, y + 40 + ROWS * 20 + i * 29, 80, 24);
			b[i].addActionListener(listener);
		}
		btMultiRow.addActionListener(listener);
		chFunctions.addItemListener(listener);
		chOperator.addItemListener(listener);
		chLogical.addItemListener(listener);
		tfExpression1.addFocusListener(listener);
		tfExpression2.addFocusListener(listener);
		tfExpression1.addTextListener(listener);
		tfExpression2.addTextListener(listener);
		tfFocus = tfExpression1;
		addScrollbarOrNot();
		adjustedView(0);
	}

	/**
	 * The table choice and the column list (of the chosen table).
	 */
	public void initTabCol(int x, int y) {
		// chTable lists the tables in the order of getPsqlTablesVector, so its selected index
		// indexes that vector in initColumn and getCurrentTableAndColumn.
		add(lbTabCol);
		add(chTable);
		add(lstColumn);
		lbTabCol.setBounds(x, y, 180, 20);
		chTable.setBounds(x, y + 22, 180, 22);
		lstColumn.setBounds(x, y + 48, 180, 100);
		chTable.removeAll();
		Vector v = psql.getPsqlTablesVector();
		for (int i = 0; v != null && i < v.size(); i++) chTable.add(((PsqlTable)v.elementAt(i)).getShowName());
		chTable.addItemListener(listener);
		lstColumn.addActionListener(listener);
		// A Choice selects its first item when that item is added, so the columns of the first
		// table are listed whenever there is a table.
		initColumn();
	}

	/**
	 * Lists the columns of the chosen table.
	 */
	public void initColumn() {
		lstColumn.removeAll();
		Vector v = psql.getPsqlTablesVector();
		int i = chTable.getSelectedIndex();
		// The list is left empty when there are no tables or no table is selected.
		if (v == null || i < 0 || i >= v.size()) return;
		Vector cols = ((PsqlTable)v.elementAt(i)).getColumns();
		for (int j = 0; cols != null && j < cols.size(); j++) lstColumn.add(((PsqlColumn)cols.elementAt(j)).getName());
	}

	/**
	 * "table.column" of the chosen column; null when none is chosen.
	 */
	public String getCurrentTableAndColumn() {
		String col = lstColumn.getSelectedItem();
		if (col == null) return null;
		Vector v = psql.getPsqlTablesVector();
		int i = chTable.getSelectedIndex();
		// Uses the table's name, not the show name listed in chTable: table orders and column id
		// give "orders.id", and with no table only the column name is returned.
		String table = v == null || i < 0 ? null : ((PsqlTable)v.elementAt(i)).getName();
		return table == null ? col : table + "." + col;
	}

	/**
	 * The operator buttons in two rows of four.
	 */
	public void addOperator(int x, int y, int size, int vpitch, int hpitch, int ypitch) {
		Button[] b = { btnAdd, btnSubtract, btnMultiply, btnDivide, btnEqual, btnQuote, btnCancatenate, btnParenthese };
		for (int i = 0; i < b.length; i++) {
			add(b[i]);
			// Four buttons per row, size + 5 pixels apart: the sixth button (i = 5) sits at x + 30
			// and y + vpitch.
			b[i].setBounds(x + (i % 4) * (size + 5), y + (i / 4) * vpitch, size, ypitch);
			b[i].addActionListener(listener);
		}
	}

	public void addItemToFocusTextField(String s) {
		if (s == null || tfFocus == null) return;
		tfFocus.insertAtCaret(s);
		// Gives the focus back to the field so typing continues where the text was inserted.
		tfFocus.requestFocus();
	}

	public int getLengthOfExp1() {
		// Counts the trimmed text, so a field holding only blanks counts as empty.
		return tfExpression1.getText().trim().length();
	}

	public int getLengthOfExp2() {
		return tfExpression2.getText().trim().length();
	}

	public int getRowNumber() {
		return rows.size();
	}

	/**
	 * Lets the row being typed be added (both expressions are filled).
	 */
	public void addMultiRowBtn(int rowCount) {
		btMultiRow.setEnabled(true);
	}

	/**
	 * Adds the row being typed to the criteria and clears the fields.
	 */
	public void doMultiRowBtn() {
		// The second expression may be empty, as with IS NULL, but a row without a first
		// expression is not added.
		if (getLengthOfExp1() == 0) return;
		rows.addElement(new String[] { tfExpression1.getText().trim(), chOperator.getSelectedItem(), tfExpression2.getText().trim(), chLogical.getSelectedItem() });
		tfExpression1.setText("");
		tfExpression2.setText("");
		btMultiRow.setEnabled(false);
		current = rows.size() - 1;
		addScrollbarOrNot();
		// Scrolls so the new last row is in view: with 7 rows, top is 2 and rows 2 to 6 are shown.
		adjustedView(Math.max(0, rows.size() - ROWS));
	}

	public void addScrollbarOrNot() {
		int max = Math.max(0, rows.size() - ROWS);
		// The maximum is max + 1 with a visible amount of 1, so the value runs from 0 to max: 7
		// rows give values 0 to 2, and top is clamped into that range.
		verticalScrollbar.setValues(Math.min(top, max), 1, 0, max + 1);
		verticalScrollbar.setVisible(rows.size() > ROWS);
	}

	/**
	 * Shows the criteria rows from pos on.
	 */
	public void adjustedView(int pos) {
		top = pos;
		for (int i = 0; i < ROWS; i++) {
			int r = top + i;
			if (r < rows.size()) {
				String[] s = (String[])rows.elementAt(r);
				// The logical word is left off the last row, since it would only join to a
				// following row; the two blanks keep unmarked rows aligned with the marked one.
				rowLabels[i].setText((r == current ? "> " : "  ") + s[0] + " " + s[1] + " " + s[2] + (r < rows.size() - 1 ? " " + s[3] : ""));
			} else
				rowLabels[i].setText("");
		}
	}

	public void doClear() {
		rows.removeAllElements();
		current = 0;
		addScrollbarOrNot();
		adjustedView(0);
	}

	public void doDelCurrentRow() {
		if (current >= 0 && current < rows.size()) rows.removeElementAt(current);
		// When the last row is deleted, the mark moves to the new last row, and it becomes -1 when
		// no row remains.
		if (current >= rows.size()) current = rows.size() - 1;
		addScrollbarOrNot();
		// Keeps the view from running past the end: with 7 rows and top 2, deleting one leaves 6
		// rows and top 1.
		adjustedView(Math.max(0, Math.min(top, rows.size() - ROWS)));
	}

	public void doHelp() {
	}

	/**
	 * The criteria text: the rows joined by their logical words, e.g. "a.x = 1 AND b.y > 2".
	 */
	public String getExpression() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			String[] s = (String[])rows.elementAt(i);
			// Each row after the first is joined by the logical word of the row before it, so the
			// last row's word is never used.
			if (i > 0) sb.append(' ').append(((String[])rows.elementAt(i - 1))[3]).append(' ');
			sb.append(s[0]).append(' ').append(s[1]);
			if (s[2] != null && s[2].length() > 0) sb.append(' ').append(s[2]);
		}
		return sb.toString();
	}

	/**
	 * Takes the row being typed, writes the rows into the query and closes.
	 */
	public void doOK() {
		// A row still being typed is taken first, and only when its first expression is not empty.
		if (getLengthOfExp1() > 0) doMultiRowBtn();
		Vector v = psql.getAndExpressionVector();
		v.removeAllElements();
		for (int i = 0; i < rows.size(); i++) {
			String[] s = (String[])rows.elementAt(i);
			// Written in the same four-strings-per-row layout the constructor reads, so reopening
			// the dialog shows the same rows.
			for (int j = 0; j < 4; j++) v.addElement(s[j]);
		}
		psql.updateAndExpression(getExpression());
		psql.setModified();
		closeDialog();
	}

	public void closeDialog() {
		// Hiding the modal dialog ends the blocking setVisible call in the constructor.
		setVisible(false);
		dispose();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		// Closing the window from its frame only closes the dialog; unlike doOK, it does not write
		// the rows back to the query.
		closeDialog();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
