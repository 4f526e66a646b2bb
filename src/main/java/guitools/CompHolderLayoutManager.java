package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * <p>A layout manager for composite components.</p>
 * 
 * <p>Every component of the {@link CompHolder CompHolder} is given the
 * full area inside the holder's margins.</p>
 */
class CompHolderLayoutManager implements LayoutManager
{
/**
 * Dummy.
 */
public void addLayoutComponent(String name, Component comp)
{
}
/**
 * <p>Layout the contents of the target container.</p>
 * @param	  target	The target container
 */
public void layoutContainer(Container target)
{
	Component[] comps;
	int hMargin;
	int vMargin;
	Dimension size;

		comps = target.getComponents();
		size = target.getSize();
	// The target must be a CompHolder or the cast throws.
	hMargin = ((CompHolder)target).hMargin;
	vMargin = ((CompHolder)target).vMargin;
		// Every child gets the same bounds and they overlap; CompHolder.show picks which one is
		// visible. Example: 100x50 with margins 2 gives (2, 2, 97, 47).
		for (int i = comps.length - 1; i >= 0; i--)
		{
				comps[i].setBounds(hMargin, vMargin, 
								 size.width - 2 * hMargin + 1, 
								size.height - 2 * vMargin + 1);
				// Nested containers are laid out again to their new bounds straight away.
				comps[i].invalidate();
				comps[i].validate();
		}
}
/**
 * <p>Dummy.</p>
 */
public void removeLayoutComponent(Component comp)
{
}
/**
 * <p>Dummy.</p>
 */
public Dimension preferredLayoutSize(Container target)
{
	// Reports the current size, so the holder asks for whatever size it already has.
	return target.getSize();
}
/**
 * <p>Dummy.</p>
 */
public Dimension minimumLayoutSize(Container target)
{
	return target.getSize();
}
}
