/*
 * Builds the designer's Query menu from fixed items. CreateEntireMenu lays out ten command items
 * and then six checkbox options. It hooks the one QueryMenuListener made in the constructor to
 * them, as action listener and as item listener. enabledJoinOptions and setStateofJoinOptions act
 * on the three automatic-join checkboxes.
 */
package guitools.psql;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;

/**
 * The Query menu of the visual query designer (also shown as a popup): tables, joins, the
 * criteria/sort/group/having parts and the automatic join options. Its commands go to a
 * QueryMenuListener.
 */
public class QueryMenu extends PopupMenu {
	PSQL psql;
	QueryMenuListener listener;
	public MenuItem miAddTable = new MenuItem("Add Table...");
	public MenuItem miDeleteTable = new MenuItem("Delete Table");
	public MenuItem miArrange = new MenuItem("Arrange Tables");
	public MenuItem miJoinColumns = new MenuItem("Join Marked Columns");
	public MenuItem miAnd = new MenuItem("Criteria...");
	public MenuItem miSort = new MenuItem("Sort");
	public MenuItem miGroup = new MenuItem("Group");
	public MenuItem miHaving = new MenuItem("Having");
	public MenuItem miSelUnion = new MenuItem("Union...");
	/**
	 * Another name for the same Union item, not a second item.
	 */
	public MenuItem menuUnion = miSelUnion;
	public MenuItem miRun = new MenuItem("Run");
	public CheckboxMenuItem miShowTableNames = new CheckboxMenuItem("Show Table Names");
	public CheckboxMenuItem miDistinct = new CheckboxMenuItem("Distinct");
	public CheckboxMenuItem miIgnorePredicateIfParamIsNull = new CheckboxMenuItem("Ignore Predicate If Parameter Is Null");
	public CheckboxMenuItem miLikeColumnNames = new CheckboxMenuItem("Join on Like Column Names");
	public CheckboxMenuItem miPrimaryKey = new CheckboxMenuItem("Join on Primary Keys");
	public CheckboxMenuItem miForeignKeys = new CheckboxMenuItem("Join on Foreign Keys");

	public QueryMenu(PSQL psql) {
		super("Query");
		this.psql = psql;
		listener = new QueryMenuListener(psql, this);
	}

	/**
	 * Fills the menu and registers its listener.
	 */
	public void CreateEntireMenu() {
		// Emptying the menu first lets this method be called again without listing the items
		// twice.
		removeAll();
		MenuItem[] actions = { miAddTable, miDeleteTable, miArrange, miJoinColumns, miAnd, miSort, miGroup, miHaving, miSelUnion, miRun };
		for (int i = 0; i < actions.length; i++) {
			// Separators go before Criteria (index 4) and before Union (index 8).
			if (i == 4 || i == 8) addSeparator();
			add(actions[i]);
			// Add Table is placed in the menu but gets no listener here.
			if (actions[i] != miAddTable) {
				// Removing before adding keeps one registration per item each time the menu is
				// rebuilt.
				actions[i].removeActionListener(listener);
				actions[i].addActionListener(listener);
			}
		}
		addSeparator();
		CheckboxMenuItem[] states = { miShowTableNames, miDistinct, miIgnorePredicateIfParamIsNull, miLikeColumnNames, miPrimaryKey, miForeignKeys };
		for (int i = 0; i < states.length; i++) {
			add(states[i]);
			// Same remove-then-add as above, for item (check state) events.
			states[i].removeItemListener(listener);
			states[i].addItemListener(listener);
		}
	}

	public void enabledJoinOptions(boolean b) {
		miLikeColumnNames.setEnabled(b);
		miPrimaryKey.setEnabled(b);
		miForeignKeys.setEnabled(b);
	}

	/**
	 * The parameters come in the reverse of the items' menu order.
	 */
	public void setStateofJoinOptions(boolean foreignKeys, boolean primaryKey, boolean likeName) {
		miForeignKeys.setState(foreignKeys);
		miPrimaryKey.setState(primaryKey);
		miLikeColumnNames.setState(likeName);
	}
}
