/*
 * Writes a DbBuffer's record layout in the order RecordDeclReader reads for current versions:
 * column count, int record size, each column descriptor with int precision, then block fields. The
 * values written are also stored in the inherited RecordDecl fields.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class RecordDeclWriter extends RecordDecl
{
    public void write(DbBuffer buffer, DataOutput os) throws IOException
    {
        colDescs = buffer.getRecordModel().getColDescs();
        recordsPerBlock = buffer.getRecordPerPage();
        recSize = buffer.getRecordSize();
        recCount = buffer.countRecords();

        int colCount = colDescs.length;
        // Only the low 16 bits are written, so a count above 32767 reads back negative and is
        // rejected by RecordDeclReader.
        os.writeShort(colCount);
        os.writeInt(recSize);

        for (int i = 0; i < colCount; i++)
        {
            DbColDesc col = colDescs[i];
            os.writeShort(col.getSqlType());
            String colName = col.getColName();
            // A null name becomes an empty string because writeUTF cannot encode null.
            if (colName == null) colName = "";
            os.writeUTF(colName);
            os.writeInt(col.getPrecision());
            os.writeShort(col.getScale());
            os.writeShort(col.getNullable());

            // The column index fills the short slot that RecordDeclReader skips.
            os.writeShort(col.getColIndex());
            os.writeInt(col.getFlag());
            os.writeUTF(col.getEncodingName());
            os.writeBoolean(false);
        }

        // blockSize is derived here, for example a recSize of 40 with 25 records per block gives
        // 1000.
        blockSize = recSize * recordsPerBlock;

        os.writeShort(recordsPerBlock);
        os.writeInt(blockSize);
        os.writeInt(recCount);
    }
}
