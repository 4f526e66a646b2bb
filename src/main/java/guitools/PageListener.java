package guitools;

import java.awt.Panel;

/**
 * Told by a sheetPanel when another page is shown.
 */
public interface PageListener {
	public void pageChanged(Panel oldPage, Panel page);
}
