package guitools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * <p>A simple labelled button with a border.</p>
 * 
 * <p>The button can show a text label, an image or both.</p>
 * 
 * <p>Label positions 1 to 9 place the label relative to the image, row by
 * row from top left to bottom right.</p>
 */
public class DefaultButton extends AbstractButton implements PainterConstants
{
	private Image image;
	private Image disabledImage;
	private String label;
	private int imageLabelGap;
	private int labelPosition;
	private int labelAlignment;

	/**
	 * <p>Set the label position.</p>
	 * @param	pos	Position value to set
	 * @see		PainterConstants
	 */
	public void setLabelPosition(int pos)
	{
		// Values outside 1 to 9 are silently ignored.
		if (labelPosition != pos &&
		(pos == 1 || pos == 2 || pos == 3 || pos == 4 || pos == 5 ||
		pos == 6 || pos == 7 || pos == 8 || pos == 9))
		{
				labelPosition = pos;
				repaint();
		}
	}

	/**
	 * <p>Return the label position property setting of this panel.</p>
	 */
	public int getLabelPosition()
	{
		return labelPosition;
	}

	/**
	 * <p>Paint the image on the button.</p>
	 * <p>May be useful to override this method for some applications.</p>
	 * @param	g	Context to use for painting
	 * @param	image	Image to paint into context
	 * @param	region Region of button to paint image in
	 */
	public void paintImage(Graphics g, Image image, Rectangle region)
	{
	// When toggled, the contents shift one pixel right and down for a pressed look. The rectangle
	// passed in is changed in place.
	int tog = isToggled() ? 1 : 0;

		region.x += tog;
		region.y += tog;
		g.drawImage(image, region.x, region.y, region.width, region.height, 
				this);
	}

	/**
	 * <p>Set the distance between the label and the image.</p>
	 * <p>Negative values are ignored.</p>
	 * @param	gap	Gap to use
	 */
	public void setImageLabelGap(int gap)
	{
		if (gap >= 0 && gap != imageLabelGap)
		{
			imageLabelGap = gap;
			repaint();
		}
	}

	/**
	 * <p>Return the gap between button image and label.</p>
	 * @return	Image to label gap
	 */
	public int getImageLabelGap()
	{
		return imageLabelGap;
	}

	/**
	 * <p>Return the action string for this button.</p>
	 * <p>If no action string has been set with the {@link 
	 * AbstractButton#setActionCommand setActionCommand} method then
	 * the action string will be the same as the buttons label.</p>
	 * @return	The action string for this button
	 */
	public String getActionCommand()
	{
		// Falls back to the label, and gives null when both are null.
		String name = super.getActionCommand();

			if (name == null)
				return label;
			return name;
	}

	/**
	 * <p>Paint the label on the button.</p>
	 * <p>May be useful to override this method for some applications.</p>
	 * @param	g	Context to use for painting
	 * @param	label	Label to paint
	 * @param	region Region of button to paint label in
	 */
	public void paintLabel(Graphics g, String label, Rectangle region)
	{
	int tog = isToggled() ? 1 : 0;

		region.x += tog;
		region.y += tog;
		Painter.drawText(g, region, label, getFont(), getForeground(), 
				true, false, false, labelAlignment);
	}

	/**
	* <p>Create a new instance of a labelled button.</p>
	*/
	public DefaultButton()
	{
		this(null, null);
	}

	/**
	* <p>Create a new instance of a labelled button.</p>
	* @param	l	Label of new button
	*/
	public DefaultButton(String l)
	{
		this(l, null);
	}

	/**
	* <p>Create a new instance of a button with an image.</p>
	* @param	i	Image of new button
	*/
	public DefaultButton(Image i)
	{
		this(null, i);
	}

	/**
	* <p>Create a new instance of a button with an image and label.</p>
	* @param	l	Label for new button
	* @param	i	Image for new button
	*/
	public DefaultButton(String l, Image i)
	{
		image = null;
		disabledImage = null;
		label = null;
		imageLabelGap = 8;
		// Position 8 puts the label below the image, both centred horizontally.
		labelPosition = 8;
		labelAlignment = 5;
		setLabel(l);
		setImage(i);
	}

