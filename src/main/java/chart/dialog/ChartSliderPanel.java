/*
 * Pairs a ChartSlider with a ChartSpinner over the same float range, side by side when horizontal
 * and stacked when vertical, placed by hand under a null layout. When either one changes,
 * stateChanged copies its float value into the other and then notifies the single ActionListener
 * with one ActionEvent that is built once and reused. getFloatValue reads the spinner. dispose
 * detaches the panel from both controls.
 */
package chart.dialog;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartSliderPanel extends JPanel 
	implements ChangeListener
{
  private ChartSlider slider;
  private ChartSpinner spinner;
  private ActionListener actionListener;
  /**
   * Created on the first notification and reused for all later ones.
   */
  protected transient ActionEvent actionEvent = null;
  private int orientation;

 
  
  public ChartSliderPanel(float minValue, float maxValue, float value, float increment)
  {
    this(SwingConstants.HORIZONTAL, minValue, maxValue, value, increment, null);
  }

  public ChartSliderPanel(float minValue, float maxValue, float value, float increment, String format)
  {
    this(SwingConstants.HORIZONTAL, minValue, maxValue, value, increment, format);
  }

  public ChartSliderPanel(int orientation, float minValue, float maxValue, float value, float increment, String format)
  {
    this.orientation = orientation;
    slider = new ChartSlider(this, orientation, minValue, maxValue, value, increment, format);
    spinner = new ChartSpinner(minValue, maxValue, value, increment, format, orientation);
    initControls();
  }


  /**
   * The spinner holds the reported value; the slider follows it.
   */
  public float getFloatValue()
  {
    return spinner.getFloatValue();
  }


  public void setFloatValue(float value)
  {
    spinner.setFloatValue(value);
    slider.setFloatValue(value);
  }


  /**
   * There is only one listener slot; it is cleared whatever l is.
   */
  public void removeActionListener(ActionListener l)
  {
    actionListener = null;
  }


  /**
   * Replaces any earlier listener.
   */
  public void addActionListener(ActionListener l)
  {
    actionListener = l;
  }


  public void stateChanged(ChangeEvent e)
  {
    Object source = e.getSource();
    if (source instanceof ChartSlider)
	{
      ChartSlider sourceSlider = (ChartSlider)source;
      // ChartSlider.setFloatValue ignores differences of half an increment or less, so copying a
      // value back to the slider does not move it again.
      spinner.setFloatValue(sourceSlider.getFloatValue());
    }
    else
	{
      ChartSpinner sourceSpinner = (ChartSpinner)source;
      slider.setFloatValue(sourceSpinner.getFloatValue());
    }
    fireStateChanged();
  }

  
  
  
  /**
   * Adds the two preferred sizes along the orientation axis and takes the larger across it.
   */
  public Dimension getPreferredSize()
  {
    Dimension ret = new Dimension();
    Dimension sliderSize = slider.getPreferredSize();
    Dimension spinnerSize = spinner.getPreferredSize();
    if (orientation == SwingConstants.HORIZONTAL)
	{
      ret.width = sliderSize.width + spinnerSize.width;
      ret.height = Math.max(sliderSize.height, spinnerSize.height);
    }
    else
	{
      ret.height = sliderSize.height + spinnerSize.height;
      ret.width = Math.max(sliderSize.width, spinnerSize.width);
    }
    return ret;
  }

  /**
   * Sets, rather than reads, the spinner's bounds.
   */
  public void getSpinnerBounds(Rectangle bd)
  {
    spinner.setBounds(bd);
  }
  
  
  public void getSliderBounds(Rectangle bd)
  {
    slider.setBounds(bd);
  }
  
  
  public Rectangle getSpinnerBounds()
  {
    return spinner.getBounds();
  }

  public void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);
    Dimension sliderSize = slider.getPreferredSize();
    Dimension spinnerSize = spinner.getPreferredSize();
    int cx = 0;
    int cy = 0;
    if (orientation == SwingConstants.HORIZONTAL)
	{
      // Horizontal: the slider is centred vertically and takes the width left after the spinner's
      // preferred width; with w = 300 and a 60-wide spinner the slider is 240 wide and the spinner
      // starts at x = 240, at the same top.
      cy += (h - sliderSize.height)/2;
      int sliderWidth = w - spinnerSize.width;
      int sliderHeight = sliderSize.height;
      slider.setBounds(cx, cy, sliderWidth, sliderHeight);
      cx += sliderWidth;
      int spinnerWidth = spinnerSize.width;
      int spinnerHeight = spinnerSize.height;
      spinner.setBounds(cx, cy, spinnerWidth, spinnerHeight);
    }
    else
	{
      // Vertical: the slider sits at the top with height h less the spinner's height, and the
      // spinner below it spans the full width.
      int sliderWidth = sliderSize.width;
      int sliderHeight = h - spinnerSize.height;
      slider.setBounds(cx, cy, sliderWidth, sliderHeight);
      cy += sliderHeight;
      int spinnerWidth = w;
      int spinnerHeight = spinnerSize.height;
      spinner.setBounds(cx, cy, spinnerWidth, spinnerHeight);
    }
  }

  public Rectangle getSliderBounds()
  {
    return slider.getBounds();
  }

  /**
   * Set the enabled state of the slider and the spinner
   */
  public void setEnabled(boolean b)
  {
    // Only the two children change; the panel's own enabled flag is left as it is.
    slider.setEnabled(b);
    spinner.setEnabled(b);
  }

  // internal functions

  /**
   * Add the slider and the spinner to the panel and listen to both
   */
  private void initControls()
  {
	
	setLayout(null);
    add(slider);
    add(spinner);
    slider.addChangeListener(this);
    spinner.addChangeListener(this);
  } 

  public void dispose()
  {
    // Until this is called, both controls keep a reference to the panel as a listener.
    slider.removeChangeListener(this);
    spinner.removeChangeListener(this);
  }
 
  /**
   * fire a state changed event to the listeners
   */
  private void fireStateChanged()
  {
    if (actionListener == null) return; 
	if (actionEvent == null)
    	actionEvent = new ActionEvent(this,
				                      ActionEvent.ACTION_PERFORMED,
				                      null);
    //alert the listener
	actionListener.actionPerformed(actionEvent);
  }
}
