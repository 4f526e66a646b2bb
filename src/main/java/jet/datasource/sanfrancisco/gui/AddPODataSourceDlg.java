/*
 * Shows a modeless dialog that creates a new data source or edits an existing one from a class
 * name, connection fields and a grid of custom key/value properties, all gathered into one
 * Properties object. The add constructor starts empty, while the edit constructor parses the
 * stored parameter string and fills the controls from it. Checking the class name, by focus loss
 * or Browse, enables Query, which opens a query frame that gets this dialog as its applier, and
 * setColumnInfoTree enables OK once a tree arrives. OK validates each field, rewrites the custom
 * keys, builds the data source and passes it to the listener as an add or an edit.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.DropdownCombo;
import guitools.GTDropCombo;
import guitools.GTDropComboCreator;
import guitools.GTTextField;
import guitools.GTTextFieldCreator;
import guitools.MsgBox;
import guitools.ValueChangeListener;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextColumn;
import guitools.sheetPanel;
import guitools.toolkit.TextEditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.PODataSourceListener;
import jet.datasource.sanfrancisco.PODataSourceInfo;
import jet.datasource.sanfrancisco.Util;
import jet.universe.JetUParameter;
import jet.util.AwtTreeIterater;
import jet.util.ClassNameReader;
import jet.util.JHelp;

import toolkit.db.ColumnInfoTree;
import toolkit.db.DbTools;

/**
 * The dialog is its own listener for every control; addListener registers it and removeListener,
 * called from dispose, detaches it again.
 */
