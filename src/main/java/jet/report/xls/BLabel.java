/*
 * Cell record that holds a string, written as the cell fields from Blank followed by a BUnicode.
 * output lends this record's out and file to the string for the duration of the call, so a split
 * string can flush its segments.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * BLabel.
 */
public class BLabel extends Blank
		implements DataConstants {

	BUnicode label;
	OutputStream out;
	RandomAccessFile file;

	public int output(RandomAccessStream out) throws IOException {
		// The 6 bytes are the row, column and ixfe shorts that input reads back.
		int offset = 6;
		super.output(out);
		this.label.out = this.out;
		this.label.file = file;
		offset += label.output(out, this);
		this.label.out = null;
		this.label.file = null;
		return offset + 4;
	}

	/**
	 * Used for reading; the label keeps a two-byte length header.
	 */
	BLabel() {
		label = new BUnicode(false);
	}
	
	/**
	 * Constructor of BLabel.
	 * @param row
	 * @param column
	 * @param xfIndex
	 * @param value  String
	 * @param path  String
	 */
	public BLabel(int row, int column, int xfIndex, String value, String path) {
		super(row, column, xfIndex);
		label = new BUnicode(value);
		label.setHighByte(true);
	}

	public void input(RandomAccessStream in) throws IOException {
		row = readShort(in);
		col = readShort(in);
		ixfe = readShort(in);
		label.file = file;
		label.input(in, this);
		label.file = null;
	}

	public final int opcode() {
		// LABEL record
		return 516;
	}

	public int getLength() {
		// Past 8218 string bytes, split is run with offset 10 and 8218 bytes free, and the record
		// length becomes 8223 or 8224 depending on the high-byte flag.
		int extend = 8218;
		length = label.getLength();
		int result;
		if (length > extend) {
			int temp = label.split(null, 10, extend);
			length = 
				(label.flags & 1) == 1 
				? 8223
				: 8224;
			result = temp + 10;
		} else {
			// Example: "abc" in 16-bit form is 6 + 3 = 9 string bytes, so length is 15 and 19 is
			// returned.
			length += 6;
			result = length + 4;
		}
		return result;
	}

	public String getLabel(){
		return label.toString();
	}
	public void setLable(String labelValue) {
		label = new BUnicode(labelValue);
		label.setHighByte(true);
	}

}
