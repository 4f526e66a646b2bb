/*
 * Presents a PDFGraphicsable as an AWT print job at a fixed 72 dots per inch; the page size comes
 * from it, and ending the job writes the file.
 */
package jet.pdf;

public class PDFPrintJob extends java.awt.PrintJob {

	PDFGraphicsable g;

	/**
	 * Ending the job writes the file. An IOException is rethrown unchecked.
	 */
	public void end() {
		try {
			g.endFile();
		} catch (java.io.IOException iex) {
			throw new RuntimeException(iex);
		}
	}

	PDFPrintJob(PDFGraphicsable g) {

		this.g = g;
	}


	public java.awt.Graphics getGraphics() {
		// g must also be a Graphics, or this cast throws ClassCastException.
		return (java.awt.Graphics) g;
	}


	public int getPageResolution() {
		return 72;
	}


	public boolean lastPageFirst() {
		return false;
	}

	public void finalize() {
	}


	public java.awt.Dimension getPageDimension() {
		return g.getPaperSize();
	}

}
