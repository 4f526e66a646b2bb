package jet.datastream;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import jet.Env;
import jet.bean.JREngine;
import jet.bean.OrdersReport;
import jet.bean.ReportExample;

import org.junit.jupiter.api.Test;

/**
 * Pages of a result: a page pushed out of the cache goes to the temporary file and comes back
 * with its objects; a page never made is not waited for once the stream is finished; a sort keeps
 * the rows of each group in it.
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
	void sortKeepsTheRowsOfEachGroupInIt() throws Exception {
		JREngine engine = OrdersReport.engine();
		try {
			engine.runReport();
			// page 2: the last rows of Ames and its total, then Austin's header and first rows
			DSPage page = engine.getCommunicator().getPage(2);
			DSSection row = (DSSection)page.getObject(1);
			// as the viewer's sort menu on the amount does
			((DataStream)row.getDataStream()).sort(row, ((DSDBField)row.getObject(1)).getValue(), true);
			assertEquals("P4  1\nP5  6\nP5  16\nP0  21\nP0  31\nP1  46\nP1  56\nP2  61\nP2  71\nP3  76\nP3  86\nP4  91\n"
				+ "Total  1184\nAustin\nP5  8\nP0  23\nP1  38\n", ReportExample.pageText(page));
		} finally {
			OrdersReport.db.close();
		}
	}

	@Test
	void missingPageOfFinishedStreamIsNull() throws Exception {
		DataStream ds = new DataStream();
		ds.finish();
		assertNull(ds.getPage(5));
	}
}
