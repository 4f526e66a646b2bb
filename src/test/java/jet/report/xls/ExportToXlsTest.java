/*
 * Runs the Excel exports and reads the written files back with POI. result() builds a one-page
 * result by hand: a proxy communicator answers the header, page-count, finished, encoding and
 * locale calls, and a section holds a label, a number field, a date field and a picture, each
 * placed through template() and place(). The engine's example report is run once for the class and
 * shared; tests that need a chart or a picture run their own copy and close it. Other tests call
 * the exporter's helpers directly: formulaText and columnLetters, and Column.getField for cell
 * styles, checking the formula text through the xls Script compiler.
 */
package jet.report.xls;

import static jet.export.text.ReportResult.pv;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import javax.imageio.ImageIO;

import jet.Env;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSLabel;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.datastream.DataStream;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.export.text.ReportResult;
import jet.report.ExampleResult;

import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.SeriesRecord;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Excel exports run on a one-page result built here through the result model: a section
 * with a label, a number, a date and a picture; and on the README's example report as the engine
 * gives it. Apache POI reads the written files back.
 */
class ExportToXlsTest {
	/**
	 * Shared read-only by the tests that export the plain example; it is closed once after all
	 * tests.
	 */
	static ExampleResult example;

	@BeforeAll
	static void runExample() throws Exception {
		example = ExampleResult.run();
		// A static path set once here; the style test builds its Workbook on it.
		Env.temporaryPath = Files.createTempDirectory("xlstemp").toString();
	}

	@AfterAll
	static void closeExample() throws Exception {
		example.close();
	}

	/** A template with what the exports read from a field. */
	static DSTemplate template(int type, String text, String format) {
		DSTemplate t = DSTemplate.makeTemplate(type, false);
		t.addProperty("Invisible", pv(Boolean.FALSE));
		t.addProperty("ExportToXLS", pv(Boolean.TRUE));
		t.addProperty("Text", pv(text));
		t.addProperty("Format", pv(format));
		t.addProperty("Foreground", pv(Color.black));
		t.addProperty("Background", pv(null));
		t.addProperty("BorderColor", pv(Color.black));
		t.addProperty("BorderWidth", pv(new Integer(0)));
		t.addProperty("TopLine", pv(new Integer(0)));
		t.addProperty("LeftLine", pv(new Integer(0)));
		t.addProperty("BottomLine", pv(new Integer(0)));
		t.addProperty("RightLine", pv(new Integer(0)));
		t.addProperty("Alignment", pv(new Integer(0)));
		t.addProperty("FontFace", pv("Arial"));
		t.addProperty("FontSize", pv(new Integer(10)));
		t.addProperty("Bold", pv(Boolean.FALSE));
		t.addProperty("Italic", pv(Boolean.FALSE));
		t.addProperty("Underline", pv(Boolean.FALSE));
		t.addProperty("StrikeOut", pv(Boolean.FALSE));
		t.addProperty("Shadow", pv(Boolean.FALSE));
		t.addProperty("WordWrap", pv(Boolean.FALSE));
		return t;
	}

	/**
	 * The box is written twice, into the template's X, Y, Width and Height properties and into the
	 * object's bounds, so both give the same place.
	 */
	static void place(JRVisiableResult r, DSTemplate t, int x, int y, int width, int height) {
		t.addProperty("X", pv(new Integer(x)));
		t.addProperty("Y", pv(new Integer(y)));
		t.addProperty("Width", pv(new Integer(width)));
		t.addProperty("Height", pv(new Integer(height)));
		r.setTemplate(t);
		r.setBounds(x, y, width, height);
		r.setStartYPos(0);
	}

	static DSDBField dbField(DbValue v, String text, String format, int x, int y) throws Exception {
		DSDBField f = new DSDBField();
		// Every field is 1200 by 300; only x and y differ, so the fields at x 0, 1500 and 3000
		// land in cells 0, 1 and 2 of the first row.
		place(f, template(257, text, format), x, y, 1200, 300);
		// Reflection writes the declared field value directly, so the export sees a typed DbValue
		// (a number or a date) behind the formatted text.
		Field value = DSDBField.class.getDeclaredField("value");
		value.setAccessible(true);
		value.set(f, v);
		return f;
	}

