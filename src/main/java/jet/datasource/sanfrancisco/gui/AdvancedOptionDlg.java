/*
 * A small modal dialog edits the global tree depth held in PODataSourceInfo.TREE_DEPTH. The text
 * field starts with the current value. OK parses it as a decimal integer and stores it, so the new
 * depth applies to every reader of that static field. Cancel or closing the window leaves the
 * value unchanged.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.MsgBox;
import guitools.UIResource;
import guitools.toolkit.TextEditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;
import jet.datasource.sanfrancisco.PODataSourceInfo;

public class AdvancedOptionDlg extends Dialog implements ActionListener
{
    protected Frame frame=null;
    Button btnOK,btnCancel;
    TextEditor editor;
    public AdvancedOptionDlg(Frame frame)
    {
	super(frame,JResource.getDlgText("AdvancedOptionDlg", "title"),true);
	this.frame=frame;
	initControls();
    }
    /**
     * Text such as "abc" or " 5" fails Integer.parseInt, shows the exception message as a warning
     * and keeps the dialog open; "-1" parses and is stored as it is.
     */
    public void actionPerformed(ActionEvent e)
    {
	Object obj=e.getSource();
	if(obj==btnOK)
	{
	    int depth;
	    String text=editor.getText();
	    try
	    {
		depth=Integer.parseInt(text);
	    }
	    catch(NumberFormatException ex)
	    {
		MsgBox.promptWarning(frame,ex.getMessage(),0);
		return;
	    }
	    PODataSourceInfo.TREE_DEPTH=depth;
	    dispose();
	}
	else if(obj==btnCancel)
	{
	    dispose();
	}
    }
    /**
     * Removes the listeners added in initControls before releasing the window.
     */
    public void dispose()
    {
	btnOK.removeActionListener(this);
	btnCancel.removeActionListener(this);
	super.dispose();
    }
    void initControls()
    {
	setBackground(UIResource.getColor("Control Background"));
	setForeground(UIResource.getColor("Control Foreground"));
	setFont(UIResource.getFont("Control Font"));
	setLayout(new BorderLayout(10,10));
	setLocation(200,200);
	// An empty north panel pads the top; the label goes west, the editor in the center, and OK and
	// Cancel share a two-column bar to the south, all with 10 pixel gaps.
	add(new Panel(),BorderLayout.NORTH);
	add(new Label(JResource.getDlgText("AdvancedOptionDlg", "lbl1")),BorderLayout.WEST);
	editor=new TextEditor(String.valueOf(PODataSourceInfo.TREE_DEPTH));
	add(editor,BorderLayout.CENTER);
	Container bar=new Panel();
	bar.setLayout(new GridLayout(1,2));
	btnOK=new Button(JResource.getDlgText("AdvancedOptionDlg", "btn1"));
	btnCancel=new Button(JResource.getDlgText("AdvancedOptionDlg", "btn2"));
	bar.add(btnOK);
	bar.add(btnCancel);
	btnOK.addActionListener(this);
	btnCancel.addActionListener(this);
	add(bar,BorderLayout.SOUTH);
	addWindowListener(new WindowAdapter() 
	{ 
	    public void windowClosing(WindowEvent e) 
	    {
		dispose();
	    }
           }	); 

	setSize(200,100);

	
    }
}
