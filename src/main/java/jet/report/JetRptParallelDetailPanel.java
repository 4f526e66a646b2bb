package jet.report;

import jet.JResource;
import jet.controls.JetString;

/**
 * A detail section that shows the records of one branch of a hierarchical data source; the branch
 * is named by BranchName.
 */
public class JetRptParallelDetailPanel extends JetRptDetailPanel
{
	public JetString branchName = new JetString(this, "BranchName");

	public JetRptParallelDetailPanel()
	{
		super();
		addPropertyToGroup("BranchName", "Others");
		branchName.setCanChangeByOthers(false);
	}

	public String getInstancePrefix()
	{
		return "ParallelDetailPanel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ParallelDetailPanel");
	}
}
