/*
 * Hosts a visual SQL query builder as an AWT panel. A table viewer showing tables and join lines
 * sits above a QBE criteria grid, and SplitLayout divides them with a bar the user drags. On
 * construction, and again in reloadFromQueryTree, the panel copies the state returned by a
 * PsqlQuery into its fields: tables, selected columns, order-by and group-by columns, where and
 * having expressions, condition groups and option flags. Adding or removing tables and columns
 * updates those vectors, the grid and the menu items, fires the listeners and marks the panel
 * modified. A typical order is construct, set the frame or dialog and the menus, then afterShow or
 * notShow to fill the views.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.JdbcSupportInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.ReloadQueryException;
import toolkit.db.SqlSupportInfo;
import toolkit.db.query.parser.ASTQueryStatement;

public class PSQL extends Panel
{
	/**
	 * Receives the menu bar in setDefaultMenus, so it must be set before that call whenever
	 * useMenuBar is true.
	 */
	private Frame frame = null;// don't use it if possible, consider a dialog
	private Dialog dialog = null;
	private boolean useMenuBar = true;
	private boolean useToolBar = false;
	/**
	 * Only stored and read back through setNewQueryFlag and isNewQuery.
	 */
	private boolean newQuery = false;
	
	private Component toolbar = null;
	private MenuBar menuBar = null;
	private QueryMenu queryMenu = null;
	private ColumnMenu columnMenu = null;
	private TableViewer tableViewer;
	private QBE qbe;
	private SCPanel scp=null;
	private SplitLayout splitLayout = null;
	
	/**
	 * Taken from the query in init and reloadFromQueryTree; addPsqlTable and delCurrentTableWindow
	 * add and remove entries.
	 */
	private Vector vPsqlTables = null;			// Vector<PsqlTable>
	/**
	 * Kept in the same order as the criteria grid's columns; delCurrentTableWindow and
	 * delSelColumn look grid columns up by their index here.
	 */
	private Vector selColumns = null;			// Vector<PsqlSelColumn>
	/**
	 * Each column's order index equals its position here; updateOrderbyVector restores that after
	 * a removal.
	 */
	private Vector orderbySelCols = new Vector();  	   // Vector<PsqlSelColumn>
	private Vector vGroupbySelCols = new Vector(); 	   // Vector<PsqlSelColumn>  
	/**
	 * Plain where text; getAndViewString joins it with the condition groups for the QBE view.
	 */
	private String sAndExpression;
	private Vector vAndExpression = new Vector();	   // Vector<String>, four entries per predicate
	private Vector vSCGrps = null;             // Vector<Vector<String[]>>
	private String sHavingExpression;
	private Vector vHavingExpression = new Vector();   // Vector<String>
	private String userDefinedQueryStmt = "";
	/**
	 * These four flags are copied from the query in init, and the three join flags are pushed to
	 * the query menu by setMenuItemofAutoJoin.
	 */
	private boolean bStateOfUnqualifiedName=true;
	private boolean bStateOfJoinOnForeignKeys=true;
	private boolean bStateOfJoinOnPrimaryKey=true;
	private boolean bStateOfJoinOnLikeName=true;
	private boolean bStateOfProhibitCartesianProducts = true;
	private boolean bShowMappingName = false;
	private boolean isDistinct = false;
	private boolean bIgnorePredicateIfParamIsNull = false;
        /**
         * Set by most mutating methods and cleared by the constructor, setNotModified, and
         * afterShow or notShow when the table viewer reports no change during init.
         */
        private boolean bModified=false;
	
	private String[] supportedFunctions;
	
	private PsqlQuery psqlQuery;
	private Object objConnectInfo = null; //Object
	
	/**
	 * Shown while the pointer is over the split bar and swapped back to the default cursor when it
	 * leaves.
	 */
	private Cursor splitCursor = new Cursor(Cursor.N_RESIZE_CURSOR);	
	private Vector stateChangeListeners = new Vector();// Vector<PsqlStateChangeListener>
	private Vector queryChangeListeners = new Vector();// Vector<PsqlQueryChangeListener>
	private Vector parameterVector = null;// Vector<Parameter>
		
	private SqlSupportInfo sqlSupportInfo = null;

	/**
	 * Defaults used in quoting until setSqlSupportInfo supplies a non-null info.
	 */
	private String strExtraNameChar = "";
	private String strQuoteChar = "\"";
	private String strExtraKeywords = "";  //extra sql keywords, if user names matched, will be quoted
	/**
	 * Kept within 0 to 2 by setQlfOpt.
	 */
	private int qlfOpt = 0;
	/**
	 * init switches a new query to VIEW_TBV.
	 */
	private int viewOption = 0;//ALL views by default
	
	public final static int VIEW_ALL = 0;
	public final static int VIEW_TBV = 1;
	public final static int VIEW_QBE = 2;
	
	public void setParameterVector(Vector v)
	{
		parameterVector = v;
	}	
	
	/**
	 * Linear search with a case-sensitive equals; returns the first column with that name, or null
	 * when none matches.
	 */
	public PsqlSelColumn getSelColumnByName(String colName)
	{
		int num = selColumns.size();		
		for( int i=0;i<num;i++)
		{
			PsqlSelColumn col1 =(PsqlSelColumn) selColumns.elementAt(i);	
			if( col1.getName().equals(colName))
				return col1;
		}
		
		return null;
	}
	
	public void setDialog(Dialog d)
	{
		dialog = d;
	}
	public Dialog getDialog()
	{
		return dialog;
	}	
	/**
	 * Marks the column as checked in its table window first, then adds it to the query and the
	 * grid.
	 */
	public void addSelColumnChk(PsqlSelColumn c,boolean showColumns) {
		tableViewer.checkColumn(c);
		addSelColumn(c, showColumns);
	}
	//mouse event for layout
	protected void processMouseMotionEvent(MouseEvent evt)
	{
		if( evt.getSource()!=this)
			return;
					
		switch( evt.getID() )
		{
		case MouseEvent.MOUSE_MOVED:
			Point ptm = evt.getPoint();		
			splitLayout.spBar.bDarked = false;
			if( splitLayout.isOnSplitBar(ptm.x,ptm.y) )
			{
				if (getCursor() != splitCursor) 
					    setCursor(splitCursor);
			}
			else
			{
				if( getCursor()==splitCursor )
				{
					getCursor();
					setCursor(Cursor.getDefaultCursor());
				}
			}			
			break;						
		case MouseEvent.MOUSE_DRAGGED:
			Point ptd = evt.getPoint();	
			Dimension d = getSize();
			Insets insets = getInsets();
			splitLayout.spBar.bDarked = true;
			if( this.contains(ptd) && 
				ptd.y>insets.top && 
				ptd.y<d.height-insets.bottom-2 )
			{
				// block horizontal movement			
				ptd.x=insets.left;
				splitLayout.spBar.setLocation(ptd);			
			}
			break;
		}
	}

	/**
	 * The table is appended before addCorrelationNameOrNot runs, because that method derives the
	 * name from the current table count. The second table added is named with a count of 2.
	 */
	public void addPsqlTable(PsqlTable psqlTable) 
	{
		vPsqlTables.addElement(psqlTable);		

		addCorrelationNameOrNot(psqlTable);

		TableWindow tw = tableViewer.addTable(psqlTable);
		
		// addTable may return null, in which case the current window is left unchanged.
		if( tw!=null )
		{
			tableViewer.setCurrentTableWindow(tw);
		}
		if (vPsqlTables.size() > 0) // enable table deletion
		{
			if (queryMenu != null)
				queryMenu.miDeleteTable.setEnabled(true);
		}
		// A join needs two tables, so the join options open only from the second table onward.
		if (vPsqlTables.size() > 1) // enable join setup
		{
			if (queryMenu != null)
			{
			  queryMenu.enabledJoinOptions(true);
			  queryMenu.miJoinColumns.setEnabled(true);
			}
		}
		setStateOfComputedColumnMenuItem();
                setModified();
	}

	public void addQueryMenu() 
	{
		queryMenu.CreateEntireMenu();
		menuBar.add(queryMenu);
	}

	public void addColumnMenu() 
	{
		columnMenu.CreateEntireMenu();
		menuBar.add(columnMenu);
	}

	/**
	 * Returns the live vector, so changes made by the caller affect the query state directly.
	 */
	public Vector getSortedSelColumn() 
	{
		return orderbySelCols;
	}	
	public void setSortedSelColumn(Vector v) 
	{
		// A null argument is ignored and keeps the current vector.
		if( v!=null ) 
			orderbySelCols = v;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public void setUseMenuBar(boolean useMenuBar) {
		this.useMenuBar = useMenuBar;
	}

	public void setMenuBar(MenuBar mb) {
		menuBar = mb;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}
	/**
	 * Restores the default split position, then re-arranges the table windows.
	 */
	public void resetLayout()
	{
		splitLayout.updateToDefault();
		tableViewer.arrange(0);
		
	}	
	
	//to call splitLayout.layoutContainer()
	public void doLayout()
	{
		super.doLayout();
		
		splitLayout.layoutContainer(this);		
	}
	public SplitLayout getSplitLayout()
	{
		return splitLayout;
	}
	public String getExtraKeywords()
	{
		return strExtraKeywords;
	}
	public void addSupportedFunctions(String[] functions)
	{
		supportedFunctions = functions;
	}
	public boolean getStateOfProhibitCartesianProducts()
	{
		return bStateOfProhibitCartesianProducts;
	}

	public void setStateOfProhibitCartesianProducts(boolean bState)
	{
		bStateOfProhibitCartesianProducts = bState;
	}

	public void	setStateOfJoinOnForeignKeys(boolean bState)
	{
		bStateOfJoinOnForeignKeys=bState;
	}
	public boolean getStateOfJoinOnForeignKeys()
	{
		return bStateOfJoinOnForeignKeys;
	}
	/**
	 * Returns without doing anything, and without notifying listeners, unless both menus are set.
	 * Otherwise the computed-column and arrange items and the "AddFmlsItem" state follow whether
	 * any table is present.
	 */
	public void setStateOfComputedColumnMenuItem()
	{
		if (queryMenu == null || columnMenu == null)
		  return;

		// set 'Arrange Tables' menu
		if (vPsqlTables.size() > 0)
		{
		  columnMenu.miCreateComputedColumn.setEnabled(true);
		  queryMenu.miArrange.setEnabled(true);
                  sendToPsqlStateChangeListeners( 
				   "AddFmlsItem",true, null);
		}	
		else
		{
		  columnMenu.miCreateComputedColumn.setEnabled(false);
		  queryMenu.miArrange.setEnabled(false);
                  sendToPsqlStateChangeListeners( 
				   "AddFmlsItem",false, null);
		}
	}
	public Vector getSearchConditionGroups()
	{
		return vSCGrps;
	}
	public void setSearchConditionGroups(Vector vSearchConditionGroups)
	{
          this.vSCGrps = vSearchConditionGroups;
	}
		
	/**
	 * Yields "" unless the dialect supports owners and the owner is non-blank. The owner is
	 * trimmed and then quoted by DbTools.quotedWhenNeed when needed. sqlSupportInfo is read
	 * directly, so it must already be set.
	 */
	public String getOwnerPart(String owner)
	{
		String ownerPart = "";
		String name = owner;
		
		if( sqlSupportInfo.isSupportOwner() )
		{
			if( name!=null )
			{
				if( name.trim().length()==0 )
					ownerPart = "";
				else
				{
					ownerPart = DbTools.quotedWhenNeed(name.trim(), strExtraNameChar, strQuoteChar,strExtraKeywords);
				}
			}
			else
				ownerPart = "";
				
		}		
		else
			ownerPart = "";
		return ownerPart;
	}
	public void setFrame(Frame f) 
	{
		frame = f;
	}
	
	public Frame getFrame() {
		return frame;
	}
	/**
	 * Appends every selected column not yet grouped, skipping aggregate computed columns, and
	 * numbers each from the current group-by size. With 2 grouped columns and one new plain
	 * column, the new column gets index 2. The Having item is enabled only when grouping is
	 * non-empty.
	 */
	public void updateGroupbyVector()
	{
		int iGroupbyIndex = vGroupbySelCols.size();
		int iColumnsNum = selColumns.size();
			
		for( int i=0; i<iColumnsNum; i++)
		{
			PsqlSelColumn psqlColumn =(PsqlSelColumn) selColumns.elementAt(i);			
			if( (psqlColumn.isCompCol()&&psqlColumn.isAggregateColumn()) || 
				vGroupbySelCols.contains(psqlColumn) )
				continue;
			psqlColumn.setGrpBy(true);
			psqlColumn.setGroupbyIndex(iGroupbyIndex++);
			vGroupbySelCols.addElement(psqlColumn);
		}
		
		if( queryMenu!=null )
			if( vGroupbySelCols.size() == 0 )
				queryMenu.miHaving.setEnabled(false);
			else
				queryMenu.miHaving.setEnabled(true);
	}
	/**
	 * Renumbers the entries from iBegin so each group index equals its position. Removing b from
	 * [a,b,c] and calling this with 1 gives c the index 1.
	 */
	public void updateGroupbyVector(int iBegin)
	{
		int iNum = vGroupbySelCols.size();
		for( int i=iBegin; i<iNum; i++)
		{
			PsqlSelColumn psqlColumn = (PsqlSelColumn)vGroupbySelCols.elementAt(i);
			psqlColumn.setGrpBy(true);
			psqlColumn.setGroupbyIndex(i);
		}		
	}
	/**
	 * Same renumbering for order-by. The Having item still follows the group-by vector, not the
	 * order-by one.
	 */
	public void updateOrderbyVector(int iBegin)
	{
		int iNum = orderbySelCols.size();
		for( int i=iBegin; i<iNum; i++)
		{
			PsqlSelColumn psqlColumn = (PsqlSelColumn)orderbySelCols.elementAt(i);
			psqlColumn.setSort(true);
			psqlColumn.setOrderIndex(i);
		}
		if( queryMenu!=null )
			if( vGroupbySelCols.size()==0 )
				queryMenu.miHaving.setEnabled(false);
			else
				queryMenu.miHaving.setEnabled(true);
		
	}
	
	public Vector getPsqlTablesVector()
	{
		return vPsqlTables;
	}
	public void addPsqlQueryChangeListener(PsqlQueryChangeListener listener)
	{
		if( listener!=null )
			queryChangeListeners.addElement(listener);		
	}
	public boolean isIgnorePredicateIfParamIsNull()
	{
		return bIgnorePredicateIfParamIsNull;
	}
	/**
	 * Does nothing when no window is current.
	 */
	public void delCurrentTableWindow()
	{
		TableWindow tw = tableViewer.getCurrentTableWindow();
		
		if( tw!=null )
		{
			PsqlTable pt = tw.getPsqlTable();			
			int iColSize = selColumns.size();
			Vector vDelCols = new Vector();			
			
			// Walks from the end so that removing an entry does not shift the indexes still to be
			// visited. The grid column is fetched by the same index before delSelColumn is called
			// with showColumns false, and all such grid columns are removed later in one batch.
			while( iColSize>=1 )
			{
				PsqlSelColumn psqlColumn =
					(PsqlSelColumn) selColumns.elementAt(iColSize-1);
				if( pt.equals(psqlColumn.getPsqlTable()) )
				{
					vDelCols.addElement(qbe.getCritBox().getColumn(iColSize-1));
					delSelColumn(psqlColumn, false);
				}
				iColSize--;
			}
			tableViewer.deleteTable(tw);
			
			int iNum = vDelCols.size();
			if( iNum>0 )
			{
				GridBoxCol[] cols = new GridBoxCol[iNum];
				vDelCols.copyInto(cols);
				qbe.getCritBox().delColumns(cols);
			}			
			vPsqlTables.removeElement(pt);
			// With one table or none left, no join can be made.
			if( vPsqlTables.size()<=1 )
			{
				if (queryMenu != null)
				  queryMenu.miJoinColumns.setEnabled(false);
			}
			// With no tables left, every remaining selected column goes as well, along with the
			// where text, its vector, any parameters and the connection info.
			if( vPsqlTables.size()==0 )
			{
				iColSize = selColumns.size();
				vDelCols = new Vector();
				while( iColSize>=1 )
				{
					PsqlSelColumn psqlColumn =(PsqlSelColumn) selColumns.elementAt(iColSize-1);
					
					vDelCols.addElement(qbe.getCritBox().getColumn(iColSize-1));
					delSelColumn(psqlColumn, false);
					iColSize--;
				}
				
				iNum = vDelCols.size();
				if( iNum>0 )
				{					
					GridBoxCol[]cols = new GridBoxCol[iNum];
					vDelCols.copyInto(cols);
					qbe.getCritBox().delColumns(cols);
				}
				updateAndExpression("");
				vAndExpression.removeAllElements();
				if( parameterVector!=null )
					parameterVector.removeAllElements();
				objConnectInfo = null;
			}			
			setStateOfComputedColumnMenuItem();
                        setModified();
		}
	}
	/**
	 * Stores the text, then refreshes the QBE view with the combined where and group string.
	 */
	public void updateAndExpression(String s)
	{
		sAndExpression = s;
		qbe.updateAndView(getAndViewString());
	}


	public void setConnectInfoObj(Object info)
	{
		objConnectInfo = info;
	}
	
	public Object getConnectInfoObj()
	{
		return objConnectInfo;
	}
	
	/**
	 * Copies the query's state into the fields. Null order-by or group-by vectors from the query
	 * leave the empty defaults in place.
	 */
	protected void init(boolean isNewPSQL) {
		
		setFont(PsqlTools.psqlFont);
		
		//reset the properties of Panel
		//set up background and foreground colors
		setBackground(PsqlTools.BACKGROUND);
		setForeground(PsqlTools.FOREGROUND);
		
		// psql members as input data
		vPsqlTables = psqlQuery.getPsqlTablesVector();		
		selColumns = psqlQuery.getSelColsVector();
		
		if( psqlQuery.getOrderbyColsVector() != null )
			orderbySelCols = psqlQuery.getOrderbyColsVector();
		if( psqlQuery.getGroupbyColsVector() != null )
			vGroupbySelCols = psqlQuery.getGroupbyColsVector();
		
		vSCGrps = psqlQuery.getSearchConditionGroups();
		sAndExpression = psqlQuery.getAndExpressionString();
		vAndExpression = psqlQuery.getAndExpressionVector();
		sHavingExpression = psqlQuery.getHavingExpressionString();
		vHavingExpression = psqlQuery.getHavingExpressionVector();
		userDefinedQueryStmt = psqlQuery.getUserDefinedQueryStmt(); 
		bStateOfUnqualifiedName=psqlQuery.getStateOfUnqualifiedName();			
		bStateOfJoinOnForeignKeys=psqlQuery.getStateOfJoinOnForeignKeys();
		bStateOfJoinOnPrimaryKey = psqlQuery.getStateOfJoinOnPrimaryKey();
		bStateOfJoinOnLikeName=psqlQuery.getStateOfJoinOnLikeName();
		
		bStateOfProhibitCartesianProducts = psqlQuery.getStateOfProhibitCartesianProducts(); 
		bShowMappingName = psqlQuery.isShowMappingName();	
		isDistinct = psqlQuery.isDistinct();	
		bIgnorePredicateIfParamIsNull = psqlQuery.isIgnorePredicateIfParamIsNull();
		                
		// add Splitter Layout Management
		splitLayout = new SplitLayout(this);
		
		tableViewer = new TableViewer(this,vPsqlTables,psqlQuery.getPsqlJoinsVector(),selColumns);
		qbe = new QBE(this);

                // A new query starts with the where view hidden. An existing one shows its current
                // condition string.
                if( !isNewPSQL )
                   qbe.updateAndView(getAndViewString());
                else
		  qbe.setShowAndView(false);
		if ((vGroupbySelCols.size() > 0) ||
		    (orderbySelCols.size() > 0))
		  qbe.showOrderGroup(true);
		// A new query opens with only the table view.
		if (isNewPSQL)
		  viewOption = PSQL.VIEW_TBV;// Table View Only
		setLayout(splitLayout);
		add(tableViewer);
		add(qbe);
				    		
		// Without these masks the panel would not receive the mouse events that drive the split
		// bar.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|
					 AWTEvent.MOUSE_MOTION_EVENT_MASK);
		// At this point queryMenu is still null, so only the grid's table-name display is switched
		// on.
		if (isNewPSQL)
		  setShowTableName(true);
	}

	public boolean hasGroupby() {
		if (vGroupbySelCols.size() > 0)
		{
		  return true;
		}
		return false;
	}

	public SCPanel getSCPanel() {
		return scp;
	}

	public void setSCPanel(SCPanel panel) {
		scp = panel;
	}

	public boolean isNewQuery() {
		return newQuery;
	}

	public QBE getQbe() {
		return qbe;
	}

	public String getQuoteChar() {
		return strQuoteChar;
	}

	// to add selected columns
	public void addSelColumns(PsqlSelColumn[] cols) {
		int iNum = cols.length;
		for( int i=0; i<iNum; i++)
		{
			PsqlSelColumn psqlColumn = cols[i];
			selColumns.addElement(psqlColumn);
			if( hasGroupby() &&
				!psqlColumn.isCompCol() )
			{
				psqlColumn.setGrpBy(true);
				updateGroupbyVector();
			}
		}
		
		qbe.addSelColumns(cols);
		setStateOfMenuItemAboutSelCols();
                setModified();
	}
	

	public void setQueryMenu(QueryMenu queryMenu) {
		this.queryMenu = queryMenu;
	}

	public void setColumnMenu(ColumnMenu columnMenu) {
		this.columnMenu = columnMenu;
	}

	public QueryMenu getQueryMenu() {
		return queryMenu;
	}

	public ColumnMenu getColumnMenu() {
		return columnMenu;
	}
	
	/**
	 * Iterates over the listeners in registration order.
	 */
	public void sendRemovedJoinToListeners(JoinLine jl)
	{
		int ilen = queryChangeListeners.size();
		for( int i=0; i<ilen;i++)
			((PsqlQueryChangeListener)queryChangeListeners.elementAt(i)).removedJoin(jl,this);
	}

	/**
	 * TableViewer and QBE are also registered with the split layout under the constraint "c".
	 * Other components are only added to the panel.
	 */
	public Component add(Component c)
	{
		Component c1 = super.add(c);
		if( c instanceof TableViewer||
			c instanceof QBE)
			splitLayout.addLayoutComponent("c",c);
		return c1;
	}
	
	public Vector getGroupbySelColumns()
	{
		return vGroupbySelCols;
	}
	/**
	 * queryMenu must already exist.
	 */
	public void setAddTableMenuItemLsn(ActionListener al)
	{
		queryMenu.miAddTable.addActionListener(al);
	}
	/**
	 * Every dependent item in both menus is enabled when at least one column is selected and
	 * disabled otherwise. Having additionally needs grouping. Listeners get the "Apply" state even
	 * when neither menu is set.
	 */
	public void setStateOfMenuItemAboutSelCols()
	{		
		if( selColumns.size() > 0 )
		{
			if( queryMenu!=null )
			{		
                queryMenu.menuUnion.setEnabled(true);
				queryMenu.miAnd.setEnabled(true);
				queryMenu.miSort.setEnabled(true);
				queryMenu.miGroup.setEnabled(true);
				if( vGroupbySelCols.size() > 0)
					queryMenu.miHaving.setEnabled(true);
				else
					queryMenu.miHaving.setEnabled(false);
			}
			
			if( columnMenu!=null )
			{
				columnMenu.miHideColumn.setEnabled(true);
				columnMenu.miUnhideColumn.setEnabled(true);
				columnMenu.miSelectHiddenColumn.setEnabled(true);
				columnMenu.miDeleteColumn.setEnabled(true);	
			}	
	    	sendToPsqlStateChangeListeners( 
				   "Apply",true, null);	
			
		}
		else
		{	
			if( queryMenu!=null )
			{
                queryMenu.menuUnion.setEnabled(false);
				queryMenu.miAnd.setEnabled(false);
				queryMenu.miSort.setEnabled(false);
				queryMenu.miGroup.setEnabled(false);
				queryMenu.miHaving.setEnabled(false);
			}
			
			if(columnMenu!=null )
			{
				columnMenu.miHideColumn.setEnabled(false);
				columnMenu.miUnhideColumn.setEnabled(false);
				columnMenu.miSelectHiddenColumn.setEnabled(false);
				columnMenu.miDeleteColumn.setEnabled(false);
			}
        	sendToPsqlStateChangeListeners( 
				   "Apply", false, null);
		}
	}
	public PsqlTable getPsqlTableByShowName(String showName)
	{
		return getPsqlTableByName(showName, true);
	}
	
	//return Vector<PsqlTable>
	public Vector getTablesVectorByName(String name)
	{
		Vector vPsqlTables = new Vector();
		int iNum = this.vPsqlTables.size();
		for( int i=0; i<iNum; i++)
		{
			PsqlTable pt = (PsqlTable)this.vPsqlTables.elementAt(i);
			if( pt.getName().equals(name) )
				vPsqlTables.addElement(pt);
		}
		
		return vPsqlTables;
	}

	/**
	 * Matches name, qualifier and owner exactly. A null or blank qualifier or owner on either side
	 * counts as "", so a table with owner "  " matches an owner argument of null.
	 */
	public Vector getTablesVectorByName(String qualifier, String owner,String tableName)
	{
		Vector vPsqlTables = new Vector();
		if( qualifier==null )
			qualifier = "";
		if( owner==null )
			owner = "";
		
		int iNum = this.vPsqlTables.size();	
		for( int i=0; i<iNum; i++)
		{
			PsqlTable pt = (PsqlTable)this.vPsqlTables.elementAt(i);
			
			if( pt.getName().equals(tableName) )
			{
				String qualifier1 =	pt.getQualifier();
				if( qualifier1==null )
					qualifier1 = "";
				if( qualifier1.trim().length()==0 )
					qualifier1 = "";
				if( !qualifier1.equals(qualifier) )
					continue;
				String owner1 =	pt.getOwner();
				if( owner1==null )
					owner1 = "";
				if( owner1.trim().length()==0 )
					owner1 = "";
				if( !owner1.equals(owner) )
					continue;
				
				vPsqlTables.addElement(pt);
			}
		}
		
		return vPsqlTables;
	}

	public void setStateOfUnqualifiedName(boolean state)
	{             
           bStateOfUnqualifiedName = state;
	}
		
	public void setStateOfJoinOnPrimaryKey(boolean state){
		bStateOfJoinOnPrimaryKey = state;
		}
		
		public void setStateOfJoinOnLikeName(boolean state)
		{
		bStateOfJoinOnLikeName = state;
		}
	public boolean getStateOfJoinOnPrimaryKey(){
		return bStateOfJoinOnPrimaryKey;
		}
		
		public boolean getStateOfJoinOnLikeName()
		{
		return bStateOfJoinOnLikeName;
		}	


        /**
         * Only stores the flag. showMappingName also propagates it to the views and listeners.
         */
        public void setShowMappingName(boolean state)
	{		
		bShowMappingName = state;
	}
        /**
         * The menu checkbox is synced only when the query menu exists; the grid is always updated.
         */
        public void setShowTableName(boolean state)
	{
		if (queryMenu != null)
		  queryMenu.miShowTableNames.setState(state);
		qbe.showTableName(state); 
	}

	public PSQL(PsqlQuery psqlQuery)
	{
		this(psqlQuery, false);
	}

	/**
	 * A null query is replaced by a new empty PsqlQuery. The panel stays hidden until afterShow
	 * makes it visible.
	 */
	public PSQL(PsqlQuery psqlQuery, boolean isNewPSQL)
	{
		if( psqlQuery==null )
			this.psqlQuery = new PsqlQuery();
		else
			this.psqlQuery = psqlQuery;
				
		setVisible(false);
		init(isNewPSQL);
                // Makes the panel start unmodified after init.
                bModified = false;
	}	

	//override super's paint()
	public void paint(Graphics g)
	{		
		super.paint(g);
		splitLayout.paintSplitBar(g);		
	}

	/**
	 * A press on the split bar darkens it, disables both views so they ignore the drag, and shows
	 * it as a 2-pixel line. A release hides the bar, restores its 6-pixel height, re-enables the
	 * views, stores the bar's y as the new split position and lays the panel out again. The
	 * release steps run even when the press missed the bar. Leaving the panel resets the cursor
	 * and re-enables both views.
	 */
	protected void processMouseEvent(MouseEvent evt) {
		if( evt.getSource()!=this)
			return;
		switch( evt.getID() )
		{
		case MouseEvent.MOUSE_PRESSED:
			Point ptp = evt.getPoint();			
			splitLayout.spBar.bDarked = false;
			if( splitLayout.isOnSplitBar(ptp.x,ptp.y) )
			{

				splitLayout.spBar.bDarked=true;
				tableViewer.setEnabled(false);
				qbe.setEnabled(false);
				Dimension d = splitLayout.spBar.getSize();
				d.height = 2;
				splitLayout.spBar.setSize(d);				
				splitLayout.spBar.setVisible(true);
				splitLayout.spBar.drawDarkLines();				
			}
			break;			
		case MouseEvent.MOUSE_RELEASED:
			splitLayout.spBar.bDarked = false;
			splitLayout.spBar.setVisible(false);
			Dimension d1 = splitLayout.spBar.getSize();
			d1.height = 6;
			splitLayout.spBar.setSize(d1);
			tableViewer.setEnabled(true);
			qbe.setEnabled(true);
			Point pt2 = splitLayout.spBar.getLocation();			
			splitLayout.iSPBarYPos = pt2.y;
			doLayout();
			break;
		case MouseEvent.MOUSE_EXITED:
			getCursor();
			setCursor(Cursor.getDefaultCursor());
			
			tableViewer.setEnabled(true);
			qbe.setEnabled(true);
			break;
		}
	}
	

	/**
	 * The column is appended before the grid is told about it, and grouping is extended while
	 * grouping is active. Query-change listeners are notified last, so they see the finished
	 * state.
	 */
	public void addSelColumn(PsqlSelColumn col, boolean showColumns) 
	{		
		selColumns.addElement(col);
		qbe.addSelColumn(col, showColumns);
		if( hasGroupby() &&
			!col.isCompCol() )
		{
			col.setGrpBy(true);
			updateGroupbyVector();
		}
		setStateOfMenuItemAboutSelCols();
                setModified();
		notifyQueryChangeListeners(col, true);
	}


	// removes 'col' from the selected columns and deselects it in its TableWindow
	public void delSelColumn(PsqlSelColumn col, boolean showColumns) 
	{
		if( showColumns )
			qbe.delColumn(selColumns.indexOf(col));
			
		selColumns.removeElement(col);
		delGroupbyColumn(col);
		delOrderbyColumn(col);
		
		tableViewer.deselectColumn(col);
		setStateOfMenuItemAboutSelCols();
                setModified();
		notifyQueryChangeListeners(col, false);
	}

	/**
	 * Does nothing when the column is not grouped. Otherwise it removes the column, renumbers the
	 * entries after it, makes sure the order/group section is shown and refreshes the grid.
	 */
	public void delGroupbyColumn(PsqlSelColumn col1) 
	{
		int iGrpbyIndex = vGroupbySelCols.indexOf(col1);
		if( iGrpbyIndex>=0 )
		{
			vGroupbySelCols.removeElement(col1);
			updateGroupbyVector(iGrpbyIndex);	
                        if (!qbe.isShowOrder())
                        { 
                          qbe.showOrderGroup(true);
                        }

			qbe.getCritBox().updateColumns();
		}
		
	}

	/**
	 * Does nothing when the column is not sorted. Otherwise it removes the column, renumbers the
	 * remaining sort indexes and refreshes the grid.
	 */
	public void delOrderbyColumn(PsqlSelColumn col1) 
	{
		int iSortIndex = orderbySelCols.indexOf(col1);
		if( iSortIndex>=0 )
		{
			orderbySelCols.removeElement(col1);
			updateOrderbyVector(iSortIndex);	
			qbe.getCritBox().updateColumns();
		}
	}
	

	/**
	 * Builds the menu's items and returns the same object for use as a popup.
	 */
	public PopupMenu createQueryMenu() 
	{
		queryMenu.CreateEntireMenu();
		
		return queryMenu;
	}
	
	public PopupMenu createColumnMenu() 
	{
		columnMenu.CreateEntireMenu();
		
		return columnMenu;
	}	

	public boolean isUseToolBar() {
		return useToolBar;
	}

	/**
	 * Calls each registered listener synchronously, in registration order.
	 */
	public void sendToPsqlStateChangeListeners(
		                     String stateType,
							 boolean state,
							 Object obj)
	{
		int ilen = stateChangeListeners.size();
		for( int i=0; i<ilen;i++)
			((PsqlStateChangeListener)stateChangeListeners.elementAt(i)).psqlStateChanged(
				stateType,
				state,
				obj);	
	}

	/**
	 * A null toolbar is ignored; otherwise the tool-bar flag is switched on as well.
	 */
	public void addToolBar(Component toolBar)
	{
		if( toolBar==null )
			return;
		setUseToolBar(true);
		toolbar = toolBar;		 
	}
	
	
	public String[] getSupportedFunctions()
	{
		return supportedFunctions;
	}
	
	public void addPsqlStateChangeListener(PsqlStateChangeListener listener)
	{
		if( listener!=null )
			stateChangeListeners.addElement(listener);
	}

	public PsqlQuery getPsqlQuery()
	{
		return psqlQuery;
	}
	
	//to check if the table exists
	public PsqlTable getTableByName(
		String qualifier,
		String owner,
		String tableName)
	{
		if( qualifier==null )
			qualifier = "";
		if( owner==null )
			owner = "";
		int iNum = vPsqlTables.size();		
		for( int i=0; i<iNum; i++)
		{
			PsqlTable pt = (PsqlTable)vPsqlTables.elementAt(i);
			
			if( pt.getName().equals(tableName) )
			{
				String qualifier1 =	pt.getQualifier();
				if( qualifier1==null )
					qualifier1 = "";
				if( qualifier1.trim().length()==0 )
					qualifier1 = "";
				if( !qualifier1.equals(qualifier) )
					continue;
				String owner1 =	pt.getOwner();
				if( owner1==null )
					owner1 = "";
				if( owner1.trim().length()==0 )
					owner1 = "";
				if( !owner1.equals(owner) )
					continue;
				
				return pt;
			}
		}
		return null;
	}
	public PsqlTable getPsqlTableByName(String name)
	{
		return getPsqlTableByName(name, false);
	}
	/**
	 * The panel is marked modified only when the value actually changes.
	 */
	public void setIgnorePredicateIfParamIsNull(boolean beIgnored)
	{
          if(bIgnorePredicateIfParamIsNull!=beIgnored)
            setModified();
		bIgnorePredicateIfParamIsNull = beIgnored;
	}
	
	/**
	 * Compares the show name or the plain name, depending on getByShowName. Returns the first
	 * match, or null.
	 */
	private PsqlTable getPsqlTableByName(String name,boolean getByShowName)
	{
		PsqlTable pt = null;
		int iNum = vPsqlTables.size();
		for( int i=0; i<iNum; i++)
		{
			pt = (PsqlTable)vPsqlTables.elementAt(i);
			String tableName=getByShowName?
					pt.getShowName():
							  pt.getName();
			if( tableName.equals(name)) 
				return pt;
		}
		
		return null;
	}

	/**
	 * Without support info, or for a null table, returns only the quoted name, which is "" for a
	 * null table. Otherwise the qualifier part already carries its separator. Take a qualifier at
	 * the start, a separator of ".", qualifier cat, owner dbo and table t, with no quoting needed:
	 * the result is cat.dbo.t. When the qualifier is placed neither at the start nor at the end,
	 * it is left out.
	 */
	public String getQualifiedTableName(PsqlTable psqlTable)
	{
		String owner_part="";
		String tablename="";

		if(sqlSupportInfo==null|| psqlTable==null )
		{
		   	if(psqlTable!=null)
		    {
				  tablename=
					DbTools.quotedWhenNeed(psqlTable.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
			}

			return tablename;
		}

		String update_qualifier =  getQualifierPart( psqlTable.getQualifier() );
		String update_owner =  getOwnerPart( psqlTable.getOwner() );

		String update_tablename=
                 DbTools.quotedWhenNeed(psqlTable.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords);

		if(sqlSupportInfo.isQualifierAtStart())
		{
			if( update_owner.trim().length()>0 )
				owner_part =update_owner+".";
			
			return update_qualifier+owner_part+update_tablename;
		}
		else if(sqlSupportInfo.isQualifierAtEnd())
		{
			if( update_owner.trim().length()>0 )
				owner_part =update_owner+".";
			
			return owner_part+update_tablename+update_qualifier;
		}
		else
		{
			if( update_owner.trim().length()>0 )
				owner_part = update_owner+".";	
			
			return owner_part+update_tablename;
		}
	}
       
	public boolean isDistinct()
	{
		return isDistinct;
	}
        
        /**
         * Unlike setShowMappingName, this pushes the flag to the listeners, the table viewer and
         * the grid, then repaints.
         */
        public void showMappingName(boolean state)
        {
          bShowMappingName = state;
	  sendToPsqlStateChangeListeners( 
            "ShowMappingNames",bShowMappingName, null);
          tableViewer.showMappingName(bShowMappingName);
          qbe.showMappingName(bShowMappingName); 
          repaint();
        }
        
        public Vector getUnion()
        {
          return psqlQuery.vUnion;
        }
           
        /**
         * The query parses first, so if it throws, none of the panel's fields or views have been
         * touched yet. Unlike init, null order-by or group-by vectors from the query are replaced
         * by empty ones here. The views are then rebuilt from the new vectors.
         */
        public void reloadFromQueryTree(ASTQueryStatement query)
		throws ReloadQueryException
	{            
		psqlQuery.reloadFromQueryTree(query); // this parsing can throw
		//reload information from psqlQuery
		vPsqlTables = psqlQuery.getPsqlTablesVector();		
		selColumns = psqlQuery.getSelColsVector();
		// Order-by and group-by vectors are replaced by the query's, or emptied when it has none.
		if( psqlQuery.getOrderbyColsVector() != null )
			orderbySelCols = psqlQuery.getOrderbyColsVector();
		else
			orderbySelCols = new Vector();
		if( psqlQuery.getGroupbyColsVector() != null )
			vGroupbySelCols = psqlQuery.getGroupbyColsVector();
		else
			vGroupbySelCols = new Vector();
        if ((vGroupbySelCols.size() > 0) ||
            (orderbySelCols.size() > 0))
          qbe.showOrderGroup(true);

		vSCGrps = psqlQuery.getSearchConditionGroups();
		sAndExpression = psqlQuery.getAndExpressionString();
		vAndExpression = psqlQuery.getAndExpressionVector();
		sHavingExpression = psqlQuery.getHavingExpressionString();
		vHavingExpression = psqlQuery.getHavingExpressionVector();
		userDefinedQueryStmt = psqlQuery.getUserDefinedQueryStmt();
		// The viewer's column-selection setting is captured before the viewer is cleared and
		// reapplied once its windows are rebuilt.
		boolean showColumns = getCanSelectColumns(); 
                
		tableViewer.clear();
                tableViewer.addTableWindowsBypsqlTables(vPsqlTables);		
                tableViewer.addJoinLines(psqlQuery.getPsqlJoinsVector());
		tableViewer.addSelectedItemByColumns(selColumns);
                tableViewer.arrange(0);
		setCanSelectColumns(showColumns);
                qbe.clear();
		qbe.addSelColumnsFromVector(selColumns);
		qbe.restoreConditions();
		qbe.setColumnsVisible(true);
                // The where view is refreshed only when the grid is not hidden by the table-only
                // view.
                if( viewOption!=PSQL.VIEW_TBV )
                  qbe.updateAndView(getAndViewString());
		if( scp!=null )
		    scp.reinit(vSCGrps);
		setStateOfMenuItemAboutSelCols();
                // Table names are shown when the query asks for it or has computed columns.
                if (psqlQuery.getStateOfShowTableNames() ||
                    psqlQuery.hasCompCols())
                {
		  setShowTableName(true);
                }
	        setStateOfComputedColumnMenuItem();
                setMenuItemofAutoJoin();
		setDistinct(psqlQuery.isDistinct());
		// Passes the panel itself as the object so listeners can read its new state.
		sendToPsqlStateChangeListeners( 
					"Select Columns", true,this);
				
		doLayout();		
                setModified();
                forceRepaint();
	}
        
    public void setModified()
    {
      bModified = true;
    }
    
    public String getExtraNameChar()
    {
      return strExtraNameChar;
    }
    
	public void setCanSelectColumns(boolean showColumns)
	{
		tableViewer.setCanSelectColumns(showColumns);
	}
	public boolean getCanSelectColumns()
	{
		return tableViewer.getCanSelectColumns();
	}
	private void notifyQueryChangeListeners(PsqlSelColumn col, boolean isAdded)
	{
		int ilen = queryChangeListeners.size();
		for( int i=0; i<ilen; i++)
		{
			PsqlQueryChangeListener listener = (PsqlQueryChangeListener)queryChangeListeners.elementAt(i);
			if( isAdded )
				listener.addedColumn(col, this);
			else
				listener.removedColumn(col, this);
		}
	}
	
	/**
	 * Shows the columns in the grid by default.
	 */
	public void afterShow(boolean reAdd)
	{
          afterShow(reAdd, true);
	}

	/**
	 * Fills the grid and the table viewer from the current vectors, then clears the modified flag
	 * unless the viewer changed something during this fill. reAdd also re-adds every window and
	 * grid column. Making the panel visible, laying it out and re-applying the mapping-name flag
	 * come last, and the last step also notifies the listeners.
	 */
	public void afterShow(boolean reAdd, boolean showColumns)
	{       
		qbe.addSelColumnsFromVector(selColumns);
		qbe.restoreConditions();
		tableViewer.addTableWindowsBypsqlTables(vPsqlTables);		
		tableViewer.addJoinLines(psqlQuery.getPsqlJoinsVector());
		tableViewer.addSelectedItemByColumns(selColumns);
		tableViewer.arrange(0);
		if( !tableViewer.modifiedWhileInit )
			setNotModified();
		
		if( reAdd )
		{
			tableViewer.reAddAll();               
                        qbe.reAddCols();                        
		}	
		if( showColumns )
		{
			qbe.getCritBox().setColumnsVisible(true);
		
		}
		tableViewer.setVisible(true);
		
		qbe.setVisible(true);			
        setVisible(true);
		doLayout();
                
            showMappingName(bShowMappingName);
		
	}

	public String getAndExpressionString()
	{
		return sAndExpression;
	}
	
	/**
	 * Joins the where text with the condition groups. "a=1" with groups "b=2 OR c=3" gives "a=1
	 * AND ( b=2 OR c=3 ) ". With no group text the where text is returned as is, and it may be
	 * null.
	 */
	public String getAndViewString()
	{
		String strScg = null;
		String strReturn = sAndExpression;
		
		strScg = PsqlQuery.getStringOfWPGroups(vSCGrps);
		
		if( strScg!=null && strScg.trim().length()>0 )
		{
			if( sAndExpression!=null && sAndExpression.length()>0 )
			  strReturn = sAndExpression+" AND ( "+strScg+" ) ";
			else
			  strReturn = strScg;
		}
		return strReturn;
	}
	
	public String getHavingExpressionString()
	{
		return sHavingExpression;
	}
	
	public Vector getPsqlSelColumnsVector()
	{
		return selColumns;
	}
	
	/**
	 * A null argument is ignored, and the parameter vector is created on first use. A host
	 * variable is added only when no parameter that existed before the call already has its name.
	 */
	public void addHostVarsToVector(Vector hostVars)
	{
		if( hostVars==null )
			return;
		if( parameterVector==null )
			parameterVector = new Vector();
		
		int iNum = hostVars.size();
		int iVarNum = parameterVector.size();
		
		for( int i=0; i<iNum; i++)
		{
			Parameter pa =(Parameter)hostVars.elementAt(i);
			boolean isExists = false;
			for( int m=0; m<iVarNum; m++)
			{
				if( (((Parameter)parameterVector.elementAt(m)).getName()).equals(pa.getName()) )
				{	
					isExists = true;
					break;
				}
			}
			if( !isExists )
				parameterVector.addElement(hostVars.elementAt(i));
		}		
	}
	
	/**
	 * Does nothing until a query menu is set.
	 */
	public void setMenuItemofAutoJoin()
	{
		if (queryMenu == null)
		  return;
		queryMenu.setStateofJoinOptions(bStateOfJoinOnForeignKeys,
										bStateOfJoinOnPrimaryKey,
										bStateOfJoinOnLikeName);
	}

	/**
	 * @param newQuery The newQuery to set.
	 */
	public void setNewQueryFlag(boolean newQuery) {
		this.newQuery = newQuery;
	}

	public void removePsqlQueryChangeListener(PsqlQueryChangeListener listener)
	{
		if( listener!=null )
			queryChangeListeners.removeElement(listener);
	}
	public int getViewOption()
	{
          return viewOption;
	}
	/**
	 * VIEW_TBV hides the grid and VIEW_QBE hides the table viewer. Both hide the where view. Any
	 * other value shows both views and re-enables the split bar. The panel is laid out again in
	 * every case.
	 */
	public void setViewOption(int opt)
	{
          viewOption = opt;
          if (opt == PSQL.VIEW_TBV ||
              opt == PSQL.VIEW_QBE)
          {
            if (opt == PSQL.VIEW_TBV)
            {
	      qbe.setVisible(false);
	      qbe.setShowAndView(false);
	      tableViewer.setVisible(true);
            }
            else
            {
	      tableViewer.setVisible(false);
	      qbe.setShowAndView(false);
	      qbe.setVisible(true);
            }
          }
          else
          {
            splitLayout.spBar.setEnabled(true);
	    splitLayout.spBar.setVisible(true);
	    tableViewer.setVisible(true);
	    qbe.setVisible(true);
          }
          doLayout();
	}
	
	/**
	 * Pending changes in the condition-group panel count as modifications too.
	 */
	public boolean isModified()
	{
		if( scp!=null &&
			scp.isModified() )
			return true;
                return bModified;
	}
	
	public void setNotModified()
	{
		bModified=false;
	}

	/**
	 * A null info keeps the previous name-character, quote and keyword strings.
	 */
	public void setSqlSupportInfo(SqlSupportInfo info)
	{
          sqlSupportInfo = info;
          if (sqlSupportInfo != null)
          {
            strExtraNameChar  = sqlSupportInfo.getExtraNameChar();
            strQuoteChar      = sqlSupportInfo.getQuoteChar();
            strExtraKeywords  = sqlSupportInfo.getExtraKeywords();
          }
	}
	/**
	 * Creates a JdbcSupportInfo on first request when none was set, and stores it for later calls.
	 */
	public SqlSupportInfo getSqlSupportInfo()
	{
		if( sqlSupportInfo==null )
			sqlSupportInfo=new JdbcSupportInfo();
		
		return sqlSupportInfo;
	}
	public String getUserDefinedQueryStmt()
	{
		return userDefinedQueryStmt;
	}
	public void setUserDefinedQueryStmt(String stmt)
	{
		userDefinedQueryStmt= stmt;
	}
	public boolean isUseMenuBar()
	{
		return useMenuBar;
	}

	public void setUseToolBar(boolean useToolBar) {
		this.useToolBar = useToolBar;
	}
	public Component getToolBar()
	{
		return toolbar;
	}

        /**
         * Does nothing while the panel is not on screen. Hiding and reshowing forces AWT to redraw
         * the panel before both views repaint.
         */
        public void forceRepaint()
	{
          if (isShowing())
          {
            setVisible(false);
            setVisible(true);
            tableViewer.forceRepaint();
            qbe.forceRepaint();
          }
	}
	
	/**
	 * Removes the column by index from the vector, from grouping and sorting, and from the grid.
	 * It does not deselect the column in the table viewer, notify listeners or mark the panel
	 * modified.
	 */
	public void delSelColumnAt(int index)
	{           
		PsqlSelColumn col = (PsqlSelColumn)selColumns.elementAt(index);
		selColumns.removeElementAt(index);
		if( col!=null )
		{
			delGroupbyColumn(col);
			delOrderbyColumn(col);
		}
		qbe.delColumn(index);
	}
	
	/**
	 * Yields "" unless qualifiers are supported and the name is non-blank. The separator follows
	 * the quoted name at the start or precedes it at the end. Unlike the owner, the name is not
	 * trimmed before quoting.
	 */
	public String getQualifierPart(String qualifer)
	{
		String qulifierPart = "";
		String name = qualifer;
		
		if( sqlSupportInfo.isSupportQualifier() )
		{
			if( name!=null )
			{
				if( name.trim().length()==0 )
					qulifierPart = "";
				else
				{
					if( sqlSupportInfo.isQualifierAtStart() )
						qulifierPart = 
						     DbTools.quotedWhenNeed(name,strExtraNameChar,strQuoteChar,strExtraKeywords)+
								sqlSupportInfo.getQualifierSeparator();
					else if( sqlSupportInfo.isQualifierAtEnd() )
						qulifierPart =
							sqlSupportInfo.getQualifierSeparator() +
						   	DbTools.quotedWhenNeed(name,strExtraNameChar,strQuoteChar,strExtraKeywords);
						   	
				}				
			}
			else
				qulifierPart = "";
				
		}		
		else
			qulifierPart = "";
			
		return qulifierPart;
	}
	
	/**
	 * Values outside 0 to 2 fall back to 0, so 5 becomes 0.
	 */
	public void setQlfOpt(int option)
	{
          if (option>=0 && option<=2)
            this.qlfOpt = option;
          else
            this.qlfOpt = 0;
	}
	public int getQlfOpt()
	{
		return qlfOpt;
	}	
	/**
	 * Only acts on a real change. Listeners are notified before the field is updated.
	 */
	public void setDistinct(boolean distinct)
	{
          if (isDistinct != distinct)
          {
            sendToPsqlStateChangeListeners("Distinct", distinct, null);
            isDistinct = distinct;
            setModified();
          }
        }
	//involved the vAndExpression
	public Vector getConvertedSCGrps()
	{
		Vector vSCG = vSCGrps==null ? null : (Vector)vSCGrps.clone();
		
		if( vAndExpression==null ||
			vAndExpression.size()<=0 )
			return vSCG;
			
		int iElementNum = 4;
		// Integer division, so trailing entries short of a full four are ignored.
		int iVarNum = vAndExpression.size()/iElementNum;
		
		String[] sPred = null;
		Vector vScgrp = new Vector(4);
                
		for( int iNum=1; iNum<=iVarNum; iNum++)
		{
			String str00 = 
				(String)vAndExpression.elementAt(iElementNum*(iNum-1));
			if( str00!=null )
				str00 = str00.trim();
			
			String str11 = 
				(String)vAndExpression.elementAt(1+iElementNum*(iNum-1));

			String str22 = 
				(String)vAndExpression.elementAt(2+iElementNum*(iNum-1));
			if( str22!=null )
				str22 = str22.trim();								
			String str23 = 
				(String)vAndExpression.elementAt(3+iElementNum*(iNum-1));

			// Only the first predicate's leading word is applied. "not" with a non-empty operator
			// other than "sounds like" negates the operator through DbTools.getNotOperator. Any
			// other non-empty word is prefixed to the second field.
			if( iNum==1 &&
			    str00!=null &&  str00.length()>0 )
			{
				if( str00.equalsIgnoreCase("not") &&
					str22!=null && str22.length()>0&&
					!(str22.equals("sounds like")) )
				  str22 = DbTools.getNotOperator(str22);
				else
				{
					if(str11==null)
						str11 = str00;
					else
					  str11 = str00 + " " + str11;
				}}
			    
			String[] sPredNew = new String[4];
			sPredNew[0] = str11;
			sPredNew[1] = str22;
			sPredNew[2] = str23;			
			
			// the conjunction of the previous predicate is this entry's first field
			if( sPred!=null )
				sPred[3] = str00;
			sPred = sPredNew;
			vScgrp.addElement(sPredNew);
		}
		
		// The last predicate in the group always ends with "AND".
		if( sPred!=null )
			sPred[3] = "AND";
			
		if( vScgrp.size()>0 )
		{
			if( vSCG==null )
				vSCG = new Vector(5);
				
			vSCG.insertElementAt(vScgrp,0);
		}
		
		return vSCG;		
	}
	
	/**
	 * Replaces any menus set earlier with new ones bound to this panel. The menu bar is installed
	 * on the frame only when useMenuBar is true.
	 */
	public void setDefaultMenus()
	{
	    menuBar = new MenuBar();
	    queryMenu = new QueryMenu(this);
	    columnMenu = new ColumnMenu(this);
	    if( menuBar!=null && useMenuBar )
	    {
		    addQueryMenu();
		    addColumnMenu();
			frame.setMenuBar(menuBar);
	    }
		setStateOfMenuItemAboutSelCols();
	}
	/**
	 * Only applies when the dialect supports correlation names. The name is derived from the
	 * current table count and the table's name, and a null result leaves the table unchanged.
	 */
	public void addCorrelationNameOrNot(PsqlTable psqlTable)
	{
		String strCorrelationName=null;
                SqlSupportInfo sqlSupportInfo1 = null;
		if(getSqlSupportInfo()==null)
			return;
		sqlSupportInfo1 = getSqlSupportInfo(); 
		if(!sqlSupportInfo1.isSupportCorrelation())
			return;
				
		strCorrelationName=DbTools.getCorrelationNameOfTable(
				   getPsqlTablesVector().size(),
				   psqlTable.getName());
		if(strCorrelationName!=null)
		psqlTable.setCorrelationName(strCorrelationName);			
	}

	/**
	 * A null argument is ignored. Otherwise the Having item follows whether the new vector is
	 * empty.
	 */
	public void setGroupbyColumns(Vector groupbyCols)
	{
		if( groupbyCols!=null )
		{
			vGroupbySelCols = groupbyCols;
			if( queryMenu!=null )
				if( vGroupbySelCols.size()==0 )
					queryMenu.miHaving.setEnabled(false);
				else
					queryMenu.miHaving.setEnabled(true);
		}
	}
        /**
         * Fills the grid and table viewer like afterShow, but does not arrange, show or lay out
         * the panel.
         */
        public void notShow()
	{
		qbe.addSelColumnsFromVector(selColumns);
		qbe.restoreConditions();
		tableViewer.addTableWindowsBypsqlTables(vPsqlTables);		
		tableViewer.addJoinLines(psqlQuery.getPsqlJoinsVector());
		tableViewer.addSelectedItemByColumns(selColumns);
		if( !tableViewer.modifiedWhileInit )
			setNotModified();		
	}
	
	public boolean hasStateChangeListeners()
	{
		if( stateChangeListeners.size()>0 )
			return true;
		else
			return false;
	}
	
	public Vector getParameterVector()
	{
		return parameterVector;
	}	
	public Vector getAndExpressionVector()
	{
		return vAndExpression;
	}	
	public Vector getHavingExpressionVector()
	{
		return vHavingExpression;
	}	
	//return Vector<PsqlJoin>
	public Vector getPsqlJoinVector()
	{			
		Vector vPsqlJoins = new Vector();
		Vector vJoinLines = tableViewer.getJoinLineChain();
		
		if( vJoinLines!=null )
		{
			int iNum = vJoinLines.size();
			for( int i=0; i<iNum; i++ )
			{
				JoinLine jl = (JoinLine)vJoinLines.elementAt(i);
				PsqlJoin pj = new PsqlJoin(
					vPsqlTables,
					jl.getWindowFrom().getPsqlTable(),
					jl.getWindowTo().getPsqlTable(),
					jl.getColumnFrom(),
					jl.getColumnTo(),
					jl.getOperator());
				pj.setOuterJoin(jl.getOuterJoin());
				pj.setSql92(jl.isSql92());
				vPsqlJoins.addElement(pj);
			}
			return vPsqlJoins;
				
		}
		else
			return vPsqlJoins;
	}	
	public boolean isShowMappingName()
	{
		return bShowMappingName;		
	}
}
