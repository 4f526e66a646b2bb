/*
 * Maps string keys to arrays of page numbers and saves or loads that table as a binary stream.
 * Integers are written as four big-endian bytes and chars as two. Strings are written as a length
 * followed by their chars. The stream starts with a header of 0 then 1, followed by repeated key,
 * count and page numbers entries.
 */
package jet.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class PageACL 
{
	Hashtable pages=new Hashtable(); //(String,int[])
	public void put(String key, int[] pageNums)
	{
		pages.put(key, pageNums);
	}
	
	public int[] get(String key)
	{
		return (int[])pages.get(key);
	}

	/**
	 * Tries the keys in array order and returns the pages of the first key that has an entry, or
	 * null if none match.
	 */
	public int[] get(String[] keys)
	{
		int[] res=null;
		for(int i=0; i<keys.length; i++)
		{
			res=(int[])pages.get(keys[i]);
			if(res!=null)
				break;
		}
		return res;
	}
		
	public void read(InputStream in) throws IOException
	{		
		// The table is emptied before the header check, so a stream with a wrong header leaves the
		// ACL empty.
		pages.clear();
		int c=readInt(in);
		int v=readInt(in);
		if(c!=0 || v!=1)
		{
			return;
		}
		String key=readString(in);
		int count=0;
		// At end of stream each read returns -1, and OR-ing the shifted -1 bytes gives -1, so
		// readString returns null and the loop stops.
		while(key!=null)
		{
			count=readInt(in);
			int[] pagenums=new int[count];
			for(int i=0; i<count; i++)
				pagenums[i]=readInt(in);
			pages.put(key, pagenums);
			key=readString(in);
		}
	}
	
    public boolean containsKey(String key)
    {
    	return pages.containsKey(key);
    }
    
    public Enumeration keys() {
    	return pages.keys();
    }
    
	public void write(OutputStream out) throws IOException
	{
		int c=0;
		int v=1;
		writeInt(out, c);
		writeInt(out, v);
		String key=null;
		int[] pagenums=null;
		Enumeration pagekey=pages.keys();
		while(pagekey.hasMoreElements())
		{
			key=(String)pagekey.nextElement();
			writeString(out, key);
			pagenums=(int[])pages.get(key);
			writeInt(out, pagenums.length);
			for(int i=0; i<pagenums.length; i++)
				writeInt(out, pagenums[i]);
		}
	}
	
	char readChar(InputStream in) 
	{
		try {
			int ch1 = in.read();
			int ch2 = in.read();
			// High byte first, matching writeChar.
			return (char)((ch1 << 8) | ch2);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	void writeChar(OutputStream out, char v) 
	{
		try {
			int c1 = (v>>>8)&0xff;
			int c2 = v&0xff;
			out.write(c1);
			out.write(c2);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	public boolean isEmpty()
	{
		return pages.isEmpty();
	}
	
	int readInt(InputStream in) 
	{
		try {
			int ch1 = in.read();
			int ch2 = in.read();
			int ch3 = in.read();
			int ch4 = in.read();
			// Big-endian: bytes 0x00,0x00,0x01,0x02 give 258.
			return (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	void writeInt(OutputStream out, int v) 
	{
		try {
			int c1 = (v>>>24)&0xff;
			int c2 = (v>>>16)&0xff;
			int c3 = (v>>>  8)&0xff;
			int c4 = (v>>>  0)&0xff;
			out.write(c1);
			out.write(c2);
			out.write(c3);
			out.write(c4);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	String readString(InputStream in) 
	{
		int c=-1;
		c = readInt(in);
		// A length of -1 means no string, and readString reports this as null to read.
		if(c==-1) return null;
		
		char[] v = new char[c];
		for (int i = 0; i < v.length; i++) {
			v[i] = readChar(in);
		}
		return new String(v);
	}
	
	void writeString(OutputStream out, String s) 
	{
		char v[] = s.toCharArray();
		writeInt(out, v.length);
		for (int i = 0; i < v.length; i++) {
			writeChar(out, v[i]);
		}
	}
	
	public void remove(String key)
	{
		pages.remove(key);
	}

	// rethrows checked exceptions (IOException) without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
