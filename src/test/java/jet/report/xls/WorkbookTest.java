package jet.report.xls;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * A workbook keeps a few sheets in memory; the others go to temporary files and come back.
 */
class WorkbookTest {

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
		first.addCell(new BNumber(1, 0, 15, 10));
		File out = new File(dir, "book.xls");
		FileOutputStream os = new FileOutputStream(out);
		try {
			book.output(os);
		} finally {
			os.close();
		}
		HSSFWorkbook read = new HSSFWorkbook(new FileInputStream(out));
		assertEquals(3, read.getNumberOfSheets());
		assertEquals(1.0, read.getSheetAt(0).getRow(0).getCell((short) 0).getNumericCellValue(), 0);
		assertEquals(10.0, read.getSheetAt(0).getRow(1).getCell((short) 0).getNumericCellValue(), 0);
		assertEquals(3.0, read.getSheetAt(2).getRow(0).getCell((short) 0).getNumericCellValue(), 0);
	}
}
