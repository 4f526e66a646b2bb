package chart.dialog;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is the fill pattern format pane, it is a property pane, which 
 * is used by property dialog and appears as a panel inside the Chart.
 */
public class ChartFillPatternFormatPane extends ChartPropertyPane 
	implements ActionListener
{
	/**
	 * The sample board.
	 */
	private ChartSampleBoard sampleBoard;
	
	/**
	 * The fill panel.
	 */
	private FillPanel fillPanel;
	
	/**
	 * The option panel.
	 */
	private FillOptionPanel optionPanel;
	
	/**
	 * Let the pane listens to the action events of its container.
	 */
	private ActionListener listener;
	
	/**
	 * The flag to indicate whether the insert image is used for rectangle. 
	 */
	boolean rect = true;
	
	/**
	 * The flag to indicate whether the image option is applied for this
	 * pane.
	 */
	boolean image = rect;
	
	/**
	 * The flag to indicate whether the layout is locked.
	 */
	boolean layoutLocked = false;

	/**
	 * The fill pattern edited for.
	 */
	private ChartFillPattern fillPattern;

	/**
	 * Build up the user interface of this dialog pane.
	 */
	private void createComponents(ChartFillPattern fillPattern)
	{
		// The sample board must exist before setFillPattern runs, because a customized pattern is
		// cloned against it.
		sampleBoard = new ChartSampleBoard(1);
		// The pane keeps the result of clone(), not the caller's object, so edits made in this
		// pane change only the copy until it is read back through getFillPattern().
		setFillPattern(fillPattern);
		// Both panels receive the cloned pattern held in this.fillPattern, not the argument.
		fillPanel = new FillPanel(this, this.fillPattern);
		optionPanel = new FillOptionPanel(this, this.fillPattern);

		// Absolute layout inside 500x350. The fill panel (x 10 to 250) and the sample board (x 255
		// to 490) share the top row. The option panel fills y 165 to 340 below them.
		setLayout(null);
		setPreferredSize(new Dimension(500, 350));
		
		add(fillPanel);
		fillPanel.setBounds(10, 5, 240, 160);
		
		add(optionPanel);
		optionPanel.setBounds(10, 165, 480, 175);
		
		add(sampleBoard);
		sampleBoard.setBounds(255, 5, 235, 160);
	}
	
	/**
	 * Default constructor.
	 */
	public ChartFillPatternFormatPane()
	{
		// A null pattern makes both panels start on their "None" card.
		this(null);
	}
	
	/**
	 * Construct a ChartFillPatternFormatPane instance with the fill pattern
	 * edited for.
	 * @param fillPattern the fill pattern edited for. Null if we need a 
	 * default fill pattern.
	 */
	public ChartFillPatternFormatPane(ChartFillPattern fillPattern)
	{
		// This order is required. createComponents sets sampleBoard and this.fillPattern before
		// the board is typed. Listeners are wired only after both panels show the initial pattern.
		createComponents(fillPattern);
		updateSampleBoardType(this.fillPattern);
		createControls();
		setPaneName("Fill Pattern");
	}
	
	/**
	 * Construct a ChartFillPatternFormatPane instance with the fill pattern
	 * edited for.
	 * @param fillPattern the fill pattern edited for. Null if we need a 
	 * default fill pattern.
	 * @param rect the flag which indicates whether the image option is used
	 * for the current rectangle.
	 */
	public ChartFillPatternFormatPane(ChartFillPattern fillPattern, boolean rect)
	{
		// rect and image must be set before createComponents, because FillPanel reads them while
		// it builds its boxes. In this constructor, image always follows rect and layoutLocked
		// stays false.
		this.rect = rect;
		image = this.rect;
		createComponents(fillPattern);
		updateSampleBoardType(this.fillPattern);
		createControls();
		setPaneName("Fill Pattern");
	}
	
	/**
	 * Construct a ChartFillPatternFormatPane instance with the fill pattern
	 * edited for.
	 * @param fillPattern the fill pattern edited for. Null if we need a 
	 * default fill pattern.
	 * @param rect the flag which indicates whether the image option is used
	 * for the current rectangle.
	 * @param image the flag to indicate whether enable the image option.
	 */
	public ChartFillPatternFormatPane(ChartFillPattern fillPattern, boolean rect, boolean image)
	{
		this.rect = rect;
		this.image = image;
		// Set before the option panel is built. It disables the Center and Scaled boxes while that
		// panel is being constructed.
		layoutLocked = true;
		createComponents(fillPattern);
		updateSampleBoardType(this.fillPattern);
		createControls();
		setPaneName("Fill Pattern");
	}
	
	/**
	 * Set the fill pattern edited for.
	 * @param fillPattern the fill pattern edited for. Null if we need a 
	 * default fill pattern.
	 */
	public void setFillPattern(ChartFillPattern fillPattern)
	{
		if(fillPattern != null)
		{
			if(fillPattern instanceof ChartCustomizedPattern)
			{
				this.fillPattern = (ChartCustomizedPattern) ((ChartCustomizedPattern)fillPattern).clone(sampleBoard);
			}
			else
			{
				this.fillPattern = (ChartFillPattern) fillPattern.clone();
			}
		}
		else
		{
			this.fillPattern = null;
		}
	}
	
	/**
	 * Get the fill pattern edited for.
	 * @return Return the fill pattern value.
	 */
	public ChartFillPattern getFillPattern()
	{
		return fillPattern;
	}
	
	/**
	 * Remove the registered action listener.
	 */
	public void removeActionListener(ActionListener listener)
	{
		// Only one listener slot exists, so this clears it whatever is passed.
		this.listener = null;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae)
	{
		if(ae == null)
		{
			return;
		}
		
		// Events reach this method only from optionPanel, which always sends FPFEvent or null. Any
		// other ActionEvent type would fail this cast.
		FPFEvent e = (FPFEvent) ae;
		
		// The pattern carried by the event replaces the clone. It is null when "None" is chosen,
		// and getFillPattern() then returns null.
		this.fillPattern = (ChartFillPattern) e.getNewValue();
		sampleBoard.setFillPattern(this.fillPattern, e.getEventType());
		sampleBoard.repaint();
		
		// The outer listener is notified only after the sample board has repainted.
		if(this.listener != null)
		{
			this.listener.actionPerformed(ae);
		}
	}
	
	/**
	 * Register action & item listeners.
	 */
	private void createControls()
	{
		// Events flow from FillPanel to FillOptionPanel, then to this pane, then to the registered
		// outer listener.
		fillPanel.addActionListener(optionPanel);
		optionPanel.addActionListener(this);
	}
	
	/**
	 * Register the action listener.
	 */
	public void addActionListener(ActionListener listener)
	{
		// Replaces any earlier listener; only one is kept.
		this.listener = listener;
	}

	/**
	 * Update sample board with the fill pattern object.
	 * @param fillPattern the fill pattern
	 */
	private void updateSampleBoardType(ChartFillPattern fillPattern)
	{
		// Sample board types: 0 none, 1 color, 2 texture, 3 image, 4 gradient.
		int type = 0;

		if(fillPattern != null)
		{
			if(fillPattern instanceof ChartColorPattern)
			{
				type = 1;
			}
			else if(fillPattern instanceof ChartTexturePattern)
			{
				type = 2;
			}
			else if(fillPattern instanceof ChartGradientPattern)
			{
				type = 4;
			}
			else if(fillPattern instanceof ChartCustomizedPattern)
			{
				// Tested last. A pattern matching none of the four types keeps type 0.
				type = 3;
			}
		}
		
		sampleBoard.setFillPattern(fillPattern, type);
	}
}
