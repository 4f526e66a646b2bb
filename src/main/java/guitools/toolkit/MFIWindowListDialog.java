/*
 * Shows a modal list of frame names under the owner's title. OK or a double click raises every
 * manager frame whose name equals the selected text. Cancel or the close box only disposes the
 * dialog.
 */
package guitools.toolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Lists the names of the open MFI frames; the chosen one (double click or OK) is brought to
 * the front.
 */
public class MFIWindowListDialog extends Dialog implements ActionListener {
	List list = new List(10);
	Button ok = new Button("OK");
	Button cancel = new Button("Cancel");
	MFIManager manager;

	public MFIWindowListDialog(MFIFrame owner, Vector names, int index, MFIManager manager) {
		super(owner, owner.getTitle(), true);
		this.manager = manager;
		for (int i = 0; i < names.size(); i++) list.add(String.valueOf(names.elementAt(i)));
		// An index outside the list leaves nothing selected, so OK then matches no frame.
		if (index >= 0 && index < list.getItemCount()) list.select(index);
		setLayout(new BorderLayout());
		add(list, BorderLayout.CENTER);
		Panel p = new Panel();
		p.add(ok);
		p.add(cancel);
		add(p, BorderLayout.SOUTH);
		list.addActionListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks until the dialog is disposed.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() != cancel) {
			String name = list.getSelectedItem();
			// Duplicate names raise each matching frame in turn, leaving the last in front.
			for (int i = 0; name != null && i < manager.frames.size(); i++) {
				MFIFrame f = (MFIFrame)manager.frames.elementAt(i);
				if (name.equals(f.getName())) {
					f.toFront();
					f.requestFocus();
				}
			}
		}
		dispose();
	}
}
