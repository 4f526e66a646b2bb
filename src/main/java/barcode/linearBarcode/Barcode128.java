package barcode.linearBarcode;

/**
 * Turns a message into Code 128 symbol values. The start type is 0 (code set A), 1 (B), 2 (C)
 * or 3 (automatic: code set C for runs of digits, else B, or A for control characters); the
 * start symbol is 103 plus the start type actually used (getDefaultStartType).
 */
public class Barcode128
{
	static final int CODE_C = 99, CODE_B = 100, CODE_A = 101;

	String data = "";
	int startType = 3;
	int usedStartType = 1;

	public void setBarcodeData(String data)
	{
		this.data = data == null ? "" : data;
	}

	public void setStartType(int startType)
	{
		this.startType = startType;
	}

	/** the code set the symbol starts in: 0 A, 1 B, 2 C */
	public int getDefaultStartType()
	{
		getCombinedIndex();
		return usedStartType;
	}

	/**
	 * The values of the data symbols, with the code set changes; the start and check symbols are
	 * not included. A character that the chosen code set cannot hold is left out.
	 */
	public byte[] getCombinedIndex()
	{
		byte[] buf = new byte[data.length() * 2 + 1];
		int n = 0;
		int set = startType == 3 ? chooseSet(0) : startType;
		usedStartType = set;
		int i = 0;
		while (i < data.length())
		{
			if (startType == 3 && !(set == 2 && i + 1 < data.length() && isDigit(data.charAt(i))
					&& isDigit(data.charAt(i + 1))))
			{
				int want = chooseSet(i);
				if (want != set)
				{
					buf[n++] = (byte)(want == 2 ? CODE_C : want == 1 ? CODE_B : CODE_A);
					set = want;
				}
			}
			char c = data.charAt(i);
			if (set == 2)
			{
				if (i + 1 < data.length() && isDigit(c) && isDigit(data.charAt(i + 1)))
				{
					buf[n++] = (byte)((c - '0') * 10 + data.charAt(i + 1) - '0');
					i += 2;
				}
				else
					i++;
				continue;
			}
			int v = value(c, set);
			if (v >= 0)
				buf[n++] = (byte)v;
			i++;
		}
		byte[] ret = new byte[n];
		System.arraycopy(buf, 0, ret, 0, n);
		return ret;
	}

	/** The code set for the data from position i on, in the automatic type. */
	int chooseSet(int i)
	{
		int digits = 0;
		while (i + digits < data.length() && isDigit(data.charAt(i + digits)))
			digits++;
		// a run of digits goes to set C when it saves symbols: four or more (at the start or the
		// end of the data), six or more in the middle; always an even count
		boolean atEdge = i == 0 || i + digits == data.length();
		if (digits >= 2 && digits % 2 == 0 && (digits >= (atEdge ? 4 : 6) || digits == data.length()))
			return 2;
		if (digits >= (atEdge ? 4 : 6))
			return 2;
		for (int j = i; j < data.length(); j++)
		{
			char c = data.charAt(j);
			if (c < 32)
				return 0;
			if (c >= 96)
				return 1;
		}
		return 1;
	}

	static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	/** the value of c in code set A (0) or B (1), or -1 */
	static int value(char c, int set)
	{
		if (set == 0)
		{
			if (c >= 32 && c < 96)
				return c - 32;
			if (c < 32)
				return c + 64;
			return -1;
		}
		if (c >= 32 && c < 128)
			return c - 32;
		return -1;
	}
}
