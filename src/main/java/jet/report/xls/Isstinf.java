package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * ISSTINF entry of an EXTSST record: the stream position of a bucket's first string and its
 * offset inside the SST record (8 bytes, no header of its own).
 */
public class Isstinf {
	int ib;
	short cb;

	public Isstinf() {
	}

	public Isstinf(int ib, short cb) {
		this.ib = ib;
		this.cb = cb;
	}

	public void output(RandomAccessStream stream, Extsst extsst) throws IOException {
		Biff.writeInt(stream, ib);
		Biff.writeShort(stream, cb);
		Biff.writeShort(stream, 0);
	}
}
