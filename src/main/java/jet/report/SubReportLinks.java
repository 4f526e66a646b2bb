package jet.report;

import java.util.Vector;

/**
 * The value of a <code>JetLink</code>: either a linked report (rptName with its column links, each
 * a <code>JetRptSubLink</code>) or a URL (urlValue).
 */
public class SubReportLinks
{
	public String rptName = null;
	public String urlValue = null;
	public Vector links = new Vector();
	public boolean isFiltered = false;
	public JetLink owner = null;
}
