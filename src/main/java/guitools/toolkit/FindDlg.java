package guitools.toolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * The find dialog of a window: it searches its target (a Find) for the text, with the options
 * whole word, match case and direction. The texts searched for are kept in recents (newest
 * first) and offered again.
 */
public class FindDlg extends Dialog implements ActionListener {
	Find target;
	Vector recents;
	TextField text = new TextField(24);
	Choice recent = new Choice();
	Checkbox wholeWord = new Checkbox("Whole word");
	Checkbox matchCase = new Checkbox("Match case");
	Checkbox up = new Checkbox("Up");
	Button next = new Button("Find Next");
	Button close = new Button("Close");
	boolean found;

	public FindDlg(Frame owner, Find target, Vector recents, boolean show) {
		super(owner, "Find", false);
		this.target = target;
		this.recents = recents == null ? new Vector() : recents;
		setLayout(new BorderLayout());
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
		p.add(new Label("Find what:"));
		p.add(text);
		p.add(recent);
		add(p, BorderLayout.NORTH);
		Panel o = new Panel(new FlowLayout(FlowLayout.LEFT));
		o.add(wholeWord);
		o.add(matchCase);
		o.add(up);
		add(o, BorderLayout.CENTER);
		Panel b = new Panel();
		b.add(next);
		b.add(close);
		add(b, BorderLayout.SOUTH);
		fillRecents();
		recent.addItemListener(e -> text.setText(recent.getSelectedItem()));
		next.addActionListener(this);
		text.addActionListener(this);
		close.addActionListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
		if (show) setVisible(true);
	}

	void fillRecents() {
		recent.removeAll();
		for (int i = 0; i < recents.size(); i++) recent.add((String)recents.elementAt(i));
	}

	/**
	 * Looks for the next match of the text; true when one was found.
	 */
	public boolean find() {
		String s = text.getText();
		if (s == null || s.length() == 0) return false;
		recents.removeElement(s);
		recents.insertElementAt(s, 0);
		fillRecents();
		found = target.findNext(s, wholeWord.getState(), matchCase.getState(), up.getState());
		return found;
	}

	void close() {
		target.endFind();
		setVisible(false);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == close) close();
		else find();
	}
}
