/*
 * Holds Column objects kept sorted by ascending index.
 */
package jet.report.xls;

import java.util.Vector;

class Record
{

    Vector columns;

    /**
     * Walks back past every column whose index is at least as large and inserts there. Adding 3 to
     * the indexes 1, 3 gives 1, new 3, old 3.
     */
    void addColumn( Column col )
    {
        int size = columns.size();
        do
            if( --size < 0 )
            {
                columns.insertElementAt( col, 0 );
                return;
            }
        while( col.index <= ( (Column) columns.elementAt( size ) ).index );
        columns.insertElementAt( col, size + 1 );
    }

    Record()
    {
        columns = new Vector();
    }
}
