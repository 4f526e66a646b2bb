package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class implements the MMS record.
 * <code>MMS is used in serializing the Addmenu and Delmenu records. For
 * external use only.
 * </code>
 */
public class Mms extends Biff {
	
	byte firstByte, secondByte;

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		os.writeByte(firstByte);
		os.writeByte(secondByte);
		return length+4;
	}
	
	/**
	 * The body is always two bytes, and both stay zero unless set elsewhere.
	 */
	public Mms(){
		super();
		length=2;
	}
	
	public final int opcode() {
		return 193;
	}
}
