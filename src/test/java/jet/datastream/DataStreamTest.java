package jet.datastream;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;

import jet.Env;
import jet.bean.JREngine;
import jet.bean.ReportExample;
import jet.report.ExampleResult;

import org.junit.jupiter.api.Test;

/**
 * Pages of a result: a page pushed out of the cache goes to the temporary file and comes back
 * with its objects; a page never made is not waited for once the stream is finished; a sort orders
 * the rows of each group as one run over the pages, those on file too.
 */
class DataStreamTest {

	DSPage page(DataStream ds, int n, String link) {
		DSPage p = new DSPage(ds, n);
		DSArea a = new DSArea();
		a.setBounds(10, 20 * n, 300, 40);
		a.setLink(link);
		a.setShapeType(3);
		a.setPolygon(new int[][] {{0, 0}, {100, 0}, {50, 80}});
		p.add(a);
		return p;
	}

	@Test
	void pageSwappedToFileComesBackWithItsObjects() throws Exception {
		Env.temporaryPath = Files.createTempDirectory("dstemp").toString();
		DataStream ds = new DataStream();
		ds.setCacheSize(1);
		ds.addPage(page(ds, 1, "first.html"));
		ds.addPage(page(ds, 2, "second.html"));
		assertFalse(ds.isInMemory(1));
		ds.finish();

		DSPage back = ds.getPage(1);
		assertEquals(1, back.getPageNum());
		assertEquals(1, back.size());
		DSArea a = (DSArea)back.getObject(0);
		assertEquals("first.html", a.getLink());
		assertEquals(20, a.getY());
		assertEquals(3, a.getPolygon().length);
		assertEquals(80, a.getPolygon()[2][1]);
		assertSame(back, a.getPage());
		assertEquals(2, ds.getPageCount());
	}

	@Test
	void subReportPageOfAShapeSwappedToFileComesBack() throws Exception {
		Env.temporaryPath = Files.createTempDirectory("subtemp").toString();
		SubReportBuffer buf = new SubReportBuffer(1, null);
		for (int n = 1; n <= 2; n++) {
			DSSubReport p = new DSSubReport();
			p.setPageNumber(n);
			p.setPPFooterH(20 * n);
			p.add(new DSShape());
			buf.cachePage(p);
		}
		DSSubReport back = buf.getPage(1);
		assertTrue(back.getObject(0) instanceof DSShape);
		assertEquals(20, back.getPPFooterH());
	}

	@Test
	void sortOrdersEachGroupAsOneRunOnEveryPage() throws Exception {
		File home = Files.createTempDirectory("sort").toFile();
		Connection db = ExampleResult.build(home, home.getName());
		try {
			// region Aa's 24 rows run over pages 1 and 2; 576 rows more make 40 pages, the cache holds 32
			PreparedStatement ps = db.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?, ?)");
			for (int i = 0; i < 600; i++) {
				ps.setInt(1, 100 + i);
				ps.setString(2, i < 24 ? "Aa" : "R" + i / 40);
				ps.setString(3, "P" + i);
				ps.setInt(4, i * 37 % 97 + 1);
				ps.addBatch();
			}
			ps.executeBatch();
			JREngine engine = ExampleResult.bean(home, "sales.cls");
			engine.setParamValues("MinAmount=0");
			engine.runReport();
			Communicator comm = engine.getCommunicator();
			DSSection row = (DSSection)comm.getPage(1).getObject(5);
			DataStream ds = (DataStream)row.getDataStream();
			assertFalse(ds.isInMemory(2));
			// as the viewer's sort menu on the amount does
			ds.sort(row, ((DSDBField)row.getObject(1)).getValue(), true);
			assertTrue(ReportExample.pageText(comm.getPage(1)).endsWith("\nAa\nP0  1  1.10\nP21  2  2.20\nP8  6  6.60\nP16  11  12.10\n"
				+ "P3  15  16.50\nP11  20  22.00\nP19  25  27.50\nP6  29  31.90\nP14  34  37.40\nP1  38  41.80\nP22  39  42.90\n"
				+ "P9  43  47.30\nP17  48  52.80\nP4  52  57.20\nP12  57  62.70\n"));
			assertTrue(ReportExample.pageText(comm.getPage(2)).startsWith("Sales by region\nP20  62  68.20\nP7  66  72.60\nP15  71  78.10\n"
				+ "P2  75  82.50\nP23  76  83.60\nP10  80  88.00\nP18  85  93.50\nP5  89  97.90\nP13  94  103.40\nTotal  1118\n"
				+ "East\nPlums  5  5.50\nPears  80  88.00\nApples  120  132.00\nTotal  205\n"));
		} finally {
			db.close();
		}
	}

	@Test
	void missingPageOfFinishedStreamIsNull() throws Exception {
		DataStream ds = new DataStream();
		ds.finish();
		assertNull(ds.getPage(5));
	}
}
