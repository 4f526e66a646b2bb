/*
 * Numeric value axis. init runs computeScale, which turns the data range given to the constructor
 * plus the bounds, increment and tick count from the properties into a rounded range, tick count
 * and pace; setLabels then makes one text label per tick. A property bound of 0 marks that end as
 * automatic. computeScale overwrites min and max, so a second init starts from the scaled range.
 */
package chart.axis;

import chart.graphics.ChartText;
import chart.template.ChartAxisProperties;
import chart.template.ChartNumericAxisProperties;
import chart.util.ChartMath;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;

public class ChartNumericAxis extends ChartAxis {

	private double min;
	
	private double max;
	private double tickPace;
	private int numOfTick;
	private float labelStartValue;
	private boolean useLabelStartValue;
	public void setIsBubble(boolean isBubble) {
		this.isBubble = isBubble;
	}

	
	private double minValue;
	private double maxValue;
	private boolean minAtZero;
	private boolean maxAtZero;
	private boolean autoExpand =false;

	private boolean isBubble = false;
	
	private boolean [] surfacePatternIncrea;
	private float firstLabel;
	
	
	// Derives the axis range, tick count and tick pace from the properties and data range
	private void computeScale() {
		ChartNumericAxisProperties numericAxisProperties = (ChartNumericAxisProperties) properties;
		labelStartValue = numericAxisProperties.getLabelStartValue();
		useLabelStartValue = numericAxisProperties.isUseLabelStartValue();
		minValue = numericAxisProperties.getMinValue();
		maxValue = numericAxisProperties.getMaxValue();
		if(minValue > maxValue){
			maxValue = numericAxisProperties.getMinValue();
			minValue = numericAxisProperties.getMaxValue();
		}
		minAtZero = minValue == 0;
		maxAtZero = maxValue == 0;
		tickPace = numericAxisProperties.getAxisIncrement();
			numOfTick = numericAxisProperties.getNumOfTickMarks();
		// Log scale forces automatic ticks one decade apart and takes log10 of positive property
		// bounds, 0 otherwise.
		if(filter!=null && filter.isLogScale()){
				tickPace = 1.0;
				numOfTick = -1;
				minValue = minValue > 0 ? ChartMath.log10(minValue) : 0;
				maxValue = maxValue > 0 ? ChartMath.log10(maxValue) : 0;
		}
		// An automatic end keeps the data extreme but widens it to reach zero, so data 5..47 gives
		// 0..47; a fixed end takes the property value.
		max = maxAtZero ? max < 0 ? 0 : max : maxValue;
		min = minAtZero ? min > 0 ? 0 : min : minValue;
		// A collapsed range 0..0 becomes 0..100, and v..v spans from 0 to v, e.g. 5..5 gives 0..5;
		// both ends then count as automatic.
		if(Math.abs(max - min) < Double.MIN_VALUE){
			if(Math.abs(min) < Double.MIN_VALUE)
				max = min + 100;
			else{
				max = Math.max(0, min);
				min = Math.min(0, min);
			}
			maxAtZero = true;
			minAtZero = true;
		}
		
		if (numOfTick <= 0) {
			int positiveTick = 0;
			int nagetiveTick = 0;
			// A missing increment, or one wider than the range, is replaced by a 1-2-5 step.
			if( tickPace <= 0 || tickPace > max - min){
				tickPace = calcAxisIncrement(min, max);
			}
			// Ticks are counted outward from zero; an automatic end rounds out with ceil, a fixed
			// end rounds in with floor. Data -23..47 at pace 10 gives -30..50 with 8 ticks. With
			// autoExpand an extra tick is added when the remainder is zero, above 90% of the pace,
			// or the chart is a bubble chart.
			if (min < 0 && max > 0) {
				if(minAtZero){
					nagetiveTick = (int) Math.ceil( -min / tickPace);
					if(autoExpand){
						double dif = -min%tickPace;
						if((dif > tickPace*9/10) || (dif == 0) || isBubble)
							nagetiveTick++;
					}
				}else{
					nagetiveTick = (int) Math.floor( -min / tickPace);
				}
				min=-tickPace*nagetiveTick;
				if(maxAtZero){
					positiveTick = (int) Math.ceil( max / tickPace);
					if(autoExpand){
						double dif = max%tickPace;
						if((dif > tickPace*9/10) || (dif == 0) || isBubble )
							positiveTick++;
					}
				}else{
					positiveTick = (int) Math.floor( max / tickPace);
				}
				max=tickPace*positiveTick;
				numOfTick = nagetiveTick + positiveTick;
				
			} else if(max <= 0){
				if(minAtZero){
					numOfTick = (int) Math.ceil((max - min) / tickPace);
					if(autoExpand){
						double dif = (max - min)%tickPace;
						if((dif > tickPace*9/10) || (dif == 0) || isBubble)
							numOfTick++;
					}
				}else{
					numOfTick = (int) Math.floor((max - min) / tickPace);
				}
				if(isRadar){
					// Radar charts drop about half the ticks, 5 becoming 3, and the range is
					// rebuilt down from max.
					numOfTick = numOfTick - numOfTick / 2;
				}
				min = max - numOfTick * tickPace;
				if(minAtZero && isBubble){
					max = max + tickPace;
					numOfTick++;
				}				
			}else if(min >= 0){
				if(maxAtZero){
					numOfTick = (int) Math.ceil((max - min) / tickPace);
					if(autoExpand){
						double dif = (max  - min )%tickPace;
						if((dif > tickPace*9/10) || (dif == 0) || isBubble)
							numOfTick++;
					}
				}else{
					numOfTick = (int) Math.floor((max - min) / tickPace);
				}
				max = min + numOfTick * tickPace;
				if(isBubble && maxAtZero){
					min = min - tickPace;
					numOfTick++;
				}
			}
		}
		else {
			// With a fixed tick count, automatic ends are rounded to one significant digit away
			// from the data and the pace splits the range evenly: max 47 with 5 ticks becomes 50,
			// pace 10.
			if(min < 0 && max > 0){
				max = maxAtZero ? roundValue(max, true) : max;
				min = minAtZero ? roundValue(min, true) : min;
			}else if(min >= 0){
				max = maxAtZero ? roundValue(max, true) : max;
				min = minAtZero ? roundValue(min, false) : min;
			}else if(max <= 0){
				max = maxAtZero ? roundValue(max, false) : max;
				min = minAtZero ? roundValue(min, true) : min;
			}
			tickPace = (max - min) / numOfTick;
		}
	}
	
