package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * CODEPAGE record: the code page of the workbook's text (1200 is UTF-16).
 */
public class CodePage extends Biff {

	short cv;

	public CodePage() {
		length = 2;
	}

	public CodePage(short cv) {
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
		return 0x42;
	}
}
