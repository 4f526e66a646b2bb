/*
 * Gives random access over a forward-only InputStream by copying its bytes on demand into a
 * backing store, which is a temporary file when one can be created and an in-memory array
 * otherwise. Each read or forward seek first calls ensureAvailable, which appends just enough
 * source bytes to the end of the store, restores the position and then delegates to the store.
 * knownLength, when nonzero, caps how far copying goes, and close releases the source, the store
 * and any temporary file.
 */
package jet.ie.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UTFDataFormatException;

import jet.Env;
import jet.util.RAFile;
import jet.util.RandomByteArrayInputOutput;
import jet.util.RandomInputOutputable;
import jet.util.RandomInputable;
import jet.util.TempFile;

public class RAStreamInput implements RandomInputable
{

    /**
     * Makes sure i bytes past the position are buffered before the store skips over them.
     */
    public int skipBytes(int i) throws IOException
    {
        ensureAvailable(i);
        return impl.skipBytes(i);
    }

    /**
     * Backing store holding every source byte copied so far; all positioned reads and writes go to
     * it.
     */
    protected RandomInputOutputable impl;
    protected InputStream in;
    File tempFile;
    /**
     * Total length of the source, or zero when unknown; length() fills it in from in.available().
     */
    private long knownLength;



    /**
     * Failures closing either stream are swallowed so that the temporary file is still deleted in
     * the finally block.
     */
    public void close() throws IOException
    {
        try{
            in.close();       
        } catch(Throwable t){}
        try {
            impl.close();
        } catch (Exception ex) {
        } finally{
            if(tempFile != null)
                tempFile.delete();
        }
    }


    public boolean readBoolean() throws IOException
    {
        ensureAvailable(1);
        return impl.readBoolean();
    }

    public byte readByte() throws IOException
    {
        ensureAvailable(1);
        return impl.readByte(); 
    }

    public int readUnsignedByte() throws IOException
    { 
        ensureAvailable(1);
        return impl.readUnsignedByte(); 
    }


    public float readFloat() throws IOException
    {
        ensureAvailable(4);
        return impl.readFloat(); 
    }

    public long readLong() throws IOException
    {
        ensureAvailable(8);
        return impl.readLong(); 
    }

    public RAStreamInput(InputStream in, long knownLength) throws IOException
    {
        this.in = in; 
        this.knownLength = knownLength;
        // Any throwable while creating or opening the temporary file switches to an in-memory
        // store, so an unusable temporary path does not stop construction.
        try {
            tempFile = new TempFile(Env.temporaryPath, "raf").createTempFile();
            impl = new RAFile(tempFile, "rw");
        } catch(Throwable t){
            impl = new RandomByteArrayInputOutput();
        }
    }

    public int read() throws IOException
    {
        ensureAvailable(1);
        return impl.read(); 
    } 

    public int read(byte[] b, int off, int len) throws IOException
    {
        ensureAvailable(len);
        return impl.read(b, off, len); 
    } 

    public int read(byte[] b) throws IOException
    { 
        ensureAvailable(b.length);
        return impl.read(b); 
    } 

    public void readFully(byte[] b) throws IOException
    {
        ensureAvailable(b.length);
        impl.readFully(b);
    } 

    public void readFully(byte[] b, int off, int len) throws IOException
    {
        ensureAvailable(len);
        impl.readFully(b, off, len); 
    } 

    public short readShort() throws IOException
    {
        ensureAvailable(2);
        return impl.readShort(); 
    } 

    public int readUnsignedShort() throws IOException
    {
        ensureAvailable(2);
        return impl.readUnsignedShort(); 
    } 

    public double readDouble() throws IOException
    {
        ensureAvailable(8);
        return impl.readDouble(); 
    } 
 
    public void saveTo(String fileName) throws IOException
    {
        impl.saveTo(fileName);
    } 

    /**
     * Reads characters straight from the source stream, not from the backing store, one byte per
     * char, and stops at LF, CR or CR LF; it returns null only when the stream ends before any
     * character.
     */
    public String readLine() throws IOException
    {
        InputStream in = this.in; char[] cc = new char[128];
        int count = cc.length;
        int p=0;
        for( int chunk = 128;;) {
            int b=in.read();
            switch(b) {
        case -1:
        case 10:
            if(b==-1 && p==0)
        return null;
            return String.copyValueOf(cc, 0, p);
        case 13:
            {
            b=in.read();
            // When CR is followed by some other byte, that byte is pushed back; the source is
            // wrapped in a PushbackInputStream once and kept in this.in for later calls.
            if(b!=10 && b!=-1) {
            if(!(in instanceof PushbackInputStream))
                in=this.in=new PushbackInputStream(in);
            ((PushbackInputStream)in).unread(b);
            }
            return String.copyValueOf(cc, 0, p);
            }
            default:
                break;
            }
            // Grows the buffer by 128 chars: after 128 chars count drops to -1, a 256-char array
            // is made and count resets to 127.
            if(--count<0) {
                char[] cc2 = new char[p+chunk];
            count = cc2.length-p-1;
            System.arraycopy(cc, 0, cc2, 0, p);
            cc = cc2;
            }
            cc[p++]=(char)b;
        }
    } 


