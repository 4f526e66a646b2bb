package jet.universe;

import jet.controls.JetContainable;

/**
 * A field whose values come from a data source column.
 */
public interface JetUDBField
{
	public String getResourceName();

	public String getResourceNameInUpperCase();

	public String getFldName();

	public String getTableName();

	public JetUTableView getTable();

	public int getSqlType();

	public JetContainable getParent();
}
