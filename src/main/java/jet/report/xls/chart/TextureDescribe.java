package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The bitmap used in the filling area
 */
public class TextureDescribe extends GelFrame
{
	/**
	 * Fixed 17-byte id written ahead of the extra data; inputData skips the same 17 bytes, so its
	 * length must stay 17.
	 */
	byte[] id = new byte[]{8, 108, 98, 115, (byte)223, 112, (byte)176, (byte)197, (byte)146, (byte)253, (byte)177, (byte)172, (byte)251, 91, 102, (byte)237, (byte)255};//extra id

	int extraSize;
	byte[] extra;//extra
	char[] name;//file name;

	public int output(RandomAccessStream raf)throws IOException
	{
		writeShort(raf, (short)opcode());
		writeShort(raf, (short)8224);
		writeShort(raf, (short)483);
		writeShort(raf, (short)-4085);
		writeInt(raf, len);//write fill data len
		for(int i = 0; i < data.length; i++)
		{
			// Entries 6, 7 and 23 take key 49536 + i instead of 384 + i. Each entry is a 2-byte
			// key plus a 4-byte value, 6 bytes in all.
			if(i!=6 && i!=7 && i!=23)
				writeShort(raf, (short)(384 + i));
			else
				writeShort(raf, (short)(49536 + i));
			writeInt(raf, data[i]);
		}

		writeShort(raf, (short)447);
		writeShort(raf, (short)28);
		writeShort(raf, (short)31);
		outputData(raf);
		return length + 4;
	}

	int outputData(RandomAccessStream raf)
	{
		try
		{
			writeInt(raf, -266516832);//unknown byte[4]
			writeInt(raf, extraSize);//extra length
			raf.writeByteArray(id);//extra id
			raf.writeByteArray(extra);//extra data
			// The name is written 2 bytes per char, low byte first. The 2 extra zero bytes end the
			// string.
			byte[] name1 = new byte[name.length * 2 + 2];
			for(int i = 0, k = 0; i < name.length; i++)//write file name
			{
				name1[k++] = (byte)name[i];
				name1[k++] = (byte)(name[i] >> 8);
			}
			raf.writeByteArray(name1);
			return 8 + id.length + extra.length + name1.length;
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	public TextureDescribe(int[] data)
	{
		this.data = data;
	}

	public TextureDescribe(int[] desc, byte[] ex, String fn)
	{
		data = desc;
		extra = ex;
		name = new char[fn.length()];
		fn.getChars(0, name.length, name, 0);
		extraSize = extra.length + id.length;
		// Example: 3 entries, 10 extra bytes and name "a.bmp" give 18 + 6 + 8 + 27 + 12 = 71.
		len = desc.length * 6 + 6 + 8 + extraSize + (name.length + 1) * 2;
		this.length = len + 8;
	}

	void inputData(RandomAccessStream raf)
	{
		try
		{
			readInt(raf);
			extraSize = readInt(raf);
			int stringLen = len - extraSize - 188;
			// The extra size must cover at least the 17-byte id, and the name length must not be
			// negative.
			if(extraSize < 17 || stringLen < 0)
				throw new IOException("Invalid texture record sizes: extra " + extraSize + ", record " + len);
			raf.readByteArray(17);

			extra = raf.readByteArray(extraSize - 17);
			byte[] b = raf.readByteArray(stringLen);
			name = new char[stringLen / 2];
			// An odd trailing byte in the name is ignored.
			for(int i = 0, k = 0; i < stringLen / 2; i++)
			{
				name[k] = (char)(b[i * 2] & 0xff);
				name[k++] += ((char)(b[i * 2 + 1]) & 0xff) << 8;
			}
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
