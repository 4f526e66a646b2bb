package jet.datastream;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import jet.Env;

import org.junit.jupiter.api.Test;

/**
 * Pages of a result: a page pushed out of the cache goes to the temporary file and comes back
 * with its objects; a page never made is not waited for once the stream is finished.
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
	void missingPageOfFinishedStreamIsNull() throws Exception {
		DataStream ds = new DataStream();
		ds.finish();
		assertNull(ds.getPage(5));
	}
}
