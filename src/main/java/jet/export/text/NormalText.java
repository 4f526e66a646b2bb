package jet.export.text;

import java.io.IOException;

import jet.datastream.Communicator;

/**
 * Page-layout text export in one call, for callers that only name a file.
 */
public class NormalText
{
	/**
	 * Writes the report as page-layout text to fileName and returns the name written.
	 */
	public static String export(Communicator comm, String fileName, int charWidth, int charHeight,
		boolean compress, int resolution, boolean crlf) throws IOException
	{
		return new ExportToText(comm, fileName, charWidth, charHeight, compress, resolution, crlf).publish();
	}
}
