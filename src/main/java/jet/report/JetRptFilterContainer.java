package jet.report;

import jet.JResource;

/**
 * Holds the filter conditions (<code>JetRptFilter</code>) of a report as its children.
 */
public class JetRptFilterContainer extends JetRptVirtualNode {

	public JetRptFilterContainer() {
		super();
	}

	public String getInstancePrefix() {
		return "FilterContainer";
	}

	public String getPrefix() {
		return JResource.getLabel("FilterContainer");
	}
}
