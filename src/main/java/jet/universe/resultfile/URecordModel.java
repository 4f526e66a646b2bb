/*
 * A record model that also keeps a record count and can save and load its column layout. The
 * stream format is: an int column count, then for each column a UTF name, ints for SQL type,
 * precision, scale, nullable and flag, and a UTF encoding name, then an int record count. A model
 * with zero columns writes just the leading int. Reading that back gives null, so the record count
 * is only present when there are columns.
 */
package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class URecordModel extends DbRecordModel
{
    private int recordCount;

    public void setRecordCount(int recordCount)
    {
        this.recordCount = recordCount;
    }

    public int getRecordCount()
    {
        return recordCount;
    }

    public URecordModel(DbColDesc[] colDescs)
    {
        super(colDescs, (Groupable) null);
    }

    /**
     * Fields must be read in exactly the order write emits them. Any change to one method needs
     * the same change in the other.
     */
    public static URecordModel read(DataInput in) throws IOException
    {
        URecordModel r = null;
        int len;
        DbColDesc[] colDescs;
        int i;
        if ((len = in.readInt()) != 0)
        {
            colDescs = new DbColDesc[len];
            for (i = 0; i < colDescs.length; i++)
            {
                // The four ints are passed as name, SQL type, precision, scale and nullable,
                // matching the write order below.
                colDescs[i] = new DbColDesc(in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
                colDescs[i].setFlag(in.readInt());
                colDescs[i].setEncodingName(in.readUTF());
            }
            r = new URecordModel(colDescs);
            r.setRecordCount(in.readInt());
        }
        return r;
    }

    public void write(DataOutput out) throws IOException
    {
        DbColDesc[] colDescs = getColDescs();
        out.writeInt(colDescs.length);
        if (colDescs.length != 0)
        {
            for (int i = 0; i < colDescs.length; i++)
            {
                out.writeUTF(colDescs[i].getColName());
                out.writeInt(colDescs[i].getSqlType());
                out.writeInt(colDescs[i].getPrecision());
                out.writeInt(colDescs[i].getScale());
                out.writeInt(colDescs[i].getNullable());
                out.writeInt(colDescs[i].getFlag());
                out.writeUTF(colDescs[i].getEncodingName());
            }
            // The count is written only inside the non-empty branch, which mirrors read skipping
            // it when the length is 0.
            out.writeInt(recordCount);
        }
    }

}
