package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DEFAULTROWHEIGHT record: option flags and the default row height in twips.
 */
public class DefRowHeight extends Biff {

	short flags;
	short height;

	public DefRowHeight() {
		length = 4;
	}

	/** bit 0: the row height and the default font height do not match */
	public void setIncompatible(boolean b) {
		if (b)
			flags |= 1;
		else
			flags &= ~1;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, flags);
		writeShort(out, height);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		flags = readShort(in);
		height = readShort(in);
	}

	public final int opcode() {
		return 0x225;
	}
}
