package guitools.psql;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;

/**
 * The Column menu of the visual query designer (also shown as a popup): computed columns,
 * hiding and deleting columns, sort order and aggregates of the marked columns. The items are
 * shared (static), as ColumnMenuListener reads them.
 */
public class ColumnMenu extends PopupMenu {
	PSQL psql;
	ColumnMenuListener listener;
	public static MenuItem miCreateComputedColumn = new MenuItem("Computed Column...");
	public static MenuItem miHideColumn = new MenuItem("Hide Column");
	public static MenuItem miUnhideColumn = new MenuItem("Unhide Columns");
	public static MenuItem miSelectHiddenColumn = new MenuItem("Select Hidden Columns...");
	public static MenuItem miDeleteColumn = new MenuItem("Delete Column");
	public static MenuItem miAscending = new MenuItem("Ascending");
	public static MenuItem miDescending = new MenuItem("Descending");
	public static MenuItem miCount = new MenuItem("Count");
	public static MenuItem miSum = new MenuItem("Sum");
	public static MenuItem miMin = new MenuItem("Min");
	public static MenuItem miMax = new MenuItem("Max");
	public static MenuItem miAvg = new MenuItem("Avg");

	public ColumnMenu(PSQL psql) {
		super("Column");
		this.psql = psql;
		listener = new ColumnMenuListener(psql, this);
	}

	public void CreateEntireMenu() {
		removeAll();
		MenuItem[] items = { miCreateComputedColumn, miHideColumn, miUnhideColumn, miSelectHiddenColumn, miDeleteColumn,
				miAscending, miDescending, miCount, miSum, miMin, miMax, miAvg };
		for (int i = 0; i < items.length; i++) {
			if (i == 5 || i == 7) addSeparator();
			// a menu item belongs to one menu: the shared items move to the menu built last
			add(items[i]);
			for (ActionListener l : items[i].getActionListeners())
				if (l instanceof ColumnMenuListener) items[i].removeActionListener(l);
			items[i].addActionListener(listener);
		}
	}
}
