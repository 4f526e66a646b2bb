package jet.connect;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.exception.EndOfRecordsException;
import jet.util.RAFile;
import jet.util.RandomOutputable;
import jet.util.TempFile;

/**
 * Holds the rows of a record model in pages of recordPerPage rows. Rows are added at the end
 * (currentEnd) and read back by number. With cacheToFile the pages above maxPages are written to
 * a temporary file and read again when needed; otherwise every page stays in memory. Large-object
 * columns keep their cells in a file of their own (descToBlobFiles).
 */
public class DbBuffer
{
    public final static int DEFAULT_RECORD_PER_PAGE = 64;
    public final static int DEFAULT_MAX_PAGES = 16;

    protected DbRecordModel recordModel;
    public int recordPerPage = DEFAULT_RECORD_PER_PAGE;
    public int recordSize;
    public long offsetBegine = 0;

    protected boolean cacheToFile = false;
    protected RAFile bufFile;
    protected File file;
    protected Hashtable descToBlobFiles;
    protected DbPage lastPage;
    protected int currentEnd = 0;
    protected int currentReadingRow = 0;
    protected boolean finished = false;
    protected boolean bNeedWaitFetch = true;
    protected int maxPages = DEFAULT_MAX_PAGES;
    protected boolean singleThread = true;
    protected int id;

    private Hashtable pages = new Hashtable();
    private Vector pageOrder = new Vector();
    private Vector blobFiles = new Vector();
    private boolean fastPass = false;
    private boolean optimizeFetch = false;
    private AdMetaData metaData;

    public DbBuffer()
    {
    }

    public DbBuffer(DbRecordModel recordModel)
    {
        this.recordModel = recordModel;
        init();
    }

    /**
     * exceedBufferLimit: the rows may not fit in memory, so pages go to a temporary file.
     */
    public DbBuffer(DbRecordModel recordModel, boolean exceedBufferLimit)
    {
        this.recordModel = recordModel;
        cacheToFile = exceedBufferLimit;
        init();
    }

    /**
     * The pages and the large-object files (DbColDesc to RAFile) are given by the caller.
     */
    public DbBuffer(DbRecordModel recordModel, Hashtable descToBlobFiles)
    {
        this.recordModel = recordModel;
        this.descToBlobFiles = descToBlobFiles;
        cacheToFile = true;
        init();
    }

    public DbBuffer(boolean singleThread, DbRecordModel recordModel, int id, int recordPerPage, int maxPages)
    {
        this(singleThread, recordModel, null, id, recordPerPage, maxPages);
    }

    public DbBuffer(boolean singleThread, DbRecordModel recordModel, Hashtable descToBlobFiles, int id, int recordPerPage, int maxPages)
    {
        this.descToBlobFiles = descToBlobFiles;
        this.singleThread = singleThread;
        this.recordModel = recordModel;
        this.id = id;
        if(recordPerPage > 0)
            this.recordPerPage = recordPerPage;
        if(maxPages > 0)
            this.maxPages = maxPages;
        cacheToFile = true;
        init();
    }

    private void init()
    {
        if(descToBlobFiles == null)
            descToBlobFiles = new Hashtable();
        recordSize = computeRecordSize(recordModel.getColDescs());
        // a model without a buffer reads and updates its records through this one
        if(recordModel.getDbBuffer() == null)
            recordModel.setDbBuffer(this);
    }

    /**
     * Bytes one row takes in a page: a flag byte and the value of each stored column.
     */
    static int computeRecordSize(DbColDesc[] cds)
    {
        int size = 0;
        for(int i = 0; i < cds.length; i++)
        {
            DbColDesc cd = cds[i];
            if(cd.isConstant() || cd.isGroupable() || cd.isGroupLevel())
                continue;
            size += 1;
            if(cd.isArray())
            {
                size += 8;
                continue;
            }
            switch(cd.sqlType)
            {
                case Types.BIT:
                case Types.TINYINT:
                    size += 1;
                    break;
                case Types.SMALLINT:
                    size += 2;
                    break;
                case Types.INTEGER:
                case Types.REAL:
                case Types.FLOAT:
                    size += 4;
                    break;
                case Types.TIMESTAMP:
                    size += 12;
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    size += decimalNeedBytes(cd);
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                    size += 4 + cd.precision;
                    break;
                case Types.BINARY:
                    size += cd.precision;
                    break;
                default:
                    size += 8;
            }
        }
        return size;
    }

    /**
     * Bytes that hold the unscaled value of a decimal column of the column's precision as two's
     * complement, for example 3 for precision 5 and 8 for precision 18.
     */
    public static int decimalNeedBytes(DbColDesc cd)
    {
        int precision = cd.getPrecision();
        if(precision <= 0 || precision > 1000)
            precision = 38;
        int bits = (int)Math.ceil(precision * Math.log(10) / Math.log(2)) + 1;
        return (bits + 7) / 8;
    }

