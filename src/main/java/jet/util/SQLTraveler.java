package jet.util;

import java.util.Vector;

/**
 * used to parse sql to get the field name
 */
public class SQLTraveler{

	/**
	 * start is the index of the first character of the name. end is the index of the character
	 * that ended it: the space, the ')' or the closing double quote.
	 */
	public static class Position{
		public char leader;
		public String name;
		public int start = -1;
		public int end = -1;
		public String toString(){
			return "["+leader+", "+name+", "+start+" - "+end+"] ";
		}
	}

	public static final char LEADER_0 = '@';
	public static final char LEADER_1 = ':';
	public static final char DOUBLE_QUOTA = '\"';
	public static final char SINGLE_QUOTA = '\'';
	public static final char APOSTROPHE_QUOTA = '`';
	public static final char SPACE = ' ';
	
	/**
	 * Collects parameters that start with '@' or ':' and lie outside quoted text. Returns null for
	 * null or blank SQL. States: 0 outside, 1 after the leader, 2 in a bare name, 3 in a quoted
	 * name, and 4, 5, 6 inside "...", '...', `...`. For example, "a=:x " gives ':', "x", 3 - 4.
	 */
	public static Vector find(String thesql){
		Vector v = null;
		if (thesql != null && thesql.trim().length() != 0){
			int thelen = 0;
			v = new Vector();
			int status = 0;
			Position bp = new Position();
			StringBuffer tb = new StringBuffer();
			char thechar = 0;
			thelen = thesql.length();
			for (int p = 0; p < thelen; p++){
				thechar = thesql.charAt(p);
				switch (status){
					case 0:{
						switch (thechar){
							case LEADER_0:
							case LEADER_1:{
								status = 1;
								tb.setLength(0);
								bp = new Position();
								bp.leader = thechar;
								// The entry is added at once and filled in when its name ends.
								v.addElement(bp);
								break;
							}
							case DOUBLE_QUOTA:{
								status = 4;
								break;
							}
							case SINGLE_QUOTA:{
								status = 5;
								break;
							}
							case APOSTROPHE_QUOTA:{
								status = 6;
								break;
							}
							default:{
							}
						}
						break;
					}
					case 1:{
						if (thechar == DOUBLE_QUOTA){
							status = 3;
							// A quoted name begins after its opening quote.
							bp.start = p + 1;
						} else if (thechar != SPACE){
							status = 2;
							bp.start = p;
							tb.append(thechar);
						}
						break;
					}
					case 2:{
						if (thechar == SPACE || thechar == ')'){//a space or ')' ends the name
							status = 0;
							bp.end = p;
							bp.name = tb.toString();
							bp = null;
						} else {
							tb.append(thechar);
						}
						break;
					}
					case 3:{//ended with a double quota"
						if (thechar == DOUBLE_QUOTA){
							status = 0;
							bp.end = p;//index of the closing double quota"
							bp.name = tb.toString();
							bp = null;
						} else {
							tb.append(thechar);
						}
						break;
					}
					case 4:{//was inputting a "string"
						if (thechar == DOUBLE_QUOTA){
							if (p == thelen - 1 || thesql.charAt(p + 1) != DOUBLE_QUOTA){//a doubled quota stays inside the string
								status = 0;
							}
						}
						break;
					}
					case 5:{//was inputting a 'string'
						if (thechar == SINGLE_QUOTA){
							if (p == thelen - 1 || thesql.charAt(p + 1) != SINGLE_QUOTA){//a doubled quota stays inside the string
								status = 0;
							}
						}
						break;
					}
					case 6:{//was inputting a `string`
						if (thechar == APOSTROPHE_QUOTA){
							status = 0;
						}
						break;
					}
					default:{
					}
				}
			}
			// A name still open at the end runs to the end of the text. A leader followed only by
			// spaces gets an empty name and start -1.
			if (status != 0 && bp != null){
				bp.end = thesql.length();
				bp.name = tb.toString();
			}
		}
		return v;
	}
}
