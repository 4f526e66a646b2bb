/*
 * Buffers sub-report pages in memory and spills them to a temporary random-access file when too
 * many accumulate. Pages are appended in order, and each page's byte length is recorded. When the
 * cache is full, all cached pages are serialized into one block on the file before the new page is
 * added. A requested page is served from the cached window when its number falls inside it.
 * Otherwise the cache is refilled with up to cacheSize pages read from the file, and the recorded
 * lengths say how many bytes to read.
 */
package jet.datastream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

public class SubReportBuffer {
    /**
     * Maximum number of pages held in memory before a spill; the constructor keeps 100 when given
     * zero or a negative size.
     */
    protected int  cacheSize = 100;
    private Vector cachedPages;
    /**
     * Byte total of the pages now cached; it sizes the serialization buffer on a spill and the
     * read buffer when a window is loaded.
     */
    private int totalLen = 0;
    /**
     * One Integer length for every page ever cached, indexed by page number minus one; its size is
     * the page count that size() reports.
     */
    protected  Vector pageLengthes = new Vector();
    private     TempFile tempFile;
    private    File file;
    protected RAFile bufFile;

    protected FileBlockOutputStream out;
    private DSDataStreamable ds;

    private FileBlockInputStream in = null;


private static JRLogger logger = (JRLogger) JRLogger.getLogger( SubReportBuffer.class.getName() );

public SubReportBuffer() {

}

public SubReportBuffer(int cacheSize, DSDataStreamable ds ) {

    if(cacheSize > 0) {
        this.cacheSize = cacheSize;
    }
    this.cachedPages = new Vector(this.cacheSize);
    this.ds = ds;
}

public void cachePage(DSSubReport page) {

    // When the cache is full, all cached pages are written out in one block and the cache
    // is emptied. The temporary file is made only on the first overflow. If writing fails, the
    // pages stay cached.
    if(cachedPages.size() >= cacheSize) {
        if(this.bufFile == null) {
            // If creation fails, bufFile stays null, so each later overflow tries again to create
            // the file.
            this.createTempFile();
        }
        try {
            if(out == null) {
                throw new IOException("temporary file unavailable");
            }
            ByteArrayOutputStream byteOut = new RandomByteArrayOutputStream(totalLen);
            PJFDataOutput pjfOut = new PJFDataOutput(byteOut);
            for(int i = 0; i < cachedPages.size(); i++) {
                ((DSSubReport)cachedPages.elementAt(i)).write(pjfOut);
            }
            out.write(byteOut.toByteArray());
            byteOut.close();

            cachedPages.removeAllElements();
            totalLen = 0;
        }catch( IOException e ) {
            if(logger.isErrorEnabled()) {
                logger.error("",e);
            }
        }
    }



    cachedPages.addElement(page);
    int pageLen = page.length();

    totalLen += pageLen;

    pageLengthes.addElement( new Integer( pageLen ) );

}
public int size() {
    return pageLengthes.size();
}

public synchronized DSSubReport getPage(int pageNum) {
    DSSubReport page = null;

    int cachedSize = cachedPages.size();
    int maxPageNum = 0;
    int minPageNum = 0;
    if(cachedSize > 0) {
        maxPageNum = ((DSSubReport)cachedPages.elementAt(cachedSize - 1)).getPageNum();
        // Assumes the cached pages carry consecutive page numbers ending at the last one. With 5
        // cached pages and the last numbered 12, the window is 8 to 12 and page 10 sits at index
        // 2. With an empty cache both bounds are 0, so any page from 1 up is read from the file.
        minPageNum = maxPageNum - cachedSize + 1;
    }
    if(pageNum >= minPageNum && pageNum <= maxPageNum) {
        page = (DSSubReport)cachedPages.elementAt(pageNum - minPageNum);
    } else {

        // flush the remaining cached pages before reading from the start
        if(pageNum == 1) {
            try {

                ByteArrayOutputStream byteOut = new RandomByteArrayOutputStream(totalLen);
                PJFDataOutput pjfOut = new PJFDataOutput(byteOut);
                for(int i = 0; i < cachedPages.size(); i++) {
                    ((DSSubReport)cachedPages.elementAt(i)).write(pjfOut);
                }
                out.write(byteOut.toByteArray());
                byteOut.close();

                cachedPages.removeAllElements();
                // Only a request for page 1 rewinds the file to its start.
                bufFile.seek( 0 );
            } catch(IOException e) {
                if(logger.isErrorEnabled()) {
                    logger.error("",e);
                }
                return null;
            }
        }

        cachedPages.removeAllElements();
        totalLen = 0;
        // Sums the lengths of the pages to load and stops at the last page: with cacheSize 100,
        // 250 pages and pageNum 201, only pages 201 to 250 are counted.
        for(int i = 0; i < cacheSize; i++) {
            if(pageNum + i > pageLengthes.size()) {
                break;
            }
            int len = ((Integer)pageLengthes.elementAt(pageNum + i - 1)).intValue();
            totalLen += len;
        }
        try {
            if(in == null) {
                in = new FileBlockInputStream(this.bufFile);
            }
            in.reset(totalLen);
            byte[] bytes = new byte[totalLen];
            in.read(bytes);
            ByteArrayInputStream byteIn = new RandomByteArrayInputStream(bytes);
            DataInputStream pjfIn = new PJFDataInput(byteIn);
            for(int i = 0; i < cacheSize; i++) {
                if(pageNum + i > pageLengthes.size()) {
                    break;
                }
                // skip the length prefix of the page
                pjfIn.readInt();
                page = new DSSubReport();
                page.read(pjfIn, this.ds);
                cachedPages.addElement(page);
            }

            byteIn.close();
            // The requested page heads the new window, so it is the one returned.
            page = (DSSubReport)cachedPages.elementAt(0);

        } catch(IOException e) {
            if(logger.isErrorEnabled()) {
                logger.error("",e);
            }
        }
    }
    return page;
}

void createTempFile() {
        try {
            File temporaryPathFile = new File(Env.temporaryPath);
            if(!temporaryPathFile.isDirectory()) {
                temporaryPathFile.mkdirs();
            }
            // A failure here is only printed, which leaves bufFile and out null.
            tempFile = new TempFile(Env.temporaryPath,"subDatastream");
            file = tempFile.createTempFile();
            this.bufFile = new RAFile(file, "rw");
            out = new FileBlockOutputStream(this.bufFile);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

public boolean hasTemp(){
    if(this.bufFile == null){
        return false;
    }
    return true;
}
public void clearMem(){
    if(cachedPages != null){
        cachedPages.clear();
    }
    cachedPages = null;
    if(file != null)
    {
        try{
            if(this.out != null)
                this.out.close();
            this.bufFile.close();
            // If closing throws, the exception is ignored and the delete is skipped.
            file.delete();
        } catch( IOException ex) {
        }
    }
}
}
