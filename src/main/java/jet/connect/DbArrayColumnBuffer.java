/*
 * Stores a column of DbArray cells either in a random-access temporary file or in an in-memory
 * object array, chosen by cacheToFile. In file mode the inherited buffer[row] holds the byte
 * offset of that row's record. updateCell appends a record made of an int element count followed
 * by the elements in a layout fixed by sqlType, and refreshFromCell seeks to the offset and reads
 * the same layout back into a DbArray. In memory mode the array objects themselves are kept per
 * row. File mode needs bufFile set through createTempFile or setBufFile before any cell is
 * written, and memory mode needs setCacheToFile(false) so that values is allocated.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.Env;
import jet.util.RAFile;
import jet.util.TempFile;

public class DbArrayColumnBuffer extends DbLongColumnBuffer implements DbLongVariable
{
	/**
	 * Target of every file-mode read and write; assigned by createTempFile or setBufFile.
	 */
	private RAFile bufFile;
	/**
	 * Set only by createTempFile, so finalize deletes only a file this buffer created itself.
	 */
	private File file;
	/**
	 * File mode is the default; memory mode must be switched on explicitly.
	 */
	private boolean cacheToFile = true;
	/**
	 * Per-row array objects for memory mode, sized to buffer.length when setCacheToFile(false)
	 * first runs.
	 */
	private Object[] values;
	
	/**
	 * Source of the temporary files, created under Env.temporaryPath.
	 */
	TempFile tempFile = new TempFile(Env.temporaryPath, "array");
		
	
	public DbArrayColumnBuffer(DbColDesc cd, int len) {
		super(cd, len);
	}

	/**
	 * Gives the length of any supported array type, and 0 for null or any other object. In memory
	 * mode this count decides nullness in DbArray.setValue, so empty arrays read back as null.
	 */
	private int countElements(Object o){
		int j = 0;
		
		if (o instanceof  boolean[]){
			j = ((boolean[])o).length;
		} else if (o instanceof  byte[]){
			j = ((byte[])o).length;
		} else if (o instanceof  short[]){
			j = ((short[])o).length;
		} else if (o instanceof  int[]){
			j = ((int[])o).length;
		} else if (o instanceof  long[]){
			j = ((long[])o).length;
		} else if (o instanceof  float[]){
			j = ((float[])o).length;
		} else if (o instanceof  double[]){
			j = ((double[])o).length;
		} else if (o instanceof  BigDecimal[]){
			j = ((BigDecimal[])o).length;
		} else if (o instanceof  String[]){
			j = ((String[])o).length;
		} 

		return j;
	}
	
	public void setBufFile(RAFile buf2File){
		this.bufFile = buf2File;
	}

	public void updateCell(int row, DbValue v) {
		try {
			if (this.cacheToFile){
				// Each write appends at the current end of the file; rewriting a row adds a new
				// record and leaves the old bytes in the file unreferenced.
				buffer[row] = bufFile.length();		
				bufFile.seek(buffer[row]);
			
				switch (v.desc.sqlType)
				{
				    case Types.BIT:	 
				    	boolean[] tmpb = ((boolean[])(((DbArray)v).getValue()));
				    	// The count goes first so that refreshFromCell can size the array before
				    	// reading elements. For example int[]{7, 9} becomes a 4-byte count of 2
				    	// followed by two 4-byte ints, 12 bytes in all.
				    	bufFile.writeInt(tmpb.length);
				    	
				    	for (int i = 0; i< tmpb.length; i++){				    		
				    		bufFile.writeBoolean(tmpb[i]); 
				    	}
				    	
						break;
				    case Types.TINYINT:	
				    	byte[] tmpbyte = ((byte[])(((DbArray)v).getValue()));
				    	bufFile.writeInt(tmpbyte.length);
				    	
				    	for (int i = 0; i < tmpbyte.length; i++){
				    		bufFile.writeByte(tmpbyte[i]);
				    	}
				    	break;
				    case Types.SMALLINT:	
				    	short[] tmps = ((short[])(((DbArray)v).getValue()));
				    	bufFile.writeInt(tmps.length);
				    	
				    	for (int i = 0; i < tmps.length; i++){
				    		bufFile.writeShort(tmps[i]);
				    	}
				    	break;
				    case Types.INTEGER:	
				    	int[] tmpi = ((int[])(((DbArray)v).getValue()));
				    	bufFile.writeInt(tmpi.length);
				    	
				    	for (int i = 0; i < tmpi.length; i++){
				    		bufFile.writeInt(tmpi[i]);
				    	}
				    	break;
				    case Types.TIMESTAMP:
				    case Types.DATE:
				    case Types.TIME:
				    case Types.BIGINT:	
				    	long[] tmpl = ((long[])(((DbArray)v).getValue()));
				    	bufFile.writeInt(tmpl.length);
				    	int[] nnn = null;
				    	
				    	// Only timestamps get nanos, and each element is written as a long
				    	// followed by its int nanos, so nanos must have at least as many entries
				    	// as the long array.
				    	if (v.desc.sqlType == Types.TIMESTAMP)
				    		 nnn = ((DbArray)v).getNanos(); 
				    	
				    	for (int i = 0; i < tmpl.length; i++){
				    		bufFile.writeLong(tmpl[i]);
				    		if (v.desc.sqlType == Types.TIMESTAMP)
				    			bufFile.writeInt(nnn[i]);
				    	}
				    	break;
				    case Types.DECIMAL:	
				    case Types.NUMERIC:	
				    	BigDecimal[] tmpd = ((BigDecimal[])(((DbArray)v).getValue()));
				    	bufFile.writeInt(tmpd.length);
				    	
				    	for (int i = 0; i < tmpd.length; i++){
				    		// Decimals are kept as their toString text and parsed back with new
				    		// BigDecimal on read.
				    		bufFile.writeUTF(tmpd[i].toString());
				    	}
				    	break;
				    case Types.REAL:	
					case Types.FLOAT:
						float[] tmpf = ((float[])(((DbArray)v).getValue())); 
						bufFile.writeInt(tmpf.length);
				    	
				    	for (int i = 0; i < tmpf.length; i++){
				    		bufFile.writeFloat(tmpf[i]);
				    	}
						break;
					case Types.DOUBLE:	
						double[] tmpdbl = ((double[])(((DbArray)v).getValue()));
						bufFile.writeInt(tmpdbl.length);
				    	
				    	for (int i = 0; i < tmpdbl.length; i++){
				    		bufFile.writeDouble(tmpdbl[i]);
				    	}
						break;
					case Types.CHAR:	
					case Types.VARCHAR:
					case Types.LONGVARCHAR:	
						String sss[] = ((String[])(((DbArray)v).getValue()));  
						bufFile.writeInt(sss.length);
						
						for (int i = 0; i < sss.length; i++) {
								// Null strings are written as empty strings, so they come back as
								// "" rather than null.
								if (sss[i] == null)
									bufFile.writeUTF("");
								else
									bufFile.writeUTF(sss[i]);
						}
						break;
				}
			}
			else
				values[row] = ((DbArray)v).getValue(); 
			
		} catch (IOException e) {
			// A failed write is passed to the caller as an unchecked exception, since
			// buffer[row] may already point at a partial record.
			throw new RuntimeException(e);
		}
	}

	public void setByteRow(byte[] row, int position) {
		// The position wraps around the buffer size, so with 100 slots position 250 lands in slot
		// 50; values must already be allocated.
		int i = position % buffer.length;
		values[i] = row;
	}

	public RAFile createTempFile() throws IOException {
		file = tempFile.createTempFile();
		
		bufFile = new RAFile(file, "rw");
	
		return bufFile;
	}

	public void setCacheToFile(boolean cacheToFile) {
		this.cacheToFile = cacheToFile;
		// values is allocated only once, and switching back to file mode keeps it.
		if (!cacheToFile && values == null)
			values = new Object[buffer.length];
	}

	/**
	 * Each read must mirror the layout written by updateCell for the same sqlType. An IOException
	 * marks v as null.
	 */
	public void refreshFromCell(int row, DbValue v) {
		Object o = null;
		int length = 0;

		try{

			if (this.cacheToFile){
				bufFile.seek(buffer[row]);
			
				// The count read here sizes the array for whichever type case follows.
				length = bufFile.readInt();  
				switch (v.desc.sqlType)
				{
				    case Types.BIT:	 
				    	boolean[] b = new boolean[length];
						for (int i = 0; i < b.length; i ++){
							b[i] = bufFile.readBoolean();  
						}		
						o = b;
						break;
				    case Types.TINYINT:	
				    	byte[] j = new byte[length];
						for (int i = 0; i < j.length; i ++){					
							j[i] = bufFile.readByte();  
						}
					    o = j;
					    break;
				    case Types.SMALLINT:	
				    	short[] s = new short[length];
						for (int i = 0; i < s.length; i ++){
							s[i] = bufFile.readShort();  
						}
				    	o = s;
				    	break;
				    case Types.INTEGER:	
				    	int[] k = new int[length];
						for (int i = 0; i < k.length; i ++){
							k[i] = bufFile.readInt();
						}
				    	o = k;
				    	break;
				    case Types.BIGINT:	
				    case Types.DATE:	
				    case Types.TIME:	
				    	long[] l = new long[length];
						for (int i = 0; i < l.length; i ++){
							l[i] = bufFile.readLong();  
						}
				    	o = l;
				    	break;
				    case Types.TIMESTAMP:	
				    	long[] lt = new long[length];
				    	int[] nnn = new int[length];
				    	
						for (int i = 0; i < lt.length; i ++){
							lt[i] = bufFile.readLong(); 
							nnn[i] = bufFile.readInt();
						}
				    	o = lt;
				    	((DbArray)v).setNanos(nnn);
				    	break;
				    case Types.DECIMAL:	
				    case Types.NUMERIC:	
				    	BigDecimal bd[] = new BigDecimal[length];
				    	String sbd = "";
						for (int i = 0; i < bd.length; i ++){
							sbd = bufFile.readUTF();
							bd[i] = new BigDecimal(sbd);
						}
				    	o = bd;
				    	break;
				    case Types.REAL:
					case Types.FLOAT:
						float[] f = new float[length];
						for (int i = 0; i < f.length; i ++){
							f[i] = bufFile.readFloat();  
						} 
				    	o = f;
						break;
					case Types.DOUBLE:	
						double[] d = new double[length];
						for (int i = 0; i < d.length; i ++){
							d[i] = bufFile.readDouble();  
						} 
				    	o = d;
						break;
					case Types.CHAR:	
					case Types.VARCHAR:
					case Types.LONGVARCHAR:	
						
						String sss[] = new String[length];
						for (int i = 0; i < sss.length; i++){
							sss[i] = bufFile.readUTF();
						}
						o = sss;
						break;
				}
			} else{
				o = values[row];
				// In memory mode the count comes from the stored array's own length.
				length = countElements(o); 
			}
			
			((DbArray)v).setValue(o, length);
			
		}catch(IOException e){
			((DbArray)v).setValue(null, 0);
		}
	}


	protected void finalize() {
		if (file != null) {
			// Removes the temporary file when this buffer is finalized, but only if createTempFile
			// made it.
			file.delete();
		}
	}
	public void clearMem() {
		super.clearMem();
		// Drops the in-memory rows; nothing here allocates values again afterwards.
		values = null;
	}

	public File getFile() {
		return file;
	}
}