	/** A communicator of one finished stream holding the page. */
	static Communicator result() throws Exception {
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.setPaperArea(new Rectangle(0, 0, 8500, 11000));
		header.setPrintableArea(new Rectangle(0, 0, 8500, 11000));
		// An Excel buffer of 4, the same sheet buffer size the workbook tests use.
		header.setExcelBufSize(4);
		final DataStream[] ds = new DataStream[1];
		// The handler answers by method name: the header, 1 for all three page-count names,
		// finished, the encoding and the US locale; any other method gets null.
		Communicator c = ReportResult.communicator(ds, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String n = m.getName();
				if (n.equals("getHeaderInfo")) return header;
				if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum") || n.equals("getNumberOfPages"))
					return new Integer(1);
				if (n.equals("isEngineFinished")) return Boolean.TRUE;
				if (n.equals("getEncoding")) return "Cp1252";
				if (n.equals("getLocale")) return Locale.US;
				return null;
			}
		});
		// ds[0] is read only after communicator returns, which fills the array with the stream.
		DSPage page = new DSPage(ds[0], 1);
		DSSection section = new DSSection();
		DSTemplate st = DSTemplate.makeTemplate(513, false);
		st.addProperty("Invisible", pv(Boolean.FALSE));
		st.addProperty("ExportToXLS", pv(Boolean.TRUE));
		section.setTemplate(st);
		section.setBounds(0, 0, 8000, 3000);
		page.add(section);

		DSLabel label = new DSLabel();
		place(label, template(257, "Hello Excel", ""), 0, 0, 1200, 300);
		section.add(label);
		// Each child is both added to the section and given the section as parent; the section
		// gets its page the same way further down.
		label.setParent(section);

		DbDouble number = new DbDouble(new DbColDesc("AMOUNT", Types.DOUBLE, 10, 2, 1));
		number.set(1234.5);
		// The value 1234.5 goes with the text "1,234.50" and the format "#,##0.00"; the test reads
		// 1234.5 back from a numeric cell, so the value, not the text, is written.
		DSDBField amount = dbField(number, "1,234.50", "#,##0.00", 1500, 0);
		section.add(amount);
		amount.setParent(section);

		Calendar cal = Calendar.getInstance();
		// clear() zeroes every field, including the time of day, so only the set day reaches the
		// date value.
		cal.clear();
		cal.set(2024, Calendar.MARCH, 15);
		DbDate date = new DbDate(new DbColDesc("DAY", Types.DATE, 10, 0, 1));
		date.setDate(new java.sql.Date(cal.getTimeInMillis()));
		DSDBField day = dbField(date, "2024-03-15", "yyyy-MM-dd", 3000, 0);
		section.add(day);
		day.setParent(section);

		// A solid 20 by 10 image; its content does not matter, only that one picture comes out.
		BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 20, 10);
		g.dispose();
		DSPicture picture = new DSPicture();
		DSTemplate pt = DSTemplate.makeTemplate(128, false);
		pt.addProperty("Invisible", pv(Boolean.FALSE));
		pt.addProperty("ExportToXLS", pv(Boolean.TRUE));
		pt.addProperty("PictureName", pv(img));
		pt.addProperty("BorderColor", pv(null));
		place(picture, pt, 0, 1000, 1000, 1000);
		section.add(picture);
		picture.setParent(section);

		section.setParent(page);
		ds[0].addPage(page);
		// The stream is finished after its only page is added.
		ds[0].finish();
		return c;
	}

	@Test
	void publishWritesTextNumberDateAndPicture() throws Exception {
		File dir = Files.createTempDirectory("xlsout").toFile();
		// publish returns a stack of the written paths; its top is compared with the path of
		// report.xls.
		Stack files = new ExportToXls(result(), dir.getPath(), "report").publish();
		File out = new File(dir, "report.xls");
		assertEquals(out.getPath(), files.peek());

		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(out));
		HSSFSheet sheet = book.getSheetAt(0);
		HSSFRow row = sheet.getRow(0);
		assertEquals("Hello Excel", row.getCell((short) 0).getRichStringCellValue().getString());
		assertEquals(1234.5, row.getCell((short) 1).getNumericCellValue(), 1e-9);
		HSSFCell day = row.getCell((short) 2);
		// The date is written as a numeric cell; POI's getDateCellValue turns it back into a day,
		// month and year.
		assertEquals(HSSFCell.CELL_TYPE_NUMERIC, day.getCellType());
		Calendar cal = Calendar.getInstance();
		cal.setTime(day.getDateCellValue());
		assertEquals(2024, cal.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
		assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(1, book.getAllPictures().size());
	}

	/** The texts of a row, numbers as numbers and formulas as "=" and their text, "|" between. */
	static String row(HSSFSheet sheet, int r) {
		HSSFRow row = sheet.getRow(r);
		StringBuffer sb = new StringBuffer();
		// getLastCellNum is one past the last cell, so the loop stops before it; a missing cell
		// returns null and is skipped without a separator.
		for (short c = row.getFirstCellNum(); c < row.getLastCellNum(); c++) {
			HSSFCell cell = row.getCell(c);
			if (cell == null) continue;
			if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
				sb.append(cell.getRichStringCellValue().getString());
			else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
				sb.append('=').append(cell.getCellFormula());
			else
				sb.append(cell.getNumericCellValue());
			sb.append('|');
		}
		return sb.toString();
	}

	@Test
	void exampleReportReadsBackWithItsSummaryFormulas() throws Exception {
		File dir = Files.createTempDirectory("xlsexample").toFile();
		new ExportToXls(example.comm, dir.getPath(), "sales").publish();
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(new File(dir, "sales.xls"))).getSheetAt(0);
		// Row 0 holds only the title, so a single text and its separator.
		assertEquals("Sales by region|", row(sheet, 0));
		// a number with a format (0.00) is a number cell, one without stays its text
		assertEquals("Apples|120|132.0|", row(sheet, 3));
		// the region total becomes a sum over the rows of its group
		assertEquals("Total|=SUM(Sheet1!B11:B12)|", row(sheet, 12));
	}

	@Test
	void exampleChartGoesIntoTheSheetWithTheRegionSums() throws Exception {
		ExampleResult charted = ExampleResult.run(true);
		try {
			File dir = Files.createTempDirectory("xlschart").toFile();
			new ExportToXls(charted.comm, dir.getPath(), "chart").publish();
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(new File(dir, "chart.xls")));
			List records = RecordFactory.createRecords(fs.createDocumentInputStream("Workbook"));
			// inside the chart's substream: the categories, then their sums
			StringBuffer values = new StringBuffer();
			int series = 0;
			boolean inChart = false;
			for (int i = 0; i < records.size(); i++) {
				Record r = (Record) records.get(i);
				// Each BOF record starts a substream, so inChart is reset at every BOF; only
				// records between a chart BOF and the next BOF are counted.
				if (r instanceof BOFRecord)
					inChart = ((BOFRecord) r).getType() == BOFRecord.TYPE_CHART;
				else if (inChart && r instanceof SeriesRecord)
					series++;
				else if (inChart && r instanceof LabelRecord)
					values.append(((LabelRecord) r).getValue()).append('|');
				else if (inChart && r instanceof NumberRecord)
					values.append(((NumberRecord) r).getValue()).append('|');
			}
			assertEquals(1, series);
			// The three category labels come first, then the region sums in the same order: East
			// 200, North 60, West 350.
			assertEquals("East|North|West|200.0|60.0|350.0|", values.toString());
		} finally {
			charted.close();
		}
	}

	@Test
	void examplePictureGoesIntoTheXls() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "a picture holds an image property with a native frame: run under Xvfb");
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// The example is run without its chart and with a 4 by 4 PNG as the picture bytes.
		ExampleResult pictured = ExampleResult.run(false, png.toByteArray());
		try {
			File dir = Files.createTempDirectory("xlspicture").toFile();
			new ExportToXls(pictured.comm, dir.getPath(), "picture").publish();
			HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(dir, "picture.xls")));
			assertEquals(1, book.getAllPictures().size());
		} finally {
			pictured.close();
		}
	}

	@Test
	void biff8ExampleReportWritesTheTextCells() throws Exception {
		File dir = Files.createTempDirectory("xlsbiff8").toFile();
		new ExportToXlsBiff8(example.comm, dir.getPath(), "biff8", ExportToXlsBiff8.KEEPORIGIN).publish();
		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(dir, "biff8.xls")));
		HSSFSheet sheet = book.getSheetAt(0);
		// getLastRowNum is zero-based: 12 means rows 0 to 12, thirteen rows in all.
		assertEquals(12, sheet.getLastRowNum());
		assertEquals("Smallest amount:|50|", row(sheet, 1));
		assertEquals("Grapes|150|165.00|", row(sheet, 11));
		assertEquals("Total|350|", row(sheet, 12));
		// text that is not bold has normal weight
		assertEquals(400, book.getFontAt(sheet.getRow(11).getCell((short) 0).getCellStyle().getFontIndex()).getBoldweight());
	}

	@Test
	void summaryBecomesAFormulaTheCompilerTakes() throws Exception {
		// The paths are never written to: only formulaText and columnLetters are called, and
		// publish is not.
		ExportToXls export = new ExportToXls(result(), "unused", "unused");
		FormulaInfo info = new FormulaInfo(-1, -1, -1, 0, 15d, "StdDev");
		java.util.Hashtable areas = new java.util.Hashtable();
		java.util.Vector ranges = new java.util.Vector();
		ranges.addElement(new int[] {5, 7});
		// An area key is a sheet and a column letter; each int pair gives the first and last row,
		// so {5, 7} becomes C5:C7, and {2, 2} below becomes the single cell C2.
		areas.put("sheet1!C", ranges);
		info.setAreas(areas);
		String formula = export.formulaText(info);
		// StdDev is written as SQRT(DEVSQ(range)/(Count(range)-1)), the sample deviation, with the
		// same area in both places.
		assertEquals("SQRT(DEVSQ(sheet1!C5:C7)/(Count(sheet1!C5:C7)-1))", formula);
		Script script = new Script();
		// Compiling the export's text with Script checks that the xls compiler parses what the
		// exporter writes; the error count must stay 0.
		assertNotNull(script.compile(formula, new Formula(0, 0, 15, 0d, (short) 1, formula)));
		assertEquals(0, script.errors);
		// a column past Z takes two letters; the areas of two sheets are joined by a comma
		assertEquals("AB", export.columnLetters(27));
		java.util.Vector second = new java.util.Vector();
		second.addElement(new int[] {2, 2});
		areas.put("sheet2!C", second);
		formula = export.formulaText(info);
		// Either order is accepted, because the Hashtable does not fix the order of its keys.
		assertTrue(formula.contains("(sheet1!C5:C7,sheet2!C2)") || formula.contains("(sheet2!C2,sheet1!C5:C7)"), formula);
	}

	@Test
	void numberWithoutFormatAndLongMonthDateKeepTheirStyles() throws Exception {
		// Only the global sheet of a fresh workbook is needed, for its xf and format indexes.
		GlobalWorksheet global = new Workbook("Cp1252", 4, Env.temporaryPath).getGlobalWorksheet();
		DbDouble number = new DbDouble(new DbColDesc("AMOUNT", Types.DOUBLE, 10, 2, 1));
		number.set(1234.5);
		Column column = new Column(0, "1234.5", new int[] {0, -1, 0}, dbField(number, "1234.5", null, 0, 0), "Cp1252", Locale.US);
		// With a null format the cell comes back as a BLabel, text rather than number, and it must
		// carry the global index of the column's own xf.
		Blank cell = (Blank) column.getField(0, global, Column.KEEPORIGIN);
		assertTrue(cell instanceof BLabel);
		assertEquals(global.getXfIndex(column.xf), cell.ixfe);
		// the text in front of a five-letter month stays whole
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2024, Calendar.MARCH, 15);
		DbDate date = new DbDate(new DbColDesc("DAY", Types.DATE, 10, 0, 1));
		date.setDate(new java.sql.Date(cal.getTimeInMillis()));
		column = new Column(1, "15 March 2024", new int[] {0, -1, 0}, dbField(date, "15 March 2024", "dd MMMMM yyyy", 0, 0), "Cp1252", Locale.US);
		column.getField(0, global, Column.KEEPORIGIN);
		// The expected index is the one for the four-M pattern, so the five-M pattern must map to
		// it with the leading "dd " kept.
		assertEquals(global.getFormatIndex("dd MMMM yyyy", "Cp1252"), column.xf.formatIndex);
	}
}