public class AddPODataSourceDlg extends Dialog
		implements
		ActionListener,
		TextListener,
		ItemListener,
		FocusListener,
		GridBoxListener,
		ValueChangeListener,
		QueryAppliedInterface
{
   /**
    * Owner frame, also used as the parent of warning boxes and the class file chooser.
    */
   private Frame frame = null;
   sheetPanel pagePanel;

   /**
    * properties:
    */
   Button btnAdd;
   Button btnDelete;
   Button btnUp;
   Button btnDown;
   GridBox gridBox = null;
   public static final int KEYCOL = 0;
   public static final int VALUECOL = 1;
   TextColumn keyCol;
   TextColumn valueCol;
   /**
    * keys and values are parallel vectors: index i of each holds the key and value shown in grid
    * row i, and the two TextColumns are built on them.
    */
   Vector keys = new Vector();
   Vector values = new Vector();

   Button btnAdvanced;
   /**
    * End properties
    */

   Button btnBrowse = null;
   Button btnCancel = null;
   Button btnHelp = null;
   Button btnOK = null;
   Button btnQuery = null;

   Panel dummyPanel = null;

   TextEditor dsNameEditor = null;
   TextEditor classNameEditor = null;

   DropdownCombo companyIdCombo = null;
   DropdownCombo controllerCombo = null;
   DropdownCombo aggregatingCombo = null;
   DropdownCombo userIdCombo = null;
   PasswordDropdownCombo passwordCombo = null;

   /**
    * Stays null until a query supplies a tree; a new data source cannot be saved without one.
    */
   ColumnInfoTree columnInfoTree = null;

   /**
    * When unchecked, clickOK stores an empty string for the company id or controller name instead
    * of the combo text.
    */
   Checkbox companyCheck;
   Checkbox controllerCheck;
   Checkbox rootIsCollectionCheck = null;

   private PODataSourceInfo dataSourceInfo = null;

   JRUDSHostVariableContainer hostVariableContainer = null;

   PODataSourceListener listener = null;
   private JRUDSNameChecker nameChecker = null;

   /**
    * Holds the standard keys and the custom grid keys together; initializeUDS and setQueryProperty
    * replace the whole object.
    */
   private Properties parameters = new Properties();
   /**
    * Set only at the end of a clickOK that got through every check.
    */
   private boolean clickedOK = false;

   /**
    * Set by any edit of the class name and cleared after focusLost has re-checked it, so the check
    * runs once per edit.
    */
   private boolean classNameChanged = false;

   /**
    * Only ever assigned false, so clickOK runs checkClassTree again each time.
    */
   private boolean classTreeChecked = false;
   private boolean bIsNew = true;

   /**
    * Passed to JHelp when Help is pressed, but the Help button is disabled in initControls.
    */
   static int ID_HELP = -1;

   /**
    * Construct an Add PO DataSource dialog box with title <code>title<code>,owned
    * by <code>owner<code>.
    * <p>Use this constructor to create an Add PO DataSource dialog box.
    */
   public AddPODataSourceDlg(
		   Frame owner,
		   String title,
		   JRUDSHostVariableContainer container,
		   JRUDSNameChecker checker,
		   PODataSourceListener listener)
   {
	   	// The dialog is not modal, so callers learn the outcome through the listener or isClickOK
	   	// rather than by blocking on setVisible.
	   	super(owner, title, false);
		this.frame =owner;
		this.hostVariableContainer = container;
		this.nameChecker = checker;
		this.listener = listener;
		initControls();
   }
   /**
    * Construct an Edit PO DataSource dialog box with title <code>title<code>,owned
    *  by <code>owner<code>.
    * <p>Use this constructor to create an Edit PO DataSource dialog box
    * for an existing data source.
    */
   public AddPODataSourceDlg(
		   Frame owner,
		   String title,
		   PODataSourceInfo dataSource,
		   JRUDSHostVariableContainer container,
		   JRUDSNameChecker checker,
		   PODataSourceListener listener)
   {
	   	super(owner, title, false);
		this.frame = owner;
		this.dataSourceInfo = dataSource;
		this.hostVariableContainer = container;
		this.nameChecker = checker;
		this.listener = listener;
		
		// Edit mode: OK then reports an edit instead of an add, and may proceed without a column
		// tree.
		bIsNew = false;
		initControls();
		// Runs after initControls because it writes into the controls that method creates.
		initializeUDS();
   }
   /**
    * Fills the controls from the data source being edited.
    */
   private void initializeUDS()
   {
		// OK is usable at once in edit mode; clickOK accepts a missing tree here and marks the
		// selection as unchanged.
		btnOK.setEnabled(true);
		// The name is locked because the edit is reported to the listener under this name.
		dsNameEditor.setEditable(false);
		dsNameEditor.setText(dataSourceInfo.getDSName());
		String param = dataSourceInfo.getParameter();
		// The stored parameter string is in Properties text format; if loading fails a warning is
		// shown and the controls keep their defaults.
		StringReader sbis = new StringReader(param);
		parameters = new Properties();
		try {
			parameters.load( sbis );
		} catch (IOException e) {
			MsgBox.promptWarning(frame, e.getMessage() + "\n" +
					JResource.getMessage("CAT_SFDS_EXCP_10", param), 0);
			return;
		}

		String isCollection = parameters.getProperty("RootIsCollection");
		// A missing key gives Boolean.valueOf(null), which is false, so the box is unchecked.
		rootIsCollectionCheck.setState(Boolean.valueOf( isCollection));
		classNameEditor.setText(parameters.getProperty("Class_Name"));

		String companyIdStr = parameters.getProperty("Company_Id");
		// Blank or missing company id unchecks and disables the combo, the same state clickOK
		// turns back into an empty string.
		if(companyIdStr == null || companyIdStr.trim().equals("")){
			companyCheck.setState(false);
			companyIdCombo.setEnabled(false);
		}else{
			companyIdCombo.setText(companyIdStr);
		}
		String userIdStr = parameters.getProperty("User_Id");
		if (userIdStr != null &&!userIdStr.trim().equals(""))
			userIdCombo.setText(userIdStr);
		String passwordStr = parameters.getProperty("Password");
		if (passwordStr != null &&!passwordStr.trim().equals(""))
			passwordCombo.setText(passwordStr);
		String controllerStr = parameters.getProperty("Controller_Name");
		if(controllerStr == null || controllerStr.trim().equals("")){
			controllerCheck.setState(false);
			controllerCombo.setEnabled(false);
		}else{
			controllerCombo.setText(controllerStr);
		}
		String aggregatingStr = parameters.getProperty("Aggregating");
		if(aggregatingStr == null){
			aggregatingStr = "";
		}
		aggregatingCombo.setText(aggregatingStr);
		String treeDepth = parameters.getProperty("Tree_Depth");
		if(treeDepth != null){
			// TREE_DEPTH is a static field, so this changes it for every PODataSourceInfo, not
			// just this one; a non-numeric value makes parseInt throw.
			PODataSourceInfo.TREE_DEPTH = Integer.parseInt(treeDepth);
		}
		classNameEditor.setEditable(false);
  
		Enumeration enu = parameters.keys();
		String keyStr, valueStr;

		while(enu.hasMoreElements()){
			keyStr = (String)enu.nextElement();
			// Keys that are not standard become grid rows: each pair is appended to the vectors
			// and a row is added at the end, so row index matches vector index; the order is the
			// Hashtable's enumeration order.
			if(!Util.isStandardKey(keyStr) ){
				valueStr = parameters.getProperty(keyStr);
				keys.addElement(keyStr);
				values.addElement(valueStr);
				int row = gridBox.numberOfRows();
				gridBox.insertRow(row);
			}
		}
		// Query is enabled without running checkClassTree first.
		btnQuery.setEnabled(true);

   }
   /**
    * Returns the data source built by this dialog.
    * @return a PODataSourceInfo.
    */
   public  PODataSourceInfo getDataSource()
   {
	   return dataSourceInfo;
   }
   /**
    * Returns the parameters.
    * @return a Properties.
    */
   public  Properties getParameter()
   {
	   return parameters;
   }
   /**
    * Returns the parameters as a string
    * @return a String.
    */
   public  String getParamString()
   {
	   // Properties.save writes ISO 8859-1 with non-Latin characters escaped, so decoding the
	   // bytes as 8859_1 restores the text exactly; the output starts with comment lines for the
	   // empty header and a timestamp. Returns null if the encoding is rejected.
	   ByteArrayOutputStream bos = new ByteArrayOutputStream();
	   parameters.save(bos, "");
	   String s = null;
	   try {
		s = bos.toString("8859_1");
	} catch (UnsupportedEncodingException e) {
		MsgBox.promptWarning(frame, e.getMessage(), 0);
	}
	   return  s;
   }

   /**
    * Stand-alone launcher with no host variables, name checker or listener; initControls skips the
    * host-variable lists when the container is null.
    */
   public static void main(String[] argv)
   {
	   Frame frame = new Frame();
	   frame.show();
	  AddPODataSourceDlg dlg = new AddPODataSourceDlg(frame, "", (JRUDSHostVariableContainer)null, 
               (JRUDSNameChecker) null, (PODataSourceListener)null);
	   dlg.setVisible(true);
   }
 


	/**
	 * Called once at the end of initControls, after every control it touches exists.
	 */
	void addListener()
	{
		dsNameEditor.addTextListener(this);
		classNameEditor.addTextListener(this);

		classNameEditor.addFocusListener(this);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
		btnQuery.addActionListener(this);
		btnBrowse.addActionListener(this);
		btnAdvanced.addActionListener(this);

		companyCheck.addItemListener(this);
		controllerCheck.addItemListener(this);
		btnAdd.addActionListener(this);
		btnDelete.addActionListener(this);
		btnUp.addActionListener(this);
		btnDown.addActionListener(this);
		gridBox.addListener(this);
		keyCol.setValueChangeListener(this);
		valueCol.setValueChangeListener(this);
	}
	void removeListener()
	{
		dsNameEditor.removeTextListener(this);
		classNameEditor.removeTextListener(this);

		classNameEditor.removeFocusListener(this);
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnHelp.removeActionListener(this);
		btnQuery.removeActionListener(this);
		btnBrowse.removeActionListener(this);
		btnAdvanced.removeActionListener(this);

		companyCheck.removeItemListener(this);
		controllerCheck.removeItemListener(this);
		btnAdd.removeActionListener(this);
		btnDelete.removeActionListener(this);
		btnUp.removeActionListener(this);
		btnDown.removeActionListener(this);
		gridBox.removeListener(this);
		keyCol.removeValueChangeListener();
		valueCol.removeValueChangeListener();
	}

	/**
	 * Copies an edit from the grid editors back into the vectors at the current row: the text
	 * field edits keys in column 0 and the drop combo edits values in column 1, matching the input
	 * creators set in initControls.
	 */
	public void valueChanged(Component source, String newValue) {
		int row = gridBox.getCurrentRow();
		int col = gridBox.getCurColumn();

		if (source instanceof GTTextField && col == KEYCOL)
			keys.setElementAt(newValue, row);
		else if (source instanceof GTDropCombo && col == VALUECOL){
			values.setElementAt(newValue, row);
		}
    }

	/**
	* Detaches the listeners and clears the component tree before disposing.
	*/
	public void dispose()
	{
		// Listeners come off before the AWT tree is cleared so no callback reaches half-cleared
		// controls.
		removeListener();
		AwtTreeIterater.clearAwtTree(this);
		super.dispose();
	}


	public void actionPerformed(ActionEvent arg0) {

		Object source = arg0.getSource();
		if (source == btnOK)
			clickOK();
		else if (source == btnCancel)
			dispose();
		else if (source == btnHelp)
			JHelp.helpLink(ID_HELP);
		else if (source == btnQuery)
			showQuery();
		else if (source == btnBrowse)
			clickBrowse();
		else if (source == btnAdd)
			clickAdd();
		else if (source == btnDelete)
			clickDelete();
		else if (source == btnUp)
			clickUpDown(true);
		else if (source == btnDown)
			clickUpDown(false);
		else if (source == btnAdvanced) {
			(new AdvancedOptionDlg(frame)).setVisible(true);
		}
    }

	public void markedRow(GridBox table, int row, boolean marked) {}
	public void columnsMoved(GridBox table) {}
	/**
	 * Marks only the current row and sets the row buttons; -1 means no current row. Example: with
	 * 3 rows and row 2 current, Delete and Up are enabled and Down is not, since 2 is not below 3
	 * - 1.
	 */
	public void currentChanged(GridBox table) {
		int curRow = gridBox.getCurrentRow();
		gridBox.unMarkAllRows();
		gridBox.markRow(curRow, true);

		boolean en = ( curRow != -1 );
		btnDelete.setEnabled( en );
		btnUp.setEnabled( en && curRow > 0 );
		btnDown.setEnabled(en && (curRow < (gridBox.numberOfRows() -1)));
    }
	
	public void focusGained(FocusEvent e) {}

	/**
	 * An empty class name skips the check and leaves the flag set, so the next non-empty name is
	 * still checked.
	 */
	public void focusLost(FocusEvent e) {
		if (e.getSource() != classNameEditor)
			return;
		if (classNameChanged == true) {
			String clsName = classNameEditor.getText();
			if (clsName.equals(""))
				return;
			// Query follows the result: a class that fails the check leaves Query disabled.
			btnQuery.setEnabled( checkClassTree(clsName) );
			classNameChanged = false;
		}
	}
	
		public void itemStateChanged(ItemEvent arg0) 
	{
		Object source = arg0.getSource();
		if (source == companyCheck) {
			companyIdCombo.setEnabled(companyCheck.getState());
		} else if (source == controllerCheck) {
			controllerCombo.setEnabled(controllerCheck.getState());
		}
    }
	
	public void textValueChanged(TextEvent arg0) {
		if (arg0.getSource() == classNameEditor)
			classNameChanged = true;
    }
	
	/**
	 * OK stays enabled only while a non-null tree is held.
	 */
	public void setColumnInfoTree(ColumnInfoTree cit)
	{
		this.columnInfoTree = cit;
		btnOK.setEnabled(columnInfoTree != null);
	}

	public void setQueryProperty(Properties queryProp)
	{
		// Keeps the caller's object itself; clickOK and showQuery later write into it.
		this.parameters = queryProp;
	}
	/**
	 * Builds a PrintableClassBrowser only to see whether its constructor throws
	 * JRUserDataSourceException. On failure it warns, selects the class name text for correction
	 * and returns false. With a blank data source name, a default dialog text is passed instead.
	 */
	public boolean checkClassTree( String className)
	{
		try{
			String dsName = (dsNameEditor.getText().trim().equals("")) ?
					JResource.getDlgText("AddPODataSourceDlg", "lab8") :
						dsNameEditor.getText() ;
			new PrintableClassBrowser(className, dsName);
			return true;
		}catch(JRUserDataSourceException e1){
			MsgBox.promptWarning(frame, e1.getMessage(), 0);
			classNameEditor.requestFocus();
			classNameEditor.selectAll();
			classTreeChecked = false;
			return false;
		}
	}
	/**
	 * Validates the input, builds the data source and hands it to the listener.
	 */
	void clickOK(){
		// The cursor is not yet set to wait here, so this early return needs no reset; every later
		// failure path resets it.
		if (!classTreeChecked && !checkClassTree( classNameEditor.getText()))
			return;
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		String str = null;
		
		// Values are written into parameters as each check passes, so a later failure leaves the
		// earlier keys already updated.
		parameters.put( "Class_Name", classNameEditor.getText());
		
		// 1.company Id
		str = companyCheck.getState()? companyIdCombo.getText() : "";
        try {
            // The resolved value is discarded: the call only checks that the text, which may name
            // a host variable, resolves, and the raw text is what gets stored.
            Util.resolveParameterToValue(str, hostVariableContainer);
        }
        catch (JRUserDataSourceException ex) {
			setCursor(Cursor.getDefaultCursor());
			MsgBox.promptWarning(frame, ex.getMessage(), 0);
			return;
        }
		parameters.put( "Company_Id", str);
		
		// 2.userId
		str = userIdCombo.getText();
        try {
            Util.resolveParameterToValue(str, hostVariableContainer);
        }
        catch (JRUserDataSourceException ex) {
			setCursor(Cursor.getDefaultCursor());
			MsgBox.promptWarning(frame, ex.getMessage(), 0);
			return;
        }
		parameters.put( "User_Id", str);
		
		// 3.password
		str = passwordCombo.getText();
        try {
            Util.resolveParameterToValue(str, hostVariableContainer);
        }
        catch (JRUserDataSourceException ex) {
			setCursor(Cursor.getDefaultCursor());
			MsgBox.promptWarning(frame, ex.getMessage(), 0);
			return;
        }
		parameters.put( "Password", str);
		
		// 4. controller
		str = controllerCheck.getState()? controllerCombo.getText() : "";
        try {
            Util.resolveParameterToValue(str, hostVariableContainer);
        }
        catch (JRUserDataSourceException ex) {
			setCursor(Cursor.getDefaultCursor());
			MsgBox.promptWarning(frame, ex.getMessage(), 0);
			return;
        }
		parameters.put("Controller_Name", str);
		
		// 5. aggregating
		str = aggregatingCombo.getText();
        try {
            Util.resolveParameterToValue(str, hostVariableContainer);
        }
        catch (JRUserDataSourceException ex) {
			setCursor(Cursor.getDefaultCursor());
			MsgBox.promptWarning(frame, ex.getMessage(), 0);
			return;
        }
		parameters.put( "Aggregating", str);
		
		// Writes back the shared static depth, so the saved value is whatever TREE_DEPTH holds at
		// this moment.
		parameters.put("Tree_Depth", String.valueOf(PODataSourceInfo.TREE_DEPTH));
		
		//validate keys
		if(!validateKeys()) {
			setCursor(Cursor.getDefaultCursor());
			return;
		}
			
		parameters.put("RootIsCollection", (new Boolean(rootIsCollectionCheck.getState())).toString());
		dataSourceInfo = new PODataSourceInfo(dsNameEditor.getText(), parameters);

		// With a tree, the source takes it and is marked changed. Without one, a new source is
		// refused, while an edit is kept with its selection marked unchanged.
		if(columnInfoTree != null){
			dataSourceInfo.setColumnInfoTree(columnInfoTree);
			dataSourceInfo.setSelChanged(true);
		} else {
			if (bIsNew) {
				setCursor(Cursor.getDefaultCursor());
				MsgBox.promptWarning(frame, JResource.getMessage("CAT_SFDS_EXCP_11"), 0);
				return;
			}
			dataSourceInfo.setSelChanged(false);
		}

		
		// initialize runs only when a tree was attached; a load failure aborts before the listener
		// is told.
		try {
			if(columnInfoTree != null)
				dataSourceInfo.initialize();
		} catch (LoadUserDataSourceException e) {
			setCursor(Cursor.getDefaultCursor());
			MsgBox.promptWarning(frame,e.getMessage(), 0);
			return;
		}
		
		// An edit is reported under the dialog's name field, which initializeUDS made read-only.
		if ( bIsNew)
            listener.addPODataSource(dataSourceInfo);
		else
            listener.editPODataSource(dsNameEditor.getText(), dataSourceInfo);
		clickedOK = true;
		// Hidden rather than disposed, so the caller can still read getDataSource and isClickOK.
		this.setVisible(false);
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Tell if user clicked OK button to submit all changes.
	 */
	public boolean isClickOK()
	{
		return clickedOK;
	}

	/**
	 * The chooser starts with a *.class pattern; Cancel leaves getFile null and nothing changes.
	 */
	public void clickBrowse() {
		FileDialog dlg = new FileDialog(frame);
		dlg.setFile("*.class");
		dlg.show();
		if (dlg.getFile() == null) {
			dlg.dispose();
			return;
		}
		String fullName = dlg.getDirectory() + dlg.getFile();
		dlg.dispose();

		String clsName = null;
		try {
			// The class name is read from the chosen class file itself; a null result stops
			// without a message.
			clsName = ClassNameReader.getClassName(new File(fullName));
		} catch (IOException e) {
			MsgBox.promptWarning(frame, e.getMessage(), 0);
			return;
		}
		if (clsName == null)
			return;
		classNameEditor.setText(clsName);
		boolean checked = checkClassTree( clsName );
		btnQuery.setEnabled(checked);
	}

	/**
	 * With no current row the pair is appended at the end; otherwise it is inserted after the
	 * current row, which then becomes current. The default key counts rows. Example: 3 rows with
	 * row 0 current gives key3 at index 1. A default name can repeat an existing key, which
	 * validateKeys reports as a duplicate.
	 */
	public void clickAdd() {
		int row = gridBox.getCurrentRow();
		int numRow = gridBox.numberOfRows();
		int next = row+1;

		if(row < 0){
			keys.addElement("key"+numRow);
			values.addElement("");
			gridBox.insertRow(numRow);
			return;
		}
		keys.insertElementAt("key"+numRow, next);
		values.insertElementAt("", next);
		gridBox.insertRow(next);
		gridBox.setCurRow(next);
	}
	/**
	 * The row that moves into the deleted slot becomes current; deleting the last row leaves no
	 * current row to set.
	 */
	public void clickDelete() {
		int row = gridBox.getCurrentRow();
		gridBox.delRow(row);
		if (row < gridBox.numberOfRows()) {
			gridBox.setCurRow(row);
			gridBox.markRow(row, true);
		}
	}

	/**
	 * The first row cannot move up and the last cannot move down. Example: in 4 rows, row 2 moving
	 * down swaps with row 3.
	 */
	public void clickUpDown(boolean up) {
		int row = gridBox.getCurrentRow();
		if ( (up == true && row <= 0) ||
				(up == false && row >= gridBox.numberOfRows() -1))
			return;

		// The current row is cleared while the two rows' texts are swapped column by column, then
		// set to the row that moved so the selection follows it.
		gridBox.setCurRow(-1);
		int next = row + (up ? -1 : 1);

		String rowKey = keyCol.getText(row);
		String nextKey = keyCol.getText(next);
		keyCol.setText(row, nextKey);
		keyCol.setText(next, rowKey);

		String rowValue = valueCol.getText(row);
		String nextValue = valueCol.getText(next);
		valueCol.setText(row, nextValue);
		valueCol.setText(next, rowValue);

		gridBox.setCurRow(next);
	}
	public void showQuery() {
		// Stores the checkbox state first so the query frame sees the current choice.
		parameters.put("RootIsCollection", (new Boolean(rootIsCollectionCheck.getState())).toString());
		
		PrintableQueryFrame queryFrame = null;
		try{
			queryFrame = new PrintableQueryFrame( dsNameEditor.getText(), classNameEditor.getText(),
					hostVariableContainer, nameChecker, parameters, bIsNew);
		}catch(JRUserDataSourceException e){
			MsgBox.promptWarning(frame, e.getMessage(), 0);
			return;
		}
		// The frame gets this dialog as its applier, the path by which a query result comes back.
		queryFrame.setApplier(this);
		queryFrame.setVisible(true);
	}
	
	/**
	 * Returns false after the first bad row, with a warning and that row made current. A row fails
	 * on an empty key, a key that is not a SQL identifier, a standard key name, a repeated key or
	 * a value that does not resolve. A value failure warns with this dialog as parent and does not
	 * select the row.
	 */
	private boolean validateKeys(){
		// Every non-standard key is removed first, so deleted or renamed grid rows do not survive
		// in parameters.
		Enumeration enu = parameters.keys();
		String k = null;
		while(enu.hasMoreElements()){
			k = (String)enu.nextElement();
			if(!Util.isStandardKey(k) ){
				parameters.remove(k);
			}
		}
		
		int row = gridBox.numberOfRows();
		int size = keys.size();
		String str = null;
		Hashtable ht = new Hashtable();
		for(int i= 0; i<size; i++){
			str = (String)keys.elementAt(i);
			if(str.trim().equals("")){
				MsgBox.promptWarning(frame, JResource.getMessage("CAT_SFDS_EXCP_13"), 0);
				gridBox.setCurRow(i);
				return false;
			}
			if(!DbTools.canCastAsSQLIdentifier(str)){
				MsgBox.promptWarning(frame, JResource.getMessage("CAT_SFDS_EXCP_13"), 0);
				gridBox.setCurRow(i);
				return false;
			}
			if(Util.isStandardKey(str) ){
				MsgBox.promptWarning(frame, JResource.getMessage("CAT_SFDS_EXCP_16"), 0);
				gridBox.setCurRow(i);
				return false;
			}
			// put returns the earlier value for a repeated key. Example: keys a and a; at i = 1
			// put returns "", so the duplicate warning shows.
			if(ht.put(str, "") != null){
				MsgBox.promptWarning(frame, JResource.getMessage("CAT_SFDS_EXCP_14"), 0);
				gridBox.setCurRow(i);
				return false;
			}
			try {
				Util.resolveParameterToValue((String)values.elementAt(i), hostVariableContainer);
			} catch (JRUserDataSourceException e) {
				MsgBox.promptWarning(this, e.getMessage(), 0);
				return false;
			}
		}
		
		// Copies the pairs for the grid's rows into parameters only after all rows passed.
		for(int i=0; i< row; i++){
			parameters.put(keys.elementAt(i), values.elementAt(i));
		}
		return true;
	}

	 /**
    * Initialize window layout size & location, as well as various controls
    */
	protected void initControls()
	{
		int i;
		setLayout(new BorderLayout());
		// Fixed size and position; the north panel and page 1 use absolute bounds with no layout
		// manager.
		setSize(449, 360);
		setLocation(100, 100);

		add(new Panel(), "West");
		add(new Panel(), "East");

		//North panel
		int currentPos = 10;
		// Vertical step between rows. Example: the two north rows sit at y = 10 and 42; on page 1
		// the rows sit at 10, 42, 74, 106 and 138.
		int linePos = 32;

		// northPanel has two rows.
		Panel northPanel = new Panel();
		northPanel.setLayout(null);
		northPanel.setSize(300, 72);
		Component aPanel;

		//       1st row.Datasource Name [TextEditor]
		aPanel = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab1"), Label.RIGHT);
		northPanel.add(aPanel);
		aPanel.setBounds(10, currentPos, 135, 23);

		dsNameEditor = new TextEditor();
		northPanel.add(dsNameEditor);
		dsNameEditor.setBounds(150, currentPos - 1, 255, 25);

		currentPos += linePos;
		
		//       2nd row.Class Name [TextEditor] [Browse]
		aPanel = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab2"), Label.RIGHT);
		northPanel.add(aPanel);
		aPanel.setBounds(10, currentPos, 135, 23);

		classNameEditor = new TextEditor();
		northPanel.add(classNameEditor);
		classNameEditor.setBounds(150, currentPos - 1, 255, 25);

		btnBrowse = new Button();
		northPanel.add(btnBrowse);
		btnBrowse.setBounds(410, currentPos - 1, 30, 25);
		btnBrowse.setLabel(JResource.getDlgText("AddPODataSourceDlg", "lab3"));

		add(northPanel, "North");

		currentPos = 10;

		// pagePanel
		Panel pnlMain = new Panel();
		pnlMain.setLayout( new BorderLayout(5, 5) );

		pagePanel = new sheetPanel();
		//       Create page1
		Panel pnlPage1 = new Panel();
		pnlPage1.setLayout(null);

		companyCheck = new Checkbox(JResource.getDlgText("AddPODataSourceDlg", "lab4"), true);
		pnlPage1.add(companyCheck);
		companyCheck.setBounds(5, currentPos, 150, 23);

		// String host variables, shared by the company, controller, user and password combos
		Vector varList = null;
		varList = new Vector();
		// Only String host variables are offered for company, controller, user id and password;
		// one list is shared by all four combos.
		if(hostVariableContainer != null){
			Vector hostVar = hostVariableContainer.getHostVariables();
			JetUParameter param = null;
			for(i=0 ; i < hostVar.size(); i++ ){
				param = (JetUParameter)hostVar.elementAt(i);
				if(param.getType().equals("String"))
					varList.addElement(param.getResourceNameString());
			}
		}
		
		companyIdCombo = new DropdownCombo(varList, false);
		pnlPage1.add(companyIdCombo);
		companyIdCombo.setBounds(165, currentPos - 1, 235, 25);

		currentPos += linePos;

		controllerCheck = new Checkbox(JResource.getDlgText("AddPODataSourceDlg", "lab5"), true);
		pnlPage1.add(controllerCheck);
		controllerCheck.setBounds(5, currentPos, 155, 23);

		controllerCombo = new DropdownCombo(varList, false);

		pnlPage1.add(controllerCombo);
		controllerCombo.setBounds(165, currentPos - 1, 235, 25);

		currentPos += linePos;
		aPanel = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab6"), Label.RIGHT);
		pnlPage1.add(aPanel);
		aPanel.setBounds(10, currentPos, 150, 23);

		// Aggregating offers true and false plus any Boolean host variables.
		Vector boolList = new Vector();
		boolList.addElement((new Boolean(true)).toString());
		boolList.addElement((new Boolean(false)).toString());
		if(hostVariableContainer != null){
			Vector hostVar = hostVariableContainer.getHostVariables();
			JetUParameter param = null;
			for(i=0 ; i < hostVar.size(); i++ ){
				param = (JetUParameter)hostVar.elementAt(i);
				if(param.getType().equals("Boolean"))
					boolList.addElement(param.getResourceNameString());
			}
		}
		aggregatingCombo = new DropdownCombo(boolList, false);
		pnlPage1.add(aggregatingCombo);
		aggregatingCombo.setBounds(165, currentPos - 1, 235, 25);

		currentPos += linePos;

		aPanel = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab13"), Label.RIGHT);
		pnlPage1.add(aPanel);
		aPanel.setBounds(10, currentPos, 135, 23);

		userIdCombo = new DropdownCombo(varList, true);
		pnlPage1.add(userIdCombo);
		userIdCombo.setBounds(165, currentPos - 1, 235, 25);

		currentPos += linePos;
		
		aPanel = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab14"), Label.RIGHT);
		pnlPage1.add(aPanel);
		aPanel.setBounds(10, currentPos, 135, 23);

		passwordCombo = new PasswordDropdownCombo(varList, true);
		pnlPage1.add(passwordCombo);
		passwordCombo.setBounds(165, currentPos - 1, 235, 25);

		//       Create page2
		Panel pnlPage2 = new Panel();
		pnlPage2.setLayout(new BorderLayout(5, 5));

		//                 Properties
		Panel pnlPageNorth = new Panel();
		pnlPageNorth.setLayout(new BorderLayout());

		pnlPageNorth.add(new Label(" Properties:"), "West");
		Panel p = new Panel();
		p.setLayout( new GridLayout( 1, 2 ) );
		btnAdd = new Button("+");
		btnDelete = new Button("-");
		btnUp = new Button("/\\");
		btnDown = new Button("\\/");
		p.add( btnAdd );
		p.add( btnDelete );

		pnlPageNorth.add( p, "East" );

		pnlPage2.add(pnlPageNorth, "North");

		//                 Grid
		gridBox = new GridBox(0,0);

		keyCol = new TextColumn(gridBox,
			 JResource.getDlgText("AddPODataSourceDlg", "lab9"),
			 keys );
		keyCol.setInputCreator(new GTTextFieldCreator());
		keyCol.setHighLight(true);

		valueCol = new TextColumn(gridBox,
				JResource.getDlgText("AddPODataSourceDlg", "lab10"), values);
		Vector vals = new Vector();
		// The value column offers every host variable, whatever its type.
		if(hostVariableContainer != null){
			Vector hostVar = hostVariableContainer.getHostVariables();
			int count = hostVar.size();
			for(int idx=0; idx < count; idx++ ){
				JetUParameter param = (JetUParameter)hostVar.elementAt(idx);
				
				vals.addElement(param.getResourceNameString());
			}
		}
		valueCol.setInputCreator(new GTDropComboCreator(vals, false));
		valueCol.setHighLight( true );

		gridBox.addColumn( keyCol, -1);
		gridBox.changeColWidth(keyCol, 150);
		gridBox.addColumn( valueCol, -1);
		gridBox.changeColWidth(valueCol, 200);

		pnlPage2.add( gridBox, "Center" );

		pagePanel.addPage(JResource.getDlgText("AddPODataSourceDlg", "lab11"), pnlPage1);
		pagePanel.addPage(JResource.getDlgText("AddPODataSourceDlg", "lab12"), pnlPage2);
		pagePanel.showPage(0);
		// Root-is-collection starts checked; initializeUDS overwrites it in edit mode.
		rootIsCollectionCheck = new Checkbox(JResource.getDlgText("AddPODataSourceDlg", "lab7"));
		rootIsCollectionCheck.setState(true);

		pnlMain.add( pagePanel, "Center" );
		
		Panel p1 = new Panel();
		p1.setLayout(new BorderLayout());
		btnAdvanced = new Button(JResource.getDlgText("AddPODataSourceDlg", "btn5"));
		p1.add(rootIsCollectionCheck, "West");
		p1.add(btnAdvanced, "East");
		pnlMain.add(p1, "South");

		add( pnlMain, "Center");

		// SOUTH panel
		Panel centerPanel = new Panel();
		centerPanel.setLayout(new BorderLayout());

		// OK / Cancel / Help buttons
		Panel ppp = new Panel();
		ppp.setLayout(new GridLayout(1,3,20,10));
		btnCancel = new Button();
		btnCancel.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn1"));
		btnHelp = new Button();
		btnHelp.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn2"));
		btnHelp.setEnabled(false);
		btnOK = new Button();
		btnOK.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn3"));

		ppp.add(btnOK);
		ppp.add(btnCancel);
		ppp.add(btnHelp);
		centerPanel.add(ppp, "East");

		centerPanel.add(new Panel(), "South");
		centerPanel.add(new Panel(), "North");

		btnQuery = new Button();
		btnQuery.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn4"));
		centerPanel.add(btnQuery, "West");

		add(centerPanel, "South");
 
		// OK and Query start disabled: Query waits for a passing class check and OK for a column
		// tree, and edit mode enables both in initializeUDS.
		btnOK.setEnabled(false);
		btnQuery.setEnabled(false);
		// Closing the window disposes the dialog, just as Cancel does, without telling the
		// listener.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		
		// Registered last, after every control exists.
		addListener();
	}
}
