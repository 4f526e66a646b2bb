/*
 * Registers the six style names with their indexes as values.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * Style of a border line: None (0), Solid (1), Dashed (2), Dotted (3), Dashdot (4), Double (5).
 */
public class JetRptBorderStyle extends JetEnumeration {
	public static final String[] NAMES = { "None", "Solid", "Dashed", "Dotted", "Dashdot", "Double" };

	public JetRptBorderStyle() {
		init();
	}

	public JetRptBorderStyle(JetObject owner, String propertyName) {
		super(owner, propertyName);
		init();
	}

	private void init() {
		for (int i = 0; i < NAMES.length; i++)
			add(NAMES[i], new Integer(i));
		set(new Integer(0));
	}
}
