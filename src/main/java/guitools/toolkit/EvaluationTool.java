package guitools.toolkit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;

import jet.report.pdf.itext.PDFWriter;
import jet.report.rtf.ExportToRtf;

/**
 * Writes the evaluation mark on a page: the viewer, the PDF and the RTF export call it when the
 * licence environment reports an evaluation copy (ie() == 1).
 */
public class EvaluationTool {
	static final String MARK = "Evaluation Version";
	static final Color COLOR = new Color(255, 0, 0);

	public static void writeEvaluation(Graphics g, int x, int y) {
		Color c = g.getColor();
		Font f = g.getFont();
		g.setColor(COLOR);
		g.setFont(new Font("Dialog", Font.BOLD, 36));
		g.drawString(MARK, x, y + g.getFontMetrics().getAscent());
		g.setColor(c);
		g.setFont(f);
	}

	public static void writeEvaluationForPdf(int xShift, int yShift, int pageWidth, int pageHeight,
			int marginX, int marginY, int fontHeight, int fontSize, PDFWriter writer) {
		// fontSize is a pixel count at 72 dpi; the mark goes at the shifted corner of the margin
		writer.setFont(new Font("Helvetica", Font.BOLD, Math.max(12, fontSize / 4)), false);
		try {
			writer.drawString(MARK, marginX + xShift, marginY + yShift, COLOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeEvaluationForRtf(int paperWidth, int paperHeight, PrintWriter out, ExportToRtf rtf) {
		// a frame placed 2 inch from the left and 1 inch from the top of the page (twips)
		out.print("{\\pard\\pvpg\\phpg\\posx2880\\posy1440\\absw" + Math.max(2880, paperWidth / 2)
				+ "{\\b\\fs72\\cf0 " + MARK + "}\\par}");
	}
}
