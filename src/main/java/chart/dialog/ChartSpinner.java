/*
 * Builds a small numeric spinner: a text field with up and down arrow buttons, placed by hand with
 * no layout manager. Every change goes through setFloatValue, which clamps to the range, ignores
 * moves of half an increment or less, and rewrites the text through the DecimalFormat. Pressing
 * Enter in the field or clicking a button commits a value and then notifies the one registered
 * ChangeListener. An InputVerifier keeps focus in the field while its text fails to parse or lacks
 * the format's suffix.
 */
package chart.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartSpinner extends JPanel 
{
	/**
	 * setFloatValue clamps to these inclusive bounds; the constructor stores its starting value
	 * without clamping.
	 */
	private float min;
	private float max;
	float value;
	/**
	 * Used both as the button step and as the threshold in setFloatValue, where a change must
	 * exceed half of it.
	 */
	float increment;
	
	/**
	 * Created on the first notification and reused for every later one.
	 */
	private transient ChangeEvent changeEvent = null;
	private ChangeListener listener;
	
	JTextField text;
	private JButton upButton;
	private JButton downButton;
	DecimalFormat df;

	private int orientation;
	
	/**
	 * Only one listener is held, so a second call replaces the first.
	 */
	public void addChangeListener(ChangeListener l)
	{
		listener = l;	
	}

	void fireStateChanged() 
	{ 
        if (changeEvent == null) changeEvent = new ChangeEvent(this); 
        if (listener != null ) listener.stateChanged(changeEvent);
	}
	
	public ChartSpinner(float min, float max, float value, float increment, String format)
	{
		this(min, max, value, increment, format, 0);
	}

	public ChartSpinner(float min, float max, float value, float increment, String format, int orientation)
	{
		this.min = min;
		this.max = max;
		this.value = value;
		this.increment = increment;
		this.orientation = orientation;
		// With a null format the pattern is "##0.#" with a "%" suffix, so 12.5 shows as "12.5%";
		// the text field gets one column per pattern character, 5 for the default.
		df = new DecimalFormat(format==null? "##0.#": format);
		if (format == null) df.setPositiveSuffix("%");  // percentage
		initControls((format==null? "##0.#": format).length());
	}
	
	public float getFloatValue()
	{
		return value;
	}
	
	public void setFloatValue(float value)
	{
		// Clamp first, e.g. with min 0 and max 100, 120 becomes 100 and -3 becomes 0; then with
		// increment 1 and value 10, setting 10.4 gives 0.4+0.5=0.9, not above 1, so 10 is kept,
		// while 10.6 gives 1.1 and is taken.
		value = value <= max ? value : max;
		value = value >= min ? value : min;

		// only accept changes larger than half an increment
		if (Math.abs(this.value-value) + increment/2 > increment)
			this.value = value;
		// The text is rewritten from the stored value even when the new value was rejected, so a
		// typed value that is too close reverts on screen.
		text.setText(df.format(this.value));
	}

	/**
	 * Adds two thirds of the text height for the button column, e.g. a 60x21 field gives 74x21,
	 * the same ratio layoutContainer uses.
	 */
	public Dimension getPreferredSize() 
	{
		Dimension dim = text.getPreferredSize();
		Dimension d = new Dimension();
		d.width = dim.width + 2*dim.height/3;
		d.height = dim.height;
		return d;
	}

	/**
	 * With h=21 the buttons are 14 wide; the up button covers rows 0 to 10 and the down button
	 * starts at row 10, each 11 tall, so they share that row.
	 */
	private void layoutContainer(int w, int h) 
	{
		int buttonWidth = 2*h/3;
		text.setBounds(0, 0, w - buttonWidth, h);
		upButton.setBounds(w - buttonWidth, 0, buttonWidth, h/2+1);
		downButton.setBounds(w - buttonWidth, h/2, buttonWidth, h/2+1);
	}

	public void removeChangeListener(ChangeListener l)
	{
		listener = null;
	}
	
	/**
	 * With the null layout the children are placed only here; orientation 0 replaces the requested
	 * height with the preferred one.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		Dimension dim = getPreferredSize();
		
		if (orientation==0) h = dim.height; //use preferred height
		super.setBounds(x, y, w, h);
		layoutContainer(w, h);
	}
	
	public void setEnabled(boolean b)
	{
		text.setEnabled(b);
		upButton.setEnabled(b);
		downButton.setEnabled(b);
	}
	
	private void initControls(int columns)
	{
		setLayout(null);
		setBorder(null);  // no border
		
		text = new JTextField(df.format(value), columns);
		text.setBorder(BorderFactory.createLoweredBevelBorder());
		text.addActionListener(new ActionListener()
		{
        	// Parses, clamps through setFloatValue and notifies even when the value did not
        	// change; unparseable text is restored from the current value.
        	public void actionPerformed(ActionEvent ae)
        	{
			   try {
			  	    setFloatValue(df.parse(text.getText()).floatValue());
					fireStateChanged();
			   } catch (ParseException ex) {
	        		// invalid text, change back 
				   text.setText(df.format(value));
				}
        	}
        });
		
		// do not allow focus lost in invalid pattern (valid pattern used in setFloatValue())
		text.setInputVerifier(new InputVerifier()
		{
			// Returning false keeps focus in the field; in both false cases the text is first
			// reset to the current value.
			public boolean verify(JComponent com)
			{
				JTextField tf = (JTextField) com;
			
				try {
					String s = tf.getText();
					df.parse(s);
					if (!s.endsWith(df.getPositiveSuffix())) {
						// update even the pattern is valid but lack of suffix
						text.setText(df.format(value));
						return false;
					}
					return true;
				} catch (ParseException ex) {
					// return to previous value if invalid
					tf.setText(df.format(value));
					return false;
				} 
			}
		}
	);

		add(text);
		
		upButton = new JButton(new Icon() 
		{

			public void paintIcon(Component c, Graphics g, int x, int y) 
			{
				// A new TYPE_INT_RGB image starts black, so the background is filled first; then
				// row j paints 2j+1 pixels from column 2-j, giving 1, 3 and 5 pixels, an upward
				// triangle.
				BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
				
				int fgColor = Color.darkGray.getRGB();  // to contrast the bg color
				int bgColor = c.getBackground().getRGB();
				int i, j;
				
				for (i = 0; i < 5; i++)
					for (j = 0; j < 3; j++)
						img.setRGB(i, j, bgColor);
				
				for (j = 0; j < 3; j++)
					for (i = 0; i < 2*j+1; i++)
						img.setRGB(i+2-j, j, fgColor);

				g.drawImage(img, x, y, c);
			}

			public int getIconHeight() 
			{
				return 3;
			}

			public int getIconWidth() 
			{
				return 5;
			}
		});			
		upButton.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent ae)
        	{
        		// setFloatValue clamps the step at max, yet the listener is still notified when
        		// the value is already at the bound.
        		setFloatValue(value + increment);
				fireStateChanged();
        	}
		});
		add(upButton);
		
		downButton = new JButton(new Icon() 
		{
			public void paintIcon(Component c, Graphics g, int x, int y) 
			{
				// Same background fill as the up arrow; row j paints 5-2j pixels from column j,
				// giving 5, 3 and 1 pixels, a downward triangle.
				BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
				
				int fgColor = Color.darkGray.getRGB();  // to contrast the bg color
				int bgColor = c.getBackground().getRGB();
				int i, j;
				
				for (i = 0; i < 5; i++)
					for (j = 0; j < 3; j++)
						img.setRGB(i, j, bgColor);
				
				for (j = 0; j < 3; j++)
					for (i = 0; i < 5 - 2*j; i++)
						img.setRGB(i+j, j, fgColor);

				g.drawImage(img, x, y, c);
			}

			public int getIconHeight() 
			{
				return 3;
			}

			public int getIconWidth() 
			{
				return 5;
			}
		});	
		downButton.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent ae)
        	{
        		setFloatValue(value - increment);
				fireStateChanged();
        	}
		});
		add(downButton);
	}

}
