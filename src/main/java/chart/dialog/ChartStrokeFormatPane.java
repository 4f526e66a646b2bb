/*
 * Provides a pen style editor pane: colour, thickness, transparency, dash, end caps, joints,
 * outline or fill, and dash mode. The pane edits its own pen object, built by applyStyle from the
 * given pen or a new default. Each control handler writes one property into that pen, hands the
 * pen to the sample board, repaints it and calls fireChanged to notify the single ActionListener.
 * Construction must run createComponents, then applyStyle, then createControls.
 */
package chart.dialog;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ChartStrokeFormatPane extends ChartPropertyPane 
{
	ChartColorComboBox colorBox;
	ChartSliderPanel widthSlider;
	ChartSliderPanel alphaSlider;
	ChartDashComboBox dashBox;
	ChartPenCapComboBox capBox;
	ChartPenJointComboBox jointBox;
	JCheckBox outlineBox;
	JCheckBox fillBox;
	JCheckBox autoDashBox;
	JCheckBox fixedDashBox;
	ChartSampleBoard sampleBoard;
	private ActionListener listener;
	/**
	 * Working pen edited by every control handler and returned by getPen.
	 */
	ChartPenStyle pen;
	
	private void createComponents()
	{
		// Transparency is held as a percent; applyStyle multiplies the pen alpha by 100 and the
		// alpha handler divides by 100.
		alphaSlider = new ChartSliderPanel(0.0F, 100.0F, 0.0F, 1.0F); // %
		widthSlider = new ChartSliderPanel(0, 0.0F, 16.0F, 1.0F, 1.0F, "#0.#pix");
		colorBox = new ChartColorComboBox();
		dashBox = new ChartDashComboBox();
		capBox = new ChartPenCapComboBox();
		jointBox = new ChartPenJointComboBox();
		outlineBox = new JCheckBox("Outline Path");
		fillBox = new JCheckBox("Fill Path");
		autoDashBox = new JCheckBox("Auto Adjust Dash");
		fixedDashBox = new JCheckBox("Fixed Dash Size");

		// arrange layout
		setLayout(null);
		// The 500x350 preferred size holds the property panel at y 5 to 280 and the sample board
		// at y 280 to 345, both 480 wide from x 10.
		setPreferredSize(new Dimension(500, 350));
		
		JPanel p = new JPanel();
		p.setLayout(null);
		p.setBorder(new TitledBorder(new EtchedBorder(), "Pen Properties"));
		JLabel label = new JLabel("Pen Style:");

		p.add(label);
		Dimension d = label.getPreferredSize();
		label.setBounds(20, 25, d.width, d.height);
		
		label = new JLabel("Pen Color:");
		p.add(label);
		d = label.getPreferredSize();
		label.setBounds(20, 75, d.width, d.height);

		label = new JLabel("End Caps:");
		p.add(label);
		d = label.getPreferredSize();
		label.setBounds(170, 25, d.width, d.height);
		
		label = new JLabel("Line Joint:");
		p.add(label);
		d = label.getPreferredSize();
		label.setBounds(170, 75, d.width, d.height);
		
		p.add(outlineBox);
		d = outlineBox.getPreferredSize();
		outlineBox.setBounds(320, 25, d.width, d.height);
		
		fillBox.setSelected(true);
		p.add(fillBox);
		d = fillBox.getPreferredSize();
		fillBox.setBounds(320, 50, d.width, d.height);
		
		p.add(autoDashBox);
		d = autoDashBox.getPreferredSize();
		autoDashBox.setBounds(320, 75, d.width, d.height);
		
		fixedDashBox.setSelected(true);
		p.add(fixedDashBox);
		d = fixedDashBox.getPreferredSize();
		fixedDashBox.setBounds(320, 100, d.width, d.height);
		
		p.add(colorBox);
		d = colorBox.getPreferredSize();
		// This reduced width is reused for the dash, cap and joint boxes, so all four boxes are
		// the same size.
		d.width -= 20;
		colorBox.setBounds(20, 92, d.width, d.height);

		p.add(dashBox);
		dashBox.setBounds(20, 42, d.width, d.height);

		p.add(capBox);
		capBox.setBounds(170, 42, d.width, d.height);

		p.add(jointBox);
		jointBox.setBounds(170, 92, d.width, d.height);


		label = new JLabel("Pen Thickness:");
		p.add(label);
		d = label.getPreferredSize();
		label.setBounds(20, 125, d.width, d.height);

		p.add(widthSlider);
		d = widthSlider.getPreferredSize();
		widthSlider.setBounds(20, 145, 436, d.height);

		label = new JLabel("Transparency:");
		p.add(label);
		d = label.getPreferredSize();
		label.setBounds(20, 195, d.width, d.height);

		p.add(alphaSlider);
		d = alphaSlider.getPreferredSize();
		alphaSlider.setBounds(20, 216, 436, d.height);
		alphaSlider.getSliderBounds(widthSlider.getSliderBounds());
		alphaSlider.getSpinnerBounds(widthSlider.getSpinnerBounds());

		add(p);
		p.setBounds(10, 5, 480, 275);

		sampleBoard = new ChartSampleBoard(0);
		add(sampleBoard);
		sampleBoard.setBounds(10, 280, 480, 65);
	}
	
	/**
	 * 1001 is ActionEvent.ACTION_PERFORMED; only the one registered listener is told.
	 */
	void fireChanged()
	{
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, 1001, "changed"));
	}
	
	public ChartStrokeFormatPane()
	{
		this(null);
	}
		
	/**
	 * applyStyle needs the components to exist, and the handlers are attached only afterwards, so
	 * loading the starting values runs none of this pane's handlers or fireChanged.
	 */
	public ChartStrokeFormatPane(ChartPenStyle pen)
	{
		createComponents();
		applyStyle(pen);
		createControls();
		setPaneName("Pen Style");
	}
	
	public ChartStrokeFormatPane(ChartPenStyle pen, String title)
	{
		createComponents();
		applyStyle(pen);
		createControls();
		setPaneName(title);
	}
	
	public void removeActionListener(ActionListener l)
	{
		listener = null;
	}
	
	/**
	 * Returns the pane's working pen, not the object passed to the constructor.
	 */
	public ChartPenStyle getPen()
	{
		return pen;
	}
	
	public void disablePenWidth() 
	{
		widthSlider.setEnabled(false);	
	}

	private void createControls()
	{
		// Each group makes its pair exclusive; both boxes of a pair set the same pen flag, one
		// negated, so whichever box fires leaves the pen matching the selection, and the
		// deselected box fires no action.
		ButtonGroup group = new ButtonGroup();
		
		group.add(outlineBox);
		group.add(fillBox);

		group = new ButtonGroup();
		
		group.add(autoDashBox);
		group.add(fixedDashBox);
		
		colorBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Forwards a SELECTED item event for the current item through the colour box
				// before the pen is updated.
				ItemEvent ie = new ItemEvent(colorBox, ItemEvent.ITEM_STATE_CHANGED, colorBox.getItemAt(colorBox.getSelectedIndex()), 
						ItemEvent.SELECTED);
				colorBox.fireItemChanged(ie);
				
				ChartColorPattern color = colorBox.getColor();
				pen.setPenColor(color);
				// reset transparency on color change
				alphaSlider.setFloatValue(0);
				// update the enabling state
				alphaSlider.setEnabled(!color.isNoColor());
				// redraw the sample board
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		widthSlider.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pen.setPenWidth(widthSlider.getFloatValue());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		alphaSlider.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				float alpha = alphaSlider.getFloatValue();

				// The slider percent becomes a fraction, e.g. 50 becomes 0.5.
				pen.getPenColor().setAlpha(alpha / 100);
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		dashBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The selected index is used directly as the dash code, so the item order in the
				// box must match the pen's codes; the cap and joint handlers below do the same.
				pen.setDashPattern(dashBox.getSelectedIndex());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		
		capBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pen.setEndCaps(capBox.getSelectedIndex());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		jointBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pen.setLineJoints(jointBox.getSelectedIndex());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		outlineBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pen.setOutlined(outlineBox.isSelected());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		fillBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Fill selected means the pen is not outlined.
				pen.setOutlined(!fillBox.isSelected());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});

		autoDashBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pen.setVariabledDash(autoDashBox.isSelected());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});
		
		fixedDashBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Fixed dash selected means the dash is not variable.
				pen.setVariabledDash(!fixedDashBox.isSelected());
				sampleBoard.setPenStyle(pen);
				sampleBoard.repaint();
				fireChanged();
			}
		});

	}
	
	public void addActionListener(ActionListener l)
	{
		listener = l;
	}
	
	private void applyStyle(ChartPenStyle pen)
	{
		// A null pen gives a new default style; otherwise the pane edits the result of pen.clone()
		// rather than the passed object.
		if (pen == null)
			this.pen = new ChartPenStyle();
		else
			this.pen = (ChartPenStyle)pen.clone();
		
		colorBox.setColor(this.pen.getPenColor());
		widthSlider.setFloatValue(this.pen.getPenWidth());
		dashBox.setDashPattern(this.pen);
		capBox.setPenCap(this.pen);
		jointBox.setPenJoint(this.pen);
		outlineBox.setSelected(this.pen.isOutlined());
		// Each pair is set to opposite states, so exactly one box of each group is checked.
		fillBox.setSelected(!this.pen.isOutlined());
		autoDashBox.setSelected(this.pen.isVariabledDash());
		fixedDashBox.setSelected(!this.pen.isVariabledDash());
		// Alpha is shown as a percent, e.g. 0.25 shows as 25.
		alphaSlider.setFloatValue((this.pen.getPenColor().getAlpha()) * 100.0F);  
		// try to create an sample image from this pen style
		sampleBoard.setPenStyle(this.pen);
	}
	
	public void dispose()
	{
	}

}