	/**
	 * <p>Set the label alignment for this button.</p>
	 * <p>The alignment can be any of the values
	 * defined in {@link PainterConstants PainterConstants}.</p>
	 * @param	newAlign  Alignment value to use
	 */
	public void setLabelAlignment(int newAlign)
	{
		if (labelAlignment != newAlign &&
		(newAlign == 1 || newAlign == 2 || newAlign == 3 || newAlign == 4 ||
		newAlign == 5 || newAlign == 6 || newAlign == 7 || newAlign == 8 ||
		newAlign == 9))
		{
				labelAlignment = newAlign;
				repaint();
		}
	}

	/**
	 * <p>Get the alignment for the label for this panel.</p>
	 * @return	The label alignment for this panel
	 */
	public int getLabelAlignment()
	{
		return labelAlignment;
	}

/**
*  Paint contents of button.
*  Paints the contents of the button.
* 
* @param g Context to use for painting
*/
	public void paintInterior(Graphics g)
	{
	Image img = image;

		if (!isEnabled())
		{
			// The greyed image is built on first use and cached until setImage clears it. It is
			// cropped to the image size, then passed through DisableFilter with the background
			// colour.
			if (disabledImage == null && image != null)
			{
			int iWidth = image.getWidth(this);
			int iHeight = image.getHeight(this);
			ImageProducer prod1;
			ImageProducer prod2;

				prod1 = new FilteredImageSource(image.getSource(),
									new CropImageFilter(0, 0, iWidth,
													iHeight)
								   );
				prod2 = new FilteredImageSource(prod1,
						new DisableFilter(iWidth, iHeight,
							getBackground()));
				disabledImage = createImage(prod2);
				MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(disabledImage, 0);
				try {
				// Blocks painting until the filtered image is ready.
				tracker.waitForID(0);
				}
				catch (InterruptedException ex) {}
				if (tracker.isErrorID(0))
					disabledImage = null;
				tracker.removeImage(disabledImage);
			}
			// If building failed, img is null and only the label is painted.
			img = disabledImage;
		}

	if (img != null || label != null)
	{
	Rectangle[] gfxBounds = layoutImageAndLabel(getSize(), img, label, 
			getFont(), imageLabelGap, labelPosition);

		if (gfxBounds[0] != null)
			paintImage(g, img, gfxBounds[0]);
		if (gfxBounds[1] != null)
			paintLabel(g, label, gfxBounds[1]);
	}
}

