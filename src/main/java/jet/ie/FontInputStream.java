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
		int readSize;
		if((readSize = source.read()) == 0){
			readSize = -1;
		}
		if(readSize == -1){
			readBytes = length;
		}else{
			readBytes +=readSize;
		}
	    return readSize;
	}
	public int read(byte[] b) throws IOException{
		int readSize;
		if((readSize = source.read(b))==0){
			readSize = -1;
		}
		if(readSize == -1){
			readBytes = length;
		}else{
			readBytes +=readSize;
		}
		return readSize;
	}
	public int read(byte[] b, int off, int len) throws IOException {
		int readSize;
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
