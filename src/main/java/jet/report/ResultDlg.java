/*
 * Modal, fixed-size dialog that shows a message label and an OK button at fixed places; pressing
 * OK or closing the window disposes it.
 */
package jet.report;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog that tells some reports were not converted; the caller adds the status text area.
 */
class ResultDlg extends Dialog implements ActionListener
{
	Button okBtn;

	public ResultDlg(Frame parent)
	{
		super(parent, "Conversion Result", true);
		// With no layout manager, each component's reshape bounds are its place in pixels, e.g.
		// the OK button sits at (135,130) and is 75x20.
		setLayout(null);
		setResizable(false);
		Label label = new Label("Some reports could not be converted:");
		label.reshape(20, 15, 300, 20);
		add(label);
		okBtn = new Button("OK");
		okBtn.reshape(135, 130, 75, 20);
		okBtn.addActionListener(this);
		add(okBtn);
		setSize(345, 170);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okBtn)
			dispose();
	}
}