    public DbRecordModel getRecordModel()
    {
        return recordModel;
    }

    public int getRecordSize()
    {
        return recordSize;
    }

    public int getRecordPerPage()
    {
        return recordPerPage;
    }

    public void setRecPerPage(int recs)
    {
        if(recs > 0 && currentEnd == 0)
            recordPerPage = recs;
    }

    public void setPageCount(int size)
    {
        if(size > 0)
            maxPages = size;
    }

    public void setNeedWaitFetch(boolean b)
    {
        bNeedWaitFetch = b;
    }

    public void setSingleThread(boolean b)
    {
        singleThread = b;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    public void setFastPass(boolean b)
    {
        fastPass = b;
    }

    public boolean isFastPass()
    {
        return fastPass;
    }

    public void setOptimizeFetch(boolean b)
    {
        optimizeFetch = b;
    }

    public void startOptimizeFetch()
    {
        optimizeFetch = true;
    }

    public void setMetaData(AdMetaData md)
    {
        metaData = md;
    }

    public AdMetaData getMetaData()
    {
        return metaData;
    }

    /**
     * Makes the columns of a page; large-object columns are tied to their file.
     */
    DbColumn[] createColumns(DbPage page) throws IOException
    {
        DbColDesc[] cds = recordModel.getColDescs();
        DbColumn[] cols = new DbColumn[cds.length];
        for(int i = 0; i < cds.length; i++)
        {
            cols[i] = DbColumn.makeDbColumn(cds[i], recordPerPage);
            if(cols[i] instanceof DbLongVariable)
            {
                DbLongVariable lv = (DbLongVariable)cols[i];
                if(cacheToFile)
                {
                    RAFile f = (RAFile)descToBlobFiles.get(cds[i]);
                    if(f == null)
                    {
                        f = lv.createTempFile();
                        descToBlobFiles.put(cds[i], f);
                    }
                    else
                        lv.setBufFile(f);
                    if(!blobFiles.contains(f))
                        blobFiles.addElement(f);
                }
                else
                    lv.setCacheToFile(false);
            }
        }
        return cols;
    }

    public int getBlobCount()
    {
        int n = 0;
        DbColDesc[] cds = recordModel.getColDescs();
        for(int i = 0; i < cds.length; i++)
        {
            if(cds[i].isConstant() || cds[i].isGroupable() || cds[i].isGroupLevel())
                continue;
            if(cds[i].isArray())
                n++;
            else
                switch(cds[i].sqlType)
                {
                    case Types.LONGVARCHAR:
                    case Types.CLOB:
                    case Types.LONGVARBINARY:
                    case Types.BLOB:
                        n++;
                }
        }
        return n;
    }

    /**
     * The files of the large-object columns, in column order.
     */
    public Vector getBlobFiles()
    {
        Vector v = new Vector();
        DbColDesc[] cds = recordModel.getColDescs();
        for(int i = 0; i < cds.length; i++)
        {
            Object f = descToBlobFiles.get(cds[i]);
            if(f != null)
                v.addElement(f);
        }
        return v;
    }

    /**
     * The offsets in their files of the large-object cells of a row, or null if the row has none.
     */
    public long[] getBlobEntrys(int row)
    {
        if(getBlobCount() == 0 || row >= currentEnd)
            return null;
        DbPage page = getPageOfTheRow(row);
        DbColumn[] cols = page.getBlobColumns();
        if(cols == null)
            return null;
        long[] pss = new long[cols.length];
        for(int i = 0; i < cols.length; i++)
            pss[i] = ((DbLongColumnBuffer)cols[i]).buffer[row % recordPerPage];
        return pss;
    }

    /**
     * Opens the page file when pages go to a file, and starts the first page.
     */
    public void initFile()
    {
        try
        {
            if(cacheToFile && bufFile == null)
                createTempFile();
            if(currentEnd == 0)
            {
                removeDbPage(0);
                lastPage = new DbPage(this, 0);
                cacheThePage(lastPage);
            }
        }
        catch(IOException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    protected RAFile createTempFile() throws IOException
    {
        file = new TempFile(Env.temporaryPath, "dbbuf").createTempFile();
        bufFile = new RAFile(file, "rw");
        return bufFile;
    }

    public final int getPageNumberByRowNumber(int row)
    {
        return row / recordPerPage;
    }

    /**
     * The page that holds a row, read from the file or made empty when it is not in memory.
     */
    protected synchronized DbPage getPageOfTheRow(int row)
    {
        int pn = getPageNumberByRowNumber(row);
        if(lastPage != null && lastPage.pageNumber == pn)
            return lastPage;
        DbPage page = (DbPage)pages.get(new Integer(pn));
        if(page == null)
        {
            try
            {
                page = new DbPage(this, pn);
                if(cacheToFile && bufFile != null && pn * (long)recordPerPage < currentEnd
                   && bufFile.length() > offsetBegine + (long)recordSize * recordPerPage * pn)
                    page.readFromFile(bufFile);
            }
            catch(IOException e)
            {
                throw new RuntimeException(e.getMessage());
            }
            cacheThePage(page);
        }
        lastPage = page;
        return page;
    }

    /**
     * Keeps a page in memory. With cacheToFile the oldest page is written out when more than
     * maxPages are held.
     */
    protected synchronized void cacheThePage(DbPage page)
    {
        Integer key = new Integer(page.pageNumber);
        pages.put(key, page);
        pageOrder.removeElement(key);
        pageOrder.addElement(key);
        if(cacheToFile && pageOrder.size() > maxPages && bufFile == null)
        {
            try
            {
                createTempFile();
            }
            catch(IOException e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        if(cacheToFile && bufFile != null)
        {
            while(pageOrder.size() > maxPages)
            {
                Integer old = (Integer)pageOrder.elementAt(0);
                pageOrder.removeElementAt(0);
                DbPage p = (DbPage)pages.remove(old);
                if(p == lastPage)
                    lastPage = null;
                try
                {
                    p.refreshToFile(bufFile);
                }
                catch(IOException e)
                {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
    }

    public synchronized void removeDbPage(int pageNumber)
    {
        Integer key = new Integer(pageNumber);
        DbPage p = (DbPage)pages.remove(key);
        pageOrder.removeElement(key);
        if(p != null && p == lastPage)
            lastPage = null;
    }

    public synchronized void addRecord(Record rec)
    {
        int row = currentEnd;
        DbPage page = getPageOfTheRow(row);
        page.updateRecord(row % recordPerPage, rec);
        rec.setRecordIndex(row); // the record now stands for the row it was added as
        currentEnd++;
        notifyAll();
    }

    public synchronized void updateRecord(Record rec)
    {
        int row = rec.getRecordIndex();
        getPageOfTheRow(row).updateRecord(row % recordPerPage, rec);
    }

    public synchronized void updateRecord(Record rec, int colNo)
    {
        int row = rec.getRecordIndex();
        getPageOfTheRow(row).updateRecord(row % recordPerPage, rec, colNo);
    }

    /**
     * Fills the record with the row of its own index; without nogroup the group columns too.
     */
    public synchronized void refreshRecord(Record rec, boolean nogroup)
    {
        int row = rec.getRecordIndex();
        waitFor(row);
        getPageOfTheRow(row).refreshRecord(row % recordPerPage, rec, nogroup);
    }

    public synchronized void refreshRecord(Record rec, int colNo)
    {
        int row = rec.getRecordIndex();
        waitFor(row);
        getPageOfTheRow(row).refreshRecord(row % recordPerPage, rec, colNo);
    }

    /**
     * While rows are still being fetched by another thread, waits until the row is there.
     */
    private void waitFor(int row)
    {
        while(bNeedWaitFetch && !finished && row >= currentEnd)
        {
            try
            {
                wait(1000);
            }
            catch(InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void nextRecord(Record rec) throws SQLException
    {
        nextRecord(rec, false);
    }

    /**
     * Reads the row at the read cursor into the record and moves the cursor on.
     */
    public synchronized void nextRecord(Record rec, boolean nogroup) throws SQLException
    {
        waitFor(currentReadingRow);
        if(currentReadingRow >= currentEnd)
            throw new EndOfRecordsException();
        rec.setRecordIndex(currentReadingRow);
        refreshRecord(rec, nogroup);
        currentReadingRow++;
    }

    public void setReadCursor(int row)
    {
        currentReadingRow = row;
    }

    public int getReadCursor()
    {
        return currentReadingRow;
    }

    public synchronized void finish()
    {
        finished = true;
        notifyAll();
    }

    public boolean finished()
    {
        return finished;
    }

    public void restart()
    {
        currentReadingRow = 0;
    }

    public int getCurrentEnd()
    {
        return currentEnd;
    }

    public int getRecords()
    {
        return currentEnd;
    }

    public int countRecords()
    {
        return currentEnd;
    }

    public int countPage()
    {
        return (currentEnd + recordPerPage - 1) / recordPerPage;
    }

    /**
     * Writes every page, one after another, to the output at its current position.
     */
    public synchronized void saveTo(RandomOutputable out) throws IOException
    {
        int n = countPage();
        for(int i = 0; i < n; i++)
            getPageOfTheRow(i * recordPerPage).write(out);
    }

    public synchronized void clearMem()
    {
        Enumeration e = pages.elements();
        while(e.hasMoreElements())
            ((DbPage)e.nextElement()).clearMem();
        pages.clear();
        pageOrder.removeAllElements();
        lastPage = null;
    }

    protected void finalize()
    {
        try
        {
            if(bufFile != null)
                bufFile.close();
        }
        catch(IOException e)
        {
        }
        if(file != null)
            file.delete();
    }
}
