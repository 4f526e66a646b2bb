/*
 * Builds and shows the criteria grid of a query-by-example editor and turns what the user types
 * into it into a WHERE-style condition string. The panel is its own layout manager. It places a
 * CritBox grid beside a column of row labels, an optional read-only text area for an AND
 * expression, and a vertical scrollbar that appears only when the grid does not fit. Condition
 * rows start at grid row index 2. Cells in one row are joined with AND, rows are joined with OR,
 * and parameter names are replaced by their values. Operations on marked columns update the shared
 * PSQL model (selected, sorted and group-by columns) and flag it as modified.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextRow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;


public class QBE extends Panel 
	implements GridBoxListener, MouseListener, LayoutManager, AdjustmentListener {

    /**
     * Pixel height reserved for the AND area; layout also leaves a 5 px gap above it.
     */
    private static int andAreaHeight = 40;
    /**
     * Row height for the grid and the height of every row label.
     */
    private static int DEFAULT_ROW_HEIGHT = 16;
    private static int defaultColWidth = 90;
    /**
     * Width of the scrollbar strip kept at the right edge of the panel.
     */
    private static int scrollBarWidth = 16;

    private PSQL psql = null;
    private CritBox critBox = null;
    private TextArea andArea = null;
    private Label colLabel = null;
    private Label tableLabel = null;
    private Label orderGroupLabel = null;
    private Label condLabel = null;
    private Label orLabel = null;
    private Label andLabel = null;
    private Scrollbar vScrollbar = null;
    /**
     * True only while adjustmentValueChanged runs doLayout, telling layoutContainer to shift
     * contents by the scrollbar value instead of resetting the scrollbar.
     */
    private boolean scrolling = false;
    private boolean scrollNeeded = false;
    /**
     * The panel lays itself out, so add, setBounds and doLayout all route through this field.
     */
    private LayoutManager layout = this;
    
    private boolean andAreaShown = false;
    private boolean tableNameShown = false;
    private boolean orderGroupShown = false;
    

    /**
     * psql must be assigned before init, because init ends with showTableName, which reads the
     * query menu from psql.
     */
    public QBE(PSQL ps) {
    	setVisible(false);
    	psql = ps;
    	init();
    }

    /**
     * Adds one edit column per selected column, labels it with its table's show name when it has a
     * table, and makes the last added column current.
     */
    public void addSelColumns(PsqlSelColumn[] selColumns) {
	CritBoxCol[] cbCols = critBox.addEditColumns(selColumns);
	int n = selColumns.length;
	for(int i = 0 ; i < n ; i++) {
	    PsqlTable psqlTable = selColumns[i].getPsqlTable();
	    if (psqlTable != null)
		cbCols[i].setTableName(psqlTable.getShowName());
	}
	// Guards the empty case; with no columns, cbCols[n - 1] would be out of range and the current
	// column is left alone.
	if (n > 0)
	    critBox.setCurColumn(critBox.getColumnIndex(cbCols[n - 1]));
    }




 /**
  * View options 1 and 2 always hide the AND area, whatever updateAndView or setShowAndView set.
  */
 public void layoutContainer(Container target) {
 	if((psql.getViewOption() == 1) || 
			(psql.getViewOption() == 2)) {
		andAreaShown = false;
	}
  	Dimension ps = target.getSize();
  	Insets insets = target.getInsets();
   	Rectangle targetBounds =
    	    new Rectangle(insets.left, insets.top,
  		ps.width - insets.left - insets.right,
  		ps.height - insets.top - insets.bottom);

	// The scrollbar keeps its bounds during a scroll pass, so only content positions move.
	if (!scrolling) {
		Rectangle scrollBarBounds = new Rectangle(
			    targetBounds.x + targetBounds.width - scrollBarWidth,
			    targetBounds.y, scrollBarWidth, targetBounds.height);
		vScrollbar.setBounds(scrollBarBounds);
	}

	// Example: height 300 gives 280; with the AND area shown the labels need 45, so a grid of
	// minimum height 200 fits (245 <= 280) and is stretched to 235, with the AND area at y 250 and
	// 40 high.
	int fixedDataHeight = targetBounds.height - 20;
	int fixedLabelsHeight = 0;
	if (andAreaShown)
	    fixedLabelsHeight += andAreaHeight + 5;

	Rectangle critBoxBounds = new Rectangle(targetBounds);
	// The grid starts 85 px in, past the 80 px labels, and is 105 px narrower to leave room for
	// margins and the scrollbar.
	critBoxBounds.x += 85;
	critBoxBounds.y += 10;
	critBoxBounds.width -= 105;
	critBoxBounds.height -= 10;

	if(fixedLabelsHeight + critBox.getMinHeight() <= fixedDataHeight) {
		critBoxBounds.height = fixedDataHeight - fixedLabelsHeight;
		critBox.setBounds(critBoxBounds);
		if (andAreaShown) {
		    critBoxBounds.y += critBoxBounds.height + 5;
		    critBoxBounds.height = andAreaHeight;
	    	andArea.setBounds(critBoxBounds);
		}
		scrollNeeded = false;
	} else {
	    // When the content does not fit, a normal pass resets the scrollbar to value 0 with range
	    // up to content height plus 20 (for example 420 for a minimum grid height of 400 and no
	    // AND area), while a scroll pass shifts everything up by the current value.
	    int scrollValue = vScrollbar.getValue();
		if (!scrolling) {
			vScrollbar.setValues(0, targetBounds.height , 0,
					     fixedLabelsHeight + critBox.getMinHeight()
				 		+ 20);
		} else {
			targetBounds.y -= scrollValue;
			critBoxBounds.y -= scrollValue;
		}
	    critBoxBounds.height = critBox.getMinHeight();
	    critBox.setBounds(critBoxBounds);
		if (andAreaShown) {
			critBoxBounds.y += critBoxBounds.height + 5;
	    	critBoxBounds.height = andAreaHeight;
	    	andArea.setBounds(critBoxBounds);
		}
		scrollNeeded = true;
	}
	if (!scrolling)
	    vScrollbar.setVisible(scrollNeeded);

	// Each label lines up with a grid row by adding the heights of rows 0 to 3 in turn, starting
	// from the grid's current top, so labels scroll with it.
	Point pt = new Point(targetBounds.x, critBox.getLocation().y);
	colLabel.setLocation(pt);
	pt.y += critBox.getRowHeight(0);
	tableLabel.setLocation(pt);
	pt.y += critBox.getRowHeight(1);
	orderGroupLabel.setLocation(pt);
	pt.y += critBox.getRowHeight(2);
	condLabel.setLocation(pt);
	pt.y += critBox.getRowHeight(3);
	orLabel.setLocation(pt);
	if (andAreaShown) {
		pt.y = andArea.getLocation().y;
		andLabel.setLocation(pt);
	}
	andLabel.setVisible(andAreaShown);
	andArea.setVisible(andAreaShown);
    	repaint();
    }

    public void addLayoutComponent(String name, Component comp) {
    }

	/**
	 * Returns null instead of a size, so this layout offers no minimum or preferred dimension to a
	 * parent.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return null;
	}

	public Dimension preferredLayoutSize(Container parent) {
		return null;
	}

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Also notifies the layout manager, which here ignores the call.
     */
    public Component add(Component c) {
	Component retval = super.add(c);
	layout.addLayoutComponent(null, c);
	return retval;
    }

    /**
     * Relays out right away so children follow every bounds change.
     */
    public void setBounds(Rectangle r) {
	super.setBounds(r);
	layout.layoutContainer(this);
    }

    public void doLayout() {
	super.doLayout();
	layout.layoutContainer(this);
    }

    /**
     * Example: row 2 holds ">5" under T.A and "<3" under T.B, row 3 holds "='x'" under T.C; the
     * result is "(((T.A >5) AND (T.B <3)) OR (T.C ='x'))". With no conditions it returns an empty
     * string.
     */
    public String getConditionString(boolean indent) {

		// Name-quoting settings come from psql; a double quote is the fallback quote character.
		String extraNameChar = "";
		String QuoteChar = "\"";
		String extraKeywords = "";
		if (psql != null) {
			extraNameChar = psql.getExtraNameChar();
		    QuoteChar = psql.getQuoteChar();
		    extraKeywords = psql.getExtraKeywords();
		}

		StringBuffer buf = new StringBuffer("");
		StringBuffer clause = new StringBuffer("");
		boolean clauseEnd, attribEnd, lastClause,attribute;

		// Rows below index 2 are the fixed rows and never carry conditions.
		int y0 = 2;

	int numOfCols = critBox.numberOfColumns();
	int numOfRows = critBox.numberOfRows();
	boolean fclauseEnd = true;
	int left,right;
	Object currentLabel = null;

	left = 0;
	right=numOfCols-1;

	// make sure parameters have value
	 Vector parameterVector = psql.getParameterVector();
    if (isParametersHavenotValue(parameterVector))
    	getParametersValue(parameterVector);

	for(int y = y0 ; y < numOfRows; y++) {
	    clause.setLength(0);
	    clauseEnd = true;
	    lastClause = false;

	    for(int x = left; x <= right; x++) {
 			String curr = ((TextRow)((CritBoxCol)critBox.getColumn
							      (x)).
				getRow(y)).getText();

 			// Parameter names in the cell are replaced by their values first; a null cell yields
 			// null and is skipped.
 			String valueClause = getVariablesValueClause(curr);

	    	// skip cells without a condition
	    	if (valueClause != null && !valueClause.trim().equals("")){
				// The first condition in a row starts the clause; every later one is prefixed with
				// AND and sets lastClause so the row gets its own parentheses.
				if(!clauseEnd) {
		    		lastClause = true;
		    		clause.append(" AND ");
	                if (indent)
                        clause.append("\n    ");
				} else {
		    		clauseEnd = false;
				}
				clause.append("(");
	            PsqlSelColumn psqlSelColumn =
					       ((CritBoxCol)critBox.getColumn(x)).getPsqlSelColumn();
	            PsqlTable psqlTable = psqlSelColumn.getPsqlTable();
	            if (psqlTable != null) {
	                clause.append(DbTools.quotedWhenNeed(psqlTable.getNameCorr(),
								extraNameChar, QuoteChar, extraKeywords));
	            	clause.append(".");
	            }
	            clause.append(DbTools.quotedWhenNeed(psqlSelColumn.getName(),
								extraNameChar, QuoteChar, extraKeywords) + " ");
				clause.append(valueClause);
			
				clause.append(")");
	    	}
	    }
	    // Rows with no condition contribute nothing, including no OR.
	    if(clause.length() == 0) {
			continue;
	    }
	    clauseEnd = true;
	    attribEnd = true;
	    // fclauseEnd stays true until the first non-empty row, so OR, and a newline when
	    // indenting, goes only between rows.
	    if(fclauseEnd) {
			fclauseEnd = false;
	    } else {
            if (indent)
                buf.append("\n");
            buf.append(" OR ");
	    }
	    if(lastClause) {
			buf.append("(");
	    }

	    buf.append(clause);
	    if(lastClause) {
			buf.append(")");
	    }
	}
	// Outer parentheses are added only if at least one row produced a clause.
	if(!fclauseEnd) {
	    buf.append(")");
	    buf.insert(0, "(");
	}
        return buf.toString();
    }


    /**
     * Checks raw cell text from row 2 on, without parameter substitution, and returns at the first
     * non-blank cell.
     */
    public boolean hasQbeConditions() {
	
		int y0 = 2;
		int numOfCols = critBox.numberOfColumns();
		int numOfRows = critBox.numberOfRows();
		int x;

		for(int y = y0 ; y < numOfRows; y++) {
			for(x = 0; x < numOfCols; x++) {
				String ss = ((TextRow)((CritBoxCol)
						critBox.getColumn(x)).getRow(y)).getText();
				if ((ss != null) && (ss.trim().length() != 0))
					return true;
		    }
		}
	return false;
    }

    public String getAndExpression() {

	return psql.getAndExpressionString();
    }


    public CritBox getCritBox() {
	return critBox;
    }

    /**
     * Walks from the last column down, so a deletion that removes a grid column does not shift the
     * indices still to visit.
     */
    public void deleteMarkedColumns() {
	PsqlSelColumn selCol;
	for(int i = critBox.numberOfColumns() - 1 ; i >= 0 ; i--) {
	    CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
	    if(col.isMarked())
		psql.delSelColumn(col.getPsqlSelColumn(), true); 
	}
    }

    public void delColumn(int colNum) { critBox.delColumn(colNum); }

    /**
     * Keeps the menu check item in step with the row and relays out so the labels move.
     */
    public void showTableName(boolean show) {
    	tableNameShown = show;
    	tableLabel.setVisible(show);
    	critBox.showTableName(show);
    	if (psql.getQueryMenu() != null)
	    	psql.getQueryMenu().miShowTableNames.setState(show);

	doLayout();
    }

    public void showOrderGroup(boolean show) {
    	orderGroupShown = show;
    	orderGroupLabel.setVisible(show);
    	critBox.showOrderGroup(show);
    	doLayout();
    }

    /**
     * For each column with a selected column, refreshes the title from the column's show name and
     * the row 0 text from its table's show name; other columns are skipped.
     */
    public void showMappingName(boolean flag) {
    	int numOfCols = critBox.numberOfColumns();
    	int numOfRows = critBox.numberOfRows();
    	for(int i = 0; i < numOfCols; i++) {
    		CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
    		if (col == null)
    			continue;
	    	PsqlSelColumn selCol = col.getPsqlSelCol();
	    	if (selCol != null)	{
				selCol.setShowMappingName(flag);
				col.setTitle(selCol.getSuperShowName());
			} else {
				continue;
			}
	    	PsqlTable psqlTable = selCol.getPsqlTable();
	    	if (psqlTable != null) {
				TableNameRow row = (TableNameRow)col.getRow(0);
				if (row != null)
		    		row.setText(psqlTable.getShowName());
	    	}
	    	col.repaint();
    	}
    	critBox.repaint();
    }

    public boolean isShowOrder() {
	return orderGroupShown;
    }

    public boolean isShowTableName() {
	return tableNameShown;
    }

    /**
     * Returns true at the first parameter whose value is the empty string; a null or empty vector
     * gives false.
     */
    public boolean isParametersHavenotValue(Vector parms) {
    	boolean flag = false ;
    	if (parms != null && parms.size()>0 ) {
    		for (int i = 0 ; i < parms.size(); i++) {
    			Parameter elm = (Parameter)parms.elementAt(i);
    			if (elm.getValue().equals(""))  {
    				return true ;
    			}
    		}
    	}
    	return flag ;
    }


    /**
     * Walks the list of parameters; no values are collected.
     * @param parms list of parameters
     */
    public void getParametersValue(Vector parms) {
      Vector tmp ;
      tmp = new Vector();
      if (parms != null && parms.size()>0 ) {
    	  Parameter elm ;
    	  for (int i = 0 ; i < parms.size(); i++) {
    		  elm = (Parameter)parms.elementAt(i) ;
    	  }
     }
   }

    
    /**
     * A null condition gives null. With no parameters, the text is returned as is, untrimmed.
     * Otherwise the trimmed text is consumed token by token: an operator whose length
     * CriterWord.getOtherSign reports (kept only when 1 or 2, otherwise none), following spaces,
     * then a letter word. Operator and spaces are copied, and a word matching a parameter name is
     * replaced by its value, quoted by DbTools.makeQuotedString when that parameter's quote flag
     * is set. For example, word "p" with parameter p valued 10 and quote off becomes 10.
     */
    public String getVariablesValueClause(String condition) {

        String ls_condition = "" ;
        int ll_found , ll_nomvar = 0;
        Parameter lparm ;
        Vector vars = psql.getParameterVector() ;

        if (condition == null)
            return null;

        if (vars != null  && !vars.isEmpty()) {
        	
   	        condition = condition.trim();
			while (condition.length()  > 0) {
					
				int infOper = CriterWord.getOtherSign(condition);
				switch (infOper) {
				case 1:
				case 2:
				    break;
				default: infOper = 0;
				  		
			    }
				String sOper = condition.substring(0, infOper);
				String sLine = condition.substring(infOper);
				int numSpace = CriterWord.skipSpace(sLine);
				sLine = sLine.substring(numSpace);
				String sValue = CriterWord.getLetterString(sLine); 
				sLine = sLine.substring(sValue.length());
				condition = sLine;
				
				// Reset for each token: -1 means no parameter matched, otherwise it is the
				// matching parameter's index.
				ll_nomvar = -1 ;
				// The operator and spaces are copied back. A known parameter name is replaced by
				// that parameter's value; any other word is copied back unchanged.
				String  varName = CriterWord.getAnalizedSignString(infOper, sOper, sValue, sLine);
				ls_condition += sOper;
				for (int i = 0; i < numSpace; i++)
					ls_condition += " ";
				if (varName != null) {
			        	for (int i =0 ; i < vars.size(); i++) {
							lparm = (Parameter) vars.elementAt(i);
		        			if ( varName.equals(lparm.getName())) {
		        				String tmpVal = lparm.getValue();
		        				// add quotes when required
		        				if (lparm.getQuote()) {
		        					tmpVal = DbTools.makeQuotedString(tmpVal);
		        				}
		        				ls_condition += tmpVal ;
		        				ll_nomvar = i ;
		        				break ;
		        			}
		        		}
	        	}
	        	if (varName == null || ll_nomvar < 0) {
					// copy the former word
		    		ls_condition += sValue;
				}	 
			}
        }else {
            ls_condition = condition;
        }
      
        return ls_condition;
    }
    

    /**
     * A double click on the AND area asks psql listeners to open the AND condition editor.
     */
    public void mouseClicked(MouseEvent e) {
	if(e.getSource() == andArea) {
	    if(e.getClickCount() >= 2)
		psql.sendToPsqlStateChangeListeners("Edit AND Condition", false, psql);
	}

    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) { }

    // come here when the mouse-button is released.
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Every adjustment type takes the same path; the flag is set only around this layout pass so
     * the next normal layout recomputes the scrollbar.
     */
    public void adjustmentValueChanged(AdjustmentEvent ev) {
		switch(ev.getAdjustmentType()) {
		default:
	    scrolling = true;
	    doLayout();
	    scrolling = false;
		}
    }

    public PSQL getPsql() { return psql; }

    /**
     * Rebuilds psql's selected-column vector in the grid's current column order, so model order
     * follows the display, for example after columns are dragged.
     */
    public void updateSelColumnsVector() {
    	int nCols = critBox.numberOfColumns();
    	psql.getPsqlSelColumnsVector().removeAllElements();
    	for(int i = 0 ; i < nCols ; i++) {
    		CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
    		psql.getPsqlSelColumnsVector().addElement(col.getPsqlSelColumn());
    	}
    }

    public void columnsMoved(GridBox b) {
	updateSelColumnsVector();
    }

    public void markedRow(GridBox box, int rowNum, boolean on) {
    }

    public void currentChanged(GridBox b) {
    }
    
    

    /**
     * Draws a two-pixel bevel around the grid: dark then darkened background on the top and left,
     * bright on the bottom and right.
     */
    public void paint(Graphics g) {
		super.paint(g);
		Rectangle critBoxBounds = critBox.getBounds();
		g.setColor(PsqlTools.DARK_BACKGROUND);
		g.drawLine(critBoxBounds.x - 2, critBoxBounds.y - 2,
			       critBoxBounds.x + critBoxBounds.width, critBoxBounds.y - 2);
		g.drawLine(critBoxBounds.x - 2, critBoxBounds.y - 2,
			       critBoxBounds.x - 2, critBoxBounds.y + critBoxBounds.height);
		g.setColor(PsqlTools.BACKGROUND.darker());
		g.drawLine(critBoxBounds.x - 1, critBoxBounds.y - 1,
			       critBoxBounds.x + critBoxBounds.width - 1, critBoxBounds.y - 1);
		g.drawLine(critBoxBounds.x - 1, critBoxBounds.y - 1,
			       critBoxBounds.x - 1, critBoxBounds.y + critBoxBounds.height - 1);
		g.setColor(PsqlTools.BRIGHT_BACKGROUND);
		g.drawLine(critBoxBounds.x - 2, critBoxBounds.y + critBoxBounds.height + 1,
			       critBoxBounds.x + critBoxBounds.width + 1,
			       critBoxBounds.y + critBoxBounds.height + 1);
		g.drawLine(critBoxBounds.x + critBoxBounds.width + 1, critBoxBounds.y - 2,
			       critBoxBounds.x + critBoxBounds.width + 1,
			       critBoxBounds.y + critBoxBounds.height + 1);
    }

    /**
     * Order matters: the layout is set before anything is added, the grid is configured before it
     * is added, and showTableName and showOrderGroup run last because they call doLayout, which
     * needs the grid, AND area and scrollbar to exist.
     */
    private void init() {
		Dimension dim = new Dimension(80, DEFAULT_ROW_HEIGHT);

		colLabel = new Label(JResource.getDlgText("Psql", "col"), Label.RIGHT);
		colLabel.setSize(dim);
		tableLabel = new Label(JResource.getDlgText("Psql", "tbl"), Label.RIGHT);
		tableLabel.setSize(dim);
		orderGroupLabel = new Label(JResource.getDlgText("Psql", "ordGrp"), Label.RIGHT);
		orderGroupLabel.setSize(dim);
		condLabel = new Label(JResource.getDlgText("Psql", "cond"), Label.RIGHT);
		condLabel.setSize(dim);
		orLabel = new Label(JResource.getDlgText("Psql", "or"), Label.RIGHT);
		orLabel.setSize(dim);
		andLabel = new Label(JResource.getDlgText("Psql", "and"), Label.RIGHT);
		andLabel.setSize(dim);

		setLayout(layout);
	
		CritBox.setDefaultColWidth(defaultColWidth);
		critBox = new CritBox(tableNameShown, orderGroupShown);
		critBox.setDefaultRowHeight(DEFAULT_ROW_HEIGHT);
		critBox.addListener(this);
		// Two fixed rows, matching the condition rows that start at index 2 elsewhere in this
		// class.
		critBox.setFixedRowCount(2);
	
		add(colLabel);

		if (!tableNameShown)
	    	tableLabel.setVisible(false);
		if (!orderGroupShown)
	    orderGroupLabel.setVisible(false);
		add(tableLabel);
		add(orderGroupLabel);
		add(condLabel);
		add(orLabel);
		add(andLabel);
		
		add(critBox);

		andArea = new TextArea("", -1, -1, TextArea.SCROLLBARS_VERTICAL_ONLY);
		andArea.setEditable(false);
		andArea.addMouseListener(this);
		add(andArea);

		vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
		vScrollbar.setUnitIncrement(10);
		vScrollbar.setBlockIncrement(16);
		vScrollbar.addAdjustmentListener(this);
		add(vScrollbar);

		showTableName(tableNameShown);
		showOrderGroup(orderGroupShown);
    }
    
    /**
     * Does nothing unless showing; hiding and reshowing the panel and grid forces them to redraw.
     */
    public void forceRepaint() {
	if(!isShowing())
	    return;
	setVisible(false);
	setVisible(true);
	if(critBox.isShowing()) {
	    critBox.setVisible(false);
	    critBox.setVisible(true);
	}
    }

	/**
	 * Each marked column that is not already computed is replaced by a computed aggregate column
	 * named from attrib and its SQL name, for example SUM and T.price give "SUM(T.price)". The old
	 * column is removed from the select, group-by and order-by lists and from the table viewer's
	 * selection.
	 */
	public void setMarkedColumnsAggrAttrib(String attrib) {
		int nCols = critBox.numberOfColumns();
		boolean changed = false;
		for(int i = 0 ; i < nCols ; i++) {
		    CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
		    if(!col.isMarked())
				continue;
	
		    // update this one column
		    PsqlSelColumn selCol = col.getPsqlSelColumn();
		    // A marked column without a selected column only marks the query modified.
		    if(selCol == null) {
				psql.setModified();
				continue;
		    }
	
		    if(selCol.isCompCol()) //don't alllow apply of aggregate_function() 
				continue;       //on an already aggregarted column
		    // The index is taken before removal so the new column can take the same position; if
		    // the old column was not in the vector (index -1), the new one is attached only to the
		    // grid column.
		    int index = psql.getPsqlSelColumnsVector().indexOf(selCol);
			psql.getPsqlSelColumnsVector().removeElement(selCol);
			psql.delGroupbyColumn(selCol);
		    psql.delOrderbyColumn(selCol);
		    psql.getTableViewer().deselectColumn(selCol);
		    // create a new computed column in its place
		    String name = new StringBuffer().append(attrib).append("(").
		    			append(selCol.getSqlColumnName(false)).append(")").toString();

		    PsqlSelColumn newCol = new PsqlSelColumn(null, name, 0, "", 0, 0, 0, 0, 0, "");
		    newCol.setCompCol(true);
		    if(index >= 0)
		    	psql.getPsqlSelColumnsVector().insertElementAt(newCol, index);
		    changed = true;
		    newCol.setExpressionOfCompCol(name);
		    newCol.setAggregateColumn(true);
		
		    col.setPsqlSelColumn(newCol);

		    col.setTitle(newCol.getExpressionOfCompCol());
		    // Clears row 0, since a computed column has no table name.
		    col.setTextToRow(0, null);
		    psql.setModified();
		}
		// After any replacement, the group-by list is rebuilt, the order/group row is shown, and
		// the grid refreshes its columns.
		if(changed) {
		    psql.updateGroupbyVector();
			if (!orderGroupShown)
		    	showOrderGroup(true);
		    critBox.updateColumns();
		}
    }

    /**
     * Marked columns already sorted only change direction and keep their order index. Others are
     * appended to the sorted list with the next index, starting at its size; with two sorted
     * entries, two new columns get indices 2 and 3.
     */
    public void setMarkedColumnsOrderAttrib(boolean ascent) {
		int nCols = critBox.numberOfColumns();
		boolean changed = false;
		int index = psql.getSortedSelColumn().size();
	
		for(int i = 0 ; i < nCols ; i++) {
		    CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
		    if(!col.isMarked())
				continue;
	
		    // update this one column
		    PsqlSelColumn selCol = col.getPsqlSelColumn();
		    if(selCol != null) {
	    		changed = true;
	    		if(selCol.isSort())
					selCol.setAscent(ascent);
	    		else {
					selCol.setSort(true);
					selCol.setAscent(ascent);
					selCol.setOrderIndex(index);
					psql.getSortedSelColumn().addElement(selCol);
					index++;
	    		}
		    }
	    	// Runs for every marked column, even one without a selected column.
	    	psql.setModified();
	    	col.repaint();
		}
		if(changed && !orderGroupShown)
	    	showOrderGroup(true);
    }

	/**
	 * The area is shown only for non-blank text and for view options other than 1 and 2; the text
	 * is stored even when hidden, and layout runs at once.
	 */
	public void updateAndView(String s) {
		if (s  == null || s.trim().length() == 0)
		    andAreaShown = false;
		else
		    andAreaShown = true;
		if((psql.getViewOption() == 1) || (psql.getViewOption() == 2))
			andAreaShown = false;
		andArea.setText(s);
		layout.layoutContainer(this);
		psql.setModified();
    }

    /**
     * An empty vector does nothing; any element that is not a PsqlSelColumn makes copyInto throw
     * ArrayStoreException.
     */
    public void addSelColumnsFromVector(Vector vs) {
		int n = vs.size();
		if(n > 0) {
		    PsqlSelColumn[] vc = new PsqlSelColumn[n];
		    vs.copyInto(vc);
		    addSelColumns(vc);
		}
    }

    public void reAddCols() {
    	critBox.reAddCols();
    }

    /**
     * Only sets the flag; it takes effect at the next layout, where view options 1 and 2 can still
     * override it.
     */
    public void setShowAndView(boolean show) {
    	andAreaShown = show;
    }

    public void hiddenMarkedColumns(boolean hide) {
    	int nCols = critBox.numberOfColumns();
    	for(int i = 0 ; i < nCols ; i++) {
    		CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
    		if(col.isMarked()) {
    			col.setHidden(hide);
    			psql.setModified();
    		}
    	}
    }

    /**
     * Saves every condition row of each column, index 2 on and blanks included, into the selected
     * column's vConditions, reusing and clearing an existing vector; restoreConditions reads them
     * back in the same order.
     */
    public void getConditionsVector() {

		int y0 = 2;
	
		int numOfCols = critBox.numberOfColumns();
		int numOfRows = critBox.numberOfRows();
	
		int left,right;
	
		left = 0;
		right=numOfCols-1;
	
		for (int i=0; i<numOfCols; i++){
	    	CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
	    	if (col != null) {
			PsqlSelColumn selCol = col.getPsqlSelCol();
			if (selCol != null) {
		    	if (selCol.vConditions == null)
					selCol.vConditions = new Vector();
		    		else
						selCol.vConditions.removeAllElements();
					for(int y = y0; y < numOfRows; y++) {
			    		TextRow row = (TextRow)col.getRow(y);
			    		String s = row.getText();
			    		selCol.vConditions.addElement(s);
					}
	    	}
	    }	
		}
    }

	/**
	 * Writes saved strings back row by row from index 2, stopping when either the rows or the
	 * saved entries run out.
	 */
	public void restoreConditions() {

		int y0 = 2;
	
		int numOfCols = critBox.numberOfColumns();
		int numOfRows = critBox.numberOfRows();
	
		int left,right;
	
		left = 0;
		right=numOfCols-1;
	
		for(int x = 0; x < numOfCols;x++){
	    	CritBoxCol col = (CritBoxCol)critBox.getColumn(x);
	    	if(col == null)
				continue;
	
	    	PsqlSelColumn selCol = col.getPsqlSelCol();
	    	if(selCol == null || selCol.vConditions == null)
				continue;
	
	    	int i = 0;
	    	int numElem = selCol.vConditions.size();
	    	for(int y = y0 ; y < numOfRows ; y++, i++) {
				if(i >= numElem)
		    		break;
				String s = (String)selCol.vConditions.elementAt(i);
				((TextRow)col.getRow(y)).setText(s);
	    	}
		}
    }

    /**
     * Replaces the grid with an empty one that has the same row height, listener and two fixed
     * rows as in init; no layout is run here.
     */
    public void clear() {
    	remove(critBox);
    	critBox = new CritBox(tableNameShown, orderGroupShown);
    	critBox.setDefaultRowHeight(DEFAULT_ROW_HEIGHT);
    	critBox.addListener(this);
		critBox.setFixedRowCount(2);
    	add(critBox);
    }

    /**
     * Marks the query modified before adding, always unhides the new column, and shows the
     * table-name row for computed columns before toggling visibility to force a redraw.
     */
    public void addSelColumn(PsqlSelColumn newSelColumn, boolean select) {
    	psql.setModified();
		GridBoxCol col = critBox.addEditColumn(newSelColumn);
        PsqlTable psqlTable = newSelColumn.getPsqlTable();
        if (psqlTable != null)
        	((CritBoxCol)col).setTableName(psqlTable.getShowName());
		if(select)
	    	critBox.setCurColumn(critBox.getColumnIndex(col));
		((CritBoxCol)col).setHidden(false);
		if (newSelColumn.isCompCol() && !tableNameShown)
			showTableName(true);
		if(critBox.isShowing()) {
	    	critBox.setVisible(false);
	    	critBox.setVisible(true);
		}
    }

    /**
     * Acts only on condition rows (index 2 and up) with non-blank text. The text is normalised by
     * CriterWord.getResult for the column's type, and the host variables found in the result are
     * registered with psql.
     */
    public void updateCurrentCell() {
	    int currentRow = critBox.getCurrentRow();
	    if(currentRow < 2)
	    	return;

	    int currentColumn = critBox.getCurColumn();
	    CritBoxCol col = 
			(CritBoxCol)critBox.getColumn(critBox.getCurColumn());
	    QbeTextRow row = null;
	    if(col != null)
			row = (QbeTextRow)col.getRow(currentRow);
	    if(row != null) {
			String text = row.getText();
			if((text == null) || (text.trim().length() == 0))
		    	return;
	
			PsqlSelColumn selCol = col.getPsqlSelColumn();
			if(selCol != null) {
				text = CriterWord.getResult(text, selCol.getType());
			    row.setText(text);
				psql.addHostVarsToVector(CriterWord.getVariables(text));
			}
	    }
    }
    
	/**
	 * Passes the visibility change straight to the grid.
	 */
	void setColumnsVisible(boolean visible) { critBox.setColumnsVisible(visible); }
}