    public void write(int b) throws IOException
    { 
        impl.write(b); 
    } 

    public void write(byte[] b, int off, int len) throws IOException
    {
        impl.write(b, off, len);
    } 

    public void write(byte[] b) throws IOException
    {
        impl.write(b);
    } 

    public void seek(long p) throws IOException
    {
        // Only forward seeks past the current position need new source bytes; backward seeks land
        // inside data that is already copied.
        if(p > impl.getPosition()){
            ensureAvailable(p-impl.getPosition());
        }
        impl.seek(p); 
    } 

    public char readChar() throws IOException
    {
        ensureAvailable(2);
        return impl.readChar();
    } 

    public long getPosition() throws IOException
    { 
        return impl.getPosition(); 
    } 

    /**
     * Decodes the DataInput modified UTF-8 form: an unsigned 16-bit byte count, then 1-, 2- or
     * 3-byte sequences. For example, bytes C3 A9 give c>>4 = 12 and (0x03<<6)|0x29 = 0xE9.
     */
    public String readUTF() throws IOException {         
        int utflen = readUnsignedShort();         
        StringBuffer str = new StringBuffer(utflen);
         int c, char2, char3;
        int count = 0;         
        
        while(count < utflen) {             
            c = readUnsignedByte();             
            switch (c >> 4) {                 
                case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                    /* 0xxxxxxx*/
                    count++;                     
                    str.append((char)c);                     
                    break;
                case 12: case 13:
                    /* 110x xxxx   10xx xxxx*/
                    count += 2;                     
                    if (count > utflen)
                    throw new UTFDataFormatException();                     
                    char2 = readUnsignedByte();                     
                    if ((char2 & 0xC0) != 0x80)                         
                        throw new UTFDataFormatException();                     
                    str.append((char)(((c & 0x1F) << 6) | (char2 & 0x3F)));                     
                    break;                 
                case 14:                     
                    /* 1110 xxxx  10xx xxxx  10xx xxxx*/                     
                    count += 3;                    
                    if (count > utflen)                         
                        throw new UTFDataFormatException();                     
                    char2 = readUnsignedByte();                     
                    char3 = readUnsignedByte();                    
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))                         
                        throw new UTFDataFormatException();                     
                    str.append((char)(((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));                     break;                 
                default:                    
                    /* 10xx xxxx   1111 xxxx */                     
                    throw new UTFDataFormatException();
            }             
        }         
        // The number of chars produced may be less than utflen
        return new String(str);     
    } 

    public int readInt() throws IOException
    {
        ensureAvailable(4);
        return impl.readInt(); 
    }

    // Copies bytes from the source stream into the backing store until
    // suggestedLength bytes are available from the current position.
    private final void ensureAvailable(long suggestedLength) 
    {
        try {
            long currentLength = impl.length();
            // Once the store holds knownLength bytes, nothing more is copied, whatever length is
            // requested.
            if(knownLength != 0 && currentLength == knownLength){
            return;
        }
        long pos = impl.getPosition();
        // Bytes already buffered after pos number currentLength - pos; with 100 stored, pos 90 and
        // 20 requested, 10 more are copied.
        int needToRead = (int)(suggestedLength - (currentLength - pos));
        byte[] buffer = new byte[1024];
        // New bytes are appended at the end of the store, and the read position is put back
        // afterwards, including before the end-of-file exception.
        impl.seek(currentLength);
        for(;needToRead>0;){
            int read = in.read(buffer, 0, needToRead > buffer.length ? buffer.length : needToRead);
            if(read == -1){
                impl.seek(pos);
                throw new IOException("End of file");    
            }
            impl.write(buffer, 0, read);
            needToRead -= read;
        }
        impl.seek(pos);
        } catch(Throwable e){
            // Rethrows IOException and other checked exceptions unchanged, even though this method
            // declares none.
            throw sneakyThrow(e);
        }
    } 

    public long length() throws IOException
    {
       if(knownLength == 0){
        // Caches what the source reports as available; this value also becomes the cap that
        // ensureAvailable uses.
        knownLength = in.available();
        }
       return knownLength;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
