package jet.util;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * Print-related helpers for use with java.awt.print.PrinterJob.
 */
public class PrintToolkit {
    public static final boolean isJDK13Compatible = (System.getProperty("java.version").indexOf("1.3") != -1);
    public static final boolean isJDK14Compatible = (System.getProperty("java.version").indexOf("1.4") != -1);

	/**
	 * Cached margins.
	 */
    private static Vector margins = new Vector(10);

	/**
	 * Points per inch (72.0)
	 */
    static double pointsPerInch = 72.0;

    static private JRLogger logger = (JRLogger) JRLogger.getLogger(PrintToolkit.class.getName());

	public PrintToolkit() {
    }

	/**
	 * get printer margin, in inches.
	 * <br>Technique:<ul>
	 * <li>1. Load margins Vector with cached PrinterMargin objects.
	 * <li>2. If pageWidth & pageHeight match any cached PrinterMargin, return.
	 * <li>3. If no match found, use PrinterJob/Paper to query printer
	 * for margin.  Cache and return new PrinterMargin.
	 * </ul>
	 */
    public static double[] getPrinterMargin(double widthInches, double heightInches, int roundDecimals) {
        // Converts inches to points at 72 per inch. For example, 8.5 x 11 in gives 612 x 792.
        return getPrinterMargin((int) Math.round(widthInches * pointsPerInch), (int)Math.round(heightInches * pointsPerInch), roundDecimals);
	}

	/**
	 * get printer margin, in inches.
	 * <br>Technique:<ul>
	 * <li>1. Load margins Vector with cached PrinterMargin objects.
	 * <li>2. If pageWidth & pageHeight match any cached PrinterMargin, return.
	 * <li>3. If no match found, use PrinterJob/Paper to query printer
	 * for margin.  Cache and return new PrinterMargin.
	 * </ul>
	 */
    public static double[] getPrinterMargin(int pageWidth, int pageHeight, int roundDecimals) {
        if (logger.isDebugEnabled()) logger.debug("get printer margin, pageWidth:"+pageWidth+",pageHeight:"+pageHeight);

		boolean isPortrait = true;
		// Sizes are cached in portrait form, so one entry serves both orientations. isPortrait
		// tells getMargin whether to rotate.
		if (pageWidth > pageHeight) {
			int temp = pageWidth;
			pageWidth = pageHeight;
			pageHeight = temp;
			isPortrait = false;
		}

		int nMargins = margins.size();
		for (int i=0;i<nMargins;++i) {
            PrinterMargin pm = (PrinterMargin) margins.elementAt(i);
			// Matches within 2 points per side, so rounded inch-to-point values still hit the
			// cache.
			if (pm.matches(pageWidth, pageHeight))
				return(pm.getMargin(isPortrait, roundDecimals));
		}

		// not found
		PrinterJob pJob = PrinterJob.getPrinterJob();
		PageFormat pf = pJob.defaultPage();
		Paper paper = new Paper();
		paper.setSize(pageWidth, pageHeight);
		// The imageable area is set to the whole page, so validatePage shrinks it to what the
		// default printer can print. The resulting offsets are the top and left margins.
		paper.setImageableArea(0.0, 0.0, pageWidth, pageHeight);
		if (!isPortrait)
			pf.setOrientation(PageFormat.LANDSCAPE);
		pf.setPaper(paper);
		PageFormat validatedPF = pJob.validatePage(pf);
		if (logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer("Trace info\nvalidate page, pw:");
			sb.append(paper.getWidth());
			sb.append(", ph:");
			sb.append(paper.getHeight());
			sb.append(", piw:");
			sb.append(paper.getImageableWidth());
			sb.append(", pih:");
			sb.append(paper.getImageableHeight());
			sb.append(", pix:");
			sb.append(paper.getImageableX());
			sb.append(", piy:");
			sb.append(paper.getImageableY());
			sb.append(", pfiw:");
			sb.append(validatedPF.getImageableWidth());
			sb.append(", pfih:");
			sb.append(validatedPF.getImageableHeight());
			sb.append(", pfix:");
			sb.append(validatedPF.getImageableX());
			sb.append(", pfiy:");
			sb.append(validatedPF.getImageableY());
			logger.debug(sb.toString());
		}

		double topMargin = validatedPF.getPaper().getImageableY();
		double leftMargin = validatedPF.getPaper().getImageableX();
		// Bottom and right margins are not queried. They are taken as equal to top and left.
		double bottomMargin = topMargin;
		double rightMargin = leftMargin;

		PrinterMargin pm = new PrinterMargin(pageWidth, pageHeight,
                                topMargin, leftMargin,
                                bottomMargin, rightMargin);
		// Entries are never removed, so the cache grows by one entry for each distinct page size.
		margins.addElement(pm);
		return(pm.getMargin(isPortrait, roundDecimals));
	}
}
