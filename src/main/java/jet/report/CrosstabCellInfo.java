/*
 * Holds a crosstab cell's maximum width and height plus width and height arrays, keeping the array
 * references passed in.
 */
package jet.report;

public class CrosstabCellInfo
{
    int WIDTH = 0;
    int HEIGHT = 1;
    int maxHeight;
    int maxWidth;
    int[] heights;
    int[] widths;

    public CrosstabCellInfo(int maxWidth, int maxHeight, int[] widths, int[] heights)
    {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        this.widths = widths;
        this.heights = heights;
    }
}
