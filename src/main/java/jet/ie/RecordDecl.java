/*
 * Holds the layout shared by RecordDeclReader and RecordDeclWriter: column descriptors, record
 * size, records per block, block size and record count, with toString giving a one-line summary.
 */
package jet.ie;

import jet.connect.DbColDesc;

public class RecordDecl
{
    DbColDesc[] colDescs;
    int         blockSize;
    int         recordsPerBlock;
    int         recSize;
    int         recCount;

    public String toString()
    {
        StringBuffer sb = new StringBuffer("RecordDecl");
        sb.append("=");
        // colDescs must be set before calling, or this throws NullPointerException; labels after
        // the first have no colon, for example "blockSize512".
        sb.append("count:").append(colDescs.length);
        sb.append(",");
        sb.append("blockSize").append(blockSize);
        sb.append(",");
        sb.append("recordsPerBlock").append(recordsPerBlock);
        sb.append(",");
        sb.append("recSize").append(recSize);
        sb.append(",");
        sb.append("recCount").append(recCount);

        return sb.toString();
    }
}
