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

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is used as the pane which contains various type of 
 * fill pattern panels. The panel content consists of two parts.
 * The top part is radio buttons list, The radio button panel is the
 * main panel which the part at the bottom part changes content along
 * with the changes of the selected option radio button.
 */
class FillPanel extends JPanel implements ActionListener
{
	/**
	 * The group of radio buttons.
	 */
	private JCheckBox noneBox, colorBox, textureBox, imageBox, gradientBox;
	
	/**
	 * The panel with card layout.
	 */
	private JPanel cardPanel;
	
	/**
	 * The combo box for filled color pattern.
	 */
	private ChartColorComboBox colorCombo;
	
	/**
	 * The combo box for filled texture pattern.
	 */
	private ChartTextureComboBox textureCombo;
	
	/**
	 * The combo box for filled gradient pattern.
	 */
	private ChartGradientComboBox gradientCombo;
	
	/**
	 * The image file chooser.
	 */
	private ChartFileChooser imageChooser;
	
	/**
	 * Let the panel listens to the action events of its container.
	 */
	private ActionListener listener;

	/**
	 * The pane owning this panel.
	 */
	final ChartFillPatternFormatPane owner;

	/**
	 * Build up the user interface of this panel by including all 
	 * possible panels.
	 */
	private void createComponents()
	{
		noneBox = new JCheckBox();
		colorBox = new JCheckBox();
		textureBox = new JCheckBox();
		imageBox = new JCheckBox();
		gradientBox = new JCheckBox();
		cardPanel = new JPanel();
		colorCombo = new ChartColorComboBox(ChartColorPattern.NOCOLOR);
		textureCombo = new ChartTextureComboBox();
		// owner.rect chooses which gradient combo constructor is used. Owner fields must be set
		// before this runs.
		if(owner.rect)
		{
			gradientCombo = new ChartGradientComboBox();
		}
		else
		{
			gradientCombo = new ChartGradientComboBox(owner.rect);
		}
		// The same text is restored whenever the Image box is chosen.
		imageChooser = new ChartFileChooser("Choose a file in current catalog folder.");
		imageChooser.setRightImage(true);

		// Create option box panel.
		Dimension size = null;
		
		setLayout(null);
		
		setBorder(new TitledBorder(new EtchedBorder(), "Fill with"));
		
		noneBox.setText("None");
		add(noneBox);
		size = noneBox.getPreferredSize();
		noneBox.setBounds(10, 20, size.width, size.height);
			
		colorBox.setText("Color");
		add(colorBox);
		size = colorBox.getPreferredSize();
		colorBox.setBounds(125, 20, size.width, size.height);
		
		textureBox.setText("Texture");
		add(textureBox);
		size = textureBox.getPreferredSize();
		textureBox.setBounds(10, 41, size.width, size.height);
		
		// Without the image option, imageBox is never added to the panel, but it still joins the
		// ButtonGroup and the listeners.
		if(owner.image)
		{
			imageBox.setText("Image");
			add(imageBox);
			size = imageBox.getPreferredSize();
			imageBox.setBounds(125, 41, size.width, size.height);
		}
		
		gradientBox.setText("Gradient");
		add(gradientBox);
		size = gradientBox.getPreferredSize();
		gradientBox.setBounds(10, 62, size.width, size.height);
		
		// Create card panel with none, color, texture, image and gradient panels and
		// setup CardLayout for the card panel.
		
		cardPanel.setLayout(new CardLayout(0, 0));
		
		// Create the panel containing none filled, which is empty.
		JLabel label = new JLabel();
		JPanel panel = new JPanel();
		panel.setLayout(null);
		// Card names are the boxes' action commands. In Swing these default to the button text,
		// such as "None" or "Color".
		cardPanel.add(panel, noneBox.getActionCommand());
		
		// Create the panel containing the combo box for color filled pattern.
		panel = new JPanel();
		panel.setLayout(null);
		panel.add(colorCombo);
		size = colorCombo.getPreferredSize();
		// This bottom-aligns the control in the 60-pixel card panel. For example, a height of 25
		// gives y 35, and the label sits height plus 5 above it.
		int y = 60 - size.height;
		colorCombo.setBounds(0, y, size.width, size.height);
		
		label = new JLabel("Choose Fill Color:", SwingConstants.LEFT);
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(0, y - (size.height+5), size.width, size.height);
		cardPanel.add(panel, colorBox.getActionCommand());
		
		// Create the panel containing the combo box for texture filled pattern.
		panel = new JPanel();
		panel.setLayout(null);
		panel.add(textureCombo);
		size = textureCombo.getPreferredSize();
		y = 60 - size.height;
		textureCombo.setBounds(0, y, size.width, size.height-10);
		
		label = new JLabel("Choose Fill Texture:", SwingConstants.LEFT);
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(0, y - (size.height+5), size.width, size.height);
		cardPanel.add(panel, textureBox.getActionCommand());
		
		// Create the panel containing the combo box for image filled pattern.
		panel = new JPanel();
		panel.setLayout(null);
		panel.add(imageChooser);
		size = imageChooser.getPreferredSize();
		y = 60 - size.height;
		imageChooser.setBounds(0, y, 220, size.height);
		
		label = new JLabel("Choose Image File:", SwingConstants.LEFT);
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(0, y - (size.height+5), size.width, size.height);
		// The literal "Image" matches imageBox's text, and therefore its action command.
		cardPanel.add(panel, "Image");
		
		// Create the panel containing the combo box for gradient filled pattern.
		panel = new JPanel();
		panel.setLayout(null);
		panel.add(gradientCombo);
		size = gradientCombo.getPreferredSize();
		y = 60 - size.height;
		gradientCombo.setBounds(0, y, size.width, size.height-10);
		
		label = new JLabel("Choose Fill Gradient:", SwingConstants.LEFT);
		panel.add(label);
		size = label.getPreferredSize();
		label.setBounds(0, y - (size.height+5), size.width, size.height);
		cardPanel.add(panel, gradientBox.getActionCommand());
		
		add(cardPanel);
		cardPanel.setBounds(10, 90, 220, 60);
	}

