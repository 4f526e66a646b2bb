/*
 * Shows named pages one at a time in a card layout under a row of tab buttons. Pages, names and
 * buttons are kept in three vectors at matching indices, and current holds the index of the shown
 * page. A tab click looks up its button's index and shows that page. Page listeners are then told
 * the old page and the new one.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A panel of named pages with a row of tab buttons on top; one page shows at a time and the
 * page listeners are told when the shown page changes.
 */
public class sheetPanel extends Panel implements ActionListener {
	Vector pages = new Vector();
	Vector names = new Vector();
	Vector buttons = new Vector();
	Vector listeners = new Vector();
	Panel tabs = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	Panel cards = new Panel();
	CardLayout layout = new CardLayout();
	/**
	 * -1 until the first page is added.
	 */
	int current = -1;

	public sheetPanel() {
		setLayout(new BorderLayout());
		cards.setLayout(layout);
		add("North", tabs);
		add("Center", cards);
	}

	public void addPage(String name, Panel page) {
		pages.addElement(page);
		names.addElement(name);
		DefaultButton b = new DefaultButton(name);
		b.addActionListener(this);
		buttons.addElement(b);
		tabs.add(b);
		// The page's hash code, as text, is its card name.
		cards.add(page, String.valueOf(page.hashCode()));
		if (current < 0) showPage(0);
	}

	public void removePage(Panel page) {
		int i = pages.indexOf(page);
		if (i < 0) return;
		tabs.remove((Component)buttons.elementAt(i));
		cards.remove(page);
		pages.removeElementAt(i);
		names.removeElementAt(i);
		buttons.removeElementAt(i);
		// Keeps current on the same page where it can. With pages A, B, C and C shown, removing A
		// leaves C at index 1. If B is shown and B is removed, current becomes -1 and page 0 is
		// shown.
		if (current >= pages.size()) current = pages.size() - 1;
		else if (current == i) current = -1;
		else if (i < current) current--;
		if (current < 0 && pages.size() > 0) showPage(0);
	}

	public int numberOfPages() {
		return pages.size();
	}

	public Panel getPage(int i) {
		return (Panel)pages.elementAt(i);
	}

	public int getCurrentIndex() {
		return current;
	}

	public void showPage(Panel page) {
		showPage(pages.indexOf(page));
	}

	public void showPage(int i) {
		if (i < 0 || i >= pages.size()) return;
		Panel old = current >= 0 && current < pages.size() ? getPage(current) : null;
		Panel page = getPage(i);
		current = i;
		layout.show(cards, String.valueOf(page.hashCode()));
		// old may be null, as on the first page shown.
		if (old != page)
			for (int j = 0; j < listeners.size(); j++)
				((PageListener)listeners.elementAt(j)).pageChanged(old, page);
	}

	public void addPageListener(PageListener l) {
		if (!listeners.contains(l)) listeners.addElement(l);
	}

	public void removePageListener(PageListener l) {
		listeners.removeElement(l);
	}

	public void actionPerformed(ActionEvent e) {
		int i = buttons.indexOf(e.getSource());
		if (i >= 0) showPage(i);
	}
}
