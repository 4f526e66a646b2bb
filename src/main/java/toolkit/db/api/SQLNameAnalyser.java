package toolkit.db.api;

/**
 * A plug-in that maps the catalog names of tables and columns to database names (fills an
 * SQLMapInfo), taking the report's parameter values.
 */
public interface SQLNameAnalyser {
	public void getSQLMapInfo(SQLMapInfo mapInfo, ParameterInfo[] params);
}
