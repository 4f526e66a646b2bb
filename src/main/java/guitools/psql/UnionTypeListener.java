/*
 * Reacts to a combo selection: index 1 makes the union a UNION ALL and any other index a plain
 * union. It then hides the combo, flags the query as modified and repaints the item.
 */
package guitools.psql;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import toolkit.db.PsqlUnion;

/**
 * union phrase type listener.
 */
class UnionTypeListener implements ItemListener
{
    final UnionListItem item;

    UnionTypeListener(UnionListItem item) {
	    this.item = item;
    }

    public void itemStateChanged(ItemEvent evt)
    {
        ((PsqlUnion)item.getData()).setUnionAll(item.combo.getSelectedIndex() == 1);

		item.combo.setVisible(false);

        item.psql.setModified();
    
	    item.repaintItem();
    }
}
