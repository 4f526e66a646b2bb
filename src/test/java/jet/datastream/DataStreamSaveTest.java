package jet.datastream;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import jet.Env;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

import org.junit.jupiter.api.Test;

/**
 * saveTo writes the pages one after the other, the ones swapped to the temporary file too, and
 * each entry it returns is where that page can be read back.
 */
class DataStreamSaveTest {

	@Test
	void savedPagesReadBackAtTheirEntries() throws Exception {
		Env.temporaryPath = Files.createTempDirectory("dssave").toString();
		DataStream ds = new DataStream();
		ds.setCacheSize(1);
		for (int n = 1; n <= 3; n++) {
			DSPage p = new DSPage(ds, n);
			DSArea a = new DSArea();
			a.setBounds(0, 10 * n, 100, 20);
			a.setLink("p" + n + ".html");
			p.add(a);
			ds.addPage(p);
		}
		ds.finish();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PJFDataOutput out = new PJFDataOutput(bos);
		out.writeLong(0L);
		long[] entries = ds.saveTo(out);
		out.flush();
		assertEquals(3, entries.length);
		assertEquals(8, entries[0]);

		byte[] bytes = bos.toByteArray();
		for (int n = 3; n >= 1; n--) {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			in.skip(entries[n - 1]);
			DSPage back = new DSPage(ds, 0);
			back.read(new PJFDataInput(in));
			assertEquals(n, back.getPageNum());
			assertEquals("p" + n + ".html", ((DSArea)back.getObject(0)).getLink());
		}
	}
}