	public float getZeroPosition(float refPosition) {
		float unit = getUnit(refPosition);
		// Range -30..50 over 400 pixels gives 5 pixels per unit and zero at 150 from the axis
		// start.
		return -(float) getMin() * unit;
	}
	
	public boolean[] surfacePatternIncrea(){
		return surfacePatternIncrea;
	}
	

	
	public int getNumOfTick() {
		return numOfTick;
	}

	public double getMin() {
		// A fixed minimum reports the property value rather than the tick-aligned min.
		return minAtZero ? min : minValue;
	}
	
	public double getLabelStartValue(){
		return min;
	}
	
	public void setAutoExpand(boolean isAutoExpand){
		autoExpand = isAutoExpand;
	}
	

	public float getFristLabel() {
		return firstLabel;
	}

	/**
	 * The numeric properties of this axis.
	 */
	public ChartNumericAxisProperties getProperties() {
		return (ChartNumericAxisProperties) properties;
	}

	public ChartNumericAxis(ChartNumericAxisProperties properties, double min,
			double max) {
		super(properties);
		this.min = min;
		this.max = max;
	}

	
	
	
	// Picks a step of the form 1, 2 or 5 times a power of ten that fits the range
	private double calcAxisIncrement(double min, double max) {
		double increAtOne = 1f;
		double increAtTwo = 2f;
		double increAtFive = 5f;
		double diff = max - min;
		if(java.lang.Math.abs(diff)<Double.MIN_VALUE){
			diff = 100f;
		}
		// Each 1, 2 and 5 series grows tenfold until it passes diff/8 and the smallest wins: diff
		// 70 gives 10, 20, 50, so 10. Small ranges shrink each series below diff/4 and take the
		// largest: diff 2 gives 0.1, 0.2, 0.05, so 0.2.
		if(diff>5f){
			while(diff >= increAtOne * 8){
				increAtOne *= 10f;
			}
			while(diff >= increAtTwo * 8){
				increAtTwo *= 10f;
			}
			while(diff >= increAtFive * 8){
				increAtFive *= 10f;
			}
			return increAtOne < increAtTwo ? increAtOne<increAtFive? increAtOne:increAtFive : increAtTwo < increAtFive ? increAtTwo : increAtFive;
		}else{
			while(diff <= increAtOne * 4){
				increAtOne /= 10;
			}
			while(diff <= increAtTwo * 4){
				increAtTwo /= 10;
			}
			while(diff <= increAtFive * 4){
				increAtFive /= 10;
			}
			return increAtOne > increAtTwo ? increAtOne>increAtFive? increAtOne:increAtFive : increAtTwo > increAtFive ? increAtTwo : increAtFive;
			
			
		}
	}

