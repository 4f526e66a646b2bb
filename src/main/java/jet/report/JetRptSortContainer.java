package jet.report;

import jet.JResource;

/**
 * Holds the sort conditions (<code>JetRptSort</code>) of a report as its children.
 */
public class JetRptSortContainer extends JetRptVirtualNode {

	public JetRptSortContainer() {
		super();
	}

	public String getInstancePrefix() {
		return "SortContainer";
	}

	public String getPrefix() {
		return JResource.getLabel("SortContainer");
	}
}
