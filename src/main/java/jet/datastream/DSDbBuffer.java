/*
 * Keeps one data stream's record pages on demand, fetching from a Communicator for a single sub
 * index. refreshRecord checks localPages for the record's page. If the page is missing, it pulls
 * the record block and either writes it into the buffer file at the page's offset or reads it into
 * an in-memory DbPage. Blob columns for the row are then loaded through getBlob. The first block
 * fetched fills lastPage instead of a new page. The constructor refreshes record 0, so the first
 * page is fetched during construction.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.log.JRLogger;

public class DSDbBuffer extends DbBuffer
{
	/**
	 * Page numbers already fetched, boxed as Integer. A number is added only after a remote fetch
	 * completes without an exception, so a failed fetch is requested again on the next refresh.
	 */
	protected Vector	localPages = new Vector();
	private Communicator communicator;
	int	subIndex = -1;

	/**
	 * Stays true until the first block has been read into lastPage; every later block gets its own
	 * page.
	 */
	boolean firstBlock = true;

	private static JRLogger logger;
	
    public synchronized void refreshRecord(Record record, boolean isBookmark)
    {
        //the row is in one DbPage
        int pn = getPageNumberByRowNumber(record.getRecordIndex());
        int rn = record.getRecordIndex();
        
        // The page is already present, so only this row's blobs may still need fetching.
        if (isLocal(pn))
		{
			try
			{
				if(cacheToFile)
					getBlob(rn, null);
				else
					getBlob(rn, getPageOfTheRow(rn));
			}
			catch(IOException ioe)
			{
				if(logger.isErrorEnabled())	logger.error("", ioe);
			}
			super.refreshRecord(record, isBookmark);
		}
		else
		{
			InputStream in;
			try
			{
				in = communicator.getRecordBlock(record.getRecordIndex(), subIndex);

				if(bufFile==null)
					createTempFile();

				if(cacheToFile)
				{
					synchronized(bufFile)
					{
						// The byte offset of page pn in the buffer file; for example, record size
						// 40, 10 records per page and page 3 give 40 * 10 * 3 = 1200.
						long spos = getRecordSize() * recordPerPage * pn;
						bufFile.seek(spos);
						copyStream(in, bufFile);

						if(firstBlock)
						{
							lastPage.readFromFile(bufFile);
							firstBlock = false;
						}
						getBlob(rn, null);
					}
				}
				else
				{
					DbPage page;
					if(firstBlock && lastPage != null)
					{
						lastPage.read(new DataInputStream(in));
						firstBlock = false;
						page = lastPage;
					}
					else
					{
						page = new DbPage(this, pn);
						page.read(new DataInputStream(in));
						cacheThePage(page);
					}
					getBlob(rn, page);
				}
				super.refreshRecord(record, isBookmark);
				// Skipped when any step above throws, which leaves the page non-local.
				localPages.addElement(new Integer(pn));
			}
			catch(Exception ex)
			{
				if(logger.isErrorEnabled())	logger.error("", ex);
			}
		}
    }

    private void getBlob(int rn, DbPage page) throws IOException
	{
		try
		{
			Vector bfs = getBlobFiles();
			long[] pss;
			// Blobs are fetched at most once per row; the flag is set before any blob is
			// requested.
			if (getBlobCount() != 0 && ! blobLoaded[rn])
			{
				blobLoaded[rn] = true;
				pss = getBlobEntrys(rn);

				DbColumn[] blobs = null;
				if (page != null)
				{
					blobs = page.getBlobColumns();
				}

				if (pss != null)
				{
					for (int i=0; i < pss.length; i++)
					{
						// Blob i of this row is read from its own stream, addressed by its entry
						// pss[i].
						InputStream in = communicator.getBlob(subIndex, i, pss[i]);
						if(cacheToFile)
						{
							RandomAccessFile bf = (RandomAccessFile) bfs.elementAt(i);
		
							try
							{
								bf.seek(pss[i]);
								copyStream(in, bf);
							}
							catch(IOException ioe)
							{
								if(logger.isErrorEnabled())	logger.error("", ioe);
							}
						}
						else
						{
							DataInputStream dis = new DataInputStream(in);
							// In memory mode the stream starts with an int length, followed by
							// that many bytes, which are stored in blob column i for row rn.
							int len = dis.readInt();
							if (len < 0)
								throw new IOException("Invalid blob length: " + len);
							byte[] ba = readBytes(dis, len);
							((DbLongVariable)blobs[i]).setByteRow(ba, rn);
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public DSDbBuffer(Communicator communicator, DbRecordModel dbrm, int subIndex,
						int recordPerPage, int currentSub, int currentEnd)
					throws IOException
	{
		this(communicator, dbrm, subIndex, recordPerPage, currentSub, currentEnd, true);
	}

    public DSDbBuffer(Communicator communicator, DbRecordModel dbrm, int subIndex,
						int recordPerPage, int currentSub, int currentEnd, boolean cacheToFile)
					throws IOException
	{
		super(false, dbrm, new Hashtable(3), 0, recordPerPage, 4);
		
		this.cacheToFile = cacheToFile;
		initFile();
		
		bNeedWaitFetch = false;
		this.subIndex = subIndex;
		this.communicator = communicator;
		this.currentEnd = currentEnd;
		
		if(cacheToFile)
		{
			if(bufFile == null)
				createTempFile();
			// For example, currentSub 2, recordPerPage 10 and currentEnd 25 seek to 2 * 10 * (25 /
			// 10 + 1) = 60.
			bufFile.seek(currentSub * recordPerPage * (currentEnd / recordPerPage + 1));
		}

		if(getBlobCount() != 0)
			blobLoaded = new boolean[currentEnd];

		finish();
		dbrm.currentRecord.setRecordIndex(0);
		refreshRecord(dbrm.currentRecord, true);
	}

    private final boolean isLocal(int pageNo)
    {
        return (localPages.contains(new Integer(pageNo)));
    }

    // Reads len bytes, growing the buffer only as data actually arrives.
    private static byte[] readBytes(InputStream in, int len) throws IOException
    {
        // Initial capacity is capped at 8192, so a large declared length does not allocate up
        // front; a stream ending before len bytes throws EOFException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[8192];
        int remaining = len;
        while (remaining > 0)
        {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n == -1)
                throw new EOFException();
            bos.write(chunk, 0, n);
            remaining -= n;
        }
        return bos.toByteArray();
    }

    private byte[] copyBuffer = new byte[1024]; 
    /**
     * Copies until end of stream, writing at the file's current position, so callers seek first.
     */
    private void copyStream(InputStream in, RandomAccessFile out)
	{
		try
		{
			int readed = -1;
			for(;;)
			{
				readed = in.read(copyBuffer);
				if(readed == -1)
					break;
				out.write(copyBuffer, 0, readed);
			}
		}
		catch(Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The cast to T is unchecked and erased, so a checked exception passes through; callers
		// write "throw sneakyThrow(t)" so the compiler sees the method end.
		throw (T) t;
	}

	private boolean[] blobLoaded;

	static
	{
		logger = (JRLogger)JRLogger.getLogger(DSDbBuffer.class.getName());
	}
}
