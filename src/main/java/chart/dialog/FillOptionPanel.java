/*
 * Shows and edits the settings of one fill pattern on a card layout with one card per kind
 * ("None", "Color", "Texture", "Image", "Gradient"). The pattern arrives from the owning pane at
 * construction through setPattern, and later as an FPFEvent from FillPanel through applyEvent,
 * which switches cards and stores it as currentPattern. Edits made with this panel's own sliders,
 * combos and check boxes go through buildEvent, which changes currentPattern in place and wraps it
 * in a new FPFEvent. Both paths end in fireActionPerformed, which hands the event to the single
 * registered listener (the owning pane), so that listener must be set before any control fires.
 */
package chart.dialog;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is used as the pane to edit the various option content
 * for fill pattern.
 */
class FillOptionPanel extends JPanel implements ActionListener
{
	// Slider panels for color fill pattern.
	private ChartSliderPanel colorAlpha;
	
	// Combo boxes & slider panels for texture fill pattern.
	private ChartSliderPanel textureAlpha;
	/**
	 * Foreground and background colors of a texture; changing the foreground also enables or
	 * disables the texture transparency slider.
	 */
	private ChartColorComboBox foregroundCombo;
	private ChartColorComboBox backgroundCombo;
	
	// Combo boxes & slider panels for gradient fill pattern.
	private ChartSliderPanel gradientAlpha;
	/**
	 * Start and end colors of a gradient; when either changes, both are read again so the pattern
	 * and the enabled state of the gradient sliders stay in step.
	 */
	private ChartColorComboBox startColorCombo, endColorCombo;
	/**
	 * Gradient start and end point sliders in percent; the Y sliders show the point's y inverted,
	 * as 100 minus y times 100.
	 */
	private ChartSliderPanel gradientStartX;
	private ChartSliderPanel gradientStartY;
	private ChartSliderPanel gradientEndX;
	private ChartSliderPanel gradientEndY;
	
	// Slider panels & check boxes for image customized pattern.
	private ChartSliderPanel imageAlpha;
	/**
	 * Image anchor rectangle sliders in percent; Y is inverted like the gradient points, and width
	 * and height are cut back in buildEvent so the rectangle stays within 0 to 1.
	 */
	private ChartSliderPanel anchorX, anchorY, anchorWidth, anchorHeight;
	/**
	 * Image layout choices; createControls puts them in one ButtonGroup, so selecting one clears
	 * the others.
	 */
	private JCheckBox tileBox, centerBox, scaledBox;
	
	/**
	 * Only one listener is kept; addActionListener replaces it and removeActionListener clears it
	 * whatever argument is passed.
	 */
	private ActionListener listener;
	
	/**
	 * The current option on the card panel.
	 */
	private ChartFillPattern currentPattern;

	/**
	 * The pane owning this panel.
	 */
	final ChartFillPatternFormatPane owner;