	private static Rectangle[] layoutImageAndLabel(Dimension size, Image image, 
	String label, Font font, int imageLabelGap, int labelPosition)
	{
	Rectangle imageBounds = null;
	Rectangle labelBounds = null;
	Rectangle overallBounds = null;

		if (image != null)
		{
		// Returning false once width and height are known stops further update callbacks.
		ImageObserver observer = new ImageObserver()
		{
			public boolean imageUpdate(Image img, int infoflags, int x, int y, 
					int width, int height)
			{
				return (infoflags & (HEIGHT | WIDTH)) == 0;
			}
		};

				imageBounds = new Rectangle();
				imageBounds.width = image.getWidth(observer);
				imageBounds.height = image.getHeight(observer);
		}
		// An empty label gets no bounds here, so it is not painted. getPreferredSize still counts
		// it.
		if (label != null && label.length() > 0)
		{
		// The 8-pixel allowance matches the padding added in getPreferredSize.
		int maxWidth = size.width - 8;

				// Positions 2, 5 and 8 stack the label above, over or below the image; the rest
				// place it beside the image, so the width left for it shrinks.
				if (image != null && labelPosition != 2 &&
				labelPosition != 5 && labelPosition != 8)
					maxWidth -= imageBounds.width + imageLabelGap;
				// With no room left, the label gets no bounds and is not painted.
				if (maxWidth > 0)		 
				labelBounds = new Rectangle(
					Painter.layoutText(null, label, 2, 
						maxWidth, font)
						);
		}
		if (imageBounds != null && labelBounds != null)
		{
				overallBounds = new Rectangle();
				// Side columns (1, 3, 4, 6, 7, 9) add the widths plus gap; rows (1, 2, 3, 7, 8, 9)
				// add the heights plus gap; 5 overlaps both. Example: a 32x32 image, a 60x14 label
				// and gap 8 at position 8 give 60x54.
				switch (labelPosition)
				{
				case 1:
					overallBounds.width = imageBounds.width + labelBounds.width +
					imageLabelGap;
					overallBounds.height = imageBounds.height +
					labelBounds.height + imageLabelGap;
					break;
				case 2:
					overallBounds.width = Math.max(imageBounds.width, 
							labelBounds.width);
					overallBounds.height = imageBounds.height +
					labelBounds.height + imageLabelGap;
					break;
				case 3:
					overallBounds.width = imageBounds.width + labelBounds.width +
					imageLabelGap;
					overallBounds.height = imageBounds.height +
					labelBounds.height + imageLabelGap;
					break;
				case 4:
					overallBounds.width = imageBounds.width + labelBounds.width +
					imageLabelGap;
					overallBounds.height = Math.max(imageBounds.height,
							labelBounds.height);
					break;
				case 5:
					overallBounds.width = Math.max(imageBounds.width, 
							labelBounds.width);
					overallBounds.height = Math.max(imageBounds.height,
							labelBounds.height);
					break;
				case 6:
					overallBounds.width = imageBounds.width + labelBounds.width +
					imageLabelGap;
					overallBounds.height = Math.max(imageBounds.height,
							labelBounds.height);
					break;
				case 7:
					overallBounds.width = imageBounds.width + labelBounds.width +
					imageLabelGap;
					overallBounds.height = imageBounds.height +
					labelBounds.height + imageLabelGap;
					break;
				case 8:
					overallBounds.width = Math.max(imageBounds.width, 
							labelBounds.width);
					overallBounds.height = imageBounds.height +
					labelBounds.height + imageLabelGap;
					break;
				case 9:
					overallBounds.width = imageBounds.width + labelBounds.width +
					imageLabelGap;
					overallBounds.height = imageBounds.height +
					labelBounds.height + imageLabelGap;
					break;
				}
		}
		else if (imageBounds != null)
				overallBounds = new Rectangle(imageBounds);
		else if (labelBounds != null)
				overallBounds = new Rectangle(labelBounds);
	if (overallBounds != null)
	{
			// Centred with integer division, so an odd remainder goes right and below. Contents
			// larger than the button give negative offsets.
			overallBounds.x = (size.width - overallBounds.width) / 2;
			overallBounds.y = (size.height - overallBounds.height) / 2;
				// The label goes to the corner or edge its position names and the image to the
				// opposite side.
				switch (labelPosition)
				{
				case 1:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x;
						labelBounds.y = overallBounds.y;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x + overallBounds.width -
										imageBounds.width;
						imageBounds.y = overallBounds.y + overallBounds.height -
										imageBounds.height;
				}
					break;
				case 2:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x + (overallBounds.width -
										labelBounds.width) / 2;
						labelBounds.y = overallBounds.y;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x + (overallBounds.width -
										imageBounds.width) / 2;
						imageBounds.y = overallBounds.y + overallBounds.height -
										imageBounds.height;
				}
					break;
				case 3:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x + overallBounds.width -
										labelBounds.width;
						labelBounds.y = overallBounds.y;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x;
						imageBounds.y = overallBounds.y + overallBounds.height -
										imageBounds.height;
				}
					break;
				case 4:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x;
						labelBounds.y = overallBounds.y + (overallBounds.height -
										labelBounds.height) / 2;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x + overallBounds.width -
										imageBounds.width;
						imageBounds.y = overallBounds.y + (overallBounds.height -
										imageBounds.height) / 2;
				}
					break;
				case 5:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x + (overallBounds.width -
										labelBounds.width) / 2;
						labelBounds.y = overallBounds.y + (overallBounds.height -
										labelBounds.height) / 2;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x + (overallBounds.width -
										imageBounds.width) / 2;
						imageBounds.y = overallBounds.y + (overallBounds.height -
										imageBounds.height) / 2;
				}
					break;
				case 6:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x + overallBounds.width -
										labelBounds.width;
						labelBounds.y = overallBounds.y + (overallBounds.height -
										labelBounds.height) / 2;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x;
						imageBounds.y = overallBounds.y + (overallBounds.height -
										imageBounds.height) / 2;
				}
					break;
				case 7:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x;
						labelBounds.y = overallBounds.y + overallBounds.height -
										labelBounds.height;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x + overallBounds.width -
										imageBounds.width;
						imageBounds.y = overallBounds.y;
				}
					break;
				case 8:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x + (overallBounds.width -
										labelBounds.width) / 2;
						labelBounds.y = overallBounds.y + overallBounds.height -
										labelBounds.height;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x + (overallBounds.width -
										imageBounds.width) / 2;
						imageBounds.y = overallBounds.y;
				}
					break;
				case 9:
				if (labelBounds != null)
				{
						labelBounds.x = overallBounds.x + overallBounds.width -
										labelBounds.width;
						labelBounds.y = overallBounds.y + overallBounds.height -
										labelBounds.height;
				}
				if (imageBounds != null)
				{
						imageBounds.x = overallBounds.x;
						imageBounds.y = overallBounds.y;
				}
					break;
				}
		}
		// Order is image, label, overall. Entries are null when absent, and paintInterior skips
		// those.
		return new Rectangle[] { imageBounds, labelBounds, overallBounds };
	}

