/*
 * Fills the header from a stream in the writer's order, skipping fields that the file's version
 * predates, so those fields keep the inherited constructor defaults.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PJFHeaderReader extends PJFHeader
{
	void read(PJFDataInput in) throws IOException
	{
		this.tag = new byte[3];
		in.read(tag);//signature
		this.version = in.readInt();
		this.uniqueId = in.readLong();
		this.subVersion = in.readInt();
		this.timeOfBuilt = in.readUTC();
		this.timeOfDataFetch = in.readUTC();
		this.ie = in.readBoolean();
		if( this.version >= 0x0C )
			this.transparent = in.readByte() != 0;
		if( this.version >= 0x0C )
			this.background = in.readInt();

		// The reserved arrays come preallocated by the inherited constructor at 2, 2, 16 and 25
		// bytes.
		if( this.version > 0x20005 )
		{
			in.read(reserved1);
			in.read(reserved2);
			in.read(reserved3);
		}
		if( this.version > 0x20006 )
		{
			in.read(reserved4);
		}

		if( this.version > 0x20011 )
		{
			this.labelIndex = in.readInt();
			this.rootLabel = in.readUTF();
		}
		if( this.version >= 0x20014 )
		{
			this.properties.readProperties(in, null);
			this.rowsPerSheet = in.readInt();
			this.rowsPerSheetFlag = in.readBoolean();
		}
		
		// Older files leave colWidthList null, while embFonts keeps its empty default.
		if( this.version >= 0x20015 )
		{
			this.embFonts = in.readUTF();
			this.colWidthList = in.readUTF();
		}
	}
}