	/**
	 * Fire action performed event out.
	 * @param e action performed event 
	 */
	private void fireActionPerformed(ActionEvent e)
	{
		listener.actionPerformed(e);
	}
	
	/**
	 * Construct a FillPanel instance with the fill pattern.
	 * @param owner the pane owning this panel
	 * @param fillPattern the fill pattern
	 */
	public FillPanel(ChartFillPatternFormatPane owner, ChartFillPattern fillPattern)
	{
		this.owner = owner;
		createComponents();
		setPattern(fillPattern);
		createControls();
	}

	/**
	 * Remove the registered action listener.
	 */
	public void removeActionListener(ActionListener listener)
	{
		this.listener = null;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		FPFEvent e = null;

		CardLayout cl = (CardLayout) cardPanel.getLayout();
		// For combo or chooser sources, the action command names no card. CardLayout then ignores
		// the call and the current card stays.
		cl.show(cardPanel, ae.getActionCommand());

		// Event types: 0 none, 1 color, 2 texture, 3 image, 4 gradient.
		if(source == this.noneBox)
		{
			e = new FPFEvent(this, ae.getActionCommand(), null, 0);
		}
		else if(this.colorCombo == source
			|| source == this.colorBox)
		{
			e = new FPFEvent(this, ae.getActionCommand(), this.colorCombo.getColor(), 1);
		}
		else if(this.textureCombo == source
			|| source == this.textureBox)
		{
			e = new FPFEvent(this, ae.getActionCommand(), this.textureCombo.getTexture(), 2);
		}
		else if(this.gradientCombo == source
			|| source == this.gradientBox)
		{
			e = new FPFEvent(this, ae.getActionCommand(), this.gradientCombo.getGradient(), 4);
		}
		else if(source == this.imageChooser)
		{
			e = new FPFEvent(this, ae.getActionCommand(), this.imageChooser.getImage(), 3);
		}
		else if(source == this.imageBox)
		{
			// Choosing Image resets the chooser before its image is read.
			imageChooser.setRightImage(true);
			imageChooser.setFileName("Choose a file in current catalog folder.");
			e = new FPFEvent(this, ae.getActionCommand(), this.imageChooser.getImage(), 3);
		}
		// This check runs after the chain above. For colorCombo, the event sent is the one rebuilt
		// after fireItemChanged.
		if(source == this.colorCombo)
		{
			this.colorCombo.fireItemChanged(new ItemEvent(this.colorCombo, ItemEvent.ITEM_STATE_CHANGED, this.colorCombo.getItemAt(this.colorCombo.getSelectedIndex()), ItemEvent.SELECTED));
			e = new FPFEvent(this, ae.getActionCommand(), this.colorCombo.getColor(), 1);
		}

		fireActionPerformed(e);
	}
	
	/**
	 * Register action & item listeners.
	 */
	private void createControls()
	{
		// The group keeps exactly one fill type selected.
		ButtonGroup g = new ButtonGroup();
		g.add(this.noneBox);
		g.add(this.colorBox);
		g.add(this.textureBox);
		g.add(this.gradientBox);
		g.add(this.imageBox);
		this.noneBox.addActionListener(this);
		this.colorBox.addActionListener(this);
		this.textureBox.addActionListener(this);
		this.imageBox.addActionListener(this);
		this.gradientBox.addActionListener(this);

		this.colorCombo.addActionListener(this);
		this.textureCombo.addActionListener(this);
		this.gradientCombo.addActionListener(this);
		this.imageChooser.addActionListener(this);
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
	 * @param fillPattern the fill pattern.
	 */
	private void setPattern(ChartFillPattern fillPattern)
	{
		// setSelected on these boxes fires no ActionEvent. Showing the initial pattern therefore
		// sends nothing to the listener.
		CardLayout cl = (CardLayout) cardPanel.getLayout();
		
		if(fillPattern == null)
		{
			this.noneBox.setSelected(true);
			cl.show(cardPanel, this.noneBox.getActionCommand());
		}
		else if(fillPattern instanceof ChartColorPattern)
		{
			this.colorBox.setSelected(true);
			cl.show(cardPanel, this.colorBox.getActionCommand());
			this.colorCombo.setColor((ChartColorPattern) fillPattern);
		}
		else if(fillPattern instanceof ChartTexturePattern)
		{
			this.textureBox.setSelected(true);
			cl.show(cardPanel, this.textureBox.getActionCommand());
			this.textureCombo.setTexture((ChartTexturePattern) fillPattern);
		}
		else if(fillPattern instanceof ChartGradientPattern)
		{
			this.gradientBox.setSelected(true);
			cl.show(cardPanel, this.gradientBox.getActionCommand());
			this.gradientCombo.setGradient((ChartGradientPattern) fillPattern);
		}
		else if(fillPattern instanceof ChartCustomizedPattern)
		{
			this.imageBox.setSelected(true);
			cl.show(cardPanel, this.imageBox.getActionCommand());
			// A customized pattern is shown only by its image name. Its alpha, anchor and layout
			// appear in the option panel.
			this.imageChooser.setFileName(((ChartCustomizedPattern) fillPattern).getImageName());
		}
	}
}
