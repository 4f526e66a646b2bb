/*
 * A lightweight component that ChartSampleBoard sizes and adds so that a ChartLabel can be shown
 * as a child; every paint is handed to the label with this component's Graphics2D, and setLabel
 * swaps which label is painted.
 */
package chart.dialog;

import chart.ChartLabel;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

class LabelWrapper extends JComponent
{
  ChartSampleBoard board;
  ChartLabel label;
  
  LabelWrapper(ChartSampleBoard board, ChartLabel label)
  {
	super();
	this.board = board;
	this.label = label;
  }
  
  
  public void paintComponent(Graphics g)
  { 
	// super.paintComponent is not called, so no background is filled and only the label's own
	// drawing appears.
	Graphics2D g2d = (Graphics2D)g;
	label.paint(g2d);
  }
  
  void setLabel(ChartLabel label)
  {
	 this.label = label;
  }
}
