/*
 * Reads a data set back from PJF input: readHeader fills the inherited header fields in the order
 * the writer emits them, and readConstant loads the constant column values, which the writer puts
 * directly after the header, into record 0 of a buffer.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.PJFDataInput;

public class DataSetReader extends DataSet {

    public DataSetReader() {
    }

    /**
     * Only columns marked constant are read, in column-descriptor order, so that order must match
     * the one used when writing; each cell is committed by column index right after it is filled.
     */
    public void readConstant(DbBuffer dbbuf, PJFDataInput dis)
	    throws IOException {
	DbRecordModel model = dbbuf.getRecordModel();
	Record rec = model.createRecord();
	rec.setRecordIndex(0);
	DbColDesc[] declare = model.getColDescs();
	for (int i = 0; i < declare.length; i++) {
	    if (declare[i].isConstant()) {
		ReaderTools.readDbValue(rec.getCell(declare[i]), dis);
		rec.update(declare[i].getColIndex());
	    }
	}

    }

    public void readHeader(PJFDataInput dis) throws IOException {
	// The field order is short, long, long, short, then one long per blob, the same order
	// writeHeader uses.
	pageCount = dis.readShort();
	groupsetEntry = dis.readLong();
	recsetEntry = dis.readLong();
	blobCount = dis.readShort();
	// With no blobs, blobPositions is not assigned here, so callers should check blobCount before
	// indexing it.
	if (blobCount != 0) {
	    blobPositions = new long[blobCount];
	    for (int i = 0; i < blobCount; i++) {
		blobPositions[i] = dis.readLong();
	    }
	}
    }

}
