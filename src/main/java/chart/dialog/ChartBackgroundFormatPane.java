/*
 * Edits a ChartBackground through a dialog pane with border style and border colour boxes, a fill
 * colour box, four inset sliders, a live sample board, and an "Advanced..." button that opens a
 * pen and fill-pattern dialog. Each constructor builds the widgets, loads a working copy of the
 * background into them, and only then attaches handlers, so the initial loading runs no handler.
 * Each handler writes its widget's value into that copy and calls fireActionPerformed. That method
 * repaints the sample and forwards one stored event to the single registered listener.
 * getChartBackground returns the edited copy.
 */
package chart.dialog;

import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ChartBackgroundFormatPane extends ChartPropertyPane
{
	JComboBox borderStyleBox;
	
	ChartColorComboBox borderColorBox, fillColorBox;
	
	ChartSliderPanel left, right, bottom, top;
	
	private JButton advancedButton;
	private ChartSampleBoard sampleBoard;
	
	/**
	 * Working copy that every handler edits and that sampleBoard shows; applyBackground sets it
	 * from a clone of the constructor argument, or to a new background when that argument is null.
	 */
	ChartBackground background;
    private ActionListener listener;
    /**
     * Created at the end of applyBackground and reused as the event for every listener
     * notification.
     */
    private ActionEvent pendingEvent;
	
	/**
	 * The four-argument constructor can clear this, which disables the border style box and leaves
	 * it without a handler.
	 */
	private boolean editable = true;
	
	/**
	 * When false, the inset sliders are disabled and the advanced dialog's fill pane is built with
	 * this flag.
	 */
	boolean rect = true;
	
	Frame parent;

	/**
	 * Places every widget with absolute bounds in a 500 by 350 area; it must run before
	 * applyBackground, which reads and writes these widgets.
	 */
	private void createComponents()
	{
		borderStyleBox = new JComboBox(ChartBackground.getBuiltinBorderStyles());

		borderColorBox = new ChartColorComboBox();

		fillColorBox = new ChartColorComboBox();

		// Slider values are percentages: handlers divide by 100 when storing and applyBackground
		// multiplies by 100 when loading, so a slider at 25 stores 0.25.
		left = new ChartSliderPanel(1, 0f, 100f, 0f, 1f, null);
		right = new ChartSliderPanel(1, 0f, 100f, 0f, 1f, null);
		bottom = new ChartSliderPanel(1, 0f, 100f, 0f, 1f, null);
		top = new ChartSliderPanel(1, 0f, 100f, 0f, 1f, null);
		
		advancedButton = new JButton("Advanced...");
		
		sampleBoard = new ChartSampleBoard(3);
		
		this.setLayout(null);
		this.setPreferredSize(new Dimension(500, 350));
		
	    Component c = new JLabel("Border Style:");
	    this.add(c);
	    c.setBounds(10, 10, 100, 16);
	    
	    this.add(borderStyleBox);
	    borderStyleBox.setBounds(10, 30, 150, 24);
	    
	    c = new JLabel("Border Color:");
	    this.add(c);
	    c.setBounds(10, 60, 100, 16);
	    
	    this.add(borderColorBox);
	    borderColorBox.setBounds(10, 80, 150, 24);

	    c = new JLabel("Fill Color:");
	    this.add(c);
	    c.setBounds(10, 110, 100, 16);
	    
	    this.add(fillColorBox);
	    fillColorBox.setBounds(10, 130, 150, 24);

	    c = new JLabel("Insets:");
	    this.add(c);
	    c.setBounds(10, 190, 100, 16);
	    
	    this.add(left);
	    left.setBounds(10, 210, 60, 120);

	    c = new JLabel("Left");
	    this.add(c);
	    c.setBounds(10, 329, 60, 16);
	    
	    this.add(bottom);
	    bottom.setBounds(80, 210, 60, 120);

	    c = new JLabel("Bottom");
	    this.add(c);
	    c.setBounds(80, 329, 60, 16);
	    
	    this.add(right);
	    right.setBounds(150, 210, 60, 120);

	    c = new JLabel("Right");
	    this.add(c);
	    c.setBounds(150, 329, 60, 16);
	    
	    this.add(top);
	    top.setBounds(220, 210, 60, 120);

	    c = new JLabel("Top");
	    this.add(c);
	    c.setBounds(220, 329, 60, 16);
	    
	    this.add(advancedButton);
	    advancedButton.setBounds(310, 310, 150, 24);
	    
	    this.add(sampleBoard);
	    sampleBoard.setBounds(280, 5, 210, 200);
	}

	/**
	 * Repaints the sample, then reloads the border colour box from the background for every border
	 * style except the first and second-to-last entries, and finally passes pendingEvent to the
	 * listener if one is set.
	 */
	void fireActionPerformed()
	{
		sampleBoard.repaint();
		
		if(borderStyleBox.getSelectedIndex() != 0 && borderStyleBox.getSelectedIndex() != (borderStyleBox.getItemCount()-2))
	    	borderColorBox.setColor(background.getBorderColor());
		
        if (listener!=null) listener.actionPerformed(pendingEvent);
	}
	
	public ChartBackgroundFormatPane()
	{
		this(null);
	}
	
	public ChartBackgroundFormatPane(ChartBackground b)
	{
		// Order matters here: widgets must exist before applyBackground fills them, and handlers
		// are added afterwards so that filling the boxes does not run them and write back into the
		// background.
		createComponents();
		applyBackground(b);
		createControls();
		this.setPaneName("Background");
	}
	
	public ChartBackgroundFormatPane(ChartBackground b, Frame parent)
	{
		this.parent = parent;
		createComponents();
		applyBackground(b);
		createControls();
		this.setPaneName("Background");
	}
	
	public ChartBackgroundFormatPane(ChartBackground b, boolean editable, boolean rect, Frame parent)
	{
		this.parent = parent;
		this.rect = rect;
		// The flags are set before the widgets are built because applyBackground and
		// createControls read them.
		this.editable = editable;
		createComponents();
		applyBackground(b);
		createControls();
		this.setPaneName("Background");
	}
	
    public void removeActionListener(ActionListener l) 
    {
        listener = null;
    }

    /**
     * Attaches one handler per widget; each copies its widget's value into background and then
     * calls fireActionPerformed.
     */
    private void createControls()
    {		
		if(this.editable)
		    borderStyleBox.addActionListener(new ActionListener()
		    {
		    	public void actionPerformed(ActionEvent ev)
		    	{
		    		background.setBorderStyle(borderStyleBox.getSelectedIndex());
		    		
		    		// The first and second-to-last styles disable the border colour box and select
		    		// its last entry, which the colour box constructor adds as "No Color".
		    		if(borderStyleBox.getSelectedIndex() == 0 || borderStyleBox.getSelectedIndex() == (borderStyleBox.getItemCount()-2))
		    		{
		    			borderColorBox.setEnabled(false);
		    			borderColorBox.setSelectedIndex(borderColorBox.getItemCount()-1);
		    		}
		    		else
		    			borderColorBox.setEnabled(true);

		    		fireActionPerformed();
		    	}
		    });
		    
		borderColorBox.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent ev)
	    	{
	    		// JComboBox sends an action event even when the same entry is chosen again, but it
	    		// sends an item event only on a real change. fireItemChanged replays the item
	    		// event only if itemStateChanged has not already run, so the box's item handling
	    		// runs once per choice, including a reselected entry.
	    		borderColorBox.fireItemChanged(
	    				new ItemEvent(borderColorBox, ItemEvent.ITEM_STATE_CHANGED,
	    						borderColorBox.getItemAt(borderColorBox.getSelectedIndex()),
	    						ItemEvent.SELECTED));
	    		background.setBorderColor(borderColorBox.getColor());
	    		fireActionPerformed();
	    	}});
		fillColorBox.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent ev)
	    	{
	    		fillColorBox.fireItemChanged(
	    				new ItemEvent(fillColorBox, ItemEvent.ITEM_STATE_CHANGED,
	    						fillColorBox.getItemAt(fillColorBox.getSelectedIndex()),
    							ItemEvent.SELECTED));
	    		background.setPattern(fillColorBox.getColor());
	    		fireActionPerformed();
	    	}});
		left.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent ev)
	    	{
	    		background.setLeft(left.getFloatValue()/100f);
	    		fireActionPerformed();
	    	}});
		bottom.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent ev)
	    	{
	    		background.setBottom(bottom.getFloatValue()/100f);
	    		fireActionPerformed();
	    	}});
		right.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent ev)
	    	{
	    		background.setRight(right.getFloatValue()/100f);
	    		fireActionPerformed();
	    	}});
		top.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent ev)
	    	{
	    		background.setTop(top.getFloatValue()/100f);
	    		fireActionPerformed();
	    	}});
		
		advancedButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
			    // Slot 0 edits the pen and slot 1 the fill pattern; the casts after the dialog
			    // rely on this order.
			    ChartPropertyPane panes[] = new ChartPropertyPane[2];
			    
			    panes[0] = new ChartStrokeFormatPane(background.getPen());
			    
			    // A non-rectangular background passes rect (false) to the fill pane's two-argument
			    // constructor.
			    if(rect)
			    	panes[1] = new ChartFillPatternFormatPane(background.getPattern());
			    else
			    	panes[1] = new ChartFillPatternFormatPane(background.getPattern(), rect);
				
				ChartFormatDialog dialog = ChartFormatDialog.createDialog(
						"Chart Pen & Fill Effect Dialog", parent, true, panes);
				
				// Nothing is copied back unless showDialog returns true.
				if(dialog.showDialog())
				{
					ChartFillPatternFormatPane fp = 
						(ChartFillPatternFormatPane) panes[1];
					
					background.setPen(((ChartStrokeFormatPane)panes[0]).getPen());
					ChartFillPattern pattern = fp.getFillPattern();
					// Only a plain colour pattern can be shown in the fill colour box; other
					// patterns are stored, but the box keeps its previous entry.
					if (pattern instanceof ChartColorPattern)
					{
						fillColorBox.setEnabled(true);
						fillColorBox.setColor((ChartColorPattern)pattern);
					}
					background.setPattern(pattern);
					
					fireActionPerformed();
				}
			}
		});
	}
    
    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void addActionListener(ActionListener l)
    {
    	this.listener = l;
    }
    
    /**
     * Loads b, or a new default background when b is null, into the widgets. A background with a
     * customized pattern is cloned with the sample board as argument; any other background uses
     * plain clone.
     */
    private void applyBackground(ChartBackground b)
    {
		if(b == null)
		    background = new ChartBackground();
		else
		{
		    if(b.getPattern() instanceof ChartCustomizedPattern)
		    {
		    	background = (ChartBackground)b.clone(sampleBoard);
		    }
		    else
		    	background = (ChartBackground)b.clone();
		}
		
		sampleBoard.setBackground(background);

		// The stored border style is used directly as the box index, so it must lie within the
		// built-in style list.
		borderStyleBox.setSelectedIndex(background.getBorderStyle());

		if(!this.editable)
		    borderStyleBox.setEnabled(false);

		borderColorBox.setColor(background.getBorderColor());

	    if(borderStyleBox.getSelectedIndex() == 0 || borderStyleBox.getSelectedIndex() == (borderStyleBox.getItemCount()-2))
	    {
	    	borderColorBox.setEnabled(false);
	    	borderColorBox.setSelectedIndex(borderColorBox.getItemCount()-1);
	    }
	    else
	    	borderColorBox.setEnabled(true);

		ChartFillPattern pattern = background.getPattern();
		// The fill box is enabled even for a non-colour pattern; in that case it keeps its
		// previous selection, which for a new pane is the last entry, "No Color".
		fillColorBox.setEnabled(true);
		if (pattern instanceof ChartColorPattern)
			fillColorBox.setColor((ChartColorPattern)pattern);

		left.setFloatValue(background.getLeft()*100f);
		bottom.setFloatValue(background.getBottom()*100f);
		right.setFloatValue(background.getRight()*100f);
		top.setFloatValue(background.getTop()*100f);
		
		// Inset values are still loaded before the sliders are disabled, so a non-rectangular
		// background shows its insets read-only.
		if(!rect)
		{
		    left.setEnabled(false);
		    bottom.setEnabled(false);
		    right.setEnabled(false);
		    top.setEnabled(false);
		}
		
        // Built last, so fireActionPerformed has an event only once the pane is fully loaded.
        pendingEvent = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"");
    }
    
    public ChartBackground getChartBackground()
    {
    	return background;
    }
}