	public void paint(Graphics2D graphics2D) {
	}

	public boolean isAutoExpand() {
		return autoExpand;
	}
	
	public double getTickPace(){
		return tickPace;
	}
	
	private void setLabels() {
		// Caps ticks at 100 and respreads the pace over the same range.
		if(numOfTick >= 100){
			numOfTick = 100;
			tickPace = (max - min) / numOfTick;
		}
		if( numOfTick == 0){
			labels = null;
			return;
		}
		ChartAxisProperties numericAxisProperties = (ChartNumericAxisProperties) properties;
		labels = new ChartText[numOfTick + 1];
		double minAxisScaler = 0.0d;
		surfacePatternIncrea = new boolean[2];
		
		for (int i = 0; i <= numOfTick; i++) {
			minAxisScaler = min + i * tickPace;
			
			
			String text;
			if (filter != null) {
				text = filter.filter(new Double(minAxisScaler), i);
			} else {
				text = ChartRenderTools.truncate(minAxisScaler, ((ChartNumericAxisProperties) this.properties).getLabelScale(),
						((ChartNumericAxisProperties) this.properties).getLabelPrecision());
			}
			labels[i] = new ChartText(text);
			labels[i].setTextStyle(numericAxisProperties.getLabelStyle());
			// Ticks under the label start value keep their slot but show no text.
			if(useLabelStartValue && minAxisScaler < labelStartValue ){
				labels[i].setText("");
			}
			if(i == 0 ||  i == numOfTick){
				if(i == 0){
					firstLabel = (float) minAxisScaler;
					// True when the first tick differs from the property minimum; the last tick
					// sets the second flag against the property maximum.
					surfacePatternIncrea[0] = !(minAxisScaler == minValue);
				}else{
					surfacePatternIncrea[1] = !(minAxisScaler == maxValue);
				}	
			}
		}
	}
	
	public double getMax() {
		return maxAtZero ? max : maxValue;
	}

	
	public void init() {
		computeScale();
		setLabels();
	}
	
	// Rounds the value up or down to one significant digit
	private double roundValue(double value, boolean isUp){
		boolean isNagetive = false;
		if(value < 0){
			value = Math.abs(value);
			isNagetive = true;
		}
		boolean isBigZero = value >= 1 ? true : false;
		int count = 0;
		if(value != 0){
			// Scales the magnitude into [1, 10), counting powers of ten: 0.0347 up becomes 3.47,
			// rounds to 4, then 0.04. Negatives round their magnitude, so up moves them away from
			// zero: -23 up gives -30.
			while(isBigZero ? value >= 10 : value < 1){
				value = isBigZero ? value / 10 : value * 10;
				count++;
			}
			int rValue = (int) Math.round(value);
			if(value > rValue){
				value = isUp ?rValue + 1f : rValue;
			}else if(value < rValue){
				value = isUp ? rValue :rValue - 1f;
			}
			value =  value * Math.pow(isBigZero ? 10 : 0.1f, count);
		}
		value = isNagetive ? -value : value;
		return value;
	}



	public float getUnit(float length) {
		return (float) Math.abs(length / (getMax() - getMin()));
	}

	public float[][] getLabelsPosition() {
		return null;
	}	

}
