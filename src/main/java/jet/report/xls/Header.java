/*
 * Record that wraps header text in a BUnicode. Its length comes from that object at construction,
 * and both input and output hand the text to it, passing this record along.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Header extends Biff
{

	public Header(String s)
	{
		headerText = new BUnicode(s);
		headerText.setHighByte(true);
		length = headerText.getLength();
	}

	public final int opcode()
	{
		return 20;
	}

	public void input(RandomAccessStream randomaccessstream)
		throws IOException
	{
		headerText.input(randomaccessstream, this);
	}

	public int output(RandomAccessStream randomaccessstream)
		throws IOException
	{
		super.output(randomaccessstream);
		headerText.output(randomaccessstream, this);
		return length + 4;
	}

	BUnicode headerText;
}
