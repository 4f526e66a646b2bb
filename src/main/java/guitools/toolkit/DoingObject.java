package guitools.toolkit;

import java.awt.Component;

/**
 * A long job run under a DoingDialog: its content is shown while doing() runs.
 */
public interface DoingObject {
	public Component getContent();
	public void doing() throws Exception;
}
