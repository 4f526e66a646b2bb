/*
 * Exposes a bounded window of a random-access source as an InputStream. readBytes counts what has
 * been consumed, so at most length bytes come back, and after that every read returns -1. close
 * does nothing and leaves the source open, and mark is unsupported.
 */
package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

class FontInputStream extends InputStream{
	RandomInputable source;
	int length;
	int readBytes = 0;
	public void close() throws IOException {
	}
	public void reset() throws IOException{
		source.seek(-readBytes);
	}
	public FontInputStream(RandomInputable source,int length){
		this.source =source;
		this.length = length;
	}
	public int read() throws IOException{
		if(readBytes >= length){
			return -1;
		}
		int readSize = source.read();
		if(readSize == -1){
			readBytes = length;
		}else{
			readBytes++;
		}
	    return readSize;
	}
	public int read(byte[] b) throws IOException{
		return read(b, 0, b.length);
	}
	public int read(byte[] b, int off, int len) throws IOException {
		int readSize;
		if(readBytes >= length){
			return -1;
		}
		// The request is clamped to the bytes left in the window: asking for 100 with 40 left
		// reads 40.
		if(len > length - readBytes){
			len = length - readBytes;
		}
		// A zero-byte read from the source is treated as end of data, and end of data marks the
		// whole window as consumed.
		if((readSize = source.read(b, off, len)) == 0){
			readSize = -1;
		}
		if(readSize == -1){
			readBytes = length;
		}else{
			readBytes +=readSize;
		}
		return readSize;
	}
	public int available() throws IOException{
		return length-readBytes;
	}
	public void mark(int readLimit) {
	}
	public boolean markSupported(){
		return false;
	}
	public long skip(long n) throws IOException{
		int readSize;
		// A zero result from skipBytes is reported as -1 and marks the window as consumed.
		if((readSize = source.skipBytes((int)n)) == 0){
			readSize = -1;
		}
		if(readSize == -1){
			readBytes = length;
		}else{
			readBytes +=readSize;
		}
		return readSize;
	}
}
