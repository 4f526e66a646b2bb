/*
 * Holds one page of records as a set of column buffers built by DbBuffer, and moves that page
 * between the buffer's records and a shared random-access file. Each page starts at offsetBegine
 * plus recordSize times recordPerPage times pageNumber. All file access locks the file object, so
 * seeks and writes from different pages do not interleave. The isModified flag lets refreshToFile
 * skip pages that have not changed since they were last read.
 */
package jet.connect;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.datastream.RandomByteArrayOutputStream;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DbPage
{
    int pageNumber;
    DbColumn columns[];
    private DbBuffer dbBuffer;
    private boolean isModified;
    int savedPageNumber;
    DbValue vvsCache[];

    void refreshRecord(int index, Record record, boolean nogroup)
    {
        DbValue vvs[] = record.getValueArray();
        for(int i = 0; i < columns.length; i++)
            columns[i].refreshValue(index, vvs[i]);
        // With a groupable model, column 0 holds a group index. When it is null, the group values
        // are looked up by record number instead.
        if(!nogroup && dbBuffer.recordModel.groupable != null)
            if(vvs[0].isNull())
                dbBuffer.recordModel.groupable.getValuesByRecordNumber(record);
            else
                dbBuffer.recordModel.groupable.getValues(((DbInteger)vvs[0]).value, record);
    }

    void reset()
    {
        // -1 marks the page as holding no page of the file.
        pageNumber = -1;
        vvsCache = null;
        for(int i = 0; i < columns.length; i++)
            columns[i].reset();

    }

    public void refreshToFile(RandomOutputable f)
        throws IOException
    {
        if(!isModified)
            return;
        synchronized(f)
        {
            // Widening to long before multiplying keeps large offsets from overflowing int. For
            // example, 1000-byte records, 1000 per page and page 3000 already reach 3,000,000,000.
            long pageStart = dbBuffer.offsetBegine + (long)dbBuffer.recordSize * (long)dbBuffer.recordPerPage * (long)pageNumber;
            long fileLength = f.length();
            // A page beyond the current end of file is preceded by zeros, so for a 100-byte file
            // and pageStart 300, 200 zero bytes are written first.
            if(fileLength < pageStart)
            {
                // pad the file with zeros up to the start of this page
                long padLength = pageStart - fileLength;
                f.seek(fileLength);
                byte buf[] = new byte[(int)padLength];
                f.write(buf);
            } else
            {
                f.seek(pageStart);
            }
            write(f);
        }
    }

    public DbColumn[] getBlobColumns()
    {
        int nCnt = dbBuffer.getBlobCount();
        if(nCnt == 0)
            return null;
        DbColumn dcBlob[] = new DbColumn[nCnt];
        int nIdx = 0;
        for(int i = 0; i < columns.length; i++)
            if(columns[i] instanceof DbLongVariable)
                dcBlob[nIdx++] = columns[i];

        return dcBlob;
    }

    public void readFromFile(RandomInputable f)
        throws IOException
    {
        synchronized(f)
        {
            long pageStart = dbBuffer.offsetBegine + (long)dbBuffer.recordSize * (long)dbBuffer.recordPerPage * (long)pageNumber;
            // If the page starts past the end of file, no seek is made and reading begins at the
            // current position.
            if(f.length() >= pageStart)
                f.seek(pageStart);
            read(f);
            isModified = false;
        }
    }

    public DbPage(DbBuffer dbBuffer, int pageNumber)
        throws IOException
    {
        // A new page counts as modified so that its first flush writes it.
        isModified = true;
        savedPageNumber = -1;
        this.pageNumber = pageNumber;
        this.dbBuffer = dbBuffer;
        columns = dbBuffer.createColumns(this);
    }

    public void read(DataInput f)
        throws IOException
    {
        for(int i = 0; i < columns.length; i++)
            columns[i].readFromFile(f);

    }

    void updateRecord(int index, Record record)
    {
        DbValue vvs[] = record.getValueArray();
        for(int i = 0; i < columns.length; i++)
            columns[i].updateValue(index, vvs[i]);

        isModified = true;
    }

    void updateRecord(int index, Record record, int fieldNo)
    {
        DbValue vvs[] = record.getValueArray();
        // Only the given column's cell changes, yet the whole page is marked for rewriting.
        columns[fieldNo].updateValue(index, vvs[fieldNo]);
        isModified = true;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public void write(RandomOutputable f, long offset)
        throws IOException
    {
        synchronized(f)
        {
            f.seek(dbBuffer.offsetBegine + (long)dbBuffer.recordSize * (long)dbBuffer.recordPerPage * (long)pageNumber + offset);
            write(f);
        }
    }

    public void write(DataOutput f)
        throws IOException
    {
        // All columns are serialized into memory first and then written in one call.
        ByteArrayOutputStream dos = new RandomByteArrayOutputStream(128);
		jet.ie.io.PJFDataOutput fDos = new jet.ie.io.PJFDataOutput(dos);
        for(int i = 0; i < columns.length; i++)
            columns[i].writeToFile(fDos);

        byte[] buf = dos.toByteArray();
        f.write(buf);
        dos.close();
        fDos.close();
    }

    public void finalize()
    {
        clearMem();
    }

    public DbColumn[] getColumns()
    {
        return columns;
    }

    void clearMem()
    {
        if(columns != null)
        {
            for(int i = 0; i < columns.length; i++)
                if(columns[i] != null)
                    columns[i].clearMem();

            // Later calls that use columns throw NullPointerException once they are cleared.
            columns = null;
        }
        vvsCache = null;
    }

    void refreshRecord(int index, Record record, int fieldNo)
    {
        DbValue dbv[] = record.getValueArray();
        columns[fieldNo].refreshValue(index, dbv[fieldNo]);
    }
}
