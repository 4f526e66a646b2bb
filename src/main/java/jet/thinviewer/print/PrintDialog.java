/*
 * Shows a modal printing notice whose cancel button is enabled by printStart and which closes on
 * printEnd or on cancel. Cancelling stops the thread handed over through setPrintThread.
 */
package jet.thinviewer.print;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JViewResource;

public class PrintDialog extends Dialog implements ActionListener,JReportPrintListener {
	Thread printThread=null;
	Button btnCancel =null;
	public PrintDialog(Frame parent)
	{
		super(parent,JViewResource.getMessage("TV_PRINT_TITLE"),true);
		setLayout(new BorderLayout());
		add(new Label(JViewResource.getMessage("TV_PRINT_PRINTING")),"Center");
		btnCancel=new Button(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
		add(btnCancel,"South");
		// Stays disabled until printStart, so cancel cannot be pressed before printing begins.
		btnCancel.setEnabled(false);
		btnCancel.addActionListener(this);
		setBounds(50,50,200,80);
	}
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource()==btnCancel)
		{
			CancelPrint();
		}
	}
	/** cancel printing job
	*/
	public void CancelPrint()
	{
		// With no thread set, cancelling does nothing and the dialog stays open.
		if(printThread!=null)
		{
			printThread.stop();
			dispose();
		}
	}
	public void printEnd()
	{
		dispose();
	}
	public void setPrintThread(Thread thread)
	{
		printThread=thread;
	}
	public void printStart()
	{
		btnCancel.setEnabled(true);
	}

}
