package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * ftEnd sub-record of an OBJ record: ends the sub-records.
 */
public class FtEnd extends Biff {

	public FtEnd() {
		length = 0;
	}

	public final int opcode() {
		return 0;
	}
}
