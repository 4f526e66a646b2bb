package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * Style of a line: Solid (1), Dashed (2), Dotted (3), Dashdot (4). Solid is the default; owners
 * that allow no line add "None" (0) themselves.
 */
public class JetRptLineStyle extends JetEnumeration {
	public static final String[] NAMES = { "Solid", "Dashed", "Dotted", "Dashdot" };

	public JetRptLineStyle() {
		init();
	}

	public JetRptLineStyle(JetObject owner, String propertyName) {
		super(owner, propertyName);
		init();
	}

	private void init() {
		for (int i = 0; i < NAMES.length; i++)
			add(NAMES[i], new Integer(i + 1));
		set(new Integer(1));
	}
}
