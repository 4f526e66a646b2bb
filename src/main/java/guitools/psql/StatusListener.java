package guitools.psql;

import java.awt.event.ActionEvent;

/**
 * Takes what an expression dialog produced for a criterion row (the action command holds the
 * text, e.g. ":name" for a host variable).
 */
public interface StatusListener {
	public void actionPerformed(ActionEvent e);
}
