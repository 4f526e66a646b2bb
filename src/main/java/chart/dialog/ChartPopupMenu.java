package chart.dialog;

import javax.swing.JPopupMenu;

/**
 * Popup menu that starts empty; callers add their own items.
 */
public class ChartPopupMenu extends JPopupMenu
{

 

    /**   
     * A default constructor that simply creates a JPopupMenu with no
     * menu items in it.
     */
    public ChartPopupMenu()
    {
		super();
    }

}
