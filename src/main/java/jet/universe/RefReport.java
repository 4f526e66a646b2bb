package jet.universe;

import jet.controls.JetObject;
import jet.exception.UserException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;

/*
JetObject that represent a Report
*/
public class RefReport extends JetObject
{
	// Name of the report
	private String fileName;

	// Path of the report
	private String path;

	// Report loaded
	private JetRptReportPanel reportPanel = null;

	/*
	Return the Report name without tails
	*/
	private String getReportName(String key) throws RefResourceException
	{
		String[] suffixStr = ReferTool.supportReportType;
		for (int i = 0; i < suffixStr.length; i++)
		{
			 // Suffixes are compared ignoring case, and the first listed suffix that matches is
			 // the one cut.
			 if (key.toLowerCase().endsWith(suffixStr[i].toLowerCase()))
				 return ReferTool.getInstance().cutStringTail(key, suffixStr[i]);
		}
		// A file without a supported report suffix cannot be saved.
		throw new RefResourceException(
			"Can not get ReportName: " + key);
	}
	public String toString()
	{
	return this.fileName;
	}
	/**
	 * Creates a report JetObject  
	 */
	public RefReport(String path, String fileName)
	{
		this.path = path;
		this.fileName = fileName;
	}
	/**
	 * Return the full name of the file that represent the Report
	 */
	public String getFullName()
	{
		// Plain concatenation, so path must already end with a separator.
		return path + fileName;
	}
	/**
 	* Return the path that contains the file that represent the Report
	*/
	public String getPath()
	{
		return path;
	}
	/**
	 * Save the report panel to disk
	 */
	public void save() throws RefResourceException
	{
		if (reportPanel == null)
		{
			throw new RefResourceException(
				"report panel is null, can not save: " + fileName);
		}
		String reportName = getReportName(this.fileName);
		try
		{
			ReportLoader.save(reportPanel, reportName, this.path);
		}
		catch (WriteFailureException ex)
		{
			throw new RefResourceException(
				"Save report failed:" + this.path + " " + this.fileName);
		}
	}
	/**
	 * Load the report panel in the universe that is the father universe of the report
	 */
	public JetRptReportPanel loadReportPanel(JetUUniverse curUniv) throws RefResourceException
	{
		// If exist don't necessary to do it again
		if (this.reportPanel != null)
			return this.reportPanel;

		// Reads from the universe's file path, not from the path given to the constructor.
		String fileFullName = curUniv.getFilePath() + this.fileName;
		ReportLoader reportLoader = new ReportLoader(fileFullName);
		JetObject obj = null;
		try
		{
			obj = reportLoader.load();
		}
		catch (ReadFailureException ex)
		{
			throw new RefResourceException(
				"Load report failed: " + fileFullName,ex);
		}
		// The loaded object must be a report panel or the cast throws.
		this.reportPanel = (JetRptReportPanel) obj;
		JetRptDataSource dataSource = this.reportPanel.getDataSource();
		dataSource.setUniverse(curUniv);
		String queryName = dataSource.uQueryName.get();
		// Mapping fields are added only when the universe resolves the data source's query.
		if (curUniv.getQueriableByResourceName(dataSource.sourceName.get(),queryName)!=null)
			try
			{
				dataSource.addMappngFldsToDS();
			}
			catch (UserException ex)
			{
				this.reportPanel = null;
				throw new RefResourceException("Load report failed: " + fileFullName, ex);
			}
		return this.reportPanel;
	}
	/**
	Set a new report panel at the report
	*/
	public void setReportPanel(JetRptReportPanel reportPanel){
		this.reportPanel=reportPanel;
	}
	/**
	Return the report panel associated to the report
	*/
	public JetRptReportPanel getReportPanel(){
		return this.reportPanel;
	}
	/**
 	* Return the name of the file associated to the report
 	*/

	public String getFileName()
	{
		return fileName;
	}
}
