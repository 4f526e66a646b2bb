/*
 * Column store for BINARY and VARBINARY values: one byte array per row, written to and read from a
 * file as raw bytes after the row flags kept by DbColumnBuffer.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *
 * This class is to handle binary column.
 *
 */
public class DbBinaryColumnBuffer extends DbColumnBuffer {
    byte[][] buffer;
    public DbBinaryColumnBuffer(DbColDesc desc,int size) {
        super(desc,size);
        buffer = new byte[size][];
    }
    protected void writeValueToFile(DataOutput dout) throws IOException{
        for(int i=0;i<buffer.length;i++) {
            // An empty cell is padded to precision zero bytes; any other cell is written at its
            // own length.
            if(buffer[i].length == 0) {
                dout.write(new byte[desc.precision]);
            } else {
                dout.write(buffer[i]);
            }
        }
    }
    public byte[][] getBuffer() {
        return buffer;
    }
    public void updateCell(int index,DbValue value) {
        buffer[index] = ((DbBinary)value).get();
    }
    public void refreshFromCell(int index,DbValue value) {
        (( DbBinary)value).set(buffer[index]);
    }
    public void clearMem() {
        super.clearMem();
        buffer = null;
    }
    protected void readValueFromFile(DataInput din) throws IOException {
        for(int i=0;i<buffer.length;i++) {
            // Each cell is filled to its current array length, so every row needs an array
            // already; empty ones are first sized to precision.
            if(buffer[i].length == 0) {
                buffer[i] = new byte[desc.precision];
            }
            din.readFully(buffer[i]);
        }
    }
}
