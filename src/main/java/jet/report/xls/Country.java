package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * COUNTRY record: the country of the user interface and of the system settings.
 */
public class Country extends Biff {

	short defaultCountry = 1;
	short country = 1;

	public Country() {
		length = 4;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, defaultCountry);
		writeShort(out, country);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		defaultCountry = readShort(in);
		country = readShort(in);
	}

	public final int opcode() {
		return 0x8c;
	}
}
