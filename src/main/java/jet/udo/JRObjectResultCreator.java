package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/**
 * Makes the result objects of a user defined object (its class is named by the UDO's
 * resultcreator).
 */
public interface JRObjectResultCreator
{
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record) throws Exception;
}
