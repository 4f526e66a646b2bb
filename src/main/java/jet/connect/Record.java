/*
 * Interface for one row of DbValue cells, reachable by position, column name or descriptor. The
 * row is tied to a DbRecordModel and a record index, and both update and refresh work on the whole
 * row or on one column chosen by number, name or descriptor.
 */
package jet.connect;

import jet.util.DbRecordable;

/**
 * A row of typed cells laid out by a DbRecordModel.
 */
public interface Record extends DbRecordable
{
    public int size();

    public DbValue[] getValueArray();

    public DbValue getCell(int i);

    public DbValue getCell(String colName);

    public DbValue getCell(DbColDesc desc);

    public DbRecordModel getRecordModel();

    public void setRecordModel(DbRecordModel model);

    public int getRecordIndex();

    public void setRecordIndex(int index);

    public void update();

    public void update(int colNo);

    public void update(String colName);

    public void update(DbColDesc desc);

    public void refresh(boolean readValue);

    public void refresh(int colNo);

    public void refresh(String colName);

    public void refresh(DbColDesc desc);
}
