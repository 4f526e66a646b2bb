/*
 * Drives an integer JSlider from a float range. computeScale picks a power of ten from the number
 * of decimals the DecimalFormat shows for min, max and increment, and initControls multiplies the
 * bounds and value by it before setting ticks and labels. setFloatValue clamps and moves the knob
 * only for changes of more than half an increment, and getFloatValue maps the integer position
 * back to a float. The owning ChartSliderPanel listens for its change events.
 */
package chart.dialog;

import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

class ChartSlider extends JSlider
{
  
  private float min, max, value, increment; 
  private DecimalFormat df;
  private int scale;
  
  final ChartSliderPanel owner;
			      
  public ChartSlider(ChartSliderPanel slider, int orientation, 
		float minValue, float maxValue, float value, float increment, String format)
  {
    super(orientation);
    this.owner = slider;
    this.min = minValue;
    this.max = maxValue;
    this.value = value;
    this.increment = increment;
    // The default format shows at most one decimal and adds a "%" suffix; the digit loops in
    // computeScale stop at that suffix.
    this.df = new DecimalFormat(format == null ? "##0.#" : format);
    if (format == null) df.setPositiveSuffix("%");

    initControls();
  }

 
  public float getFloatValue()
  {
    //current picker value
    int val = this.getValue();     

    //max picker value. int scale
    int maxValue = this.getMaximum();

    //min picker value. int scale
    int minValue = this.getMinimum();

    // Handled apart because the ratio below divides by (maxValue - val).
    if (val == maxValue) return max;

    //linear method
    float percentage = (float)(val-minValue)/(maxValue-val);
    
    // p is the ratio of distances from the two ends, and (p*max + min)/(p + 1) puts the result at
    // the same fraction of the float range: int range 0..100, val 25 and float range 0..1 give p =
    // 1/3 and 0.25. The result is also stored in value.
    return this.value = (percentage*max+min)/(percentage+1.0f);
  }




  public void setFloatValue(float value)
  {
	value = value <= max? value:max;

	value = value >= min? value:min;
	// The same as |this.value - value| > increment/2, so nearby values leave the slider where it
	// is.
	if (Math.abs(this.value-value)+increment/2 > increment)
	{
		this.value = value;
		setValue(Math.round(this.value*scale));
	}
  }




  private void computeScale()
  {//decide scale to convert float values into int
  	String minValueString = df.format(min);
  	String maxValueString = df.format(max);
  	String incrementString = df.format(increment);
  	int length = minValueString.length();
  	int decimalPlaces = 0, decimalDigest1 = 0, decimalDigest2 = 0;
  	
  	int index = minValueString.lastIndexOf('.');
  	if (index >= 0)
  	{
  		++index;
		 while (index < length && Character.isDigit(minValueString.charAt(index)))
  		{
  			++decimalPlaces;
  			++index;
  		}
  	}

 	length = maxValueString.length();
  	index = maxValueString.lastIndexOf('.');
  	if (index >= 0)
  	{
  		++index;
		 while (index < length && Character.isDigit(maxValueString.charAt(index)))
  		{
  			++decimalDigest1;
  			++index;
  		}
  	}

 	length = incrementString.length();
  	index = incrementString.lastIndexOf('.');
  	if (index >= 0)
  	{
  		++index;
		 while (index < length && Character.isDigit(incrementString.charAt(index)))
  		{
  			++decimalDigest2;
  			++index;
  		}
  	}

	// Example: min 0, max 100 and increment 0.5 format as "0", "100" and "0.5", so one decimal is
	// used and scale becomes 10.
	decimalPlaces = Math.max(Math.max(decimalPlaces, decimalDigest1), decimalDigest2);
	
	scale = 1;
	for (int i=0; i<decimalPlaces; ++i)
		scale *= 10;
}

 
  private void initControls()
  {
    computeScale();
    int minValue = (int)(min*scale);
    int maxValue = (int)(max*scale);
    int value = (int)(this.value*scale);
    // The casts truncate; half is half the integer span and becomes the major tick spacing, so the
    // labels fall at min, the middle and max.
    int half = (maxValue-minValue)/2;
    int suggestTicks = 0;
    
    // The minor spacing tries divisors 6, 4, 2, and the next loop replaces the result if 5 or 3
    // divides half: for a span of 0..100, half is 50, the first loop gives 25 and the second gives
    // 10.
    for (int i=3; i>=1; i--)
    {    	    	
    	if (half%(i*2) == 0)
    	{
    		suggestTicks = half/(i*2);
    		break;
    	}
    }

    for (int i=3; i>1; i--)
    {    	    	
    	if (half%(2*i-1) == 0)
    	{
    		suggestTicks = half/(2*i-1);
    		break;
    	}
    }


    this.setMaximum(maxValue);
    this.setMinimum(minValue);
    this.setValue(value);
    this.putClientProperty("JSlider.isFilled", Boolean.TRUE);
    this.setPaintTicks(true);
    this.setPaintLabels(true);

    if (half > 0)
	{
    	this.setMajorTickSpacing(half);
    	if (suggestTicks > 0)
    		this.setMinorTickSpacing(suggestTicks);
    }

    Hashtable labels = new Hashtable();
    JLabel label = new JLabel(df.format(min), SwingConstants.CENTER);
    labels.put(new Integer(minValue), label);
    label = new JLabel(df.format(max), SwingConstants.CENTER);
    labels.put(new Integer(maxValue), label);
    if (half > 0)
    {
	    label = new JLabel(df.format((max+min)/2.0f), SwingConstants.CENTER);
    	labels.put(new Integer(minValue+half), label);
    }
    
    this.setLabelTable(labels);
  }

}
