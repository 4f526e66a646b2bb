/*
 * Writes every header field in the order the reader expects, always in the current layout except
 * for the version-gated reserved blocks.
 */
package jet.ie;

import java.io.IOException;

import jet.datastream.DSTOC;
import jet.ie.io.PJFDataOutput;

public class PJFHeaderWriter extends PJFHeader
{
	void write(PJFDataOutput out) throws IOException
	{
		out.write(tag);//signature
		out.writeInt(version);
		out.writeLong(uniqueId);
		out.writeInt(subVersion);
		out.writeUTC(timeOfBuilt);
		out.writeUTC(timeOfDataFetch);
		out.writeBoolean(ie);
		// Written as one byte, 1 or 0.
		out.writeByte(transparent?1:0);
		out.writeInt(background);

		if( this.version > 0x20005 )
		{
			out.write(reserved1);
			out.write(reserved2);
			out.write(reserved3);
		}
		if( this.version > 0x20006 )
		{
			out.write(reserved4);
		}
		out.writeInt(labelIndex);
		out.writeUTF(rootLabel == null ? "" : rootLabel);
		
		// A null properties table is replaced with an empty one, so the stream always carries a
		// properties block.
		if( properties == null )
			properties = new DSTOC();
		properties.writeProperties(out);
		out.writeInt(rowsPerSheet);
		out.writeBoolean(rowsPerSheetFlag);

		out.writeUTF(embFonts == null ? "" : embFonts);
		out.writeUTF(colWidthList == null ? "" : colWidthList);
	}
}
