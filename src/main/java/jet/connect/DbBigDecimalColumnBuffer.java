/*
 * Stores a decimal column as fixed-width two's-complement unscaled integers, one byte array per
 * row, with the width taken from DbBuffer.decimalNeedBytes. A null cell is written as all zeros,
 * so it reads back as zero at the column's scale.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public class DbBigDecimalColumnBuffer extends DbColumnBuffer
{
    byte[][] buffer;
    int length = 0;
    byte[] zeros;
    byte[] ones;
    byte[] work;
		
	public DbBigDecimalColumnBuffer(DbColDesc cd, int len) {
		super(cd, len);
		
		length = DbBuffer.decimalNeedBytes(cd);
		
		zeros = new byte[length];
		ones = new byte[length];
		work = new byte[length];

		for (int i = 0;i < length; i++) {
			zeros[i] = 0;
			ones[i] = (byte)0xFF;
		}
		
		buffer = new byte[len][length];
	}

	protected void writeValueToFile(DataOutput os) throws IOException {
		for (int i = 0; i < buffer.length; i++) {
			os.write(buffer[i]);
		}
    }

	public byte[][] getBuffer() {
		return buffer;
	}


	public void updateCell(int row, DbValue v) {
		if (((DbDecimal)v).get() == null) {
			System.arraycopy(zeros, 0, buffer[row], 0, length);
		} else {
			// The value is shifted by the column scale and then truncated, so 12.345 at scale 2
			// becomes 1234.5 and then 1234.
			BigInteger bi = ((DbDecimal)v).get().movePointRight(desc.getScale()).toBigInteger();
			byte[] tmp = bi.toByteArray();
			// This is sign extension: a negative value has its high bit set and is padded with
			// 0xFF, so -1 fills the whole cell with 0xFF.
			if ((tmp[0] & 0x80) != 0x80) {
				System.arraycopy(zeros, 0, buffer[row], 0, length);
			} else {
				System.arraycopy(ones, 0, buffer[row], 0, length);
			}
			// The minimal bytes are right-aligned, so they must not be longer than the cell width
			// or the copy throws.
			System.arraycopy(tmp, 0, buffer[row], length - tmp.length, tmp.length);
		}
	}

	public void refreshFromCell(int row, DbValue v) {
		((DbDecimal)v).set(
			new BigDecimal(
				new BigInteger(buffer[row]), 
				desc.getScale()
			)
		);
	}

	public void clearMem() {
    	super.clearMem();
    	buffer = null;
		zeros = null;
		ones = null;
		work = null;
	}

	protected void readValueFromFile(DataInput is) throws IOException {
		for (int i = 0; i < buffer.length; i++) {
			is.readFully(buffer[i]);
		}
	}
}
