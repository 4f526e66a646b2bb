/*
 * Rebuilds a TOCNode tree from a DataInput stream of records. Each record is a 12-byte header of
 * type, node size and data size, followed by that many data bytes. Each type-43 record becomes a
 * node pushed on a stack. Once the top entry needs no more children, it is popped and handed to
 * its parent entry, and the entry that empties the stack becomes the root that is returned.
 * isSuccess reports whether the last input call ended cleanly.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Stack;

import util.RandomAccessStream;

public class TOCNodeBuilder  {

boolean success;

protected Stack stack = new Stack();

/**
* The builder call this method to process the information collected from the input stream.
*/
protected boolean createObject(int type, int nodeSize, RandomAccessStream st) throws IOException
{
        switch (type) {
        case 43:
             TOCNode node = new TOCNode();
             node.setImg(st.readString());
             node.setValue(st.readString());
             node.setAnchor(st.readString());
             node.setName(st.readString());
             node.setPage(st.readInt());
             stack.push(new TOCNodeInfo(node, nodeSize));
             return true;
        }
        return false;
 }


public TOCNode input( DataInput in ) throws IOException {

    int tp;
    RandomAccessStream st = new RandomAccessStream(255);
    TOCNode result = null;
    stack.clear();
    success = true;
    while(true )
    {
        // each record starts with a 12 byte header: type, node size, data size
        tp = st.read(12, in);
        // A short header means the input has ended, and the loop stops normally.
        if(tp != 12) {
            break;
        }
        int type = st.readInt();
        int nodeSize = st.readInt();
        int sz = st.readInt();

        st.seek(0);
        tp = st.read(sz, in);
        if(tp != sz)
        {
            success = false;
            break;
        }
        createObject(type, nodeSize, st);
        st.seek(0);
        if(stack.empty()) {
            success = false;
            break;
        }
        TOCNodeInfo ninfo = (TOCNodeInfo)stack.peek();
        while(true) {
            if(ninfo.children > 0)  break;
            TOCNodeInfo  last = ninfo;
            stack.pop();
            if( stack.empty() )
            {
                result = ninfo.node;
                break;
            }
            ninfo = (TOCNodeInfo)stack.peek();
            ninfo.add(last);
        }
    }
    // Leftover unfinished entries, or no root at all, mark the read as failed, though result is
    // still returned.
    if(result == null || !stack.empty()) {
        success = false;
    }
    return result;
}
public boolean isSuccess() {
    return success;
}
}
