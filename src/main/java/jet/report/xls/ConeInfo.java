package jet.report.xls;

/**
 * Cone chart group: a 3D bar chart drawn with cones.
 */
public class ConeInfo extends BarExtendInfo
{
    public ConeInfo(short id, short style)
    {
        super(id, style);
    }
    public int getChartType(){ return 11; }

}
