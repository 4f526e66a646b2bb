/*
 * Writes the parts of a result file to PJF streams and reads them back: a record declaration
 * followed by values and a null value, and an index block whose fields are filled in after later
 * data was written. It also checks that RAStreamInput reads to the last byte whether or not the
 * length is known, that an embedded font stream stops at its own length, and that a PJFDataOutput
 * over a plain byte stream gives its position but cannot seek.
 */
package jet.ie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbInteger;
import jet.connect.DbRecordModel;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.ie.io.RAStreamInput;
import jet.util.RAFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ResultFilePartsTest
{
    /**
     * JUnit creates the directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Integer, string, decimal with scale 2 and timestamp columns.
     */
    private DbColDesc[] cols()
    {
        return new DbColDesc[] {
            new DbColDesc("ID", Types.INTEGER, 10, 0, 1),
            new DbColDesc("NAME", Types.VARCHAR, 6, 0, 1),
            new DbColDesc("AMT", Types.DECIMAL, 9, 2, 1),
            new DbColDesc("TS", Types.TIMESTAMP, 23, 0, 1)
        };
    }

    @Test
    public void recordDeclarationAndValuesReadBack() throws Exception
    {
        DbRecordModel rm = new DbRecordModel(cols(), (Groupable)null);
        DbBuffer buf = new DbBuffer(rm);
        // The model and the buffer refer to each other, and the record is created from the model.
        rm.setDbBuffer(buf);
        Record r = rm.createRecord();
        ((DbInteger)r.getCell(0)).set(7);
        ((DbChar)r.getCell(1)).set("abc");
        ((DbDecimal)r.getCell(2)).set(new BigDecimal("-12.30"));
        ((DbTimestamp)r.getCell(3)).set(1000L, 5000000);
        buf.addRecord(r);
        // The same record is added twice, so the declaration reports a count of 2.
        buf.addRecord(r);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PJFDataOutput out = new PJFDataOutput(bytes);
        // The declaration goes first and the values follow, which is the order the reader below
        // reads them in.
        new RecordDeclWriter().write(buf, out);
        for(int i = 0; i < 4; i++)
            PJFAux.getColLength(rm.getColDesc(i));
        // A freshly made value for NAME, written and read back as null.
        DbValue nul = DbValue.makeDbValue(rm.getColDesc(1));
        for(int i = 0; i < 4; i++)
            WriterTool.writeDbValue(r.getCell(i), out);
        WriterTool.writeDbValue(nul, out);
        out.close();

        PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray()));
        // The version must be set before reading, so the readers know the format.
        in.setVersion(PJFAux.PJF_VER_NO);
        RecordDeclReader rd = new RecordDeclReader();
        rd.read(in);
        assertEquals(4, rd.colDescs.length);
        assertEquals("NAME", rd.colDescs[1].getColName());
        assertEquals(2, rd.colDescs[2].getScale());
        assertEquals(buf.getRecordPerPage(), rd.recordsPerBlock);
        assertEquals(buf.getRecordSize(), rd.recSize);
        assertEquals(2, rd.recCount);
        // A block holds recordsPerBlock records of recSize bytes each.
        assertEquals(rd.recSize * rd.recordsPerBlock, rd.blockSize);
        for(int i = 0; i < 4; i++)
        {
            DbValue v = DbValue.makeDbValue(rd.colDescs[i]);
            ReaderTools.readDbValue(v, in);
            assertTrue(v.equals(r.getCell(i)), rd.colDescs[i].getColName() + ": " + v);
        }
        DbValue v = DbValue.makeDbValue(rd.colDescs[1]);
        ReaderTools.readDbValue(v, in);
        assertTrue(v.isNull());
        // -1 shows the writer put nothing after the last value.
        assertEquals(-1, in.read());
    }

    @Test
    public void indexBlockIsFilledBackInPlace() throws Exception
    {
        File f = dir.resolve("idx.bin").toFile();
        RAFile raf = new RAFile(f, "rw");
        // FileBlockOutputStream over an RAFile lets fillBack go back to the reserved place.
        PJFDataOutput out = new PJFDataOutput(new FileBlockOutputStream(raf));
        out.writeInt(99);
        PJFIndexBlockWriter w = new PJFIndexBlockWriter();
        // The counts are set before skip because they decide how much space it reserves.
        w.offsetCount = 2;
        w.offsets = new long[2];
        w.tailCount = 1;
        w.skip(out);
        // The position after the reserved area, where "after" begins.
        long end = out.getPosition();
        // writeUTF takes a 2-byte length plus the 5 bytes of "after", 7 bytes in all.
        out.writeUTF("after");
        w.dataOffset = 11;
        w.indexLength = 44;
        w.offsets[1] = 77;
        w.nextBlockOffset = 123;
        w.tailValue = 555;
        // Writes the block's values back into the reserved space, after "after" was already
        // written.
        w.fillBack(out);
        out.close();
        // The data stream is closed before the file under it.
        raf.close();

        PJFDataInput in = new PJFDataInput(new java.io.FileInputStream(f));
        in.setVersion(PJFAux.PJF_VER_NO);
        assertEquals(99, in.readInt());
        PJFIndexBlockReader r = new PJFIndexBlockReader();
        r.read(in);
        assertEquals(11, r.dataOffset);
        assertEquals(44, r.indexLength);
        assertEquals(2, r.offsetCount);
        assertEquals(77, r.offsets[1]);
        assertEquals(123, r.nextBlockOffset);
        assertEquals(1, r.tailCount);
        assertEquals(555, r.tailValue);
        // "after" still reads intact, so fillBack stayed inside the reserved space.
        assertEquals("after", in.readUTF());
        in.close();
        // fillBack did not grow the file: it ends 7 bytes after the block.
        assertEquals(end + 7, f.length());
    }

    @Test
    public void streamInputReadsUpToTheLastByte() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeDouble(1.5);
        out.writeFloat(2.5f);
        out.writeBoolean(true);
        out.writeByte(200);
        out.close();
        // 8 + 4 + 1 + 1 = 14 bytes.
        byte[] b = bytes.toByteArray();
        // a known length, and 0 for a stream whose available() tells nothing
        for(int known : new int[] { b.length, 0 })
        {
            RAStreamInput in = new RAStreamInput(new ByteArrayInputStream(b), known);
            assertEquals(1.5, in.readDouble());
            assertEquals(2.5f, in.readFloat());
            assertTrue(in.readBoolean());
            // 200 was written as a signed byte and must read back as 200 unsigned.
            assertEquals(200, in.readUnsignedByte());
            in.close();
        }
    }

    @Test
    public void embeddedFontEndsAtItsLength() throws Exception
    {
        byte[] b = new byte[12];
        // 12 bytes are available, but the font is 3 bytes long.
        FontInputStream font = new FontInputStream(new RAStreamInput(new ByteArrayInputStream(b), b.length), 3);
        byte[] buf = new byte[8];
        // The first read stops at 3 bytes, though the buffer holds 8 and the stream has more.
        assertEquals(3, font.read(buf));
        assertEquals(-1, font.read(buf));
    }

    @Test
    public void seekNeedsAFile() throws Exception
    {
        PJFDataOutput out = new PJFDataOutput(new ByteArrayOutputStream());
        out.writeLong(1);
        // A long moves the position 8 bytes.
        assertEquals(8, out.getPosition());
        // A byte-array stream cannot be gone back into, so seek throws.
        assertThrows(java.io.IOException.class, () -> out.seek(0));
    }
}
