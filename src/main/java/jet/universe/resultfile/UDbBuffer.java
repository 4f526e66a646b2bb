/*
 * A DbBuffer whose pages live in a random-access result file. Large and array columns go to
 * separate files keyed by column descriptor. The constructor opens the result file read/write and
 * starts the first page at row 0. Rows are written out with refreshAllToFile, and Read loads
 * stored rows back using the record count kept in the URecordModel. close shuts the result file
 * and every blob file.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer
{
    public void close() throws SQLException
    {
        try
        {
            bufFile.close();
            Enumeration files = descToBlobFiles.elements();
            while (files.hasMoreElements())
                ((RAFile) files.nextElement()).close();
        }
        catch (IOException exc)
        {
            // An I/O failure is reported as DbBufSQLException, so callers can tell buffer-file
            // errors apart from other SQLExceptions.
            throw new DbBufSQLException(exc.getMessage());
        }
    }

    public UDbBuffer(URecordModel recordModel, File file, Hashtable descToBlobFiles)
    throws IOException
    {
        super(recordModel, descToBlobFiles);
        this.file = file;
        bufFile = new RAFile(file, "rw");
        lastPage = new DbPage(this, 0);
    }

    /**
     * Writes every page of the buffer to the result file; pages that match the file already are
     * skipped by the page itself.
     */
    public void refreshAllToFile() throws IOException
    {
        int count = countPage();
        for (int i = 0; i < count; i++)
            getPageOfTheRow(i * recordPerPage).refreshToFile(bufFile);
    }

    protected void finalize()
    {
    }

    public void Read() throws IOException
    {
        lastPage.readFromFile(bufFile);
        // The end of data comes from the record model's stored count, so the model must carry the
        // count before Read is called.
        currentEnd = ((URecordModel) recordModel).getRecordCount();
        finish();
        setNeedWaitFetch(false);
    }


}
