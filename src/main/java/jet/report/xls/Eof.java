package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * EOF record: ends a substream; it has no body.
 */
public class Eof extends Biff {

	public Eof() {
		length = 0;
	}

	public final int opcode() {
		return 10;
	}
}
