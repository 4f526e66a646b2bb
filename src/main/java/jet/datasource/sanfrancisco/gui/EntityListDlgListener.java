package jet.datasource.sanfrancisco.gui;

import java.util.Vector;

/**
 * Hears the entity list dialog: the entities chosen to show or hide (with whether their
 * properties are checked), or the one path chosen for a query or the collection path.
 */
public interface EntityListDlgListener
{
    public void select(int nLabel, Vector entityKey, boolean bCheck);
    public void select(int nLabel, String strPath);
}
