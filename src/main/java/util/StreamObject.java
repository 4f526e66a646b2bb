package util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A tree node that writes itself and its children to a stream, parent first. Each node is one
 * record: a 12 byte header (type, number of children, size of the data) and then the data
 * outputProps writes.
 */
public abstract class StreamObject extends Node
{
    /**
     * The record type a reader recognises the node by.
     */
    public abstract int getType();

    /**
     * Bytes outputProps writes.
     */
    public abstract int getLength();

    /**
     * Writes the node's own data; subclasses write after calling super.
     */
    protected void outputProps(RandomAccessStream st) throws IOException
    {
    }

    /**
     * Writes this node and then its children, using st as the buffer of each record.
     */
    public void output(DataOutput d, RandomAccessStream st) throws IOException
    {
        int len = getLength();
        st.open(Math.max(len, 16));
        outputProps(st);
        int size = st.getPointer();
        d.writeInt(getType());
        d.writeInt(length);
        d.writeInt(size);
        st.write(size, d);
        for (int i = 0; i < length; i++)
            ((StreamObject)nodes[i]).output(d, st);
    }
}
