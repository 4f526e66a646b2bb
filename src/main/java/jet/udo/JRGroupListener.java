package jet.udo;

import jet.connect.Record;
import jet.report.JRObjectTemplate;

/**
 * A result creator that is fed the records of the group its template sits in, before the group's
 * sections are made.
 */
public interface JRGroupListener
{
	public void setTemplate(JRObjectTemplate template);

	/**
	 * Called before the first record of a group.
	 */
	public void prepareFetchRecords();

	/**
	 * Called for each record of the group.
	 */
	public void fetchNewRecord(Record record);

	/**
	 * Called after the last record of the group.
	 */
	public void finishFetchRecords();
}
