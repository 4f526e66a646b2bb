package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class implements the OBJ record.
 * <code>The breakdown of this record is appended as follows...
 *
 *
 * <table border=1>
 * <tr>
 * <td>ftCmo<br>fmls</td>
 * </tr>
 * </table>
 *
 * The following specifes the internal structure of this record.
 * <table>
 * <tr><td>offset</td><td>name</td><td>size</td> <td>contents</td></tr>
 * <tr><td> 4</td><td>ftCmo</td><td> var</td><td> </td></tr>
 * <tr><td>............</td><td>ftCmo.ft</td><td> 4</td><td> ftCmo</td></tr>
 * <tr><td>............</td><td>ftCmo.cbCmo</td><td> 2</td><td> 0x0012</td></tr>
 * <tr><td>............</td><td>ftCmo.ot</td><td> 2</td><td>object type (see OT /Table 056)</td></tr>
 * <tr><td>............</td><td>ftCmo.id</td><td> 2</td><td> object identifier</td></tr>
 * <tr><td>............</td><td>ftCmo. ginoBits flags</td><td> 2</td><td> <br>
 * Flags (see flo /Table 040)</td></tr>
 *  <tr><td>............</td><td>ftCmo. ginoBits flags0</td><td> 2</td><td> when (ot is OT_CHECKBOX or OT_RADIOBUTTON)<br>
 * Grbit value (see flo /Table 041)</td></tr>
 *  <tr><td>............</td><td>ftCmo. ginoBits flags1</td><td> 2</td><td>Reserved variable, 0</td></tr>
 *  <tr><td>............</td><td>ftCmo. ginoBits flags2</td><td> 2</td><td>Reserved variable, 0</td></tr>
 *  <tr>
 *  <td>
 *  ............</td><td>ftCmo. ginoBits flags3</td>
 *  <td> 6</td><td> Reserved variable, 0</td>
 *  </tr>
 * <tr><td>4  + cb</td><td> fmls</td><td>2</td><td> FrmlaError</td></tr>
 * </table>
 * </code>
 */
public class Obj extends Biff {
	FtCmo cmo;
	FtEnd end;
	FtCf cf;
	FtPioGrbit pioGrbit;

/**Constructs an OBJ record.*/
	public Obj() {
		super();
		// All four parts are created, so output writes cmo, cf, pioGrbit and end.
		cmo = new FtCmo();
		end = new FtEnd();
		cf = new FtCf();
		pioGrbit = new FtPioGrbit();
	}
    
	public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        cmo.output(os);
        // Output order is fixed: cmo, then optional cf and pioGrbit, then end, whatever order
        // input saw.
        if(cf != null) cf.output(os);
        if(pioGrbit != null) pioGrbit.output(os);
        end.output(os);
        return length + 4;
    }
	public void input(RandomAccessStream is) throws IOException {
		// Sub records are read as id, size and body until id 0, which begins end. For end only the
		// size is read.
		short sid=readShort(is);
        while(sid != 0) {
            switch(sid) {
            case 21: cmo = new FtCmo();
                     // The size is assigned before input so the sub record can rely on it.
                     cmo.length = readShort(is);
                     cmo.input(is);
                     sid=readShort(is);
                     break;
            case 7: cf = new FtCf();
                     cf.length = readShort(is);
                     cf.input(is);
                     sid=readShort(is);
                     break;
            case 8: pioGrbit = new FtPioGrbit();
               		pioGrbit.length = readShort(is);
                    pioGrbit.input(is); 
                    sid=readShort(is);
                    break;
            default: // skip an unknown sub record
                    // The size is taken as unsigned, so a value over 32767 still skips the right
                    // number of bytes.
                    short skip = readShort(is);
                    for(int k = 0; k < (skip & 0xffff); k++) is.readByte();
                    sid=readShort(is);
            }
        }
        end= new FtEnd();
        end.length = readShort(is);

	}
   
	public Obj(FtCmo cmo, FtEnd end, FtCf cf, FtPioGrbit pioGrbit) {
		super();
		this.cmo = cmo;
        this.end = end;
        this.cf = cf;
        this.pioGrbit = pioGrbit;
        // length is the sum of the parts' own lengths. A null cf or pioGrbit adds nothing and is
        // not written.
        length = cmo.getLength() + end.getLength() + 
        (cf == null ? 0 : cf.getLength()) + (pioGrbit == null ? 0 : pioGrbit.getLength());
	}
	public final int opcode() {
		return 93;
	}

}
