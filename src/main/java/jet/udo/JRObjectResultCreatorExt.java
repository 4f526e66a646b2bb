package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.JReportEngine;

/**
 * A result creator that also needs the report engine that runs the report.
 */
public interface JRObjectResultCreatorExt extends JRObjectResultCreator
{
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record, JReportEngine engine) throws Exception;
}
