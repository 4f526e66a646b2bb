package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>A component that holds other components controlled by a single layout 
 * manager.</p>
 * 
 * <p>This is a very handy component for use as a simple layout container. It
 * provides a single component that manages the layout of all of the components
 * contained within it. Possible border styles are: no border, inset border
 * and down border. The down border style is used as the default.</p>
 */
public class CompHolder extends Panel implements ContainerListener
{
	public static final short BORDERSTYLE_NONE = 0;
	public static final short BORDERSTYLE_DOWN = 1;
	public static final short BORDERSTYLE_INSET = 2;
	private short borderStyle = BORDERSTYLE_NONE;
	int hMargin;
	int vMargin;
	/**
	 * Maps each add constraint to its component for show(); keys are matched by reference there.
	 */
	Hashtable tab = new Hashtable(1);

	/**
	* <p>Create a new instance of this composite component.</p>
	* <p>Defaults to a border style of {@link #BORDERSTYLE_DOWN 
	* BORDERSTYLE_DOWN} and a margin of 2.</p>
	*/
	public CompHolder()
	{
		// true selects BORDERSTYLE_DOWN.
		this(2, 2, true);
	}

	/**
	* <p>Create a new instance of this composite component.</p>
	* @param	  hM	Horizontal margin to use
	* @param	  vM	Vertical margin to use
	*/
	public CompHolder(int hM, int vM)
	{
		this(hM, vM, BORDERSTYLE_DOWN);
	}

	/**
	* <p>Create a new instance of this composite component.</p>
	* @param	  hM	Horizontal margin to use
	* @param	  vM	Vertical margin to use
	* @param	  is3DStyle If true use 3D background box
	*/
	public CompHolder(int hM, int vM, boolean is3DStyle)
	{
		this(hM, vM, is3DStyle ? BORDERSTYLE_DOWN : BORDERSTYLE_NONE);
	}

	public CompHolder(int hM, int vM, short borderStyle)
	{
			hMargin = hM;
			vMargin = vM;
			this.borderStyle = borderStyle;
			// Only CompHolderLayoutManager passes the setLayout override below, so this manager
			// stays in place.
			setLayout(new CompHolderLayoutManager());
	}

	/**
	* <p>Get horizontal margin for this component.</p>
	* <p>Return the horizontal margin set for this component.</p>
	* @return	Horizontal margin to use
	*/
	public int getHMargin()
	{
		return hMargin;
	}

	/**
	 * Return whether a border is painted.
	 * @return true if the border style is not none
	 */
	public boolean is3DStyle()
	{
		// INSET counts as 3D as well as DOWN.
		if (borderStyle == BORDERSTYLE_NONE)
			return false;
		return true;
	}

	/**
	* <p>Get vertical margin for this component.</p>
	* <p>Return the vertical margin set for this component.</p>
	* @return	Vertical margin to use
	*/
	public int getVMargin()
	{
		return vMargin;
	}

	/**
* <p>Add a component to this component holder.</p>
	* <p>The new component is added at the end of the list of 
	* existing components and registered under its constraint.</p> 
	* @param	  comp  Component to add
	*/
	public void add(Component comp, Object constr)
	{
		super.add(comp, constr);
		// Reusing a constraint replaces the earlier mapping; the earlier component stays in the
		// container but show() can no longer reach it.
		tab.put(constr, comp);
	}

	/**
	 * The border is painted after the children, so it lies on top of them.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		switch (borderStyle)
		{
		case BORDERSTYLE_DOWN:
			paintDownBorder(g);
			break;
		case BORDERSTYLE_INSET:
			paintInsetBorder(g);
			break;
		}
	}

	public short getBorderStyle()
	{
		return borderStyle;
	}

	private void paintInsetBorder(Graphics g)
	{
		Dimension size = getSize();

			g.setColor(getBackground());
			g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
			g.draw3DRect(1, 1, size.width - 3, size.height - 3, true);
	}

	private void paintDownBorder(Graphics g)
	{
		Dimension size = getSize();

			g.setColor(SystemColor.controlDkShadow);
			// A two-pixel sunken frame is drawn just outside the margin area: dark lines top and
			// left, light lines bottom and right. Example: margins 2 and size 100x50 put the outer
			// dark lines at x=0 (y 0..49) and y=0 (x 0..99). Margins below 2 draw at negative
			// coordinates.
			g.drawLine(hMargin - 2, vMargin - 2, hMargin - 2, size.height -
					 vMargin + 1);
			g.drawLine(hMargin - 2, vMargin - 2, size.width - hMargin + 1,
					 vMargin - 2);
			g.setColor(SystemColor.controlShadow);
			g.drawLine(hMargin - 1, vMargin - 1, hMargin - 1, size.height -
					 vMargin);
			g.drawLine(hMargin - 1, vMargin - 1, size.width - hMargin, vMargin -
					 1);
			g.setColor(SystemColor.control);
			g.drawLine(hMargin - 1, size.height - vMargin, size.width - hMargin,
					 size.height - vMargin);
			g.drawLine(size.width - hMargin, vMargin - 1, size.width - hMargin,
					 size.height - vMargin);
			g.setColor(SystemColor.controlLtHighlight);		
			g.drawLine(hMargin - 2, size.height - vMargin + 1, size.width -
					 hMargin + 1, size.height - vMargin + 1);
			g.drawLine(size.width - hMargin + 1, vMargin - 2, size.width -
					 hMargin + 1, size.height - vMargin + 1);
	}

	/**
	 * Only the component registered under this exact object (compared by ==) becomes visible; an
	 * unknown name hides them all.
	 */
	public void show(Object name)
	{
	Component comp;
		
			Enumeration keys = tab.keys();
		while (keys.hasMoreElements())
		{
			Object item = keys.nextElement();

					comp = (Component)tab.get(item);
					comp.setVisible(item == name);
		}
	}

	/**
	 * Set the layout manager; only a CompHolderLayoutManager is accepted.
	 */
	public void setLayout(LayoutManager mgr)
	{
			// Any other manager, including null, is silently ignored.
			if (mgr instanceof CompHolderLayoutManager)
				super.setLayout(mgr);
	}	

	/**
	 * Notify that component added.
	 */
	public void componentAdded(ContainerEvent e)
	{
	}

	/**
	 * Notify that component removed.
	 */
	public void componentRemoved(ContainerEvent e)
	{
	Component comp = e.getChild();
	
	// Drops the first mapping whose value is this exact component, then stops.
	Enumeration keys = tab.keys();
	while (keys.hasMoreElements()) {
		Object item = keys.nextElement();
		if (tab.get(item) == comp) {
			tab.remove(item);
			return;
			}
		}
	}
}
