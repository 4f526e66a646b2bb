package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import util.RandomAccessStream;

/**
  Base class for workbook.
  Provides functions to write OLE files.
 */
public class Workbook implements DataConstants
{	
	String			encoding;
	WorkbookHeader	header = new WorkbookHeader();
	Worksheet[]		buffer;
	WorkbookFooter	footer = new WorkbookFooter();
	ArrayList		sheetInfos = new ArrayList(4);
	GlobalWorksheet	globalWorksheet;
	int				length;
	RandomAccessStream 	stream = new RandomAccessStream();
	String            path;
	
	/**
	  Outputs the workbook to a stream.
	  {@link WorkbookHeader}
	  {@link GlobalWorksheet}
	  {@link Worksheet}
	  {@link WorkbookFooter}
	  {@link RandomAccessStream}
	  @param stream the stream instance for Workbook output
	 */
	public void output(OutputStream stream) throws IOException
	{
		int k = sheetInfos.size();
		// check() must run before header.output(): it fills the BAT count, BAT sector list and
		// XBAT fields in the header buffer, and it sizes the footer chains.
		int fileSize = footer.check(sheetInfos, globalWorksheet, header, encoding);

		header.output(stream);
		globalWorksheet.output(stream, this.stream);
		for(int i = 0; i < k; i++)
		{
			getWorksheet(i).output(stream, this.stream);
			// The shared scratch stream is rewound after each sheet so the next sheet writes from
			// its start.
			this.stream.seek(0);
		}
		// The Workbook stream is sized at least 4096 bytes in check(), so smaller data is
		// zero-padded to 4096. Larger data is padded to a whole 512-byte sector: 5000 bytes gets
		// 120 bytes of padding, giving 5120, or 10 sectors.
		if(fileSize < 4096)
			for(int i = 0; i < 4096 - fileSize; i++)
				stream.write(0);
		else if(fileSize >= 4096 && fileSize % 512 != 0)
		{
			k = 512 - fileSize % 512;
			for(int i = 0; i < k; i++)
				stream.write(0xFF);
		}
		footer.output(stream);
	}

	/**
	  Constructor. Creates new Workbook instance with
	  specified encoding and workbook path.
	  @param encoding the string encoding type
	  @param bufferCount the buffer count for worksheet buffer instance
	  @param path the path to Workbook instance
	 */
	public Workbook(String encoding, int bufferCount, String path) throws IOException
	{
		// A non-positive count falls back to 4 cached sheets.
		if(bufferCount <= 0)
			bufferCount = 4;
		buffer = new Worksheet[bufferCount];
		this.encoding = encoding;
		globalWorksheet = new GlobalWorksheet(encoding);
        this.path = path;
	}

	/**
	  Constructor. Creates new Workbook instance with
	  specified encoding and workbook path.
	  @param encoding the string encoding type
	  @param path the path to Workbook instance
	 */
	public Workbook(String encoding, String path) throws IOException
	{
		this(encoding, 4, path);
	}

	/**
	  Frees all OLE file instances.
	 */
	public void free() throws IOException
	{
		stream.close();
		header = null;
		globalWorksheet.free();
		globalWorksheet = null;
		for(int i = sheetInfos.size(); --i >= 0;)
			((SheetInfo)sheetInfos.get(i)).free();
		// Only the first length slots are ever filled.
		for(int i = length; --i >= 0;)
		{
			buffer[i].free();
			buffer[i] = null;
		}
		footer = null;
	}

	/**
	  Adds a worksheet to Workbook's worksheet collection and store
	  one in a buffer.
	  @param worksheet the worksheet to add
	 */
	public void add(Worksheet worksheet) throws IOException
	{
		// The index is taken before the add, so it equals the sheet's position in sheetInfos.
		worksheet.index = sheetInfos.size();
		if(length < buffer.length)
		{
			buffer[length] = worksheet;
			sheetInfos.add(new SheetInfo(worksheet));
			length++;
		}
		else
		{
			// When the cache is full, length stays the same and the least recently used slot is
			// reused. That slot's sheet is written out first if it was modified.
			buffer[takeLeastRecentlyUsedBuffer()] = worksheet;
			sheetInfos.add(new SheetInfo(worksheet));
		}
	}

	/**
	  Gets worksheet from the workbook by worksheet index.
	  @return the worksheet instance from the workbook
	  by specified worksheet index, or null if it can't be found
	  @param index the index of the worksheet to search
	 */
	public Worksheet getWorksheet(int index) throws IOException
	{
		if(index < sheetInfos.size())
		{
			// A cached sheet is returned directly. Otherwise the evicted slot is passed to
			// SheetInfo.input for reloading.
			for(int i = length; --i >= 0;)
				if(buffer[i].index == index)
					return buffer[i];
			return ((SheetInfo)sheetInfos.get(index)).input(stream,
						buffer[takeLeastRecentlyUsedBuffer()], index);
		}
		else
			return null;
	}

	/**
	  Gets global worksheet from the workbook.
	  @return the global worksheet instance from the workbook
	 */
	public GlobalWorksheet getGlobalWorksheet()
	{
		return globalWorksheet;
	}

	/**
	 * Returns the slot with the oldest lastUsedTime. When no slot is older than the current time,
	 * length - 1 is kept. It is only reached with length >= 1, since buffer holds at least one
	 * slot.
	 */
	int takeLeastRecentlyUsedBuffer()
	{
		int index = length - 1;
		long maxTime = 0, current = System.currentTimeMillis();

		for(int i = length; --i >= 0;)
		{
			long time = current - buffer[i].lastModified;
			if(time > maxTime)
			{
				maxTime = time;
				index = i;
			}
		}
		Worksheet worksheet = buffer[index];
		if(worksheet.modify)
			((SheetInfo)sheetInfos.get(worksheet.index)).output(stream, path);
		return index;
	}
}
