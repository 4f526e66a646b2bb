package jet.udo;

import jet.report.JRObjectTemplate;

/**
 * A design-time component that edits a report template object.
 */
public interface JRObjectEditor
{
	/**
	 * @return the template object the component edits.
	 */
	public JRObjectTemplate getReportPeer();
}
