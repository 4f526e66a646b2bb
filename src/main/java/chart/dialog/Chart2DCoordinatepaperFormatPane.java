/*
 * Builds the coordinate paper tab, where two sliders set the X and Y scale of a cloned
 * Chart2DPaperProperties as percentages. The paper's background goes into a separate background
 * sub-pane, which addMyBuddies adds as another tab. getChartPaperProperties copies that background
 * back into the clone before returning it.
 */
package chart.dialog;

import chart.graphics.ChartBackground;
import chart.template.Chart2DPaperProperties;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class Chart2DCoordinatepaperFormatPane extends ChartPropertyPane
{
	ChartSliderPanel xscale;
	ChartSliderPanel yscale;

	private ChartBackgroundFormatPane background;

	Chart2DPaperProperties paperProperties;

	private void createComponents()
	{	
		// The sliders run from 0 to 200 percent. The stored scale is the slider value divided by
		// 100, so 150 becomes 1.5.
		xscale = new ChartSliderPanel(0.0f,200.0f,0f,1.0f,"###0");
		yscale = new ChartSliderPanel(0.0f,200.0f,0f,1.0f,"###0");
	
		setLayout(null);
		setPreferredSize(new Dimension(500, 350));
		
		JLabel scalex = new JLabel("Scale Axis(X):");
		add(scalex);
		scalex.setBounds(10,90,100,16);
		add(xscale);
		xscale.setBounds(110,90,380,45);

		JLabel scaley = new JLabel("Scale Axis(Y):");
		add(scaley);
		scaley.setBounds(10,175,100,16);
		add(yscale);
		yscale.setBounds(110,175,380,45);
	}

	public Chart2DCoordinatepaperFormatPane()
	{
		this(null);
	}

	public Chart2DCoordinatepaperFormatPane(Chart2DPaperProperties paperProperties)
	{
		createComponents();

		// A null argument leaves paperProperties null, and populateValues then returns without
		// touching the sliders.
		this.paperProperties = paperProperties == null ? null : (Chart2DPaperProperties) paperProperties.clone();
		populateValues(paperProperties);
		createControls();
		setPaneName("Coordinatepaper");

		ChartBackground bg = paperProperties == null ? null : paperProperties.getBackground();
		
		if(bg!=null)
		{
			// The background pane is built from the caller's original background, not from the
			// clone's.
			background = new ChartBackgroundFormatPane(bg);
		}
	}

	private void createControls()
	{	
		xscale.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					paperProperties.setScaleX(xscale.getFloatValue()/100);
				}
			}
		);
			
		yscale.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					paperProperties.setScaleY(yscale.getFloatValue()/100);
				}
			}
		);
	}

	private void populateValues(Chart2DPaperProperties chartPaperProperties)
	{
		if(chartPaperProperties == null) return;

		// Turns the stored factor back into a percentage, so a scale of 1.5 shows as 150.
		xscale.setFloatValue(paperProperties.getScaleX()*100);
		yscale.setFloatValue(paperProperties.getScaleY()*100);
	}

	public Chart2DPaperProperties getChartPaperProperties()
	{
		paperProperties.setBackground(getChartBackground());

		return paperProperties;
	}

	public void addMyBuddies(ChartFormatDialog cfd)
	{
		cfd.addTab(background);
	}
	
	public ChartBackground getChartBackground()
	{
		// Returns null when the paper had no background to edit.
		if(background == null) return null;

		return background.getChartBackground();
	}
}
