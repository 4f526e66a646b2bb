/*
 * Evaluates one atomic condition against a Record. Each side is either a value fixed when the
 * filter was parsed or a name resolved on each call: first as a special field, then as a record
 * cell, then as a parameter. compare() then applies IN matching or an ordered comparison chosen by
 * operator. Resolved values are written back into valLeft and valRight, so the object carries
 * state between calls. setParameters and setSpecFields are needed before compare whenever names
 * may fall back to them.
 */
package jet.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.ParamDesc;

import toolkit.db.DbTools;

public class RecordValueComparer 
{
	public static final String[] opers = { "Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN" };
	public static final int EQUALS        = 0;
	public static final int NOTEQUALS     = 1;
	public static final int LESS          = 2;
	public static final int GREAT         = 3;
	public static final int LESSEQUALS    = 4;
	public static final int GREATEQUALS   = 5;
	public static final int IN        	  = 6;
	/**
	 * Entries follow the order of the constants above, and getOperatorForName maps a text back to
	 * its constant through that order.
	 */
	public static final String[] strOper = { "==", "!=", "<", ">", "<=", ">=","IN" };
	public String opLeft;
	public String opRight;
	public int operator;
	private int cellIndex = -1;
	public DbValue valLeft = null;
	public DbValue valRight = null;
	public boolean bLeftIsCol = false;
	public boolean bRightIsCol = false;
	private Hashtable parameters;
	private Hashtable specFields;
	
	/**
	 * Clears the sides that comp resolves for each record (null in comp), so values left over from
	 * an earlier record are dropped.
	 */
	public void reset(RecordValueComparer comp)
	{
		if (comp.valLeft == null) valLeft = null;
		if (comp.valRight == null) valRight = null;
	}
	public RecordValueComparer()
	{
		
	}
	
	/**
	 * Shares the DbValue references instead of copying them; parameters and special fields are not
	 * carried over and must be set again.
	 */
	public RecordValueComparer(RecordValueComparer comp)
	{
		opLeft = comp.opLeft;
		opRight = comp.opRight;
		operator = comp.operator;
		valLeft = comp.valLeft;
		valRight =comp.valRight;
		bLeftIsCol = comp.bLeftIsCol;
		bRightIsCol = comp.bRightIsCol;
	}
	
	/**
	 * An unknown name throws RuntimeException; only IN ignores case.
	 */
	public static int getOperatorForName(String name)
	{
		if (name.equals(strOper[EQUALS])) return EQUALS;
		if (name.equals(strOper[NOTEQUALS])) return NOTEQUALS;
		if (name.equals(strOper[LESS])) return LESS;
		if (name.equals(strOper[GREAT])) return GREAT;
		if (name.equals(strOper[LESSEQUALS])) return LESSEQUALS;
		if (name.equals(strOper[GREATEQUALS])) return GREATEQUALS;
		if (name.equalsIgnoreCase(strOper[IN])) return IN;
		throw new RuntimeException();
	}
	
	public boolean compare(Record rec)
	{
		int result;
		// A non-negative index marks a special field, whose text is read from specFields and
		// wrapped as a DbChar.
		int index = DbTools.isSpecialField(opLeft);
		if (index == -1)
		{
			if (bLeftIsCol)
			{
				try
				{
					   cellIndex = rec.getRecordModel().indexOfCell(opLeft);
					if (cellIndex == -1)
						throw new RuntimeException("Undefined column name "+opLeft);
					valLeft = rec.getCell(cellIndex);
				}
				catch (Exception exc)
				{
					ParamDesc param = (ParamDesc)(parameters.get(opLeft));
					if (param==null) return false;
					valLeft = param.getValue();
				}
			}
		}
		else
		{
			valLeft = new DbChar((String)(specFields.get(new Integer(index))));
		}
		index = DbTools.isSpecialField(opRight);
		if (index == -1)
		{
			if (bRightIsCol)
			{
				try
				{
					   cellIndex = rec.getRecordModel().indexOfCell(opRight);
					if (cellIndex == -1)
						throw new RuntimeException("Undefined column name "+opRight);
					valRight = rec.getCell(cellIndex);
				}
				catch (Exception exc)
				{
					ParamDesc param = (ParamDesc)(parameters.get(opRight));
					if (param==null) return false;
					valRight = param.getValue();
				}
			}
		}
		else
		{
			valRight = new DbChar((String)(specFields.get(new Integer(index))));
		}
		if (operator == IN)
		{
			// With a bracketed list such as ('A','B'), the brackets are removed, the first and
			// last characters of each token are removed, and the left text must equal A or B.
			String strRight = valRight.toString();
			if (strRight.startsWith("("))
			{
				strRight = strRight.substring(1, strRight.length() - 1);
				StringTokenizer st = new StringTokenizer(strRight, ",");
				String strLeft = valLeft.toString();
				while (st.hasMoreTokens())
				{
					String token = st.nextToken();
					token = token.substring(1,token.length()-1);
					if (token.equals(strLeft)) return true;				
				}
				return false;

			}
			else
			{
				// Otherwise the left text is split on '|', and the record passes if any piece
				// equals the right text, as with a left value of A|B|C and a right value of B.
				StringTokenizer st = new StringTokenizer(valLeft.toString(),"|");
				boolean found = false;
				while (st.hasMoreTokens())
				{
					String token = st.nextToken();
					if (token.equals(strRight))
					{
						found = true;
						return found;
					}
				}
				return false;
			}

		}
		else
		{
		if (valLeft instanceof DbNumber && valRight instanceof DbNumber)
			result = ((DbNumber)valLeft).compare((DbNumber)valRight);
		else if (valLeft instanceof DbNumber || valRight instanceof DbNumber)
			// A number against a value of another kind, such as a special field, is compared as text.
			result = new DbChar(valLeft.toString()).compareTo(new DbChar(valRight.toString()));
		else
			result = valLeft.compareTo(valRight);
		// result is matched against exactly -1, 0 and 1, so LESS holds only for -1 and GREAT only
		// for 1.
		switch (operator)
		{
			case EQUALS:
				return result == 0;
			case NOTEQUALS:
				return result != 0;
			case LESS:
				return result == -1;
			case GREAT:
				return result == 1;
			case LESSEQUALS:
				return result == 0 || result == -1;
			case GREATEQUALS:
				return result == 0 || result == 1;
			default:
				throw new Error("Unknow operator "+operator);
		}
		}
	}
	
	public void setParameters(Hashtable p)
	{
		parameters = p;
	}
	public void setSpecFields(Hashtable specFields)
	{
		this.specFields = specFields;
	}
}
