package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A group column holds nothing in the page: its values are filled into the record by the
 * record model's Groupable.
 */
public class DbGroupColumnBuffer extends DbColumn
{
    public DbGroupColumnBuffer(DbColDesc desc)
    {
        super(desc);
    }

    public void readFromFile(DataInput din) throws IOException
    {
    }

    public void writeToFile(DataOutput dout) throws IOException
    {
    }

    public void reset()
    {
    }

    public void refreshValue(int row, DbValue lhsVal)
    {
    }

    public void refreshFromCell(int row, DbValue rhs)
    {
    }

    public void updateValue(int row, DbValue rhsVal)
    {
    }

    public void updateCell(int row, DbValue rhs)
    {
    }

    public boolean isNull(int row)
    {
        return false;
    }
}
