/*
 * Holds the header of a stored data set: a page count, entry offsets for the group set and the
 * record set, and one offset per blob. headerSize gives its byte length, and the reader and writer
 * subclasses fill the fields.
 */
package jet.ie;

/**
 * 
 * 
 *  Structure ---------------------- |pageCount| short |groupsetEntry| long
 *  |recsetEntry | long| blobcount | short| [blobPosition| long ] ...
 * ----------------------------------------------------
 * 
 *          HEADER_SIZE =  2+8+8+2
 * 
 *          HEADER_SIZE + blobCount*8
 *  
 */
public class DataSet {

    long groupsetEntry;
    long recsetEntry;
    long[] blobPositions;
    int pageCount;
    int blobCount;

    /**
     * 20 bytes for the fixed part (two shorts and two longs) plus 8 per blob offset; with 3 blobs
     * this is 20 + 24 = 44.
     */
    public final int headerSize(){
	return (20+blobCount*8);
    }

    
    public String toString(){
	StringBuffer sbuf = new StringBuffer("groupsetEntry :");
	sbuf.append(groupsetEntry);
	sbuf.append(",recsetEntry :");
	sbuf.append(recsetEntry);
	sbuf.append(",pageCount :");
	sbuf.append(pageCount);
	sbuf.append(",blobCount :");
	sbuf.append(blobCount);
	sbuf.append("[");
	for(int i =0 ;i<blobCount ;i++){
	    sbuf.append(blobPositions[i]).append(",");
	}
	sbuf.append("]");
	return sbuf.toString();
    }
    
}
