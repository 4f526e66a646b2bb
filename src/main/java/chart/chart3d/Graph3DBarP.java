/*
 * Builds and draws 3D bars, each scaled by its category's sum of absolute values, with optional
 * threshold planes cutting across them. init reads the data set and the threshold settings and
 * builds one ChartCube per series and category. transform projects the cubes and refreshes the
 * walk-order flags from the paper's shown-face bits. paint walks columns, and the draw ranks from
 * orderCol, to draw the cubes in sequence, while search walks the same cubes in the opposite
 * sequence for hit testing. The cubes array exists only after init, so init must run before
 * transform, orderCol, paint or search.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Cubes are indexed [series][category]: row counts series and col counts categories.
 */
public class Graph3DBarP extends Chart3DObject {
    float[][] cellValues;
    ChartDataSet table;
    Chart3DPaper paper;
    protected int[] grpIdx;
    protected int[][] barIdx;
    protected boolean contour = false;
    private ChartPenStyle contourPen;
    private ChartCompass compass;
    ChartCube[][] cubes;
    boolean[][] negative;
    /**
     * Six face-visibility bits for the cube currently being drawn or tested; recomputed for each
     * cube and mirrored for bars below zero.
     */
    int shownFace;
    protected ChartMatrix tempM = new ChartMatrix();
    private boolean outerAscending;
    /**
     * innerAscending comes from shown-face bit 0 and reversed from bit 3; together they fix the
     * column and rank walk order in paint and search.
     */
    private boolean innerAscending;
    private boolean reversed;
    int[] type;
    protected ChartMatrix matrix;
    protected int col;
    protected int row;
    protected int numofTicks;
    protected ChartFillPattern[] pattern;
    float[] unit;
    /**
     * init replaces this default with the number of enabled threshold lines, from 0 to 2.
     */
    int thresholdCount = 2;
    float[] thresholds;
    Color[] thresholdColors;
    /**
     * Alpha for threshold planes; the constructor overwrites this default with the configured
     * percentage divided by 100.
     */
    float transparent = 0.6f;
    /**
     * Filled from the data set in init; a true entry marks a bar built with zero height because
     * its value was null.
     */
    boolean[][] nullValues;

    /**
     * Builds a row by col grid of bar shapes, one getShapeByItem call per cell.
     */
    public Shape[][] getItemShapes(int category)
    {
        final Shape[][] pgns = new Shape[row][col];
        for (int s = 0; s < row; s++) {
            for (int c = 0; c < col; c++) {
                pgns[s][c] = getShapeByItem(s, c);
            }
        }
        return pgns;
    }

    /**
     * Hit test: returns {series, category} of the first cube whose inBar accepts the point, or
     * null when none does.
     */
    public int[] search(int x, int y) {
        int[] bar = new int[2];
        int[][] order2 = new int[row][col];
        // order2[k][p] is bar k's draw rank within column p.
        order2=orderCol();
        int p=0; int q=0;
        // Columns and ranks are walked in the reverse of paint's order, so the first hit is the
        // bar painted last, the one drawn on top.
        for (int i = 0; i < col; i++) {
            p = i;
            if (innerAscending)
                p = (col - i - 1);
            for (int j = 0; j < row; j++) {
                q = j;
                if (reversed)
                    q = row - j - 1;
                // Skips the column position when the cube at index q is null.
                if(cubes[q][p]==null)
                    continue;//blank series
                for (int k = 0; k < row; k++) {
                    if (order2[k][p] == q) {
                        // Face bits come from the paper here, whereas paint takes them from the
                        // compass; bars below zero are mirrored the same way in both.
                        shownFace = paper.getShownFace();
                        if (negative[k][p])
                            mirrorShownFace();
                        if (cubes[k][p].inBar(k,p,x, y)) {
                            bar[0] = k;
                            bar[1] = p;
                            return bar;
                        }
                    }
                }
            }
        }
        return null;
    }

