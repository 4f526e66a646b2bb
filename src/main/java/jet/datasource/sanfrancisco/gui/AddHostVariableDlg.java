/*
 * A modal AWT dialog collects a name, a data type and a mapping onto one of the container's host
 * variables, or onto the newItem entry that asks the container to create a new one. The short
 * constructor serves adding. The longer one also preloads an existing name and mapping and locks
 * the name field. Listeners keep the mapping list filtered by the chosen type, enable Edit only
 * for a real mapping and enable OK only while the name is non-blank. OK hides the dialog rather
 * than disposing it, so the caller checks isClickOK and then reads getName, getDataType and
 * getMappingName.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.sanfrancisco.POHVTypes;
import jet.universe.JetUParameter;
import jet.util.AwtTreeIterater;
import jet.util.JHelp;

public class AddHostVariableDlg extends Dialog implements ActionListener,TextListener,ItemListener
{
    /**
     * Label of the first mapping entry, loaded once for the class from the dialog resources;
     * leaving it selected means a new host variable is created on OK.
     */
    public static String newItem;
    static 
    {
        newItem=JResource.getDlgText("AddHostVariableDlg", "newItem");
    }
    private java.awt.Frame frame=null;
    private Button btnOK=null,btnCancel=null,btnHelp=null,btnEdit=null;
    private TextField nameField=null;
    private Choice dataTypeChoice=null;
    private Choice mappingChoice=null;
    /**
     * Source of the host variables and target for creating and editing them; null only when
     * launched from main.
     */
    JRUDSHostVariableContainer container=null;
    String strName=null,strDataType=null,mappingName=null;
    /**
     * Fetched once in initControls; updateMappingChoices filters this same list rather than
     * fetching it again.
     */
    Vector hostVariables=null;
    /**
     * Set only by clickOK; Cancel and window closing leave it false.
     */
    private boolean clickedOk=false;
    /**
     * Runs as the last step of initControls, once every control exists; removeListener undoes each
     * registration on dispose.
     */
    void addListener()
    {
	nameField.addTextListener(this);
	btnOK.addActionListener(this);
	btnCancel.addActionListener(this);
	btnHelp.addActionListener(this);
	btnEdit.addActionListener(this);
	dataTypeChoice.addItemListener(this);
	mappingChoice.addItemListener(this);
    }
    /**
     * Copies the three selections into the result fields. When the newItem entry is still
     * selected, the container creates a host variable of the chosen type under the typed name, and
     * the name it returns replaces the mapping. The dialog is only hidden, so the caller can still
     * read the results.
     */
    void clickOK()
    {
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	strName=nameField.getText();
	strDataType=dataTypeChoice.getSelectedItem();
	mappingName=mappingChoice.getSelectedItem();
	if(mappingName==newItem)
	{
	    mappingName=container.createNewHostVariables(strName,
		    POHVTypes.HVDataTypeToParameterStringType(strDataType) );
	}

	setCursor(Cursor.getDefaultCursor());
	clickedOk=true;
	setVisible(false);
    }
    public boolean isClickOK()
    {
	return clickedOk;
    }
    /**
     * Rebuilds the mapping list for the current data type: newItem first, then only the host
     * variables whose parameter type equals the converted choice, so after a type switch the list
     * may shrink to newItem alone. Edit is disabled because the selection falls back to newItem.
     */
    private void updateMappingChoices()
    {
	mappingChoice.removeAll();
	mappingChoice.addItem(newItem);
	btnEdit.setEnabled(false);
	String dataType=POHVTypes.HVDataTypeToParameterStringType(dataTypeChoice.getSelectedItem());
	JetUParameter para=null;
	for(int i=0,size=hostVariables.size() ; i<size ; i++)
	{
	    para=(JetUParameter)hostVariables.elementAt(i);
	    if(para.getType().equals(dataType))
	    {
		mappingChoice.addItem(para.getResourceName());
	    }
	}

    }
    public AddHostVariableDlg(Frame frame, String title,JRUDSHostVariableContainer container)
    {
	super(frame, title, true);
	this.frame=frame;
	this.container=container;
	initControls();
    }
    /**
     * A data-type change refilters the mappings. Picking a mapping enables Edit unless newItem was
     * picked. It copies the mapping name into the name field only when that field is blank, so a
     * typed name is never overwritten.
     */
    public void itemStateChanged(ItemEvent e)
    {
	Object obj=e.getSource();
	if(obj==dataTypeChoice)
	{
	    updateMappingChoices();
	}
	else if(obj==mappingChoice)
	{
	    mappingName=mappingChoice.getSelectedItem();
	    btnEdit.setEnabled( !mappingName.equals(AddHostVariableDlg.newItem) );
	    if(nameField.getText().trim().equals(""))
	    {
		nameField.setText(mappingName);
	    }

	}
    }

    /**
     * Edit mode: strName and mappingName are set before initControls so that loadExistingMapping
     * can select them; mappingName must name a host variable in the container.
     */
    public AddHostVariableDlg(Frame frame, String title,String strName,String mappingName,JRUDSHostVariableContainer container)
    {
	super(frame, title, true);
	this.frame=frame;
	this.container=container;
	this.strName=strName;
	this.mappingName=mappingName;
	initControls();
	loadExistingMapping();
    }
    public String getMappingName()
    {
	return mappingName;
    }
    public static void main(String[] args)
    {
	Frame frame=new Frame();
	frame.show();
	AddHostVariableDlg dlg=new AddHostVariableDlg(frame,"",(JRUDSHostVariableContainer)null);
	dlg.setVisible(true);

    }
    /**
     * Cancel disposes without recording a result; Edit opens the container's editor for the
     * selected mapping.
     */
    public void actionPerformed(ActionEvent e)
    {
	Object obj=e.getSource();
	if(obj==btnOK)
	{
	    clickOK();
	}
	else if(obj==btnCancel)
	{
	    dispose();
	}
	else if(obj==btnHelp)
	{
	    JHelp.helpLink(123);
	}
	else if(obj==btnEdit)
	{
	    editParameter();
	}
    }
    /**
     * OK starts enabled because the name is already filled, and the name cannot be changed. The
     * shown data type comes from the stored parameter's type, converted to the host-variable type
     * name so that it matches an entry of dataTypeChoice.
     */
    private void loadExistingMapping()
    {
	btnOK.setEnabled(true);
	nameField.setEditable(false);
	nameField.setText(strName);
	JRParameter para=container.getHostVariable(mappingName);
	strDataType=JRParameter.dataTypeToHVDataType(para.getType());
	dataTypeChoice.select(strDataType);
	mappingChoice.select(mappingName);
    }
    /**
     * Returns the entered name, not the component name that Component.getName would give.
     */
    public String getName()
    {
	return strName;
    }
    /**
     * Detaches this dialog from its controls before clearing the AWT tree and releasing the native
     * window.
     */
    public void dispose()
    {
	removeListener();
	AwtTreeIterater.clearAwtTree(this);
	super.dispose();
    }
    void removeListener()
    {
	nameField.removeTextListener(this);
	btnOK.removeActionListener(this);
	btnCancel.removeActionListener(this);
	btnHelp.removeActionListener(this);
	btnEdit.removeActionListener(this);
	dataTypeChoice.removeItemListener(this);
	mappingChoice.removeItemListener(this);
    }
    public void editParameter()
    {
	String para=mappingChoice.getSelectedItem();
	container.editParameter(para);
    }
    /**
     * OK is enabled only while the trimmed name is non-empty, so a name made of spaces is refused.
     */
    public void textValueChanged(TextEvent e)
    {
	String text=nameField.getText().trim();
	btnOK.setEnabled( !text.equals("") );
    }
    /**
     * Absolute layout in a 442 by 178 dialog: labels at x 10, 115 wide; inputs at x 130, 215 wide;
     * Edit and Help at x 350, 82 wide, ending at 432 and leaving a 10 pixel right margin. Rows sit
     * 35 pixels apart.
     */
    protected void initControls()
    {
	setLayout(null);
	this.setSize(442, 178);
	this.setLocation(100,100);
	Label lbl=new Label(JResource.getDlgText("AddHostVariableDlg", "labName"));
	lbl.setAlignment(Label.RIGHT);
	lbl.setBounds(10,35,115,18);
	add(lbl);

	nameField=new TextField();
	nameField.setBounds(130,32,215,24);
	add(nameField);

	lbl=new Label(JResource.getDlgText("AddHostVariableDlg", "labDT"));
	lbl.setAlignment(Label.RIGHT);
	lbl.setBounds(10,70,115,18);
	add(lbl);
	dataTypeChoice=new Choice();
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_STRING_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DBOOLEAN_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DSHORT_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DINTEGER_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DLONG_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DFLOAT_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DDOUBLE_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DCHARACTER_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DDECIMAL_NAME);
	dataTypeChoice.addItem(POHVTypes.HV_TYPE_DTIME_NAME);

	dataTypeChoice.setBounds(130,67,215,25);
	add(dataTypeChoice);

	lbl=new Label(JResource.getDlgText("AddHostVariableDlg", "labMP"));
	lbl.setAlignment(Label.RIGHT);
	lbl.setBounds(10,105,115,18);
	add(lbl);
	
	// Unlike updateMappingChoices, this first list shows every host variable regardless of type.
	mappingChoice=new Choice();
	mappingChoice.addItem(newItem);
	JetUParameter para=null;
	// the stand-alone launcher (main) has no container: no host variables then
	hostVariables=container==null ? new Vector() : container.getHostVariables();
	for(int i=0,size=hostVariables.size() ; i<size ; i++)
	{
	    para=(JetUParameter)hostVariables.elementAt(i);
	    mappingChoice.addItem(para.getResourceName());
	}
	mappingChoice.setBounds(130,102,215,25);
	add(mappingChoice);

	btnEdit=new Button(JResource.getDlgText("AddHostVariableDlg", "btnEdit"));
	btnEdit.setBounds(350,102, 82, 25);
	add(btnEdit);
	// Edit stays disabled until a real mapping is chosen, and OK until a name is typed.
	btnEdit.setEnabled(false);
	
	btnOK=new Button(JResource.getDlgText("AddHostVariableDlg", "btnOK"));
	btnOK.setBounds(166, 143, 82, 25);
	btnOK.setEnabled(false);
	add(btnOK);
	
	btnCancel=new Button(JResource.getDlgText("AddHostVariableDlg", "btnCancel"));
	btnCancel.setBounds(258, 143, 82, 25);
	add(btnCancel);

	btnHelp=new Button(JResource.getDlgText("AddHostVariableDlg", "btnHelp"));
	btnHelp.setBounds(350, 143, 82, 25);
	add(btnHelp);
	addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e)
	    {
	    	dispose();
	    }
	});
	addListener();
    }
    public String getDataType()
    {
	return strDataType;
    }

}
