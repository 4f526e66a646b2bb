package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class implements the PassWord record.
 * <code>To store password encrypted with the old method.
 * The first byte in the least significant byte and the second byte in the Most significant byte.<br>
 */
public class PassWord extends Biff {
	/**
	 * Written as one short, and it stays 0 unless set elsewhere.
	 */
	short password;

    public int output(RandomAccessStream os) throws IOException {		
		super.output(os);
	writeShort(os,password);
		return length + 4;
	}
    public final int opcode() {
		return 19;
	}

	/**Constructs a PASSWORD record (len==2).*/
	public PassWord(){
		super();
		// The body length is fixed at 2, the single password short.
		length=2;
	}

}
