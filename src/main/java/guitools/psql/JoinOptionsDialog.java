/*
 * Shows a modal dialog for editing one join line between two table windows. It displays the two
 * join columns as read-only "table.column" text, an operator choice, an outer-join switch with
 * left/right and SQL-92 choices, and the join mode. The constructor copies the line's state into
 * fields, then calls init, which builds and lays out the components and seeds them from those
 * fields. itemStateChanged keeps the enabled states and the outer-join preview label in step with
 * the checkboxes, while JoinOptionsListener routes the buttons to doOK, doCancel or doDelete. doOK
 * writes the edited values back to the JoinLine, and the caller reads the outcome through
 * getWhichButton once the modal dialog closes.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;

public class JoinOptionsDialog
	extends Dialog
	implements WindowListener, ItemListener
{
	
	protected final static boolean iswin = DbTools.isWindows();
	/**
	 * Vertical offset added to many y positions and heights in init: 0 on Windows and DbTools.unx
	 * elsewhere, so other platforms get taller rows.
	 */
	protected final static int unx_y = iswin? 0: DbTools.unx;

	/**
	 * Result codes stored in result; cancel uses the literal 2 in doCancel.
	 */
	final static int OK =1;
	final static int DELETE = 3;

	int result;
	
	String leftExpression;
	String rightExpression;
	String operator;
	Choice chOperator;
	/**
	 * Outer join code: 0 means none, 4 is shown as the left side, and any other non-zero value is
	 * shown as the right side.
	 */
	int 		outerJoin;
	boolean	isSql92;
	/**
	 * Join mode taken from the line; init maps 0, 2, 4 and 8 to a text, and doOK resets it to 0
	 * whenever an outer join is set.
	 */
	int 		mode;

	protected Button btnOK = new Button(JResource.getDlgText("Public","ok"));
	protected Button btnCancel = new Button(JResource.getDlgText("Public","cancel"));
	protected Button btnHelp = new Button(JResource.getDlgText("Public","help"));
	Button btnDelete = new Button(JResource.getDlgText("JoinOptDlg","del"));
	CheckboxGroup	ojGroup = null;
	Checkbox leftCheck, rightCheck;
	CheckboxGroup	sql92Group = new CheckboxGroup();
	Checkbox ojCheck = new Checkbox(JResource.getDlgText("JoinOptDlg","oj"), false);
	Checkbox sql92Check = new Checkbox(JResource.getDlgText("JoinOptDlg","sql92"), sql92Group, false);
	Checkbox nonSql92Check = new Checkbox(JResource.getDlgText("JoinOptDlg","n92"), sql92Group, false);
	Label ojLabel = new Label();

	PSQL psql;
	JoinLine joinLine;

	/**
	 * When true, doOK swaps which outer-join code the left and right checkboxes store; the
	 * constructor sets it false.
	 */
	boolean reversed;
	
	JoinOptionsListener listener;
	
	/**
	 * Deletes through the table viewer's current join line rather than through joinLine, then
	 * closes with result DELETE so the caller can tell it apart from OK.
	 */
	public void doDelete()
	{
		psql.getTableViewer().deleteCurrentJoinLine();
		result =DELETE;
		dispose();
	}
	
	public JoinOptionsDialog(PSQL psql, TableWindow w, JoinLine line)
	{
		super(UIResource.getFrame(psql.getDialog()),
			JResource.getDlgText("JoinOptDlg","ttl"));
		setModal(true);
		this.psql = psql;
		listener = new JoinOptionsListener(psql, this);

		reversed = false;
		outerJoin = 0;
		isSql92 = true;
		mode = 0;

		result = 0;
		joinLine = line;
		
		TableWindow win1, win2;
		
		win1 = line.getWindowFrom();
		win2 = line.getWindowTo();
		outerJoin = line.getOuterJoin();
		isSql92 = line.isSql92();

		reversed = false;
	
		String s1 = win1.getPsqlTable().getShowName();
		String s2 = win2.getPsqlTable().getShowName();
		
		// Builds "table.column" expressions from display names, e.g. tables Orders and Customers
		// with columns cust_id and id give "Orders.cust_id" and "Customers.id".
		String t1 = s1.concat(".");
		String t2 = s2.concat(".");
		String c1 = t1.concat(line.getColumnFrom().getShowName());
		String c2 = t2.concat(line.getColumnTo().getShowName());
			
		leftExpression = c1;
		rightExpression = c2;
		// operator must be set before init, because initOperator puts it first in the choice so
		// that it starts selected.
		operator = line.getOperator();
		
		mode = line.getMode();
		// init needs every field above already set, since it seeds the checkboxes from outerJoin
		// and isSql92.
		init(mode);
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void itemStateChanged(ItemEvent e)
	{
		Object source = e.getSource();
		// Turning outer join on restores the stored SQL-92 flag and side, so with outerJoin 0 the
		// right side is preselected; turning it off clears and disables the side and syntax boxes
		// and blanks the preview.
		if (source == ojCheck)
			{
			if (ojCheck.getState() == true)
				{
				sql92Check.setEnabled(true);
				nonSql92Check.setEnabled(true);

				leftCheck.setEnabled(true);
				rightCheck.setEnabled(true);

				sql92Group.setSelectedCheckbox(
						(isSql92 == true)? sql92Check: nonSql92Check);

				if (outerJoin == 4)
					ojGroup.setSelectedCheckbox(leftCheck);
				else
					ojGroup.setSelectedCheckbox(rightCheck);

				updateLabel();
				}
			else
				{
				sql92Check.setEnabled(false);
				nonSql92Check.setEnabled(false);
				leftCheck.setState(false);
				rightCheck.setState(false);
				leftCheck.setEnabled(false);
				rightCheck.setEnabled(false);

				ojLabel.setText("");
				}
			}
		else if (source == sql92Check || source == nonSql92Check)
			{
			// Both radio boxes share sql92Group, so the state of sql92Check alone decides the
			// flag.
			isSql92 = sql92Check.getState();
			updateLabel();
			}
		else if (source == leftCheck)
			{
			// Only the newly selected side refreshes the preview; the group deselects the other
			// side without any action here.
			if (leftCheck.getState() == true)
				ojLabel.setText(JoinLine.getShowOJString(
					chOperator.getSelectedItem(), true, isSql92));
			}
		else if (source == rightCheck)
			{
			if (rightCheck.getState() == true)
				ojLabel.setText(JoinLine.getShowOJString(
					chOperator.getSelectedItem(), false, isSql92));
			}
		else if (source == chOperator)
			{ // operator changed
			// The preview text depends on the operator, so it is rebuilt only while outer join is
			// on; otherwise the label stays blank.
			if (ojCheck.getState())
				{
				if (leftCheck.getState())
					ojLabel.setText(JoinLine.getShowOJString(
						chOperator.getSelectedItem(), true, isSql92));
				else if (rightCheck.getState())
					ojLabel.setText(JoinLine.getShowOJString(
						chOperator.getSelectedItem(), false, isSql92));
				else
					ojLabel.setText("");
				}
			}
	}

	public void itemChanged()
	{
	}


	public void windowClosing(WindowEvent e)
	{
		doCancel();
	}


	/**
	 * Sets the preview to JoinLine's outer-join text for the chosen side, operator and syntax, or
	 * blanks it when no side is chosen.
	 */
	private void updateLabel()
	{
		if (leftCheck.getState() == true)
			ojLabel.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
					true, isSql92));
		else if (rightCheck.getState() == true)
			ojLabel.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
					false, isSql92));
		else
			ojLabel.setText("");
	}


	public void doOK()
	{
		// Translates the UI back to a code: no outer join or no chosen side gives 0; with reversed
		// false, left gives 4 and right gives 1, and reversed swaps them.
		if (ojCheck.getState() == true)
			{
			Checkbox cb  = ojGroup.getSelectedCheckbox();
			if (cb != null)
				{
				if (cb == leftCheck)
					{
					if (reversed == true)
						outerJoin = 1;
					else
						outerJoin = 4;
					}
				else if (cb == rightCheck)
					{
					if (reversed == true)
						outerJoin = 4;
					else
						outerJoin = 1;
					}
				else
					outerJoin = 0;
				}
			else
				outerJoin = 0;
			} // if outer joins
		else
			outerJoin = 0;

		// An outer join always stores mode 0, overriding the mode read from the line.
		if (outerJoin != 0)
			mode = 0;

		// The saved operator comes from the choice, not from the operator field, so calling
		// setOperator after init does not change what is saved.
		String newOperator = chOperator.getSelectedItem();
		
		// check for modifications
		if (mode != joinLine.getMode()
				|| outerJoin != joinLine.getOuterJoin()
				|| isSql92 != joinLine.isSql92()
				|| newOperator != joinLine.getOperator())
			psql.setModified();
		
		// The line is written back even when nothing changed; only the setModified call depends on
		// the comparison above.
		joinLine.setMode(mode);
		joinLine.setOuterJoin(outerJoin);
		joinLine.setSql92(isSql92);
		joinLine.setOperator(newOperator);
		result = OK;
		dispose();
	}


	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	/**
	 * Creates the choice with the current operator first, so it is the initial selection, followed
	 * by the remaining standard operators.
	 */
	public void initOperator()
	{
		chOperator = new Choice();
		chOperator.addItemListener(listener);
		chOperator.add(operator);
		addOtherOperators(operator);
	}
	
	public String getLeftExpression() {return leftExpression;}
	public String getRightExpression() {return rightExpression;}


	/**
	 * Appends the six comparison operators in a fixed order and skips the one equal to op so it is
	 * not listed twice; an op not among them, such as LIKE, has all six added after it.
	 */
	public void addOtherOperators(String op)
	{
		Vector v = new Vector();
		v.addElement("=");
		v.addElement(">");
		v.addElement("<");
		v.addElement("<=");
		v.addElement(">=");
		v.addElement("<>");
		
		for (int i = 0; i < v.size(); i++)
			{
			String s = (String)v.elementAt(i);
			if (s.equals(op) == false)
				chOperator.add(s);
			else
				i = i;
			}
	}


	/**
	 * Uses absolute placement: with a null layout every component gets setBounds, so moving one
	 * control means adjusting the coordinates of its neighbours.
	 */
	public void init(int mode)
	{
		int heightOfText = 22;
		int widthStrOperator = 60;

		int yFrom = 105 + unx_y;
		int yTo = 105 + unx_y;
		int borders = 15;

		String strMode = JResource.getDlgText("JoinOptDlg","ud");
		String labelRestrict = JResource.getDlgText("JoinOptDlg","jm");

		Component label;

		setLayout(null);
		setResizable(false);
		setModal(true);

		initOperator();
		
		// init checkboxes and groups
		ojGroup = new CheckboxGroup();
		// The side boxes are created here rather than as field initialisers; itemStateChanged and
		// updateLabel use them, so init must run before any item event.
		leftCheck = new Checkbox(JResource.getDlgText("JoinOptDlg","l"), 
									ojGroup, false);
		rightCheck = new Checkbox(JResource.getDlgText("JoinOptDlg","r"),
									ojGroup, false);

		leftCheck.addItemListener(this);
		rightCheck.addItemListener(this);
		ojCheck.addItemListener(this);
		sql92Check.addItemListener(this);
		nonSql92Check.addItemListener(this);
		chOperator.addItemListener(this);

		// Seeds the controls from the stored outer-join state; with none, the syntax and side
		// boxes start disabled until ojCheck is turned on.
		if (outerJoin != 0)
			{
			ojCheck.setState(true);
			
			if (isSql92 == true)
				sql92Check.setState(true);
			else
				nonSql92Check.setState(true);
			
			if (outerJoin == 4)
				ojGroup.setSelectedCheckbox(leftCheck);
			else
				ojGroup.setSelectedCheckbox(rightCheck);

			updateLabel();
			}
		else
			{
			ojCheck.setState(false);
			sql92Check.setEnabled(false);
			nonSql92Check.setEnabled(false);
			leftCheck.setEnabled(false); rightCheck.setEnabled(false);
			}
			
		

		// init mode
		switch (mode)
			{
		// Any mode other than 0, 2, 4 or 8 keeps the default text set at the top of init.
		case 0: strMode = JResource.getDlgText("JoinOptDlg","ud"); break;
		case 2: strMode = JResource.getDlgText("JoinOptDlg","ln");break;
		case 4:
			strMode = JResource.getDlgText("JoinOptDlg","fk");
			break; 
		case 8:
			strMode = JResource.getDlgText("JoinOptDlg","pk");
			break;
		}


		label = new Label(labelRestrict);
		TextField tStrMode = new TextField(strMode);
		TextField textFrom = new TextField(leftExpression);
		TextField textTo = new TextField(rightExpression);
		
		textFrom.setEditable(false);
		textTo.setEditable(false);

		label.setBounds(15, 30, 90, 20);
		tStrMode.setBounds(15+90, 30, 290, heightOfText + unx_y);
		tStrMode.setEditable(false);
		textFrom.setBounds(15,yFrom,140, heightOfText + unx_y);
		// The row reads expression, operator, expression: textTo starts at 15+140+20+60+20 = 255,
		// so the row ends at 395, inside the 410-wide dialog.
		chOperator.setBounds(15+140+20,yFrom,widthStrOperator, heightOfText);
		textTo.setBounds(15+140+20+widthStrOperator+20,yTo,140, heightOfText + unx_y);

		add(label);

		// set position and length of check boxes and label
		int xLeftBorder = borders;
		ojCheck.setBounds(xLeftBorder, 60 + unx_y, 90, 20);
		xLeftBorder += 90;
		int y = 70 + unx_y;
		sql92Check.setBounds(xLeftBorder, 60 + unx_y, 70, 20);
		nonSql92Check.setBounds(xLeftBorder, 80 + unx_y, 70, 20);
		ojLabel.setBounds(190, y, 50, 20);
		leftCheck.setBounds(255, y, 80, 20);
		rightCheck.setBounds(335, y, 80, 20);

		y = 145 + 2 * unx_y;
		btnDelete.setBounds(15, y, 75, 24);
		int x = 175;
		// Buttons are 75 wide at x 175, 249 and 323, so each overlaps the previous one by a pixel.
		btnOK.setBounds(x, y, 75, 24);
		btnCancel.setBounds(x + 75 -1, y, 75, 24);
		btnHelp.setBounds(x + 150 -2, y, 75, 24);
		
		btnOK.addActionListener(listener);
		btnCancel.addActionListener(listener);
		btnDelete.addActionListener(listener);
		btnHelp.addActionListener(listener);

		add(chOperator);
		add(btnHelp);
		add(btnCancel);
		add(btnOK);
		add(btnDelete);
		
		add(ojCheck);
		add(sql92Check);
		add(nonSql92Check);
		add(leftCheck);
		add(rightCheck);
		add(textFrom);
		add(textTo);
		add(tStrMode);
		add(ojLabel);

		// Height grows by twice the platform offset, matching the button row at 145 + 2 * unx_y.
		setBounds(110, 60, 410, 180 + 2 * unx_y);
		addWindowListener(this);
	}

	public void windowIconified(WindowEvent e)
	{
	}

	/**
	 * Reads the live choice selection, which can differ from the operator field after the user
	 * changes it.
	 */
	public String getOperator()
	{
		return chOperator.getSelectedItem();
	}

	public void setOperator(String op)
	{
		operator = op;
	}


	/**
	 * Closing the window also lands here through windowClosing; the line is left unchanged.
	 */
	public void doCancel()
	{
		result =2;
		dispose();
	}
	
	/**
	 * Meaningful after the modal dialog returns: 1 for OK, 2 for cancel, 3 for delete, and 0 if
	 * none of these ran.
	 */
	public int getWhichButton()
	{
		return result;
	}
}
