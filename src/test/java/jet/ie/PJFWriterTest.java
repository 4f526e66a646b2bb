/*
 * Runs the example sales report with MinAmount=50 in a fresh temporary home, then reopens result
 * files with PJFCommunicator. One test lets the engine save sales.rst itself and compares its page
 * text and search result with the live engine. The other writes a copy with PJFWriter and checks
 * the buffered records and the group tree.
 */
package jet.ie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import jet.bean.JREngine;
import jet.bean.ReportExample;
import jet.connect.DbBuffer;
import jet.connect.Record;
import jet.datastream.DSLeafGroup;
import jet.report.ExampleResult;
import jet.rptengine.JCommunicator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Result files of the README's example run: the .rst the engine saves opens again in
 * PJFCommunicator with the same pages, records and group tree.
 */
class PJFWriterTest {

	/**
	 * Gives each run its own database name through ExampleResult.build.
	 */
	static int count = 0;
	File home;
	Connection db;

	JREngine run(String result) throws Exception {
		home = Files.createTempDirectory("pjf").toFile();
		db = ExampleResult.build(home, "pjftest" + (count++));
		JREngine engine = ExampleResult.bean(home, "sales.cls");
		engine.setParamValues("MinAmount=50");
		// With null no result file is set, and the test writes one with PJFWriter.
		if (result != null) engine.setResultFile(new File(home, result).getPath());
		engine.runReport();
		return engine;
	}

	@AfterEach
	void closeDb() throws Exception {
		// Closes the example database after each test, if run got as far as opening it.
		if (db != null) db.close();
	}

	@Test
	void savedResultOpensWithTheSamePages() throws Exception {
		JREngine engine = run("sales.rst");
		PJFCommunicator file = new PJFCommunicator(new File(home, "sales.rst").getPath());
		assertEquals(1, file.getPageNum());
		assertEquals(ReportExample.pageText(engine.getCommunicator().getPage(1)), ReportExample.pageText(file.getPage(1)));
		assertEquals(1, file.findNext("Grapes", 0, true, false).page);
		assertEquals(1, file.getHeaderInfo(0).getie());
		// The result has a single page, so there is no page 2.
		assertNull(file.getPage(2));
	}

	@Test
	void writerKeepsRecordsAndGroups() throws Exception {
		JREngine engine = run(null);
		String path = new File(home, "copy.rst").getPath();
		// The engine must have run, since the writer reads its communicator.
		new PJFWriter(path, (JCommunicator)engine.getCommunicator()).write();
		PJFCommunicator file = new PJFCommunicator(path);
		DbBuffer buf = file.getDbBuffer(0);
		assertEquals(5, buf.getRecords());
		Record r = buf.getRecordModel().createRecord();
		// Index 4 is the last of the five records; refreshRecord fills the record's cells from the
		// buffer.
		r.setRecordIndex(4);
		buf.refreshRecord(r, false);
		assertEquals("Grapes", r.getCell("SALES_PRODUCT").toString());
		assertEquals("350", r.getCell("REGIONTOTAL").toString());
		DSLeafGroup[][] tree = file.getAllGroupBranch(0);
		assertEquals(3, tree[1].length);
		// The third group on the second level of the tree is West.
		assertEquals("West", tree[1][2].getGroupValue().toString());
	}
}
