/*
 * Wraps one other chart record inside record 0x851, preceded by a 4-byte header value. input skips
 * that value and picks a Begin, End, Pos, Ai, Text or ObjectLink record from the next short. It
 * then skips one more short and lets the chosen record read its own body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Unknown record. 0X851
 */
public class Unknown6 extends Biff {

	int header = 0x851;

	Biff record;

	public Unknown6() {
	}

	public Unknown6(Biff record) {
		this.record = record;
		length = 4 + record.getLength();
	}

	@Override
	final public int opcode() {
		return 0x851;
	}

	public void input(RandomAccessStream raf) throws IOException {
		readInt(raf);
		int op = readShort(raf);
		switch (op) {
		case 0x1033:
			record = new Begin();
			break;
		case 0x1034:
			record = new End();
			break;
		case 0x104f:
			record = new Pos();
			break;
		case 0x1051:
			record = new Ai();
			break;
		case 0x1025:
			record = new Text();
			break;
		case 0x1027:
			record = new ObjectLink();
			break;
		}

		readShort(raf);
		record.input(raf);

	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);
		writeInt(raf, header);
		record.output(raf);
		// record.getLength() + 8 equals length + 4 when length was set by the wrapping
		// constructor.
		return record.getLength() + 8;
	}
}
