package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
  Base class for workbook's footer.
  Provides functions to write OLE files.
 */

public class WorkbookFooter implements DataConstants
{
	/**
	 * A 512-byte sector holds 128 four-byte entries. An XBAT sector uses 127 of them and keeps its
	 * last entry, at byte 508, for the next XBAT sector.
	 */
	public static int BLOCKSPERBAT = 128;
	public static int BLOCKSPERXBAT = BLOCKSPERBAT - 1;
	public static int XBATCHAINOFFSET = BLOCKSPERXBAT * 4;

	int workbookSectors;
	int propertySectors;
	int batSectors;
	int xbatSectors;
	int batStart;
	int xbatStart;
	int bufferPos = 0;
	byte[] sectorBuffer = new byte[512];

	DirectoryProperty rootProperty = new RootProperty();

	/**
	 * Writes the low length bytes of value, least significant first.
	 */
	int writeInt(int offset, int value, int length)
	{
		long l = value;
		for(int i = offset, j = offset + length; i < j; i++, l >>= 8)
			sectorBuffer[i] = (byte)(l & 0xFF);
		return length;
	}
	
	/**
	  Outputs the workbook footer to the specified stream.
	  @param stream the stream to output workbook footer
	 */
	void output(OutputStream stream) throws IOException
	{
		rootProperty.output(stream);
		// The directory is padded with empty properties so it fills whole sectors of 4 entries.
		int k = propertySectors * 4 - rootProperty.count();
		if(k != 0)
		{
			Property property = new Property();
			for(int i = 0; i < k; i++)
				property.output(stream);
		}
		// Each chain entry holds the next sector number and the last holds -2. The chains run in
		// order: workbook data, directory, then BAT sectors.
		writeChain(stream, 0, workbookSectors - 1);
		writeChain(stream, workbookSectors, batStart - 1);
		writeChain(stream, batStart, xbatStart - 1);
		if(xbatSectors > 0)
			writeChain(stream, xbatStart, xbatStart + xbatSectors - 1);
		// The rest of the last BAT sector is filled with -1 entries.
		if(bufferPos < 512)
		{
			for(int i = bufferPos; i < 512; i += 4)
				bufferPos += writeInt(bufferPos, -1, 4);
			stream.write(sectorBuffer);
		}
		if(xbatSectors > 0)
		{
			bufferPos = 0;
			// The header holds the first 109 BAT sector numbers, and the rest go to XBAT sectors.
			// Each full XBAT sector ends with the number of the next XBAT sector, and the last one
			// ends with -2.
			for(int i = 1, j = batStart + 109; j < batStart + batSectors; j++)
			{
				bufferPos += writeInt(bufferPos, j, 4);
				if(bufferPos >= XBATCHAINOFFSET)
				{
					writeInt(XBATCHAINOFFSET, xbatStart + i++, 4);
					stream.write(sectorBuffer);
					bufferPos = 0;
				}
			}
			for(int i = bufferPos; i < 512 - 4; i += 4)
				bufferPos += writeInt(bufferPos, -1, 4);
			writeInt(XBATCHAINOFFSET, -2, 4);
			stream.write(sectorBuffer);
		}
	}

	void writeChain(OutputStream stream, int begin, int end) throws IOException
	{
		for(int i = begin; i < end; i++)
		{
			bufferPos += writeInt(bufferPos, i + 1, 4);
			if(bufferPos >= 512)
			{
				stream.write(sectorBuffer);
				bufferPos = 0;
			}
		}
		bufferPos += writeInt(bufferPos, -2, 4);
		if(bufferPos >= 512)
		{
			stream.write(sectorBuffer);
			bufferPos = 0;
		}
	}

	/**
	  Procedure for checking values for Workbook file: total Workbook file size,
	  excel workbook's sectors count, BAT array's sectors count,
	  BAT array's start position, sectors count and start position of the XBAT array.
	  @param list the list of sheet infos
	  @param globalWorksheet the global worksheet instance for the check procedures
	  @param header the header of the Workbook file for correcting the header values
	  @param encoding the string encoding type for getting size of strings
	  @return the total Workbook data size
	 */
	int check(ArrayList list, GlobalWorksheet globalWorksheet,
								WorkbookHeader header, String encoding)
	{
		int k0 = 0, k1 = 0;
		int excelSize = globalWorksheet.setSheets(list, encoding);

		// The entry must be added before sort() and count(), because propertySectors depends on
		// the count.
		rootProperty.add(new DocumentProperty("Workbook", excelSize < 4096 ? 4096 : excelSize));
		rootProperty.sort();
		// The stream is at least 4096 bytes, rounded up to 512-byte sectors: 5000 gives 10
		// sectors.
		workbookSectors = ((excelSize < 4096 ? 4096 : excelSize) + 512 - 1) / 512;
		propertySectors = (rootProperty.count() + 4 - 1) / 4;
		// The first estimate ignores the BAT's own sectors, so a second pass counts them. For 8
		// data sectors and 1 directory sector, both passes give 1.
		batSectors = (workbookSectors + propertySectors) / BLOCKSPERBAT + 1;
		batSectors = (workbookSectors + propertySectors + batSectors) / BLOCKSPERBAT + 1;
		batStart = workbookSectors + propertySectors;
		header.writeInt(48, workbookSectors, 4);
		// Up to 109 BAT sector numbers go into the header, starting at offset 76.
		for(int n = batSectors < 109 ? batSectors : 109, i = 76, k = 0; k < n; k++)
			i += header.writeInt(i, batStart + k, 4);
		if(batSectors > 109)
		{
			xbatSectors = (batSectors - 109 + BLOCKSPERXBAT - 1) / BLOCKSPERXBAT;
			// The BAT and XBAT counts depend on each other, so they are recomputed until neither
			// changes.
			while(batSectors != k0 || xbatSectors != k1)
			{
				k0 = batSectors; k1 = xbatSectors;
				batSectors = (workbookSectors + propertySectors + xbatSectors + batSectors) / BLOCKSPERBAT + 1;
				xbatSectors = (batSectors - 109 + BLOCKSPERXBAT - 1) / BLOCKSPERXBAT;
			}
			xbatStart = batStart + batSectors;
			header.writeInt(72, xbatSectors, 4);
			header.writeInt(68, xbatStart, 4);
		}
		else
			xbatStart = batStart + batSectors;
		header.writeInt(44, batSectors, 4);
		return excelSize;
	}
}
