/*
 * Boolean share property shown with a choice editor, whose changes are gated by checkValue on the
 * credentials of the parent query. JetBoolean holds the value, and the constructors differ only in
 * the arguments they pass on.
 */
package jet.universe;

import guitools.UIResource;

import java.awt.Component;
import java.awt.Frame;

import jet.controls.Integerable;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.ide.dialog.JQueryCreaterDlg;
import jet.report.ide.dialog.JQueryRemoveDlg;

public class JetShare extends JetBoolean implements Integerable {
	public JetShare() {
		super();
		setEditorType(JetProperty.CHOICE_EDITOR);
	}


	public JetShare(JetObject parent, String name) {
		super(parent, name);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}


	public JetShare(JetObject parent, String name, boolean value) {
		super(parent, name, value);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}


	/**
	 * @param obj the parent component
	 * @return check it's ok to change the value
	 */
	public boolean checkValue(String name, Component obj) {
		// The parent must be a JetUQuery. Short or missing credentials (a username under 4 or a
		// password under 6 characters) open the creation dialog, whose accepted values are stored;
		// otherwise the removal dialog's status is returned.
		JetUQuery rpt = (JetUQuery) getParent();

		String username = rpt.getUsername();
		String password = rpt.getPassword();
		Frame f = UIResource.getFrame(obj);
		if (username == null || username.length() < 4 || password == null || password.length() < 6) {
			JQueryCreaterDlg dlg = new JQueryCreaterDlg(f, false);
			boolean isOk = dlg.getStatus();
			if (isOk) {
				rpt.setUsername(dlg.getUsername());
				rpt.setPassword(dlg.getPassword());
				return true;
			} else {
				return false;
			}

		} else {
			JQueryRemoveDlg dlg = new JQueryRemoveDlg(f, "Password", rpt.getUsername(), rpt.getPassword());
			return dlg.getStatus();
		}
	}
}
