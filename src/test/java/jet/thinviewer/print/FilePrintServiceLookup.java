package jet.thinviewer.print;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Stands in for a printer host in a print process of its own (registered in
 * META-INF/services): with the system property print.file set, the default printer is the
 * PostScript stream print service writing to that file; without it, there is none.
 */
public class FilePrintServiceLookup extends PrintServiceLookup {
	static PrintService service;

	public PrintService getDefaultPrintService() {
		String file = System.getProperty("print.file");
		if (service == null && file != null) {
			try {
				service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
						"application/postscript")[0].getPrintService(new FileOutputStream(file));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return service;
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return getPrintServices();
	}

	public PrintService[] getPrintServices() {
		return getDefaultPrintService() == null ? new PrintService[0] : new PrintService[] {service};
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
