package jet.report.xls;

/**
 * Cylinder chart group: a 3D bar chart drawn with cylinders.
 */
public class CylinderInfo extends BarExtendInfo
{
    public CylinderInfo(short id, short style)
    {
        super(id, style);
    }
    public int getChartType(){ return 10; }

}
