/*
 * Modal progress dialog shown while printing, which also acts as the print listener. printStart
 * enables Cancel and printEnd closes the dialog. Cancel stops the thread given through
 * setPrintThread, then closes the dialog.
 */
package jet.swingviewer.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jet.JViewResource;
import jet.thinviewer.print.JReportPrintListener;

/**
 * this is the print page to show the processing
 *
 */
public class PrintSwingDialog extends JDialog implements ActionListener, JReportPrintListener
{

	Thread printThread=null;
	JButton cancelButton = null;

	public PrintSwingDialog(JFrame parent)
	{
		super(parent, JViewResource.getMessage("TV_PRINT_TITLE"), true);
		// With a null layout, the label and button sit at fixed pixel bounds inside the 160 by 95
		// window.
		this.getContentPane().setLayout(null);
		JLabel  label = new JLabel(JViewResource.getMessage("TV_PRINT_PRINTING"));
		label.setBounds(20, 10, 110, 20);
		this.getContentPane().add(label);

		cancelButton = new JButton(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
		cancelButton.setBounds(30, 35, 90, 23);
		this.getContentPane().add(cancelButton);
		// Cancel stays disabled until printStart is called.
		cancelButton.setEnabled(false);

		cancelButton.addActionListener(this);

		this.setBounds(50, 50, 160, 95);
	}

	public void actionPerformed(ActionEvent e){
		if(e.getSource() == cancelButton)
			CancelPrint();
	}

	public void CancelPrint(){
		// If no thread has been set, Cancel does nothing and the dialog stays open.
		if(printThread!=null){
			printThread.stop();
			dispose();
		}
	}

	/**
	 * implements JReportPrintListener
	 */
	public void printEnd()
	{
		this.dispose();
	}

	/**
	 * set the printThread that is stopped on cancel.
	 */
	public void setPrintThread(Thread printTh)
	{
		printThread = printTh;
	}

	/**
	 * allow to cancel the print
	 */
	public void printStart()
	{
		cancelButton.setEnabled(true);
	}

}
