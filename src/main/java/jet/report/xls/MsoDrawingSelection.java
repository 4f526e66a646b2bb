package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class implements the MsoDrawingSelection record.
 * 
 * <code>The MsoDrawingSelection record has only one sub record viz.
 * OfficeArtMsoFDGGBlock, whose internal structure will not be discussed here.
 * 
 * <u>Format</u>:
 * <table>
 * <tr><td> offset</td><td>name</td><td>size</td><td>contents</td></tr>
 * <tr><td>----</td><td>OfficeArtDgContainer .  OfficeArtFDGG</td><td> 18</td><td> unknown</td></tr>
 * <tr><td>----</td><td> OfficeArtDgContainer . OfficeArtColorMRUContainer</td><td> 6</td><td> unknown</td></tr>
 * <tr><td>----</td><td>OfficeArtDgContainer . OfficeArtSplitMenuColorContainer</td><td> 16</td><td> unknown</td></tr> 
 * </table> 
 * </code>
 * 
 */
public class MsoDrawingSelection extends Biff {
	/**
	 * The body is always 24 bytes, and output and input use that fixed count, not the array
	 * length.
	 */
	byte[] selection = new byte[24];


	public int output(RandomAccessStream os) throws IOException {		
		super.output(os);
		for(int i = 0; i < 24; i++) {
			os.writeByte(selection[i]);
		}
		return length + 4;
	}
	
	public MsoDrawingSelection() {
		super();		
	}

	public void input(RandomAccessStream is) throws IOException {
		for(int i = 0; i < 24; i++) {
			selection[i] = is.readByte();
		}
	}
	
	/**
	 * src must hold at least 24 bytes. The array is kept as given.
	 */
	public MsoDrawingSelection(byte[] src) {
		selection = src;
		length = 24;
	}

	public final int opcode() {		
		return 237;
	}
}
