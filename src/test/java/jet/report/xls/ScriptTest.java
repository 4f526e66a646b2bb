/*
 * Compiles formula text with Script and compares the token bytes, written as hex, with expected
 * sequences. A Script counts its errors in the errors field and collects the messages in
 * getErrors; the tests mostly start a new Script per case. One test shows that a second compile on
 * the same instance returns only the new formula's tokens. writeAndRead puts the numbers 2 and 3
 * in A1 and A2, the formula in A3, writes the book and reads the cell back through POI's formula
 * reader, which checks that the tokens parse as Excel would read them.
 */
package jet.report.xls;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * The formula compiler turns formula text into the tokens a FORMULA record stores.
 */
class ScriptTest {

	static byte[] compile(Script script, String text) throws Exception {
		// The same text goes both to compile and into the Formula record that the tokens belong
		// to.
		return script.compile(text, new Formula(0, 0, 15, 0d, (short) 1, text));
	}

	static String hex(byte[] b) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			s.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		return s.toString();
	}

	@Test
	void arithmeticBecomesReversePolishTokens() throws Exception {
		Script script = new Script();
		// 1, 2 and 3 as integer tokens (1e), then multiply (05) and add (03)
		assertEquals("1e01001e02001e03000503", hex(compile(script, "1+2*3")));
		assertEquals(0, script.errors);
	}

	@Test
	void summaryOverSheetRangeCallsTheFunction() throws Exception {
		Script script = new Script();
		byte[] tokens = compile(script, "Sum(sheet1!C5:C7,sheet1!C9)");
		// area 3d (3b) on sheet 0, rows 4-6 of column C, ref 3d (3a) row 8, SUM (function 4) of 2
		assertEquals("3b000004000600" + "02c002c0" + "3a0000080002c0" + "42020400", hex(tokens));
		assertEquals(0, script.errors);
	}

	@Test
	void malformedFormulaIsReported() throws Exception {
		Script script = new Script();
		compile(script, "SUM(1,");
		assertTrue(script.errors > 0);
		assertTrue(script.getErrors().toString().indexOf("syntax error") >= 0);
	}

	@Test
	void sheetNumberOutOfRangeIsReported() throws Exception {
		Script script = new Script();
		compile(script, "1+sheet99999999999!A1");
		// The bad sheet number gives exactly one error, and its message quotes the number as it
		// was written.
		assertEquals(1, script.errors);
		assertTrue(script.getErrors().toString().indexOf("99999999999") >= 0);
	}

	@Test
	void unknownFunctionIsReported() throws Exception {
		Script script = new Script();
		compile(script, "FOO(1)");
		// One unknown name is one error; the argument 1 adds none.
		assertEquals(1, script.errors);
		assertTrue(script.getErrors().toString().indexOf("unknown function") >= 0);
	}

	@Test
	void termAfterIfIsAppendedAfterTheIfCall() throws Exception {
		Script script = new Script();
		// A1>0, tAttrIf (19 02) over 7 bytes, 1, tAttrSkip (19 08) 10, 2, tAttrSkip 3, IF (42 03 0100),
		// then 3 and add (03) after the whole IF
		assertEquals("44000000c01e00000d" + "190207001e010019080a00" + "1e02001908030042030100" + "1e030003",
				hex(compile(script, "IF(A1>0,1,2)+3")));
	}

	@Test
	void ifNestedInTheTrueBranchKeepsBothJumps() throws Exception {
		Script script = new Script();
		// the outer tAttrIf jumps 35 bytes over the whole inner IF and its own tAttrSkip, the inner one 7
		assertEquals("44000000c01e00000d19022300"
				+ "44000001c01e00000d190207001e010019080a001e02001908030042030100"
				+ "19080a001e03001908030042030100",
				hex(compile(script, "IF(A1>0,IF(B1>0,1,2),3)")));
	}

	@Test
	void callNestedInAnotherKeepsTheOuterCount() throws Exception {
		// MAX of 2 (42 02 0700) inside SUM of 3 (42 03 0400)
		assertEquals("1e01001e02001e0300420207001e040042030400",
				hex(compile(new Script(), "SUM(1,MAX(2,3),4)")));
		// The round trip through POI shows that the nested argument counts read back as written.
		assertEquals("SUM(1,MAX(2,3),4)", writeAndRead("SUM(1,MAX(2,3),4)", false).getCellFormula());
	}

	@Test
	void subtotalCountsOnlyItsOwnArguments() throws Exception {
		// SUM of 2 (42 02 0400), then 9, 1 and SUBTOTAL of 2 (42 02 5801), then add
		assertEquals("1e01001e0200420204001e09001e01004202580103",
				hex(compile(new Script(), "SUM(1,2)+SUBTOTAL(9,1)")));
	}

	@Test
	void secondCompileReturnsOnlyTheSecondFormula() throws Exception {
		Script script = new Script();
		compile(script, "1");
		// If the tokens of "1" were kept, the bytes would start with 1e0100; only 1e0200 shows
		// that each compile starts empty.
		assertEquals("1e0200", hex(compile(script, "2")));
	}

	@Test
	void twoLetterColumnIsCountedInBase26() throws Exception {
		// AB is column 27 (1b), relative row and column (c0), row 4
		assertEquals("440400" + "1bc0", hex(compile(new Script(), "AB5")));
		// POI reads the two-letter columns of both range ends back unchanged.
		assertEquals("SUM(AB1:AZ2)", writeAndRead("SUM(AB1:AZ2)", false).getCellFormula());
	}

	static HSSFCell writeAndRead(String formula, boolean externSheets) throws Exception {
		File dir = Files.createTempDirectory("xlsformula").toFile();
		Workbook book = new Workbook("Cp1252", 4, dir.getPath());
		GlobalWorksheet global = book.getGlobalWorksheet();
		global.makePalette();
		Worksheet sheet = new Worksheet("Cp1252");
		// A cell is given by row, then column, then the value: A1 = 2 and A2 = 3, so the formulas
		// below have values to refer to.
		sheet.addCell(new BNumber(0, 0, 15, 2));
		sheet.addCell(new BNumber(1, 0, 15, 3));
		sheet.addFormula(new Formula(2, 0, 15, 0d, (short) 1, formula), global);
		book.add(sheet);
		if (externSheets)
			global.addExternSheet(1);
		File out = new File(dir, "formula.xls");
		FileOutputStream os = new FileOutputStream(out);
		try {
			book.output(os);
		} finally {
			os.close();
		}
		// The formula went in at row 2, column 0, which is A3.
		return new HSSFWorkbook(new FileInputStream(out)).getSheetAt(0).getRow(2).getCell((short) 0);
	}

	@Test
	void formulaCellReadsBackThroughPoi() throws Exception {
		HSSFCell cell = writeAndRead("IF(A1>1,A1*A2,0)", false);
		assertEquals(HSSFCell.CELL_TYPE_FORMULA, cell.getCellType());
		assertEquals("IF(A1>1,A1*A2,0)", cell.getCellFormula());
	}

	@Test
	void summaryOverSheetReadsBackWithTheSheetTable() throws Exception {
		HSSFCell cell = writeAndRead("Sum(sheet1!A1:A2)", true);
		// The written "Sum" and "sheet1" come back as "SUM" and "Sheet1": POI names the function
		// and takes the sheet name from the workbook, not from the formula text.
		assertEquals("SUM(Sheet1!A1:A2)", cell.getCellFormula());
	}
}
