/*
 * Declares the operations an implementation offers over paged report data: pages by index,
 * templates, data streams, DB buffers, record blocks, index columns and pages, group branches,
 * blobs, drill-down and fast-pass pages, forward and backward text search, chart datasets, and
 * locale, time zone, encoding and resolution settings. It also reaches other Communicator
 * instances through getLinkedComm and getLinkComms.
 */
package jet.datastream;

import java.awt.print.Pageable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.RandomInputable;

/**
 * Extending Pageable adds getNumberOfPages, getPageFormat and getPrintable to what every
 * implementation must supply, so a Communicator can be passed to any Java printing API that
 * accepts a Pageable.
 */
public interface Communicator extends java.awt.print.Pageable {
    /**
     * Each of these string constants holds exactly the name of a method declared in this
     * interface, so a caller can name those methods with a String value; renaming a method without
     * its constant breaks that match.
     */
    public static final String getHeaderInfo = "getHeaderInfo";
    public static final String getTemplates = "getTemplates";
    public static final String getDbBuffer = "getDbBuffer";
    public static final String getDataStream = "getDataStream";
    public static final String getPage = "getPage";
    public static final String getRecordBlock = "getRecordBlock";
    public static final String getIndexColumn = "getIndexColumn";
    public static final String getIndexPages = "getIndexPages";
    public static final String getPageNum = "getPageNum";
    public static final String isEngineFinished = "isEngineFinished";
    public static final String getSubIdx = "getSubIdx";

    public int getSubIdx(DSTemplatible template);

    public Hashtable getTemplates(int templateIndex);

    public int getLinkedPage(int index);

    public InputStream getBlob(int linkedComm, int page, long id);

    public boolean isPreDefinedCol();

    public RandomInputable getContent();

    public boolean isMain(int linkedComm);

    public boolean isFastPass();

    public static final int FIND_FROM_CURPAGE = -1;

    public FindResult findNext(String findText, int curPage, boolean matchCase, boolean pwHole);

    public void setResolution(int res);

    public int getResolution();

    public Communicator getLinkedComm(int index);

    public InputStream getRecordBlock(int index, int SCcolIndW);

    public DSLeafGroup getGroupBranch(int index, int vctIndex);

    public void saveTo(String outfileName) throws IOException;

    public int getPageNum();

    public DSDataStreamable getDataStream(int index);

    public DSDataStreamable getDataStream(DSDataStreamable owner, int index);

    public FindResult findPrev(String findText, int curPage, boolean matchCase, boolean pwHole);

    public Vector getLeafGroupIndexes(int indexIndex);

    public DSPage getDrillDownPage(int indexIndex, int leafInd, int row, short accum, int column);

    public DSPage getDrillDownPage(final int index, int i, int j, short acc, int col, int beginIndex, String prevValue, String nextval);

    public void setPreDefinedCol(boolean preDefined);

    public DSPage getFastPassPage(int mainPage);

    public TimeZone getTimeZone();

    public boolean isEngineFinished();

    public void clearMem();

    public String getEncoding();
    
    public InputStream getIndexColumn(DbColDesc col);

    /**
     * Has no public modifier, but interface methods are implicitly public, so it is as visible as
     * the DbColDesc overload above.
     */
    InputStream getIndexColumn(int i);

    public int sizeOfRecord(int recSectionIndex);

    public Locale getLocale();

    public DSLeafGroup[][] getAllGroupBranch(int index);

    public DSPage getPage(int index);

    public void makeChartDataset(int seg, DSChartDataset prop);

    public int getPhysicalTotalPageNum();

    public ReportHeaderInfo getHeaderInfo(int flagBit);

    public DbBuffer getDbBuffer(int index);

    public void initFonts() throws IOException;

    public InputStream getIndexPages(DbValue idxOfCol);

    public Vector getLinkComms();

    public String getLinkedInfo(int main3);

}
