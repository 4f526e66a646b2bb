/*
 * Stand-in for com.etymon.pj.object.PjStream (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class PjStream extends PjObject {
	PjDictionary dict;
	byte[] data;

	public PjStream(byte[] data) {
		this(new PjDictionary(), data);
	}

	public PjStream(PjDictionary dict, byte[] data) {
		this.dict = dict;
		this.data = data;
	}

	public PjDictionary getDictionary() {
		return dict;
	}

	public byte[] getBuffer() {
		return data;
	}

	/**
	 * A new stream holding the data deflated, marked with the FlateDecode filter.
	 */
	public PjStream flateCompress() {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			int n = d.deflate(buf);
			out.write(buf, 0, n);
		}
		d.end();
		PjDictionary nd = new PjDictionary((java.util.Hashtable) dict.getHashtable().clone());
		nd.add(PjName.FILTER, new PjName("FlateDecode"));
		return new PjStream(nd, out.toByteArray());
	}

	public void write(ByteArrayOutputStream out) throws IOException {
		dict.add(PjName.LENGTH, new PjNumber(data.length));
		dict.write(out);
		print(out, "\nstream\n");
		out.write(data);
		print(out, "\nendstream");
	}
}
