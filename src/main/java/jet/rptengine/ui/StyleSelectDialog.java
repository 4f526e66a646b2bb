/*
 * Lets the user pick one style group name from a choice list filled from the given vector, with
 * OK, Cancel and Help buttons. The constructor loads the layout, fills the list and selects the
 * given name through initList, then shows the dialog. Callers then read isOk and getStlGroup.
 */
package jet.rptengine.ui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

public class StyleSelectDialog extends JEditorDialog
	implements ActionListener 	
{
	

	Button btnOK, btnCancel, btnHelp;
	boolean defaultSelected = true; 
	boolean ok = true; 
	
	Vector items ;
	Choice stlGroup ;
	String selected = null ;
	
	public void initList()
	{
	   for(int i = 0 ; i < this.items.size() ; i ++ )
	   stlGroup.add((String) items.elementAt(i)) ;
	   
	   stlGroup.select(this.selected) ;
	}
		
	public boolean isOk() {
		return ok;
	}

	public StyleSelectDialog(java.awt.Frame owner, Vector items
	   ,boolean nostlselected )
	{
	   this(owner , items , null ,nostlselected );	
	}
	
	public StyleSelectDialog(java.awt.Frame owner, Vector items
	   ,String selected,
	   boolean nostlselected )
	{
		this.selected = selected ;
		this.items = items ;
		
		JGUIReg reg = JResource.readComponent(this.getClass(),
				"StyleSelectDialog", owner);
		this.setDialog((Dialog) reg.getRootComponent());
		setUIResource() ;
		
	    stlGroup = (Choice) reg.getComponent("stlGroup") ;
		btnOK = (Button) reg.getComponent("buttonOk");
		
		btnCancel = (Button) reg.getComponent("buttonCancel");
		btnHelp = (Button) reg.getComponent("buttonHelp");
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener( this );
		this.addWindowListener(new WindowAdapter(){
		   public void windowClosing(WindowEvent e)
		   {
		     defaultSelected = false ;
		     ok = false ;
		     dispose() ;
		   }
		});
		
		// Removes "None" from the caller's own vector before the list is filled.
		if( nostlselected )
		  items.remove("None");

		initList() ;
		center();
		this.setVisible(true) ;	
	}
		
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
    	
		if (obj == btnCancel) {
		    this.ok = false ;
		    // Cancel leaves defaultSelected true, whereas closing the window sets it false and OK
		    // sets it false.
		    this.defaultSelected = true ;
			dispose();
		}
		else if( obj == btnHelp )
		  JHelp.helpLink(267) ;
	
		else if (obj == btnOK) {
			
		        this.defaultSelected = false ;
			    this.ok = true ;
			    dispose();
				
			
		} 
	}

	
	public String getStlGroup()
	{
	   // Returns the list's current item regardless of which button closed the dialog.
	   return this.stlGroup.getSelectedItem() ;	
	}
	
}
