/*
 * Binary expression-tree node that writes itself to a data stream and rebuilds itself from one.
 * The low byte of attr holds one of the operation codes 0 (ADD) to 21 (DBPARA). The three-argument
 * constructor adds 0x200 when a left child exists and 0x100 when a right one does, and getAttr
 * strips those flags. toByteArray writes nodes in pre-order and setByteArray reads them back by
 * the same flags, so the stream carries no lengths and must be read exactly as written.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SqlwNode
{
    public static final short ADD = 0;
    public static final short MIN = ADD + 1;
    public static final short MUL = MIN + 1;
    public static final short DIV = MUL + 1;
    public static final short PER = DIV + 1;
    public static final short ASN = PER + 1;
    public static final short CMPL = ASN + 1;
    public static final short CMPG = CMPL + 1;
    public static final short CMPE = CMPG + 1;
    public static final short CMPLE = CMPE + 1;
    public static final short CMPGE = CMPLE + 1;
    public static final short CMPNE = CMPGE + 1;
    public static final short AND = CMPNE + 1;
    public static final short OR = AND + 1;
    public static final short NOT = OR + 1;
    public static final short ARY = NOT + 1;
    public static final short RNG = ARY + 1;
    public static final short IDX = RNG + 1;
    public static final short SUBSET = IDX + 1;
    public static final short IN = SUBSET + 1;
    public static final short CONST = IN + 1;
    public static final short DBPARA = CONST + 1;

    private SqlwNode lchild;
    private SqlwNode rchild;
    private String value;
    private short attr;

    public SqlwNode getLchild()
    {
        return lchild;
    }

    public SqlwNode getRchild()
    {
        return rchild;
    }

    public String getValue()
    {
        return value;
    }

    public SqlwNode()
    {
        attr = CONST;
    }

    public SqlwNode(SqlwNode lchild, short attr, SqlwNode rchild)
    {
        this.lchild = lchild;
        this.rchild = rchild;
        // Example: AND (12) with both children gives 12 | 0x200 | 0x100 = 0x30C; getAttr returns
        // 12 and setByteArray sees 0x30C >> 8 = 3.
        this.attr = (lchild == null) ? attr : (short) (attr | 0x200);
        this.attr = (rchild == null) ? this.attr : (short) (this.attr | 0x100);
    }

    public SqlwNode(String value, short attr)
    {
        this.value = value;
        this.attr = attr;
    }

    public short getAttr()
    {
        return (short) (attr & 0x00ff);
    }

    public void toByteArray(DataOutputStream out) throws IOException
    {
        out.writeShort(this.attr);
        // A null value is written as an empty string, so a node read back holds "" instead of
        // null.
        out.writeUTF(this.value == null ? "" : this.value);
        if (this.lchild != null)
        {
            this.lchild.toByteArray(out);
        }
        if (this.rchild != null)
        {
            this.rchild.toByteArray(out);
        }
    }

    public SqlwNode setByteArray(DataInputStream in) throws IOException
    {

        this.attr = in.readShort();
        this.value = in.readUTF();
        // Flag byte 1 reads only a right subtree, 2 only a left one, and 3 a left then a right,
        // matching the write order; any other value makes a leaf.
        switch (this.attr >> 8)
        {
            case 0x01:
                this.rchild = new SqlwNode().setByteArray(in);
                break;
            case 0x02:
                this.lchild = new SqlwNode().setByteArray(in);
                break;
            case 0x03:
                this.lchild = new SqlwNode().setByteArray(in);
                this.rchild = new SqlwNode().setByteArray(in);
                break;
            default:
                break;
        }
        return this;
    }
}
