/*
 * Builds a one-sheet workbook with a single column chart through the xls writer, writes it out and
 * reads the records back with POI. writeColumnChart is the shared builder: it makes the palette on
 * the global sheet first, then adds the chart to a sheet, the sheet to the book, and streams the
 * whole book to a file. One test counts the series, bar and number records. Another checks that
 * texture bytes given to a series pattern appear in the file. The last builds its chart sheet in a
 * book that buffers one sheet, so that adding a second sheet writes the first out and reading it
 * back has to restore its centring.
 */
package jet.report.xls;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.hssf.record.BarRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.SeriesRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;

/**
 * A column chart goes into the sheet as an embedded chart substream; POI reads its records back.
 */
class ChartWriteTest {

	@Test
	void columnChartIsWrittenWithItsSeries() throws Exception {
		File dir = Files.createTempDirectory("xlschart").toFile();
		File out = writeColumnChart(dir, null);
		POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(out));
		// RecordFactory flattens the Workbook stream into one list, so the chart substream's
		// records sit in the same list as the sheet's own.
		List records = RecordFactory.createRecords(fs.createDocumentInputStream("Workbook"));
		int series = 0, bars = 0;
		double sum = 0;
		// Every NumberRecord in the book is summed; the chart's values 1 + 2 + 3 give the expected
		// 6.0, so any other number written to the book would break the check.
		for (int i = 0; i < records.size(); i++) {
			Record r = (Record) records.get(i);
			if (r.getSid() == SeriesRecord.sid) {
				series++;
			} else if (r.getSid() == BarRecord.sid) {
				bars++;
			} else if (r instanceof NumberRecord) {
				sum += ((NumberRecord) r).getValue();
			}
		}
		assertEquals(1, series);
		assertEquals(1, bars);
		assertEquals(6.0, sum, 0);
	}

	@Test
	void textureSetOnASeriesIsWrittenIntoTheChart() throws Exception {
		File dir = Files.createTempDirectory("xlstexture").toFile();
		File tex = new File(dir, "tex.bin");
		// A readable marker, so its bytes can be found verbatim in the output.
		byte[] data = "TEXTURE-DATA-0123456789".getBytes("ISO-8859-1");
		Files.write(tex.toPath(), data);
		AreaFormatInfo area = new AreaFormatInfo();
		FileInputStream in = new FileInputStream(tex);
		try {
			area.setTextureInfo(TextureInfo.makeTextureInfo(in, "tex.bin"));
		} finally {
			in.close();
		}
		File out = writeColumnChart(dir,
				new SeriesPattern[] {new SeriesPattern(null, area, null, (short) 0, (short) 0)});
		// the texture bytes go out inside the series' fill record
		String text = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
		// Searching the raw file as text finds the marker wherever its record lands, without
		// parsing the chart records.
		assertTrue(text.indexOf("TEXTURE-DATA-0123456789") >= 0);
	}

	/** Writes a book with one column chart of the series 1, 2, 3 to dir/chart.xls. */
	static File writeColumnChart(File dir, SeriesPattern[] patterns) throws Exception {
		// The second argument is the sheet buffer size; 4 keeps this single sheet in memory, and
		// the directory is where sheets pushed out of the buffer go.
		Workbook book = new Workbook("Cp1252", 4, dir.getPath());
		GlobalWorksheet global = book.getGlobalWorksheet();
		global.makePalette();
		Worksheet sheet = new Worksheet("Cp1252");
		ColumnInfo column = new ColumnInfo((short) 0, false, null, (short) 0);
		column.addSeries(new SeriesInfo("Sales", new double[] {1, 2, 3}, patterns));
		column.setCatName(new String[] {"a", "b", "c"});
		ChartLocInfo loc = new ChartLocInfo((short) 1, (short) 0, (short) 1, (short) 0,
				(short) 5, (short) 0, (short) 10, (short) 0);
		sheet.addChart(new ChartInfo(0, 0, 4000, 4000, column, loc, null, new ChartPaper2DInfo(),
				null, null, null, null, (short) 0, global), global, "Cp1252");
		book.add(sheet);
		File out = new File(dir, "chart.xls");
		FileOutputStream os = new FileOutputStream(out);
		try {
			book.output(os);
		} finally {
			os.close();
		}
		return out;
	}

	@Test
	void chartSheetReadBackKeepsItsOwnCentring() throws Exception {
		// A buffer of one sheet: adding the second sheet below writes this one out to the
		// temporary directory.
		Workbook book = new Workbook("Cp1252", 1, Files.createTempDirectory("xlschart").toString());
		GlobalWorksheet global = book.getGlobalWorksheet();
		global.makePalette();
		Worksheet sheet = new Worksheet("Cp1252");
		sheet.setHCenter(true);
		ColumnInfo column = new ColumnInfo((short) 0, false, null, (short) 0);
		column.addSeries(new SeriesInfo("Sales", new double[] {1, 2}, null));
		column.setCatName(new String[] {"a", "b"});
		ChartLocInfo loc = new ChartLocInfo((short) 1, (short) 0, (short) 1, (short) 0,
				(short) 5, (short) 0, (short) 10, (short) 0);
		sheet.addChart(new ChartInfo(0, 0, 4000, 4000, column, loc, null, new ChartPaper2DInfo(),
				null, null, null, null, (short) 0, global), global, "Cp1252");
		book.add(sheet);
		// the second sheet pushes the first out to its file; it is read back with its chart
		book.add(new Worksheet("Cp1252"));
		// getWorksheet(0) has to read the sheet back from its file, so this checks that the
		// HCenter set before the push-out survives the round trip.
		assertTrue(book.getWorksheet(0).getHCenter());
	}
}
