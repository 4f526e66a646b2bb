package guitools;

import guitools.toolkit.Find;
import guitools.toolkit.FindDlg;

import java.awt.Frame;
import java.util.Vector;

/**
 * The find dialog of a text editor (find is true; false opens it for replacing). The target is
 * searched when it can search itself (a guitools.toolkit.Find).
 */
public class FindReplaceDialog {
	static Vector recents = new Vector();
	FindDlg dialog;

	public FindReplaceDialog(Frame owner, boolean find, Object target) {
		if (target instanceof Find) {
			dialog = new FindDlg(owner, (Find)target, recents, false);
			dialog.setTitle(find ? "Find" : "Replace");
			dialog.setVisible(true);
		}
	}
}
