package chart.dialog;

/**
 * A filter is an action index plus a pattern string. export and the Object[] constructor use the
 * layout {Integer, String}.
 */
class FilterRule
{
	final FilterPanel owner;
	public int action;
	private boolean isData;

	public String pattern;

	/** Returns mapTo Part of pattern */
	public String getMapTo(){
		if ( pattern  == null) return null;
		// "{4}->abc" gives "abc". If "}->" is missing, from is 2 and the result is the pattern
		// minus its first two characters.
		int from =  pattern.indexOf("}->")+3;
		int to = 	pattern.length();
		return  pattern.substring(from,to);
	}

    public FilterRule( FilterPanel filter_panel, int act, String patt, boolean isData)
    {
		owner = filter_panel;
		this.action = act;
		this.isData = isData;
		this.pattern = patt;
		// With isData set, actions of 2 and above move up by one, so 2 becomes 3.
		if ( isData && (act >= 2) )
			action++;
    }

	public FilterRule( FilterPanel filter_panel, Object values, boolean isData)
	{
		owner = filter_panel;
		this.isData = isData;
		Object[] vals = (Object[])values;
		action = ((Integer)vals[0]).intValue();
		pattern = (String)vals[1];
	}

    /** Returns the number between }:{ and }-> in the pattern */
	public int getArgNum2(){
		// "{1}:{5}->x" gives 5. If the text between the markers is not a number,
		// NumberFormatException is thrown.
		int from =  pattern.indexOf("}:{")+3;
		int to = pattern.indexOf("}->");
		return Integer.parseInt(pattern.substring(from,to));
	}
	/**Returns part of patterne of caststring between {}*/
	public int getArgNum1(){
		// "{7}->x" gives 7 and a non-number gives 0. A pattern with no '}' throws from substring.
		int to = pattern.indexOf('}');
		String cast = pattern.substring(1,to);
		try {
			return Integer.parseInt(cast);
		}
		catch (Exception e){
		}
		return 0;
	}

	/** Returns string , which showld be replaced by mapping to (Prefix or Suffix)*/
	public String getFixString(){
		if ( pattern == null) return null;
		return pattern;
	}

	public Object[] export()
	{
		// This is the same layout that the Object[] constructor reads back.
		Object[] val = new Object[2];
		val[0]= new Integer(action);
		val[1]= pattern;
		return val;
	}

}
