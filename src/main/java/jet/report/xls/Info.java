/*
 * Bundles a pattern type, id bytes, an int array of values and a name; the constructor keeps the
 * arrays passed in, not copies of them.
 */
package jet.report.xls;

class Info
{
	Info(int patternType, byte[] patternId, int[] patternValues, String patternName)
	{
		id = new byte[17];
		values = new int[8];
		type = patternType;
		id = patternId;
		values = patternValues;
		name = patternName;
	}

	int type;
	byte id[];
	int values[];
	String name;
}
