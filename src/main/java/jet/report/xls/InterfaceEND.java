package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * INTERFACEEND record: ends the user interface records; it has no body.
 */
public class InterfaceEND extends Biff {

	public InterfaceEND() {
		length = 0;
	}

	public final int opcode() {
		return 0xe2;
	}
}
