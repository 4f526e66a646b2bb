package jet.pdf;

import java.awt.Dimension;
import java.io.IOException;

/**
 * A Graphics that draws onto PDF pages: its paper size, and endFile writes the file.
 */
public interface PDFGraphicsable
{
	public Dimension getPaperSize();

	public void endFile() throws IOException;
}
