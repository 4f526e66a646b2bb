/*
 * Reads a record declaration from a versioned stream: column count, record size, one descriptor
 * per column, then records per block, block size and record count. Each column's fields build a
 * DbColDesc that then gets its flag and encoding set. A version of 0 takes the newer int-width
 * branches.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbColDesc;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class RecordDeclReader extends RecordDecl
{
    public void read(PJFDataInput is) throws IOException
    {
        short colCount = is.readShort();

        // recSize is read only when the stream implements VersionControlable; otherwise no bytes
        // are consumed for it.
        if (is instanceof VersionControlable)
        {
            int version = is.getVersion();
            // Version 10 reads a two-byte size, while versions 11 and above, and 0, read four
            // bytes.
            if (version < 11 && version != 0)
            {
                recSize = is.readShort();
            }
            else
            {
                recSize = is.readInt();
            }
        }

        // The count is checked only after recSize, because recSize sits between the count and the
        // column entries in the stream.
        if (colCount < 0)
            throw new IOException("Invalid column count: " + colCount);

        colDescs = new DbColDesc[colCount];

        for (int i = 0; i < colCount; i++)
        {
            short sqlType = is.readShort();
            String colName = is.readUTF();

            int precision;

            int version = is.getVersion();
            // Precision widens from short to int at version 131097, again treating version 0 as
            // current.
            if (version < 131097 && version != 0)
            {
                precision = is.readShort();
            }
            else
            {
                precision = is.readInt();
            }

            short scale = is.readShort();
            short nullable = is.readShort();
            // page flag, no longer used
            is.readShort();
            int colFlag = is.readInt();

            String encodingName = is.readUTF();
            // unused flag
            is.readBoolean();

            colDescs[i] = new DbColDesc(colName, sqlType, precision, scale, nullable);
            colDescs[i].setFlag(colFlag);
            colDescs[i].setEncodingName(encodingName);
        }

        // recordsPerBlock is a short on disk even though the field is an int.
        recordsPerBlock = is.readShort();
        blockSize = is.readInt();
        recCount = is.readInt();
    }
}
