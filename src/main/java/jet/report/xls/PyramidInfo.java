/*
 * Bar-extension chart info built from an id and a style, reporting chart type 12.
 */
package jet.report.xls;

public class PyramidInfo extends BarExtendInfo
{
    short style;
    short reserved1;
    short reserved2;

    public PyramidInfo(short id, short style)
    {
        super(id, style);
    }
    public int getChartType(){ return 12; }

}
