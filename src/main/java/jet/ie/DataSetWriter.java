/*
 * Writes a data set in the layout described on DataSet, leaving zero placeholders for offsets that
 * are known only later. writeHeader records where each placeholder sits, and writeBlob and
 * writeRecords capture the real offsets as data is appended. fillBack then seeks back and patches
 * them, so it must run after the other writes.
 */
package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DataSetWriter extends DataSet{
	/**
	 * Stream offsets of the header placeholders, saved by writeHeader for fillBack.
	 */
	long groupsetEntryPos;
	long recsetEntryPos;
	long blobPositionsPos;
	private static final int BLOCK_SIZE = 2048;
	
	public void writeHeader(DbBuffer dbbuf,PJFDataOutput dos) throws IOException{
		// The page and blob counts are narrowed to short when written.
		pageCount = dbbuf.countPage();
		dos.writeShort((short)pageCount);
		
		groupsetEntryPos = dos.getPosition();
		dos.writeLong(0l);//groupset Entry pos, write it later
		recsetEntryPos = dos.getPosition();
		
		dos.writeLong(0l);//recset Entry pos, write it later
		blobCount = dbbuf.getBlobCount();
		dos.writeShort((short)blobCount);
		
		if(blobCount != 0){
			blobPositionsPos = dos.getPosition();
			blobPositions = new long[blobCount];
			for(int i=0;i<blobCount;i++){
				dos.writeLong(0l); //record blob positions, write it later;
			}
		}
		
		DbRecordModel model = dbbuf.getRecordModel();
		Record rec = model.createRecord();
		rec.setRecordIndex(0);
		rec.refresh(false);
		DbColDesc[] declare = model.getColDescs();
		for(int i=0;i<declare.length;i++){
			if(declare[i].isConstant()){
				WriterTool.writeDbValue(rec.getCell(declare[i]),dos);
			}
		}
	}
	
	public void writeBlob(DbBuffer dbbuf,PJFDataOutput dos) throws IOException{
		if(blobCount != 0){
			Vector blobFiles = dbbuf.getBlobFiles();
			int btlen = blobFiles.size();
			byte[] btBuf = new byte[BLOCK_SIZE];
			for(int i=0;i<btlen;i++){
				// Each blob's start offset is taken before its bytes are appended, for fillBack to
				// patch in.
				blobPositions[i] = dos.getPosition();
				RandomInputable file = (RandomInputable)blobFiles.elementAt(i);
				file.seek(0l);
				// Number of 2048-byte blocks, rounded up: a 5000-byte file gives (5000 + 2047) /
				// 2048 = 3 blocks, and an empty file gives 0.
				int len = (int)(file.length() + (long)BLOCK_SIZE -1)/BLOCK_SIZE;
				if(len == 0){
					// An empty blob is stored as a four-byte zero rather than as no bytes.
					dos.writeInt(0); //represent no blob.
				}else{
					for(int j=0;j<len;j++){
						int readBytes = file.read(btBuf,0,BLOCK_SIZE);
						// The last block can be partial; only the bytes actually read are copied.
						dos.write(btBuf,0,readBytes);
					}
				}
			}
		}
	}
	
	public void writeRecords(DbBuffer dbbuf,RandomOutputable dos) throws IOException{
		// The current offset becomes the record-set entry, and the buffer's records are appended
		// from there.
		recsetEntry = dos.getPosition();
		dbbuf.saveTo(dos);
	}
	
	/**
	 * Each placeholder offset saved by writeHeader is overwritten in turn; afterwards the stream
	 * sits just past the last patched value, not at the end of the data.
	 */
	public void fillBack(PJFDataOutput dos) throws IOException {
		
		dos.seek(recsetEntryPos);
		dos.writeLong(recsetEntry);
		
		
		dos.seek(groupsetEntryPos);
		dos.writeLong(groupsetEntry);
		
		if(blobCount != 0){
			dos.seek(blobPositionsPos);
			for(int i=0;i<blobCount;i++){
				dos.writeLong(blobPositions[i]);
			}
		}
	}

}
