/*
 * Two-byte BACKUP record: the constructor fixes length at 2, so output writes the header and value
 * and returns 6; input reads nothing.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Backup.
 */
public class Backup extends Biff {

	short value;

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, value);
		return length + 4;
	}

	public Backup() {
		length = 2;
	}

	public void input(RandomAccessStream in) throws IOException {}

	public final int opcode() {
		// BACKUP record
		return 64;
	}

}