/**
*  Compute preferred size of button.
* 
* @return Size needed to display button contents
*/
public Dimension getPreferredSize()
{
Dimension size = null;

	if (image != null)
		size = new Dimension(image.getWidth(this), image.getHeight(this));
	if (label != null)
	{
	Font font = getFont();

		if (font == null)
			font = UIResource.getFont("Control Font");
		if (font != null)
		{
		// Integer.MAX_VALUE lets the label take its full unwrapped width.
		Dimension labelSize = Painter.layoutText(
		null, label, 2, Integer.MAX_VALUE, font 
		);

		if (size != null)
		{
			// Uses the same combining rules as layoutImageAndLabel, so the preferred size fits the
			// laid-out contents.
			switch(labelPosition)
			{
			case 1:
				size.width += labelSize.width + imageLabelGap;
				size.height += labelSize.height + imageLabelGap;
				break;
			case 2:
				size.width = Math.max(labelSize.width, size.width);
				size.height += labelSize.height + imageLabelGap;
				break;
			case 3:
				size.width += labelSize.width + imageLabelGap;
				size.height += labelSize.height + imageLabelGap;
				break;
			case 4:
				size.width += labelSize.width + imageLabelGap;
				size.height = Math.max(labelSize.height, size.height);
				break;
			case 5:
				size.width = Math.max(labelSize.width, size.width);
				size.height = Math.max(labelSize.height, size.height);
				break;
			case 6:
				size.width += labelSize.width + imageLabelGap;
				size.height = Math.max(labelSize.height, size.height);
				break;
			case 7:
				size.width += labelSize.width + imageLabelGap;
				size.height = size.height + labelSize.height + imageLabelGap;
				break;
			case 8:
				size.width = Math.max(labelSize.width, size.width);
				size.height += labelSize.height + imageLabelGap;
				break;
			case 9:
				size.width += labelSize.width + imageLabelGap;
				size.height += labelSize.height + imageLabelGap;
				break;
			}
		}
		else
			size = labelSize;
		}
	}
	if (size != null)
	{
		// 8 pixels of padding, 4 on each side.
		size.width += 8;
		size.height += 8;
	}
	// With neither image nor label, the button asks for its current size.
	if (size == null)
		return getSize();
	else
		return size;
}

/**
*  Set image for button.
*  Sets the image to be associated with the button.
* 
* @param i Image to set.
*/
public void setImage(Image i)
{
	image = i;
	// Drops the cached greyed image so it is rebuilt from the new image.
	disabledImage = null;
	repaint();
}

/**
*  Return image.
*  Return a reference to the image object associated with the button.
* 
* @return Reference to the image for this button
*/
public Image getImage()
{
	return image;
}

/**
*  Set label for button.
*  Set the label text for this button.
* 
* @param l Button label
*/
public void setLabel(String l)
{
	// A null label always repaints; an equal string does not.
	if (l == null || !l.equals(label))
	{
		label = l;
		repaint();
	}
}

/**
*  Return label.
*  Return reference to the label string for the button.
* 
* @return Reference to label string
*/
public String getLabel()
{
	return label;
}

}
