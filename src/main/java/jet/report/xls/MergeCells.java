package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * This class implements the MergeCells record.
 * 
 * <code>This record contains the merge cell regions in the worksheet.
 * <u>Format</u>:
 * <table cellspacing=0><tr><td>offset</td><td>name</td><td>size</td><td>contents</td></tr>
 * <tr><td>4</td><td>nRegion</td><td>2</td><td>line regions</td></tr>
 * <tr><td>6</td><td>rgref</td><td>8*nRegion</td><td>[rw,col, rwlast, collast]</td></tr>  
 * </table>
 * </code>
 */
public class MergeCells extends Biff {
	
	Vector regions=new Vector();

	/**
	 * Returns the bytes written: 2 for the count, 8 per region and 4 for the record header, so 3
	 * regions give 30.
	 */
	public int output(RandomAccessStream os) throws IOException {
		
		int tot=regions.size();
		
		super.output(os);
		writeShort(os,(short)tot);
		for(int i=0;i<tot;i++){
			((Region)regions.elementAt(i)).output(os,this);
		}
				
		return 2+tot*8+4;
		
	}
	
	public void input(RandomAccessStream is) throws IOException {
		// The count is signed, so a stored count above 32767 reads negative and no regions are
		// added.
		short tot=readShort(is);
		for(int i=0;i<tot;i++){
			regions.add(new Region().input(is,this));
		}
		
	}
	
	public int opcode() {
		return 229;
	}
	
	
	/**
	 * Stores the body length in length as a side effect.
	 */
	public int getLength() {
		
		length=2;
		int tot=regions.size();
		length+=tot*8;
		
		return length+4; 
	}

}
