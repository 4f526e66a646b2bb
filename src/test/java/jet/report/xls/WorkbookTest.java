/*
 * Writes workbooks built through the xls writer and reads them back with POI. The second
 * constructor argument limits how many sheets stay in memory: with 1, each new sheet pushes the
 * one before it out to a file in the given directory, and getWorksheet brings it back by index,
 * with later changes reaching the output. Other tests check a non-ASCII sheet name in both the
 * bound sheet and the read-back file, two pictures whose first one fills the first drawing group
 * record, and the sizes an EXTSST record reports.
 */
package jet.report.xls;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import util.RandomAccessStream;

/**
 * A workbook keeps a few sheets in memory; the others go to temporary files and come back.
 */
class WorkbookTest {

	/**
	 * The stream is closed in finally before POI opens the file, so the whole book is on disk when
	 * it is read.
	 */
	static HSSFWorkbook writeAndRead(Workbook book, File out) throws Exception {
		FileOutputStream os = new FileOutputStream(out);
		try {
			book.output(os);
		} finally {
			os.close();
		}
		return new HSSFWorkbook(new FileInputStream(out));
	}

	@Test
	void boundSheetGivesBackTheNameItWrites() throws Exception {
		File dir = Files.createTempDirectory("xlsname").toFile();
		Workbook book = new Workbook("Cp1252", 4, dir.getPath());
		book.getGlobalWorksheet().makePalette();
		Worksheet sheet = new Worksheet("Cp1252");
		sheet.setSheetName("Caf\u00e9 sales");
		book.add(sheet);
		HSSFWorkbook read = writeAndRead(book, new File(dir, "name.xls"));
		assertEquals("Caf\u00e9 sales", read.getSheetName(0));
		BoundSheet bound = (BoundSheet) book.getGlobalWorksheet().boundsheets.get(0);
		assertEquals("Caf\u00e9 sales", bound.getSheetname());
	}

	@Test
	void sheetPushedOutOfTheBufferComesBack() throws Exception {
		File dir = Files.createTempDirectory("xlsbook").toFile();
		Workbook book = new Workbook("Cp1252", 1, dir.getPath());
		book.getGlobalWorksheet().makePalette();
		for (int i = 0; i < 3; i++) {
			Worksheet sheet = new Worksheet("Cp1252");
			sheet.addCell(new BNumber(0, 0, 15, i + 1));
			sheet.modify = true;
			book.add(sheet);
		}
		// The first sheet was written out when the second came in; it is read back by index.
		Worksheet first = book.getWorksheet(0);
		assertEquals(0, first.index);
		// The added cell is row 1 of the sheet brought back from its file; the checks below expect
		// both its old cell and this one in the output.
		first.addCell(new BNumber(1, 0, 15, 10));
		HSSFWorkbook read = writeAndRead(book, new File(dir, "book.xls"));
		assertEquals(3, read.getNumberOfSheets());
		assertEquals(1.0, read.getSheetAt(0).getRow(0).getCell((short) 0).getNumericCellValue(), 0);
		assertEquals(10.0, read.getSheetAt(0).getRow(1).getCell((short) 0).getNumericCellValue(), 0);
		assertEquals(3.0, read.getSheetAt(2).getRow(0).getCell((short) 0).getNumericCellValue(), 0);
	}

	@Test
	void picturesThatFillTheFirstDrawingGroupRecordComeOut() throws Exception {
		// 8050 bytes leave no room for the second picture's header in the first record; 8000
		// bytes and 10 more leave no room for the group's trailer.
		int[] firstSizes = {8050, 8000};
		for (int n = 0; n < firstSizes.length; n++) {
			File dir = Files.createTempDirectory("xlspictures").toFile();
			Workbook book = new Workbook("Cp1252", 4, dir.getPath());
			GlobalWorksheet global = book.getGlobalWorksheet();
			global.makePalette();
			Worksheet sheet = new Worksheet("Cp1252");
			for (int i = 0; i < 2; i++) {
				// The first picture takes its size from the table and the second is 10 bytes;
				// setting byte 1 to 1 or 2 makes the two images differ.
				byte[] img = new byte[i == 0 ? firstSizes[n] : 10];
				img[1] = (byte) (i + 1);
				// Each picture is anchored from its own column i to i + 1.
				sheet.addPicture(global, "p" + i, new ImgInfo(new ChartLocInfo((short) i, (short) 0,
						(short) 0, (short) 0, (short) (i + 1), (short) 0, (short) 1, (short) 0), img));
			}
			book.add(sheet);
			assertEquals(2, writeAndRead(book, new File(dir, "pictures.xls")).getAllPictures().size());
		}
	}

	@Test
	void extsstPastItsPaddedAreaSaysItsWholeSize() throws Exception {
		Extsst extsst = new Extsst((short) 8);
		for (int i = 0; i < 130; i++)
			extsst.isstinfs.addElement(new Isstinf(i * 100, (short) 12));
		RandomAccessStream out = new RandomAccessStream();
		// 4 header bytes, 2 for the strings per bucket and 130 entries of 8
		assertEquals(1046, extsst.getLength());
		assertEquals(1046, extsst.output(out));
		byte[] b = out.close();
		assertEquals(1046, b.length);
		// The little-endian size field in bytes 2 and 3 holds 1042, the whole 1046 less the 4
		// header bytes.
		assertEquals(1042, (b[2] & 0xff) | (b[3] & 0xff) << 8);
	}
}
