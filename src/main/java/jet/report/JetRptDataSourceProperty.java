package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

/**
 * A reference to the <code>JetRptDataSource</code> an object takes its data from.
 */
public class JetRptDataSourceProperty extends JetReference {

	public JetRptDataSourceProperty() {
		super();
	}

	public JetRptDataSourceProperty(JetObject parent, String name) {
		super(parent, name);
	}

	public void set(JetRptDataSource ds) {
		setObject(ds);
	}

	/**
	 * @return the referenced data source, or null when none is set.
	 */
	public JetRptDataSource get() {
		return (JetRptDataSource) getObject();
	}
}
