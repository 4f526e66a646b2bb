package jet.report;

import jet.JResource;
import jet.controls.JetString;

/**
 * A group of one branch of a hierarchical data source; the branch is named by BranchName.
 */
public class JetRptParallelGroupPanel extends JetRptGroupPanel
{
	public JetString branchName = new JetString(this, "BranchName");

	public JetRptParallelGroupPanel()
	{
		super();
		addPropertyToGroup("BranchName", "Others");
		branchName.setCanChangeByOthers(false);
	}

	public String getInstancePrefix()
	{
		return "ParallelGroupPanel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ParallelGroupPanel");
	}
}
