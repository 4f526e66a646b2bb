package guitools.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A question with a check box under it ("apply to all" ...). showMessage returns the chosen
 * option (Integer) and the check box state (Boolean). optionType 1 is OK/Cancel, 2 Yes/No and
 * 3 Yes/No/Cancel.
 */
public class CheckOptionPanel {
	public static Object[] showMessage(Component parent, String title, String message, String checkText, int optionType) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(message), BorderLayout.CENTER);
		JCheckBox box = new JCheckBox(checkText);
		p.add(box, BorderLayout.SOUTH);
		int type = optionType == 1 ? JOptionPane.OK_CANCEL_OPTION
				: optionType == 3 ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
		int r = JOptionPane.showConfirmDialog(parent, p, title, type, JOptionPane.QUESTION_MESSAGE);
		if (r == JOptionPane.CLOSED_OPTION) r = optionType == 3 ? 2 : 1;
		return new Object[] { new Integer(r), Boolean.valueOf(box.isSelected()) };
	}
}
