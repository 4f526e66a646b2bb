/*
 * Declares what a join builder needs from each table of a query. This covers its name parts,
 * correlation name, self-join and outer-join flags, its columns, and the qualified name and table
 * reference it builds for a qlfOpt pattern and an SQLMapInfo.
 */
package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query as the join builder sees it.
 */
public interface TableIntf {
	public String getQualifier();
	public String getOwner();
	public String getMappingName();
	public String getTableName(boolean withCorrelation);
	public String getCorrelationName();
	public void setCorrelationName(String name);
	public boolean isSelfJoined();
	public void setSelfJoined(boolean b);
	public boolean isOuterJoined();
	public void setOuterJoined(boolean b);
	public Vector getColumnsVector(SQLMapInfo mapInfo);
	public String getQaulifiedName(int qlfOpt, SQLMapInfo mapInfo);
	public String getTableRef(int qlfOpt, SQLMapInfo mapInfo);
}
