package guitools;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog that shows a combo's list where no PopList window is used. OK is set when an
 * item is taken (double click or Enter); Escape or closing leaves it false.
 */
public class PopListDlg extends Dialog implements ActionListener {
	public boolean OK = false;
	List list;

	public PopListDlg(Frame owner, List list, int x, int y, int w, int h) {
		super(owner == null ? new Frame() : owner, true);
		this.list = list;
		setUndecorated(true);
		setLayout(new BorderLayout());
		add(list, BorderLayout.CENTER);
		list.addActionListener(this);
		list.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) close(false);
				else if (e.getKeyCode() == KeyEvent.VK_ENTER) close(true);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(false);
			}
		});
		setBounds(x, y, w, h);
	}

	public void actionPerformed(ActionEvent e) {
		close(true);
	}

	void close(boolean ok) {
		OK = ok;
		list.removeActionListener(this);
		setVisible(false);
		remove(list);
		dispose();
	}
}
