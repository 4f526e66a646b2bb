/*
 * Builds a fixed-layout pane of five sliders that edit the rotation angles and axis scales of 3D
 * coordinate-paper properties. The constructor loads the slider values from the properties, then
 * attaches listeners that write each slider change back into the object the pane got from clone().
 * getChartPaperProperties returns that edited object after adding the background from the
 * companion background pane, which addMyBuddies puts into the dialog as its own tab.
 */
package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartBackground;
import chart.template.Chart3DPaperProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class ChartCoordinatepaperFormatPane extends ChartPropertyPane{

	ChartSliderPanel yrot;
	ChartSliderPanel xrot;
	ChartSliderPanel zrot;
	ChartSliderPanel xscale;
	ChartSliderPanel yscale;

	private ChartBackgroundFormatPane background;

	Chart3DPaperProperties paperProperties;
	
	private ChartDataSetInfo[] datasetInfos;
	
	private void createComponents(){
		// For pie charts only yrot differs, taking 5f and 85f as its first two arguments instead
		// of 0f and 360f; zrot is also disabled further down.
		if(!isPie()){
			yrot = new ChartSliderPanel(0f, 360f, 0f, 1f,
			 "###0");
			xrot = new ChartSliderPanel(0f, 360f, 0f, 1f,
			"###0");
			zrot = new ChartSliderPanel(0f, 360f, 0f, 1f,
			"###0");
		}else{
			yrot = new ChartSliderPanel(5f, 85f, 0f, 1f,
			 "###0");
			xrot = new ChartSliderPanel(0f, 360f, 0f, 1f,
			"###0");
			zrot = new ChartSliderPanel(0f, 360f, 0f, 1f,
			"###0");			
		}
		// Scale sliders hold percentages: applyProperties multiplies the stored scale by 100 and
		// the listeners divide by 100, so a slider at 150 stores 1.5.
		xscale = new ChartSliderPanel(0f, 200f, 0f, 1f, "###0");
		yscale = new ChartSliderPanel(0f, 200f, 0f, 1f, "###0");

		// Rows sit 65 px apart (y = 25, 90, 155, 220, 285), with labels at x 10 and sliders
		// spanning x 110 to 490 inside the 500 px preferred width.
		setLayout(null);
		setPreferredSize(new Dimension(500,350));
		Component tmp = new JLabel("Rotate X-Z plane:");
		add(tmp);
		tmp.setBounds(10,25,100,16);
		add(yrot);
		yrot.setBounds(110,25,380,45);

		tmp = new JLabel("Rotate Y-Z plane:");
		add(tmp);
		tmp.setBounds(10,90,100,16);
		add(xrot);
		xrot.setBounds(110,90,380,45);

		tmp = new JLabel("Rotate X-Y plane:");
		add(tmp);
		tmp.setBounds(10,155,100,16);
		add(zrot);
		zrot.setBounds(110,155,380,45);
		tmp = new JLabel("Scale Axis(X):");
		add(tmp);
		tmp.setBounds(10,220,100,16);
		add(xscale);
		xscale.setBounds(110,220,380,45);

		tmp = new JLabel("Scale Axis(Y):");
		add(tmp);
		tmp.setBounds(10,285,100,16);
		add(yscale);
		yscale.setBounds(110,285,380,45);
		if(isPie()){
			zrot.setEnabled(false);
		}
	}
	
	public ChartCoordinatepaperFormatPane(Chart3DPaperProperties paperProps, ChartDataSetInfo[] datasetInfos)
	{
		this.paperProperties = paperProps;
		this.datasetInfos = datasetInfos;
		
		// createComponents must come first because applyProperties writes into the sliders it
		// creates, and isPie inside it needs datasetInfos already set.
		createComponents();
		applyProperties(paperProps);
		createControls();
		
		setPaneName("Coordinate Paper");
		ChartBackground background = paperProps.getBackground();
		if(background != null){
			this.background = new ChartBackgroundFormatPane(background);
		}
	}

	/** 
	 * add listeners on the rotation and scale sliders.
	 */
	private void createControls(){
		yrot.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				paperProperties.setAngleY((int)yrot.getFloatValue());
			}
		});
		xrot.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				paperProperties.setAngleX((int)xrot.getFloatValue());
			}
		});
		zrot.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				paperProperties.setAngleZ((int)zrot.getFloatValue());
			}
		});
		xscale.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				paperProperties.setScaleX(xscale.getFloatValue() / 100);
			}
		});
		yscale.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				paperProperties.setScaleY(yscale.getFloatValue() / 100);
			}
		});
	}

	private void applyProperties(Chart3DPaperProperties paperProps){
		if(paperProps == null){
			return;
		}
		// From here on the listeners edit the object returned by clone(), not paperProps; callers
		// get it back through getChartPaperProperties.
		this.paperProperties = (Chart3DPaperProperties) paperProps.clone();
		// Each angle is wrapped into 0..360; Java's float remainder keeps the dividend's sign, so
		// -30 becomes 360 + (-30) = 330 and 725 becomes 5.
		float t = 0f;
		t = paperProperties.getAngleX();
		if (t >= 0) {
			t = t % 360;
		} else {
			t = 360 + t % 360;
		}
		xrot.setFloatValue(t);

		t = paperProperties.getAngleY();
		if (t >= 0) {
			t = t % 360;
		} else {
			t = 360 + t % 360;
		}
		yrot.setFloatValue(t);

		t = paperProperties.getAngleZ();
		if (t >= 0) {
			t = t % 360;
		} else {
			t = 360 + t % 360;
		}
		zrot.setFloatValue(t);

		xscale.setFloatValue(paperProps.getScaleX() * 100);
		yscale.setFloatValue(paperProps.getScaleY() * 100);
		
	}
	
	public Chart3DPaperProperties getChartPaperProperties(){
		paperProperties.setBackground(getChartBackground());
		return paperProperties;
	}
	
	public void addMyBuddies(ChartFormatDialog dialog){
		dialog.addTab(background);
	}
	
	private boolean isPie(){
		// Only the first data set's primary chart type is checked; an empty array throws here.
		if(ChartTypeInfo.getPrimType(datasetInfos[0].getChartType()) != ChartTypeInfo.TYPE_PIE)
			return false;
		return true;
	}

	public ChartBackground getChartBackground(){
		return background.getChartBackground();
	}	
}
