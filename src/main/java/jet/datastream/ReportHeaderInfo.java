/*
 * Carries report-level header settings: format and template versions and revision, paper and
 * printable areas, an encoding name, Excel output sizing, a table-of-contents object and a
 * semicolon-separated column width list. Most members are plain getters and setters over private
 * fields. A few fields are public, so they can also be written directly without going through a
 * setter.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class ReportHeaderInfo {
    /* Start block PJF header */
    private String   encName = "8859_1";
    public static byte[] HEADERTAG={0x50, 0x4a, 0x46};
    private int      pjfVersion;
    private int      udtVersion;
    private long     udtRevisionNo;

    public long	     timeOfBuilt;
    public long	     timeOfDataFetch;
    private Rectangle paperArea;      /*report paper area*/
    private Rectangle printableArea;  /*report printable area*/
    /**
     * Stored as a boolean but exchanged as an int through setie and getie.
     */
    private boolean ie = false;
    public Color background = null;
    public String embFonts = "";
    public String rootLabel;
    public String colWidthList;
    private int excelBufSize;
    private int rowsPerSheet;
    /* end pjf header */

    private DSTOC toc;

    private boolean preDefinedCol=false;

    public ReportHeaderInfo() {
    }

    public void setEmbFonts(String s)
    {
        this.embFonts = s;
    }

    public String getEmbFonts()
    {
        return this.embFonts;
    }

    public void setPJFVersion(int version)
    {
        this.pjfVersion = version;
    }

    public int getPJFVersion()
    {
        return this.pjfVersion;
    }

    public void setPaperArea(Rectangle r) {
        this.paperArea = r;
    }

    public Rectangle getPaperArea() {
        // Returns a copy, so changing the returned rectangle does not change the stored area. The
        // setter stores the caller's own object, though, so changes the caller makes to it after
        // setPaperArea still show here. If no area was set, the copy constructor throws
        // NullPointerException.
        return new Rectangle(this.paperArea);
    }

    public void setPrintableArea(Rectangle r) {
        this.printableArea = r;
    }

    public Rectangle getPrintableArea() {
        // Same copying and null behavior as getPaperArea.
        return new Rectangle(this.printableArea);
    }

    public boolean isPreDefinedCol(){ return preDefinedCol; }

    public int getRowsPerSheet() {
        return rowsPerSheet;
    }

    public void setRowsPerSheet(int rowsPerSheet) {
        this.rowsPerSheet = rowsPerSheet;
    }

    public void setEncName(String s) {
        this.encName = s;
    }

    public String getEncName() {
        return this.encName;
    }

    public void setColWidthList(String colWidthList) {
        this.colWidthList = colWidthList;
    }

    public String getColWidthList() {
        return colWidthList;
    }

    public void setTOC( DSTOC toc ) {
        this.toc = toc;
    }

    public DSTOC getTOC() {
        return toc;
    }

    public void setie(int i) {
        // Only 1 turns the flag on; any other value, such as 2 or -1, turns it off, and getie then
        // returns 0.
        this.ie = i == 1;
    }

    public int getie() {
        if( this.ie )
            return 1;
        else
            return 0;
    }

    /**
     * Rebuilt from colWidthList on every call. Each segment before a semicolon becomes one width,
     * and an empty segment becomes 8; text after the last semicolon is added only when it is
     * non-empty. For example, "10;;20" gives [10, 8, 20] and "10;20;" gives [10, 20]. A null list
     * returns null, an empty string returns an empty array, and a segment that is not a plain
     * integer, such as " 5", throws NumberFormatException.
     */
    public int[] getColWidths() {
        Vector c = new Vector();
        int itemIndex = 0;
        int idxOfSep = 0;
        String sWidth = colWidthList;
        if (sWidth == null) return null;
        int len = sWidth.length();
        while (sWidth.indexOf(";", itemIndex) != -1) {
            idxOfSep = sWidth.indexOf(";", itemIndex);
            String temp = sWidth.substring(itemIndex, idxOfSep);
            if (temp.length() == 0) {
                temp = "8";
            }
            c.add(temp);
            itemIndex = idxOfSep + 1;
        }
        if (itemIndex != len) {
            c.add(sWidth.substring(itemIndex, len));
        }

        int[] widths = new int[c.size()];
        for( int i=0; i < c.size(); i++) {
            String s = (String)c.elementAt(i);
            int w = Integer.parseInt(s);
            widths[i] = w;
        }
        return widths;
    }
    public void setUDTVersion(int version)
    {
        this.udtVersion = version;
    }

    public int getUDTVersion()
    {
        return this.udtVersion;
    }

    public void setExcelBufSize(int excelBufferSize)
    {
        this.excelBufSize = excelBufferSize;
    }

    public int getExcelBufSize()
    {
        return this.excelBufSize;
    }

    public void setPreDefinedCol(boolean preDefined)
    {
        this.preDefinedCol = preDefined;
    }

    public void setUDTRevisionNo(long udtRevisionNo)
    {
        this.udtRevisionNo = udtRevisionNo;
    }

    public long getUDTRevisionNo()
    {
        return this.udtRevisionNo;
    }
    
    public void setRootLabel(String rootLabel)
    {
        this.rootLabel = rootLabel;
    }
    
    public String getRootLabel()
    {
        return this.rootLabel;
    }
}