	/**
	 * Build up the user interface of this panel.
	 */
	private void createComponents()
	{
		// Every slider holds a percentage: the show methods write a 0 to 1 value times 100, and
		// buildEvent divides the reading by 100 before storing it in the pattern.
		colorAlpha = new ChartSliderPanel(0.0f, 100.0f, 0.0f, 1.0f);
		
		// Orientation 1 is used for all the vertical slider panels.
		textureAlpha = new ChartSliderPanel(0.0f, 100.0f, 0.0f, 1.0f);
		gradientAlpha = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f, null);
		imageAlpha = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f, null);
		gradientStartX = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f,null);
		gradientStartY = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f,null);
		gradientEndX = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f,null);
		gradientEndY = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f, null);
		
		anchorX = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f, null);
		anchorY = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f, null);
		anchorWidth = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f, null);
		anchorHeight = new ChartSliderPanel(1, 0.0f, 100.0f, 0.0f, 1.0f, null);
		
		// Combos start at NOCOLOR; the show methods replace this with the pattern's colors.
		foregroundCombo = new ChartColorComboBox(ChartColorPattern.NOCOLOR);
		backgroundCombo = new ChartColorComboBox(ChartColorPattern.NOCOLOR);
		startColorCombo = new ChartColorComboBox(ChartColorPattern.NOCOLOR);
		endColorCombo = new ChartColorComboBox(ChartColorPattern.NOCOLOR);
		tileBox = new JCheckBox("Tile");
		centerBox = new JCheckBox("Center");
		scaledBox = new JCheckBox("Scaled");
		
		// These locals are reused for each card, so each card panel is finished and added before
		// the next one is built.
		JPanel panel = null;
		JLabel label = null;
		Dimension size = null;
		
		// Create the panel containing the option contents.
		setLayout(new CardLayout(0, 0));
		
		setBorder(new TitledBorder(new EtchedBorder(), "Options"));
		
		panel = new JPanel();
		// The card names are the keys passed to CardLayout.show; applyEvent's case 0 uses the
		// event's action command, which matches "None" because an unset check box command is its
		// text.
		this.add(panel, "None");
		
		panel = new JPanel();
		panel.setLayout(null);
		label = new JLabel("Transparency:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(10, 10, size.width, size.height);
		panel.add(colorAlpha);
		size = colorAlpha.getPreferredSize();
		colorAlpha.setBounds(10, 35, 440, size.height);
		this.add(panel, "Color");
		
		panel = new JPanel();
		panel.setLayout(null);
		label = new JLabel("Foreground:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(10, 10, size.width, size.height);
		panel.add(foregroundCombo);
		size = foregroundCombo.getPreferredSize();
		foregroundCombo.setBounds(90, 10, 120, size.height);
		label = new JLabel("Background:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(245, 10, size.width, size.height);
		panel.add(backgroundCombo);
		size = backgroundCombo.getPreferredSize();
		backgroundCombo.setBounds(330, 10, 120, size.height);
		label = new JLabel("Transparency:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(10, 50, size.width, size.height);
		panel.add(textureAlpha);
		size = textureAlpha.getPreferredSize();
		textureAlpha.setBounds(10, 70, 440, size.height);
		this.add(panel, "Texture");
		
		panel = new JPanel();
		panel.setLayout(null);
		panel.add(tileBox);
		size = tileBox.getPreferredSize();
		tileBox.setBounds(5, 5, size.width, size.height);
		// Only the three-argument owner constructor sets layoutLocked, so only there are Center
		// and Scaled disabled and Tile left as the one choice; this reads owner, which the
		// constructor must assign before calling createComponents.
		if(owner.layoutLocked)
		{
			centerBox.setEnabled(false);
			scaledBox.setEnabled(false);
		}
		panel.add(centerBox);
		size = centerBox.getPreferredSize();
		centerBox.setBounds(5, 26, size.width, size.height);
		panel.add(scaledBox);
		size = scaledBox.getPreferredSize();
		scaledBox.setBounds(5, 47, size.width, size.height);
		label = new JLabel("Transparency:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(90, 0, size.width, size.height);
		panel.add(imageAlpha);
		size = imageAlpha.getPreferredSize();
		// The image sliders use fixed 62 by 125 boxes placed 66 pixels apart (124, 190, 256, 322,
		// 388), with labels over each column.
		imageAlpha.setBounds(124, 15, 62, 125);
		label = new JLabel("X:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(190+4, 0, 62, size.height);
		label = new JLabel("Y:");
		panel.add(label);
		// Reuses the size of the "X:" label, so "Y:" gets the same height.
		label.setBounds(256+4, 0, 62, size.height);
		label = new JLabel("Width:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(324, 0, 62, size.height);
		label = new JLabel("Height:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(388, 0, 62, size.height);
		panel.add(anchorX);
		size = anchorX.getPreferredSize();
		anchorX.setBounds(190, 15, 62, 125);
		panel.add(anchorY);
		anchorY.setBounds(256, 15, 62, 125);
		panel.add(anchorWidth);
		anchorWidth.setBounds(322, 15, 62, 125);
		panel.add(anchorHeight);
		anchorHeight.setBounds(388, 15, 62, 125);
		this.add(panel, "Image");
		
		panel = new JPanel();
		
		panel.setLayout(null);
		label = new JLabel("Start Color:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(5, 15, size.width, size.height);
		label = new JLabel("End Color:");
		panel.add(label);
		// Reuses the size of "Start Color:", so "End Color:" gets the same width and height.
		label.setBounds(5, 70, size.width, size.height);
		panel.add(startColorCombo);
		size = startColorCombo.getPreferredSize();
		startColorCombo.setBounds(5, 35, 110, size.height);
		panel.add(endColorCombo);
		// Reuses the start combo's preferred height for the end combo.
		endColorCombo.setBounds(5, 90, 110, size.height);
		label = new JLabel("Transparency:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(100, 0, size.width, size.height);
		panel.add(gradientAlpha);
		gradientAlpha.setBounds(134, 15, 62, 125);
		label = new JLabel("X1:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(200+4, 0, 62, size.height);
		label = new JLabel("Y1:");
		panel.add(label);
		label.setBounds(266+4, 0, 62, size.height);
		label = new JLabel("X2:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(334, 0, 62, size.height);
		label = new JLabel("Y2:");
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(398, 0, 62, size.height);
		panel.add(gradientStartX);
		gradientStartX.setBounds(200, 15, 62, 125);
		panel.add(gradientStartY);
		gradientStartY.setBounds(266, 15, 62, 125);
		panel.add(gradientEndX);
		gradientEndX.setBounds(332, 15, 62, 125);
		panel.add(gradientEndY);
		gradientEndY.setBounds(398, 15, 62, 125);
		this.add(panel, "Gradient");
	}
	
	/**
	 * Show the given color pattern.
	 * @param p The pattern.
	 */
	private void showColorPattern(ChartColorPattern p)
	{
		CardLayout cl = (CardLayout) this.getLayout();
		cl.show(this, "Color");
		// Alpha in 0 to 1 is shown as a percent, for example 0.35 becomes 35; transparency cannot
		// be changed for NOCOLOR.
		this.colorAlpha.setFloatValue(p.getAlpha()*100);
		this.colorAlpha.setEnabled(!p.isNoColor());
	}
	
	/**
	 * Show the given texture pattern.
	 * @param p The pattern.
	 */
	private void showTexturePattern(ChartTexturePattern p)
	{
		CardLayout cl = (CardLayout) this.getLayout();
		cl.show(this, "Texture");
		ChartColorPattern fp = p.getForeground();
		this.foregroundCombo.setColor(fp);
		this.backgroundCombo.setColor(p.getBackground());
		this.textureAlpha.setFloatValue(p.getAlpha()*100);
		// Only the foreground decides whether texture transparency is enabled; the background
		// color has no effect on it.
		this.textureAlpha.setEnabled(!fp.isNoColor());
	}
	
	/**
	 * Show the given gradient pattern.
	 * @param p The pattern.
	 */
	private void showGradientPattern(ChartGradientPattern p)
	{
		CardLayout cl = (CardLayout) this.getLayout();
		cl.show(this, "Gradient");
		ChartColorPattern sc = p.getStartColor();
		ChartColorPattern ec = p.getEndColor();
		this.startColorCombo.setColor(sc);
		this.endColorCombo.setColor(ec);
		boolean e = true;
		// The gradient sliders are disabled only when both ends are NOCOLOR; one real color keeps
		// them enabled.
		if(sc.isNoColor() && ec.isNoColor())
		{
			e = false;
		}
		this.gradientAlpha.setFloatValue(p.getAlpha()*100);
		Point2D.Float sp = p.getStartPoint();
		Point2D.Float ep = p.getEndPoint();
		this.gradientStartX.setFloatValue(sp.x*100);
		// Y is flipped for display: a start point y of 0.25 shows as 75 on the slider.
		this.gradientStartY.setFloatValue((1-sp.y)*100);
		this.gradientEndX.setFloatValue(ep.x*100);
		this.gradientEndY.setFloatValue((1-ep.y)*100);
		this.gradientAlpha.setEnabled(e);
		this.gradientStartX.setEnabled(e);
		this.gradientStartY.setEnabled(e);
		this.gradientEndX.setEnabled(e);
		this.gradientEndY.setEnabled(e);
	}
	
	/**
	 * Show the given image pattern.
	 * @param p The pattern.
	 */
	private void showCustomizedPattern(ChartCustomizedPattern p)
	{
		CardLayout cl = (CardLayout) this.getLayout();
		cl.show(this, "Image");
		this.imageAlpha.setFloatValue(p.getAlpha()*100);
		Rectangle2D.Float anchor = p.getAnchor();
		int layout = p.getLayout();
		// With a null anchor the four anchor sliders keep whatever values they held before.
		if(anchor != null)
		{
			anchorX.setFloatValue(anchor.x*100);
			anchorY.setFloatValue((1-anchor.y)*100);
			anchorWidth.setFloatValue(anchor.width*100);
			anchorHeight.setFloatValue(anchor.height*100);
		}
		// Layouts: 0 tile, 1 center, 2 scaled.
		switch(layout)
		{
			// Layout codes other than 0, 1 or 2 leave the check box selection unchanged.
			case 0:
				tileBox.setSelected(true);
				break;
			case 1:
				centerBox.setSelected(true);
				break;
			case 2:
				scaledBox.setSelected(true);
				break;
		}
	}

	/**
	 * Fire action performed event out.
	 * @param e action performed event 
	 */
	private void fireActionPerformed(ActionEvent e)
	{
		// The listener is called without a null check, so a listener must be registered before any
		// event reaches this panel.
		listener.actionPerformed(e);
	}

	/**
	 * Apply the given event to update UI view.
	 * @param e The event.
	 * @return Return the event object.
	 */
	private FPFEvent applyEvent(FPFEvent e)
	{
		// The type codes match FillPanel: 0 none, 1 color, 2 texture, 3 image, 4 gradient; each
		// cast assumes the event's new value is of the kind its code names.
		switch(e.getEventType())
		{
			case 0:
				// Set currentPattern to null, and show Empty panel.
				CardLayout cl = (CardLayout) this.getLayout();
				// Shows the card named by the event's action command, which FillPanel takes from
				// the None check box.
				cl.show(this, e.getActionCommand());
				this.currentPattern = null;
				break;
			case 1:
				// Show ChartColorPattern panel with p.
				ChartColorPattern cp = (ChartColorPattern) e.getNewValue();
				this.currentPattern = cp;
				showColorPattern(cp);
				break;
			case 2:
				// Show ChartTexturePattern panel with p.
				ChartTexturePattern tp = (ChartTexturePattern) e.getNewValue();
				this.currentPattern = tp;
				showTexturePattern(tp);
				break;
			case 3:
				// Show ChartImagePattern panel with p.
				ChartCustomizedPattern ip = (ChartCustomizedPattern) e.getNewValue();
				this.currentPattern = ip;
				showCustomizedPattern(ip);
				break;
			case 4:
				// Show ChartGradientPattern panel with p.
				ChartGradientPattern gp = (ChartGradientPattern) e.getNewValue();
				this.currentPattern = gp;
				showGradientPattern(gp);
				break;
		}
		// The event is returned unchanged so actionPerformed forwards the same object to the
		// owner.
		return e;
	}
	
	/**
	 * Construct a FillOptionPanel instance with the fill pattern.
	 * @param owner the pane owning this panel
	 * @param fillPattern the fill pattern
	 */
	public FillOptionPanel(ChartFillPatternFormatPane owner, ChartFillPattern fillPattern)
	{
		// The owner must be assigned first because createComponents reads owner.layoutLocked.
		this.owner = owner;
		createComponents();
		// createControls runs last, so listeners are attached only after the initial pattern is
		// shown.
		setPattern(fillPattern);
		createControls();
	}

	/**
	 * Remove the registered action listener.
	 */
	public void removeActionListener(ActionListener listener)
	{
		// Clears the listener regardless of the argument.
		this.listener = null;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae)
	{
		FPFEvent e = null;
		// FPFEvents come from FillPanel and change which pattern is shown; any other ActionEvent
		// comes from this panel's own controls and edits the current pattern.
		if(ae instanceof FPFEvent)
		{
			//from FillPanel
			e = applyEvent((FPFEvent) ae);
		}
		else	//from slider panels and others.
		{
			// buildEvent returns null when the source matches none of its controls; the null is
			// passed on, and the owner's actionPerformed returns early on null.
			e = buildEvent(ae);
		}
		fireActionPerformed(e);
	}

	/**
	 * Register with action and item listeners.
	 */
	private void createControls()
	{
		// The group makes Tile, Center and Scaled mutually exclusive, matching the single layout
		// code the pattern stores.
		ButtonGroup bg = new ButtonGroup();
		bg.add(tileBox);
		bg.add(centerBox);
		bg.add(scaledBox);
		
		colorAlpha.addActionListener(this);
		textureAlpha.addActionListener(this);
		foregroundCombo.addActionListener(this);
		backgroundCombo.addActionListener(this);

		gradientAlpha.addActionListener(this);
		startColorCombo.addActionListener(this);
		endColorCombo.addActionListener(this);
		gradientStartX.addActionListener(this);
		gradientStartY.addActionListener(this);
		gradientEndX.addActionListener(this);
		gradientEndY.addActionListener(this);

		imageAlpha.addActionListener(this);
		anchorX.addActionListener(this);
		anchorY.addActionListener(this);
		anchorWidth.addActionListener(this);
		anchorHeight.addActionListener(this);
		tileBox.addActionListener(this);
		centerBox.addActionListener(this);
		scaledBox.addActionListener(this);
	}
	
	/**
	 * Register the action listener.
	 */
	public void addActionListener(ActionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Set the panel with the given fill pattern.
	 * @param p the fill pattern.
	 */
	private void setPattern(ChartFillPattern p)
	{
		// The pattern is stored without copying; the owner has already cloned it in
		// setFillPattern, so edits here change the owner's copy only.
		currentPattern = p;
		if(p == null)	//none fill pattern
		{
			CardLayout cl = (CardLayout) this.getLayout();
			cl.show(this, "None");
		}
		else if(p instanceof ChartColorPattern)	//color fill pattern
		{
			showColorPattern((ChartColorPattern) p);
		}
		else if(p instanceof ChartTexturePattern)	//texture fill pattern
		{
			showTexturePattern((ChartTexturePattern) p);
		}
		else if(p instanceof ChartGradientPattern)	//gradient fill pattern
		{
			showGradientPattern((ChartGradientPattern) p);
		}
		else if(p instanceof ChartCustomizedPattern)	//image fill pattern
		{
			showCustomizedPattern((ChartCustomizedPattern) p);
		}
	}

	/**
	 * Build Event according to the event caused.
	 */
	private FPFEvent buildEvent(ActionEvent ae)
	{
		FPFEvent e = null;
		Object source = ae.getSource();
		float alpha = 0.0f;

		if(source instanceof ChartColorComboBox)
		{
			ChartColorComboBox cb = ((ChartColorComboBox) source);
			// A color combo first fires an item-changed event on itself for the currently selected
			// item, before the branches below read its color.
			cb.fireItemChanged(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb.getItemAt(cb.getSelectedIndex()), ItemEvent.SELECTED));
		}

		if(source == this.colorAlpha)
		{
			// Each branch casts currentPattern to the kind the control's card edits and changes it
			// in place, so the owner and the sample board receive the same object.
			alpha = this.colorAlpha.getFloatValue()/100.0f;
			((ChartColorPattern) currentPattern).setAlpha(alpha);
			// Events built here carry a null action command and the type code of the edited kind.
			e = new FPFEvent(this, null, currentPattern, 1);
		}
		else if(source == this.textureAlpha)
		{
			alpha = this.textureAlpha.getFloatValue()/100.0f;
			((ChartTexturePattern) currentPattern).setAlpha(alpha);
			e = new FPFEvent(this, null, currentPattern, 2);
		}
		else if(source == this.foregroundCombo)
		{
			ChartColorPattern cp = this.foregroundCombo.getColor();
			// Keeps the same rule as showTexturePattern: the transparency slider is disabled when
			// the foreground is NOCOLOR.
			this.textureAlpha.setEnabled(!cp.isNoColor());
			((ChartTexturePattern) currentPattern).setForeground(cp);
			e = new FPFEvent(this, null, currentPattern, 2);
		}
		else if(source == this.backgroundCombo)
		{
			ChartColorPattern cp = this.backgroundCombo.getColor();
			((ChartTexturePattern) currentPattern).setBackground(cp);
			e = new FPFEvent(this, null, currentPattern, 2);
		}
		else if(source == this.gradientAlpha)
		{
			alpha = this.gradientAlpha.getFloatValue()/100.0f;
			((ChartGradientPattern) currentPattern).setAlpha(alpha);
			e = new FPFEvent(this, null, currentPattern, 4);
		}
		else if(source == this.startColorCombo
				|| source == this.endColorCombo)
		{
			ChartColorPattern scp = this.startColorCombo.getColor();
			ChartColorPattern ecp = this.endColorCombo.getColor();
			// Uses the same rule as showGradientPattern: the gradient sliders are disabled only
			// when both colors are NOCOLOR.
			boolean e2 = true;
			if(scp.isNoColor() && ecp.isNoColor())
			{
				e2 = false;
			}
			this.gradientAlpha.setEnabled(e2);
			this.gradientStartX.setEnabled(e2);
			this.gradientStartY.setEnabled(e2);
			this.gradientEndX.setEnabled(e2);
			this.gradientEndY.setEnabled(e2);
			
			((ChartGradientPattern) currentPattern).setStartColor(scp);
			((ChartGradientPattern) currentPattern).setEndColor(ecp);
			e = new FPFEvent(this, null, currentPattern, 4);
		}
		else if(source == this.gradientStartX
				|| source == this.gradientStartY)
		{
			float x = this.gradientStartX.getFloatValue()/100.0f;
			// Undoes the display flip: a Y slider at 75 gives y = 1 - 0.75 = 0.25.
			float y = 1-this.gradientStartY.getFloatValue()/100.0f;
			Point2D.Float p = new Point2D.Float(x, y);
			((ChartGradientPattern) currentPattern).setStartPoint(p);
			e = new FPFEvent(this, null, currentPattern, 4);
		}
		else if(source == this.gradientEndX
				|| source == this.gradientEndY)
		{
			float x = this.gradientEndX.getFloatValue()/100.0f;
			float y = 1-this.gradientEndY.getFloatValue()/100.0f;
			Point2D.Float p = new Point2D.Float(x, y);
			((ChartGradientPattern) currentPattern).setEndPoint(p);
			e = new FPFEvent(this, null, currentPattern, 4);
		}
		else if(source == this.imageAlpha)
		{
			alpha = this.imageAlpha.getFloatValue()/100.0f;
			((ChartCustomizedPattern) currentPattern).setAlpha(alpha);
			e = new FPFEvent(this, null, currentPattern, 3);
		}
		else if(source == this.anchorX
				|| source == this.anchorY
				|| source == this.anchorWidth
				|| source == this.anchorHeight)
		{
			float ax = anchorX.getFloatValue()/100.0f;
			float ay = 1-anchorY.getFloatValue()/100.0f;
			float aw = anchorWidth.getFloatValue()/100.0f;
			float ah = anchorHeight.getFloatValue()/100.0f;
			// Width and height are cut so the anchor ends at 1: with X at 60 and Width at 70, ax +
			// aw = 1.3, so aw becomes 0.4.
			if(ax+aw > 1)
			{
				aw = 1 - ax;
			}
			if(ay+ah > 1)
			{
				ah = 1 - ay;
			}
			// The cut values are written back so the sliders show what was stored, for example 40
			// in the example above.
			anchorWidth.setFloatValue(aw*100);
			anchorHeight.setFloatValue(ah*100);
			Rectangle2D.Float anchor = new Rectangle2D.Float(ax, ay, aw, ah);
			((ChartCustomizedPattern) currentPattern).setAnchor(anchor);
			e = new FPFEvent(this, null, currentPattern, 3);
		}
		else if(source == this.tileBox)
		{
			((ChartCustomizedPattern) currentPattern).setLayout(0);
			e = new FPFEvent(this, null, currentPattern, 3);
		}
		else if(source == this.centerBox)
		{
			((ChartCustomizedPattern) currentPattern).setLayout(1);
			e = new FPFEvent(this, null, currentPattern, 3);
		}
		else if(source == this.scaledBox)
		{
			((ChartCustomizedPattern) currentPattern).setLayout(2);
			e = new FPFEvent(this, null, currentPattern, 3);
		}
		
		// Null when the source is none of the listed controls; a color combo that matches no
		// branch also ends here after firing its item change.
		return e;
	}
}
