/*
 * Data for one chart series: a count, a name, text, values given either as a reference string or
 * as an array, and per-point patterns. One constructor takes a reference and an explicit count,
 * and the other takes raw values and derives the count from them.
 */
package jet.report.xls;

public class SeriesInfo {
     
    int num;
    String name; 

    String text;
    String valueRef;
    double[] values;

    SeriesPattern[] patterns;

    public void setNum(int num)
    {
        this.num = num;
    }
    
    public int getNum()
    {
        return this.num;
    }
    
    public SeriesInfo() {
    }
    public SeriesInfo(int num, String name, String text, String valueRef, SeriesPattern[] patterns) {
        this.num = num;
        this.name = name;
        this.text = text;
        this.valueRef = valueRef;

        this.patterns = patterns;
    }

    public SeriesInfo(String text, double[] values, SeriesPattern[] patterns) {
        // Count is the array length, or 0 for null, so three values give num 3.
        num = values == null ? 0 : values.length;
        this.text = text;
        // Arrays are kept as passed, so later changes by the caller show here.
        this.values = values;

        this.patterns = patterns;
    }

    /**
     * Does not update num; call setNum to keep the count in step with the array.
     */
    public void setValues(double[] values)
    {
        this.values = values;
    }
    public double[] getValues()
    {
        return this.values;
    }
    public void setValueRef(String valueRef)
    {
        this.valueRef = valueRef;
    }
    public String getValueRef()
    {
        return valueRef;
    }
    public void setSeriesPatterns(SeriesPattern[] patterns)
    {
        this.patterns = patterns;
    }
	public void setName(String name) 
	{
		this.name = name;
	}
	public String getName() 
	{
		return this.name ;
	}
    
    public SeriesPattern[] getSeriesPatterns()
    {
        return patterns;
    }
    public void setText(String x)
    {
    	this.text = x;
    }
    public String getText()
	{
		return this.text ;
	}
}
