/*
 * Holds the file header fields, with defaults for a new file, for the reader and writer subclasses
 * to read and write.
 */
package jet.ie;

import jet.datastream.DSTOC;

public class PJFHeader
{

	byte[] tag; //signature
	int version;
	long uniqueId;
	int subVersion;
	long timeOfBuilt;
	long timeOfDataFetch;
	boolean ie;
	boolean transparent;
	int background;
	int labelIndex;
	int rowsPerSheet;
	String rootLabel;
	String embFonts;
	String colWidthList;
	boolean rowsPerSheetFlag;
	DSTOC properties;
	byte[] reserved1; //if version > 0x20005
	byte[] reserved2; //if version > 0x20005
	byte[] reserved3; //if version > 0x20005
	byte[] reserved4; //if version > 0x20006


	public PJFHeader()
	{
		this.tag = PJFAux.PJF_TAG;
		this.version = PJFAux.PJF_VER_NO;
		this.uniqueId = 0x1234567890ABCDEFL;
		this.subVersion = 4386;
		this.timeOfBuilt = System.currentTimeMillis();
		this.timeOfDataFetch = System.currentTimeMillis();
		this.ie = false;
		this.transparent = true;
		this.background = 0;

		this.embFonts = "";
		
		this.properties = new DSTOC();
		// The reserved array sizes set how many bytes each block takes, since both subclasses read
		// into or write these arrays as allocated here.
		this.reserved1 = new byte[2];
		this.reserved2 = new byte[2];
		this.reserved3 = new byte[16];

		this.reserved4 = new byte[25];
	}
}
