package jet.export.text;

import jet.datastream.Communicator;

/**
 * Delimited text export: each section row of the report becomes one line of fields.
 */
public class SDFText
{
	/**
	 * Writes the rows to fileName. hasHeadFoot also takes the header and footer sections.
	 */
	public void export(Communicator comm, String fileName, char delimiter, boolean bRepeat,
		boolean compress, boolean quoteMark, boolean hasHeadFoot, boolean crlf)
	{
		new SimpleSDFText(comm, fileName, delimiter, bRepeat, compress, quoteMark, hasHeadFoot, crlf);
	}
}