    public Shape getShapeByItem(int series, int category) {
        // Delegates to the cube's toHtml, so it needs init to have built the cubes.
        return cubes[series][category].toHtml();
    }

    public Shape getShapeBySeries(int series) {
        // Returns null for every series; per-bar shapes come from getShapeByItem.
        return null;
    }

    /**
     * col takes the category count and row the series count, which fixes the size of every per-bar
     * array built later.
     */
    Graph3DBarP(ChartDataSet table, Chart3DPaper paper) {
        super(table, paper);
        this.table = table;
        this.type = paper.getIntType();
        this.paper = paper;
        col = table.getCategorySize();
        row = table.getSeriesSize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        // A fill-transparency setting of 60 yields 0.6.
        transparent = paper.getProperties().getObject().getFillTransparent() / 100.0f;
    }

    public void paint(Graphics2D g2d) {
        int[][] order2 = new int[row][col];
        int[][] order = orderCol();
        for (int j = 0; j < col; j++) {
            int k = j;
            // Without innerAscending the columns are drawn from the last to the first.
            if (!innerAscending)
                k = col - j - 1;
            for (int i = 0; i < row; i++) {
                int t = i;
                // Without reversed, ranks run from row-1 down to 0.
                if (!reversed)
                    t = row - i - 1;
                for (int m = 0; m < row; m++) {
                    if (order[m][k] == t) {
                        // Face visibility is derived from the cube's transformed vertices, so
                        // transform must run first.
                        shownFace = compass.shownFace(cubes[m][k].tVertex, 0);
                        if (negative[m][k])
                            mirrorShownFace();
                        // The fill pattern is chosen by series index, so every bar in a series
                        // shares one pattern.
                        cubes[m][k].setPattern(pattern[m]);
                        // The first and last ranks get opposite setBVPosition flags in the two
                        // branches, and the sign of the value picks draw1 or draw2. With a single
                        // series, t is 0 and the first branch applies.
                        if (reversed) {
                            if (t == 0) {
                                cubes[m][k].setBVPosition(true, true, false);
                            } else if (t == row - 1) {
                                cubes[m][k].setBVPosition(false, true, true);
                            } else {
                                cubes[m][k].setBVPosition(false, true, false);
                            }
                            if (!negative[m][k]) {
                                cubes[m][k].draw1(g2d, shownFace, contour, true, contourPen);
                            } else {
                                cubes[m][k].draw2(g2d, shownFace, contour, false, contourPen);
                            }
                        } else {
                            if (t == 0) {
                                cubes[m][k].setBVPosition(false, true, true);
                            } else if (t == row - 1) {
                                cubes[m][k].setBVPosition(true, true, false);
                            } else {
                                cubes[m][k].setBVPosition(false, true, false);
                            }
                            if (!negative[m][k]) {
                                cubes[m][k].draw2(g2d, shownFace, contour, true, contourPen);
                            } else {
                                cubes[m][k].draw1(g2d, shownFace, contour, false, contourPen);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

    /**
     * Ranks the bars of each column for drawing. Bars whose vertex 7 lies above cube [0][0]'s
     * first base corner take ranks counting down from row-1, and the rest take ranks counting up
     * from 0. Inside each group, ranks are then swapped by comparing base heights.
     */
    public int[][] orderCol() {
        int[][] order = new int[row][col];
        int[] higher = new int[row];
        int[] lower = new int[row];
        int h = 0;
        int l = 0;
        int p = 0;
        for (int j = 0; j < col; j++) {
            h = 0;
            l = 0;
            p = 0;
            for (int m = 0; m < row; m++) {
                // Vertex 0 is the first base corner. Vertex 7 is the last top-face corner only
                // when no threshold crosses the bar; otherwise it is a threshold-ring corner.
                if (cubes[0][0].vertex[0][1] < cubes[m][j].vertex[7][1]) {
                    // The guard stops h from passing row, so higher[h-1] stays in range.
                    if (h < row)
                        h++;
                    order[m][j] = row - h;
                    higher[h - 1] = m;
                    for (int i = 0; i < h; i++) {
                        // Each earlier member of the group whose base is not above this bar's base
                        // trades ranks with it.
                        if (cubes[higher[i]][j].vertex[0][1] <= cubes[m][j].vertex[0][1]) {
                            int temp = order[higher[i]][j];
                            order[higher[i]][j] = order[m][j];
                            order[m][j] = temp;
                        }
                    }
                } else {
                    if (l < row)
                        l++;
                    order[m][j] = l - 1;
                    lower[l - 1] = m;
                    for (int i = 0; i < l; i++) {
                        if (cubes[lower[i]][j].vertex[0][1] >= cubes[m][j].vertex[0][1]) {
                            int temp = order[lower[i]][j];
                            order[lower[i]][j] = order[m][j];
                            order[m][j] = temp;
                        }
                    }
                }
            }
        }
        return order;
    }

    public void locate() {}

    private void updateOuterAscending() {
        // Bit 5 of the paper's shown face sets outerAscending.
        switch ((paper.getShownFace() >> 5) & 1) {
            case 1:
                outerAscending = true;
                break;
            default:
                outerAscending = false;
                break;
        }
    }

    private void updateReversed() {
        // Bit 3 of the paper's shown face sets reversed.
        switch ((paper.getShownFace() >> 3) & 1) {
            case 1:
                reversed = true;
                break;
            default:
                reversed = false;
                break;
        }
    }

    /**
     * Applies the matrix to every cube, then re-reads the order flags, because the view change can
     * alter which faces are visible.
     */
    void transform(ChartMatrix matrix) {
        for (int j = 0; j < row; j++) {
            for (int i = 0; i < col; i++) {
                cubes[j][i].transform(matrix);
                cubes[j][i].updateXUnit();
            }
        }
        updateOrder();
    }

    //Swaps each pair of opposite face bits: 0<->1, 2<->3, 4<->5
    private void mirrorShownFace() {
        // Example: bits 0 and 2 set (5) become bits 1 and 3 set (10). Each pass adds the partner
        // bit and then shifts, so the value read at i=5 ends up at bit 5.
        int[] original = new int[6];
        for (int i = 0; i < 6; i++) {
            original[i] = (shownFace >> i) & 1;
        }
        shownFace = 0;//reset
        for (int i = 5; i >= 0; i--) {
            int index;
            if (i % 2 == 0) {
                index = i + 1;
            } else {
                index = i - 1;
            }
            shownFace += (original[index]);
            if (i != 0) {
                shownFace <<= 1;
            }
        }
    }


    /**
     * All three flags are read from the paper's current shown face.
     */
    private void updateOrder() {
        updateInnerAscending();
        updateOuterAscending();
        updateReversed();
    }

    /**
     * Builds the cubes. Every value is divided by its category's absolute sum, and thresholds
     * become horizontal planes plus rings on the bars they cross.
     */
    public void init() {
        setCompass(paper.getCompass());
        contour = paper.getProperties().getObject().isContour();
        contourPen = properties.getContourPen();
        cubes = new ChartCube[row][col];
        unit = paper.getUnit();
        float z;
        // With unit[0]=40 the bar is 20 wide with its right edge at 30, so it spans 10..30,
        // centred in the 40-wide slot. Depth spans 0.75 to 1.25 of unit[2], centred in a plane
        // 2*unit[2] deep.
        float bar_w=unit[0]/2;
        float bar_h=unit[0]/2+bar_w/2;
        float bar_d=unit[2]/2;
        float originX=0;
        float originZ=0;
        float[][] cellValues = new float[row][col];
        negative=new boolean[row][col];
        nullValues=new boolean[row][col];
        float[] sum=new float [col];

                for(int j=0;j<col;j++)
                {
                    for (int i = 0; i < row; i++) {
                        float cellValue;
                        float sum2=0;
                        // A null value is drawn as height 0 and is flagged later through
                        // nullValues.
                        if(((Chart1DDataSet)dataset).getValue(i, j) == null)
                            cellValue=0;
                        else {
                            cellValue = ((Chart1DDataSet)dataset).getValue(i, j).floatValue();
                            if(cellValue<0)
                                negative[i][j]=true;
                        }
                        cellValues[i][j]=cellValue;
                        // The category sum is the same for every i, so the last write stands.
                        sum[j]=(float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j);
                    }
                    // An all-zero or all-null category gets divisor 1, which avoids division by
                    // zero and leaves its bars at zero height.
                    if(sum[j]==0) sum[j]=1;
                }
                nullValues=((Chart1DDataSet)dataset).isNullValue();
        if(paper.getProperties().getObject().isShowThresholdLine()&&paper.getProperties().getObject().isShowThresholdLine2())
        {
            thresholdCount=2;
            thresholds = new float[thresholdCount];
            thresholdColors=new Color[thresholdCount];
            thresholds[0]=paper.getProperties().getObject().getThresholdValue();
            thresholds[1]=paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor();
            thresholdColors[1]=paper.getProperties().getObject().getThresholdLineColor2();
        }
        else
        {
            if(paper.getProperties().getObject().isShowThresholdLine())
            {
                thresholdCount=1;
                thresholds = new float[thresholdCount];
                thresholdColors=new Color[thresholdCount];
                thresholds[0]=paper.getProperties().getObject().getThresholdValue();
                thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor();
            }
            else if(paper.getProperties().getObject().isShowThresholdLine2())
            {
                thresholdCount=1;
                thresholds = new float[thresholdCount];
                thresholdColors=new Color[thresholdCount];
                thresholds[0]=paper.getProperties().getObject().getThresholdValue2();
                thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor2();
            }
            else
            {
                thresholdCount=0;
                thresholds = new float[thresholdCount];
                thresholdColors=new Color[thresholdCount];}
        }

        // Sorts thresholds ascending and swaps their colours with them, so {5,2} becomes {2,5}.
        for(int i=0;i<thresholdCount;i++)
        {
            float temp=0;
            for(int j=i;j<thresholdCount;j++)
            {
                if(thresholds[i]>thresholds[j]) {
                    temp=thresholds[j];
                    thresholds[j]=thresholds[i];
                    thresholds[i]=temp;
                    Color c=thresholdColors[j];
                    thresholdColors[j]=thresholdColors[i];
                    thresholdColors[i]=c;
                }
            }
        }
        float[] pos=new float[thresholdCount];
        for(int p=0;p<thresholdCount;p++)
        {
            // Any nonzero position below 2 is raised by 3, so 1.5 becomes 4.5, while a position of
            // exactly 0 is left unchanged.
            pos[p]=paper.availableLength(thresholds[p]*unit[1]);
            if(pos[p]<2&&pos[p]!=0)
                pos[p]+=3;
        }
        float low;
        // z is the front face of the bar; the back face sits at z-bar_d.
        z=unit[2]+bar_d/2;
        for (int x=0;x<col;x++)
        {
            float sumHigh=0,sumLow=0,h=0,l=0;
            float right=bar_h;
            for (int y=0;y<row;y++) {
                cubes[y][x] = new ChartCube();
                // Bars below zero take their base from sumLow and the others from sumHigh. Each
                // holds the normalized value last stored for that sign in this column.
                float temp=cellValues[y][x]*unit[1];
                if(temp<0)
                    low=paper.availableLength(sumLow);
                else
                    low=paper.availableLength(sumHigh);
                // Passed to the cube so it can tell base, threshold rings, top and planes apart in
                // its vertex list.
                int[] number=new int[3];
                number[0]=thresholdCount;//all thresholds
                number[1]=0;//thresholds crossing the bar
                number[2]=0;//thresholds on the base side of the bar
                //base face
                cubes[y][x].addVertex(right - bar_w,low, z -bar_d);
                cubes[y][x].addVertex(right , low,  z -bar_d);
                cubes[y][x].addVertex(right, low,  z );
                cubes[y][x].addVertex(right - bar_w, low, z);
                float tempH=0;
                // Normalized height: a value of 30 in a category whose absolute sum is 60 gives
                // temp/sum = 0.5*unit[1] before projection.
                if (temp>=0){
                    h = paper.availableLength(temp / sum[x]);
                    sumHigh = temp / sum[x];}
                else{
                    h = paper.availableLength(temp / sum[x]);
                    sumLow = temp / sum[x];}
                // Rings are added from the base toward the top, so a bar that extends downward
                // walks the thresholds in descending order.
                if(low<=h)
                { for(int c=0;c<thresholdCount;c++) 
                  {
                    if(pos[c]<h&&pos[c]>low)
                    {//(low-h)
                        cubes[y][x].addVertex(right-bar_w, pos[c], z - bar_d);
                        cubes[y][x].addVertex(right, pos[c],  z - bar_d);
                        cubes[y][x].addVertex(right , pos[c],  z);
                        cubes[y][x].addVertex(right-bar_w, pos[c], z );
                        number[1]++;
                    }
                    else if((pos[c]==low&&pos[c]==paper.availableLength(0))||pos[c]<low)
                    {
                        number[2]++;
                    }
                   }
                }
                else
                { for(int c=thresholdCount-1;c>=0;c--) 
                  {
                    if(pos[c]>h&&pos[c]<low)
                    {//(h-low)
                        cubes[y][x].addVertex(right-bar_w, pos[c], z - bar_d);
                        cubes[y][x].addVertex(right, pos[c], z - bar_d);
                        cubes[y][x].addVertex(right , pos[c], z);
                        cubes[y][x].addVertex(right - bar_w, pos[c], z);
                        number[1]++;
                    }
                    else if((pos[c]==low&&pos[c]==paper.availableLength(0))||pos[c]>low)
                    {
                        number[2]++;
                    }
                }    
                }
                //top face
                cubes[y][x].addVertex(right-bar_w, h, z - bar_d);
                cubes[y][x].addVertex(right, h,  z - bar_d);
                cubes[y][x].addVertex(right , h,  z);
                cubes[y][x].addVertex(right - bar_w, h, z);
                //threshold planes across the whole category slot
                if(low<=h)
                    { for(int c=0;c<thresholdCount;c++) 
                       {
                            cubes[y][x].addVertex(originX, pos[c], originZ);
                            cubes[y][x].addVertex(originX+unit[0], pos[c],  originZ);
                            cubes[y][x].addVertex(originX+unit[0] , pos[c],  originZ+unit[2]*2);
                            cubes[y][x].addVertex(originX, pos[c], originZ +unit[2]*2);
                       }
                    }
                    else
                    { for(int c=thresholdCount-1;c>=0;c--) 
                       {
                        cubes[y][x].addVertex(originX, pos[c], originZ);
                        cubes[y][x].addVertex(originX+unit[0] , pos[c], originZ);
                        cubes[y][x].addVertex(originX+unit[0] , pos[c],  originZ+unit[2]*2);
                        cubes[y][x].addVertex(originX, pos[c],  originZ +unit[2]*2);
                       }
                    }
                cubes[y][x].setNumber(number);
                cubes[y][x].setThresholdColor(thresholdColors,transparent);
                // The null flag is applied after the geometry, so a null bar keeps its zero-height
                // vertices.
                if (nullValues[y][x])
                    cubes[y][x].isNullValueBar(true);
            }
            // Both the bar and the plane origin move one slot width per category.
            bar_h+=unit[0];
            originX+=unit[0];
        }
    }

    private void updateInnerAscending() {
        // When bit 0 is set, innerAscending becomes false, so paint draws columns from last to
        // first and search checks them from first to last.
        switch (paper.getShownFace() & 1) {
            case 1:
                innerAscending = false;
                break;
            default:
                innerAscending = true;
                break;
        }
    }
}
