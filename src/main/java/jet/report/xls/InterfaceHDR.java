package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * INTERFACEHDR record: starts the user interface records and carries the code page.
 */
public class InterfaceHDR extends Biff {

	short cv;

	public InterfaceHDR() {
		length = 2;
	}

	public InterfaceHDR(short cv) {
		this();
		this.cv = cv;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, cv);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		cv = readShort(in);
	}

	public final int opcode() {
		return 0xe1;
	}
}
