package jet.report.xls;

class Info
{
	Info(int i, byte[] abyte0, int[] ai, String s)
	{
		// These arrays are replaced at once by the arguments, so the caller's arrays are stored.
		id = new byte[17];
		values = new int[8];
		type = i;
		id = abyte0;
		values = ai;
		name = s;
	}

	int type;
	byte id[];
	int values[];
	String name;
}
