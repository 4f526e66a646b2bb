/*
 * Category axis that keeps a list of category labels, turns them into styled text objects for the
 * base axis, and gives the pixel spacing between categories. setIsLineUnit chooses whether
 * categories sit at the ends of equal spans or each fill a cell, which changes getUnit.
 * getLabelsForHtml builds plain strings, preferring values set through setDimValue.
 */
package chart.axis;

import chart.graphics.ChartText;
import chart.template.ChartAxisProperties;

import java.awt.Graphics2D;
import java.util.List;
import java.util.Vector;

public class ChartCategoryAxis extends ChartAxis {

	List labels;
	Vector dimValues;
	boolean isLineUnit;
	
	public String[] getLabelsForHtml(){
		// Every-N values of zero or below count as 1. Each source value is repeated showNum times:
		// with showNum 2, slots 0..3 read values 0,0,1,1; since labelNumber never exceeds the list
		// size, i/showNum stays in range.
		int showNum = properties.getShowLabelEveryN() <= 0 ? 1 : properties.getShowLabelEveryN(); 
		String[] result = null;
		if(dimValues != null){
			int labelNumber = properties.getNumOfLabels() >= 0 && properties.getNumOfLabels() <= dimValues.size() ? properties.getNumOfLabels() : dimValues.size();			
			result = new String[labelNumber];			
			for(int i=0; i<result.length; ++i)
				result[i] =dimValues.get(i/showNum) == null ? null : dimValues.get(i/showNum).toString();
		}
		else if(labels != null){
			int labelNumber = properties.getNumOfLabels() >= 0 && properties.getNumOfLabels() <= labels.size() ? properties.getNumOfLabels() : labels.size();
			result = new String[labelNumber];			
			for(int i=0; i<result.length; ++i)
				result[i] =labels.get(i/showNum) == null ? null : labels.get(i/showNum).toString();
		}
		// Clearing dimValues makes a later call use labels unless setDimValue is called again.
		dimValues = null;
		return result;
	}
	
	
	public float getZeroPosition(float refPosition) {
		return 0;
	}
	
	public boolean isLineUnit() {
		return isLineUnit;
	}

	public ChartCategoryAxis(ChartAxisProperties properties, List labels) {
		super(properties);
		this.labels = labels;
		this.isCategoryAxis = true;
	}
	
	public void paint(Graphics2D graphics2D) {
	}

	public void setIsLineUnit(boolean isLineUnit) {
		this.isLineUnit = isLineUnit;
	}
	
	public void setDimValue(Vector dim){
		this.dimValues = dim;
	}

	public void init() {
		if (labels == null) {
			return;
		}
		super.labels = new ChartText[labels.size()];
		String text;
		for (int i = 0; i < labels.size(); i++) {
			if (labels.get(i) == null) {
				text = "";
			} else if (filter != null) {
				text = filter.filter(labels.get(i), i);
			} else {
				text = labels.get(i).toString();
			}
			super.labels[i] = new ChartText(text);
			super.labels[i].setTextStyle(properties.getLabelStyle());
		}	
	}
	
	public float getUnit(float length) {
		float unit = 0;
		if (labels != null && labels.size() > 0) {
			// With line units the n labels bound n-1 gaps: length 300 and 4 labels gives 100,
			// against 75 per cell otherwise; with no labels the unit is half the length.
			if (isLineUnit) {
				if (labels.size() == 1) {
					unit = length;
				} else {
					unit = length / (labels.size() - 1);
				}
			} else {
				unit = length / labels.size();
			}
		} else {
			unit = length / 2;
		}
		return unit;
	}

	public float[][] getLabelsPosition() {
		return null;
	}	
}
