/*
 * Collects report parameter values in a dialog that shows one ParameterPage per ParamDesc on a
 * paged sheet, with OK, Default, Cancel and Help buttons. The constructor loads the layout, wires
 * the buttons and the window close to this object, builds the pages through initControls and may
 * show the dialog at once. OK validates every page with getParamValue and then checkReqValue.
 * Default runs only checkReqValue, which then fills starred parameters from their defaults. After
 * dispose, callers read isOk and isDefault: OK gives true/false, Default false/true, and Cancel or
 * closing the window false/false.
 */
package jet.rptengine.ui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.PageListener;
import guitools.sheetPanel;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JViewResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.util.JHelp;

public class ParamInputDialog extends JEditorDialog
	implements ActionListener ,PageListener  
{
	/**
	 * Descriptors looked up by name; initControls uppercases the names from paramNames before
	 * looking them up here, and getParamDescs and getParameters both return this same table.
	 */
	Hashtable parameters;

	sheetPanel sheet;

	/**
	 * Optional page order; when it is null, pages follow the table's enumeration order.
	 */
	Vector paramNames;

	Button btnOK, btnCancel, btnDefault,btnHelp;
	/**
	 * Both flags start true and keep that value until a button or the window close sets them, so
	 * reading them before the dialog ends reports no real choice.
	 */
	boolean defaultSelected = true; 
	boolean ok = true; 
	
	/**
	 * Set by the Default button and cleared by OK. checkReqValue reads it to choose between
	 * checking the entered text and checking that defaults exist. It stays true after a failed
	 * Default press until OK is pressed.
	 */
	boolean defaultPressed = false ;
	
	/**
	 * Passed to every page and to the ParamDesc check and setValue calls, so values are parsed and
	 * shown in this locale.
	 */
	java.util.Locale locale = java.util.Locale.getDefault();
	
    java.util.TimeZone timezone = java.util.TimeZone.getDefault() ;
    
    	
	public boolean isOk() {
		return ok;
	}

	/**
	 * Shows the dialog at once, with pages in the table's enumeration order and the default
	 * locale.
	 */
	public ParamInputDialog(java.awt.Frame owner, Hashtable params,
			ActionListener handler) {
		this(owner, params, handler, true, null);
		
		
		
	}
	
	/**
	 * Called by the sheet after a page switch; it moves focus to the new page's combo, and the
	 * cast holds because initControls adds only ParameterPage objects.
	 */
	public void pageChanged(java.awt.Panel oldPage, java.awt.Panel page ) {
		  ((ParameterPage) page).gotActive();
	}
	
	public ParamInputDialog(java.awt.Frame owner, Hashtable params,
			ActionListener handler, boolean showflag, Vector paramNames) {
		this(owner , params , handler,showflag,paramNames,Locale.getDefault()) ;
		
	}

	public ParamInputDialog(java.awt.Frame owner, Hashtable params,
			                ActionListener handler, boolean showflag, Vector paramNames,
			                Locale locale ) {
		
	   
		if (paramNames != null) {
			this.paramNames = paramNames;
		}
		this.parameters = params ;
	
	   this.locale = locale ;
		

		JGUIReg reg = JViewResource.readComponent(this.getClass(),
				"ParamInputDlg", owner);
		this.setDialog((Dialog) reg.getRootComponent());
		setUIResource();
		sheet = (sheetPanel) reg.getComponent("sheetPanel");
		btnOK = (Button) reg.getComponent("buttonOk");
		btnDefault = (Button) reg.getComponent("buttonDefault");

		btnCancel = (Button) reg.getComponent("buttonCancel");
		btnHelp = (Button) reg.getComponent("buttonHelp");
		btnOK.addActionListener(this);
		btnDefault.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
		
		// Closing the window counts as Cancel: both result flags become false.
		this.addWindowListener(new WindowAdapter(){
		   public void windowClosing(WindowEvent e)
		   {
		     defaultSelected = false ;
		     ok = false ;
		     dispose() ;
		   }
		});

		initControls(parameters);

		
		center();
		// With showflag false, the caller must show the dialog itself; the pages are already
		// built.
		if (showflag) {
			showDialog();
		}
	}
	
	public boolean isParamRefered()
	{
	  return false ;
	}
	
	public Locale getLocale()
	{
	   return this.locale ;
	}
	
	public void setLocale(Locale locale)
	{
	   this.locale = locale ;
	}
	
	
	
	public boolean beforePageChange(java.awt.Panel oldPage,  java.awt.Panel page )
	{
		
		
		return true ;
	}


	/**
	 * 获得参数
	 * @param checkValue 为真时把参数的值写回页面
	 * @return 验证参数的结果
	 */
	public boolean getParamValue(boolean checkValue) {
		
		// Checks each page's text against its descriptor and does not stop at a failure, so every
		// invalid page gives its own warning and the last invalid page is left showing. With
		// checkValue true, each descriptor's value is written back to its page.
		int count = sheet.numberOfPages();
		
		boolean result = true ;

		for (int i = 0; i < count; i++) {
			ParameterPage page = (ParameterPage) (sheet.getPage(i));
			ParamDesc pd = page.getParameter();

			try {
				pd.check(page.getValue(),locale) ;
				result = (result && true) ;
			} catch (InvalidParameterException e) {
			
				result = false ;
				MsgBox.promptWarning((Frame)this.getDialog().getParent()  , pd.name+": \n"+e.getMessage(),0);
				
				
				sheet.showPage(i);
				
				
				
			}

			// Column-calculated parameters keep what their page already shows.
			if (checkValue && !pd.isColumnCal()) {
				
				//将参数的值显示在页面中
				page.setValue(pd. value );
				
			}
		}
		
		return result ;

	}
	
	/**
	 * 检查必要参数是否被入
	 * @return 所有必要参数都有值时为真
	 */
	public boolean checkReqValue()
	{
	  // Pages are checked in order, and the method stops at the first required parameter that
	  // fails. A parameter counts as required when isRequired is true or its prompt ends with "*".
	  int count = sheet.numberOfPages();

		for (int i = 0; i < count; i++) {
			ParameterPage page = (ParameterPage) (sheet.getPage(i));
			ParamDesc pd = page.getParameter();

		    boolean warn = false ;
		     
			// After Default, a starred parameter that has defaults takes the last element of its
			// default list. A value that fails here is only logged, and the check below still
			// runs.
			if( pd .getPrompt().endsWith("*") && this.defaultPressed &&
			   	pd.getDefaultValues().size() > 0)
			{
			   try{
			   	pd. setValue( (String) pd.getDefaultValues().lastElement(),this.locale );
			   }
			   catch(InvalidParameterException e)
			   {
			     guitools.toolkit.JDebug.WARNING(e) ;
			   }
			}

			
			if (pd.isRequired() || pd.getPrompt().endsWith("*")) 
			{
				
				// After OK, the page's text must be non-empty; after Default, the text is ignored
				// and only the presence of defaults counts.
				if (! defaultPressed && (page.getValue() == "" 
					                    || page.getValue() == null
					                    ||  page.getValue().length() <= 0))
				warn = true ;
				
				if( defaultPressed && pd.getDefaultValues().size() <= 0 ){
   				  warn = true ;
				}				
				
				if( warn == true )

				{
					MsgBox.promptWarning((Frame)this.getDialog().getParent()  , 
						"The parameter "+ pd.getName() +" is a required "+
						 "parameter, please set a value to it.",
						 0);
					sheet.showPage(i);
					return false ;
				}
				
			}
		}
   
    return true ;	
	}

	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();

		// If the required check fails, the dialog stays open with defaultPressed still true.
		if (obj == btnDefault) {
			   this.defaultPressed = true ;
			   if( this.checkReqValue() )
			   {
			     this.ok = false ;
		    	 this.defaultSelected = true ;
		    	 dispose() ;
		    	 return ;
			   }
			   
		}
		else
		if( obj == this.btnHelp )
		{
			try{
			   // Any exception from the help call is shown as a warning, and the dialog stays
			   // open.
			   JHelp.helpLink(69) ;
			}
			catch(Exception e)
			{
			  MsgBox.promptWarning((Frame)this.getDialog().getParent()  , 
						e.getMessage() ,0);
			}
			
			return ;
		}

		else if (obj == btnOK) {
			   // This clears a flag that a failed Default press may have left set, so
			   // checkReqValue judges the entered text. Because && short-circuits, an invalid
			   // value skips the required check and keeps the dialog open.
			   defaultPressed = false ;
			   
				if( this.getParamValue( false )
					&& this.checkReqValue()
					)
				{
					this.defaultSelected = false ;
			    this.ok = true ;
					dispose();
					return;
				}

				
			
			
		} else if (obj == btnCancel) {
			this.ok = false ;
		    this.defaultSelected = false ;
			dispose();
		}
		
		
	
	}

	public Hashtable getParamDescs() {
		return parameters;
	}

	/**
	 * @return Returns the parameters.
	 */
	public Hashtable getParameters() {
		return parameters;
	}

	/**
	 * @return the timezone for the time input 
	 */
	public java.util.TimeZone getTimeZone() {
		return timezone;
	}

	/**
	 * @param timezone the time zone for time input 
	 */
	public void setTimeZone(java.util.TimeZone timezone) {
		this.timezone = timezone;
	}
	
	/**
	 * Reports true as soon as one page differs from its initial value.
	 */
	public boolean isModified()
	{
		boolean modified = false ;
		
		int count = sheet.numberOfPages();
		for (int i = 0; i < count; i++) {
		  ParameterPage page = (ParameterPage) (sheet.getPage(i));
			if( page.isModified() )
			{
			  modified = true ;
			  break ;
			}
		}
		
		return modified;
	}
	

	/*
	 * 初始化对话框
	 */
	void initControls(Hashtable paramDescs)
	{
		ParamDesc pd;
		
		// Records the descriptors that already have a page, so the second loop adds each remaining
		// one once. For example, paramNames ["b","a"] with keys A, B, C gives pages B, A, then C.
		Hashtable pagepds = new Hashtable(paramDescs.size());
        
        if (paramNames != null) {
				
				
				    int count = paramNames.size() ;
				    
				  
			   	for (int i = 0; i < count; i++) {
			   	  String name = (String)paramNames.elementAt(i);
			   	  name = name.toUpperCase() ;
				   String key = name;
				   pd = (ParamDesc) paramDescs.get(key);
				   // Names without a descriptor get no page.
				   if( pd == null )
				     continue ;
				     
				   pagepds.put(key ,  pd ) ;
						
						ParameterPage page = new ParameterPage(pd ,locale);
						
						page.setFont(this.getDialog().getFont()); 
						
						sheet.addPage(pd.name, page);
					
			
				}
		
		}

		Enumeration keys = paramDescs.keys();
		
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			
			if( pagepds.get( key ) == null )
			{
			    pd = (ParamDesc) paramDescs.get(key);
			    
					ParameterPage page = new ParameterPage(pd ,locale);
					page.setFont(this.getDialog().getFont()); 
					sheet.addPage(pd.name, page);
				    
			}
		}

	
		// The listener is registered only after all pages are added, and then the first page is
		// shown.
		sheet.addPageListener(this);
	
		
			sheet.showPage(0); 
		    
		

	}

	/**
	 * @return Returns the defaultSelected.
	 */
	public boolean isDefault() {
		return defaultSelected;
	}

}
