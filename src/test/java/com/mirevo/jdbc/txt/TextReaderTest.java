/*
 * Writes small delimited text files and reads them with TextReader.read, which is given a date
 * pattern, a delimiter, a quote character and a flag, then checks the typed values of the records.
 */
package com.mirevo.jdbc.txt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TextReaderTest {

	@TempDir
	File dir;

	@Test
	public void readsColumnsOfTextFile() throws Exception {
		File f = new File(dir, "emp.txt");
		Files.write(f.toPath(), "ID,NAME,HIRED\n1,\"Smith, Ann\",2001-02-03\n\n2,Bob,2002-03-04\n".getBytes("UTF-8"));
		// With the flag set to true, the ID,NAME,HIRED line gives no record and neither does the
		// empty line, which leaves two.
		TableResult t = TextReader.read(f.getPath(), "yyyy-MM-dd", ",", "\"", true);
		Vector recs = t.getRecords();
		assertEquals(2, recs.size());
		// Column numbers start at 1 here: 1 is ID, 2 is NAME, and 3 is HIRED, parsed with the
		// pattern.
		RecordResult r = (RecordResult)recs.elementAt(0);
		System.out.println("text row: " + r.getInt(1) + " " + r.getString(2) + " " + r.getDate(3));
		assertEquals(1, r.getInt(1));
		assertEquals("Smith, Ann", r.getString(2));
		assertEquals(java.sql.Date.valueOf("2001-02-03").getTime(), r.getDate(3).getTime());
		assertEquals("Bob", ((RecordResult)recs.elementAt(1)).getString(2));
	}

	@Test
	public void keepsEmptyFirstField() throws Exception {
		File f = new File(dir, "names.txt");
		Files.write(f.toPath(), ",Ann\n".getBytes("UTF-8"));
		RecordResult r = (RecordResult)TextReader.read(f.getPath(), "yyyy-MM-dd", ",", "\"", false).getRecords().elementAt(0);
		// A line that opens with the delimiter still yields an empty first field, so the later
		// columns keep their positions.
		assertEquals("", r.getString(1));
		assertEquals("Ann", r.getString(2));
	}

	@Test
	public void decimalTakesRequestedScale() throws Exception {
		File f = new File(dir, "price.txt");
		Files.write(f.toPath(), "1.5,2.345\n".getBytes("UTF-8"));
		RecordResult r = (RecordResult)TextReader.read(f.getPath(), "yyyy-MM-dd", ",", "\"", false).getRecords().elementAt(0);
		// The second argument is the scale: 1.5 is padded to 1.50, and 2.345 rounds up to 2.35
		// rather than to the even 2.34.
		assertEquals(new java.math.BigDecimal("1.50"), r.getBigDecimal(1, 2));
		assertEquals(new java.math.BigDecimal("2.35"), r.getBigDecimal(2, 2));
	}
}
