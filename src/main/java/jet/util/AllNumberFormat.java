/*
 * Formats and parses the numeric DbValue kinds with DecimalFormat rules, picking the Java
 * conversion from each value's SQL type code. Single values go through parse(DbValue,String) and
 * format(DbValue). The three-argument parse splits delimited text and hands the pieces, with this
 * formatter, to ArrayImpl. format(DbValue,String) joins the formatted text of each array element.
 * When the pattern starts with the marker and the value is a DbDecimal, formatting switches to
 * formatBig, which builds the text digit by digit from the BigDecimal instead of going through
 * double, then deletes the marker from the result.
 */
package jet.util;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class AllNumberFormat extends DecimalFormat implements DbValueFormat
{
	/**
	 * for number format
	 */
	String marker = "JRD";

	/**
	 * Parse str to dbValue according to the sqlType of dbValue
	 * 
	 * @param dbValue
	 *            DbValue
	 * @param str
	 *            String
	 */
	public void parse(DbValue dbValue, String str) throws ParseException
	{
		// parseObject throws ParseException when no number can be read at the start of str.
		// DecimalFormat returns a Long for whole numbers that fit and a Double otherwise, so any
		// precision beyond double is already gone before the NUMERIC and DECIMAL cases build a
		// BigDecimal from the Number's text.
		Number number = (Number) parseObject(str);
		// Each case casts dbValue to the holder class for its type, so a value whose class does
		// not match its SQL type fails with ClassCastException. Types not listed, and FLOAT, which
		// shares DbReal with REAL, are handled as shown: unlisted types leave dbValue unchanged.
		switch (dbValue.getSqlType())
		{
		case java.sql.Types.INTEGER:
		{
			((DbInteger) dbValue).set(number.intValue());
			break;
		}
		case java.sql.Types.SMALLINT:
		{
			((DbSmallInt) dbValue).set(number.shortValue());
			break;
		}
		case java.sql.Types.REAL:
		{
			((DbReal) dbValue).set(number.floatValue());
			break;
		}
		case java.sql.Types.FLOAT:
		{
			((DbReal) dbValue).set(number.floatValue());
			break;
		}
		case java.sql.Types.NUMERIC:
		{
			((DbDecimal) dbValue).set(new BigDecimal(number.toString()));
			break;
		}
		case java.sql.Types.DECIMAL:
		{
			((DbDecimal) dbValue).set(new BigDecimal(number.toString()));
			break;
		}
		case java.sql.Types.DOUBLE:
		{
			((DbDouble) dbValue).set(number.doubleValue());
			break;
		}
		case java.sql.Types.BIGINT:
		{
			((DbBigInt) dbValue).set(number.longValue());
			break;
		}
		// byteValue keeps only the low 8 bits, so 300 is stored as 44; SMALLINT narrows the same
		// way with shortValue.
		case java.sql.Types.TINYINT:
		{
			((DbTinyInt) dbValue).set(number.byteValue());
			break;
		}
		}
	}

	/**
	 * parse
	 * 
	 * @param value
	 *            DbValue
	 * @param str
	 *            String
	 * @param delimit
	 *            String
	 * @throws ParseException
	 * @throws SQLException
	 */
	public void parse(DbValue value, String str, String delimit)
			throws ParseException, SQLException
	{
		// StringTokenizer drops empty tokens, so '1,,2' with delimiter ',' yields two elements,
		// and an empty str yields none.
		StringTokenizer tokenizer = new StringTokenizer(str, delimit);
		Vector vector = new Vector();
		while (tokenizer.hasMoreTokens())
			vector.addElement(tokenizer.nextToken());
		// The token strings are handed to ArrayImpl as they are, together with value's SQL type
		// and this formatter; value itself must be a DbArray or the cast below fails.
		ArrayImpl arrayImpl = new ArrayImpl(value.getSqlType(), this);
		arrayImpl.setValue(vector);
		((DbArray) value).set(arrayImpl);
	}

	/**
	 * @param dbValue
	 *            DbValue
	 * @return String
	 */
	public String format(DbValue dbValue)
	{
		int sqlType = dbValue.getSqlType();
		String pattern = this.getPattern();
		if (pattern.startsWith(marker) && (dbValue instanceof DbDecimal))
			return formatBig(((DbDecimal) dbValue).get());
		switch (sqlType)
		{
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.BIGINT:
		case java.sql.Types.TINYINT:
		{
			return format(((DbNumber) dbValue).longValue());
		}
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
		case java.sql.Types.DOUBLE:
		{
			// Decimal kinds pass through double here, so a DECIMAL with more than about 15 to 17
			// significant digits is rounded; only the marker path above keeps full BigDecimal
			// precision. Any other type falls through and yields null.
			return format(((DbNumber) dbValue).doubleValue());
		}
		}
		return null;
	}

	/**
	 * format for dbArray
	 * 
	 * @param dbArray
	 *            DbValue
	 * @param delimiter
	 *            String
	 */
	public String format(DbValue dbArray, String delimiter)
	{

		int sqlType = dbArray.getSqlType();
		// Stays null for an empty array or an unlisted type. Otherwise the elements are joined,
		// e.g. {1, 2, 3} with ';' gives '1;2;3' under a plain pattern. Each array's Java type must
		// match its SQL type (int[] for INTEGER, BigDecimal[] for NUMERIC) or the cast fails, and
		// BigDecimal elements are formatted as doubles.
		String result = null;

		switch (sqlType)
		{
		case java.sql.Types.INTEGER:
		{
			int[] vector = (int[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i]);
				else
					result = result + delimiter + format(vector[i]);
			}
			break;
		}
		case java.sql.Types.SMALLINT:
		{
			short[] vector = (short[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i]);
				else
					result = result + delimiter + format(vector[i]);
			}

			break;
		}
		case java.sql.Types.REAL:
		{
			float[] vector = (float[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i]);
				else
					result = result + delimiter + format(vector[i]);
			}
			break;
		}

		case java.sql.Types.FLOAT:
		{
			float[] vector = (float[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i]);
				else
					result = result + delimiter + format(vector[i]);
			}
			break;
		}
		case java.sql.Types.NUMERIC:
		{
			BigDecimal[] vector = (BigDecimal[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i].doubleValue());
				else
					result = result + delimiter
							+ format(vector[i].doubleValue());
			}
			break;
		}
		case java.sql.Types.DECIMAL:
		{
			BigDecimal[] vector = (BigDecimal[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i].doubleValue());
				else
					result = result + delimiter
							+ format(vector[i].doubleValue());
			}
			break;
		}
		case java.sql.Types.DOUBLE:
		{
			double[] vector = (double[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i]);
				else
					result = result + delimiter + format(vector[i]);
			}

			break;
		}
		case java.sql.Types.BIGINT:
		{
			long[] vector = (long[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i]);
				else
					result = result + delimiter + format(vector[i]);
			}
			break;

		}
		case java.sql.Types.TINYINT:
		{
			byte[] vector = (byte[]) ((DbArray) dbArray).getValue();
			for (int i = 0; i < vector.length; i++)
			{
				if (i == 0)
					result = format(vector[i]);
				else
					result = result + delimiter + format(vector[i]);
			}

			break;
		}
		}
		return result;

	}

	/**
	 * Create a AllNumberFormat that behaves the same as
	 * DecimalFormat.getInstance would create.
	 */
	public AllNumberFormat()
	{
		super();
	}
	
	/**
	 * toLocalizedPattern of super
	 */
  public String getLocalizedPattern()
  {
    return toLocalizedPattern();
  }
	/**
	 * Create a AllNumberFormat that uses the given pattern.
	 * 
	 * @param pattern
	 *            a non-localized pattern string.
	 */
	public AllNumberFormat(String pattern)
	{
		super(pattern);
	}

	/**
	 * Creates a AllNumberFormat using the given pattern and symbols. Use this
	 * constructor to get finer control over the number formatting process.
	 * 
	 * @param pattern
	 *            The pattern to use.
	 * @param symbols
	 *            The set of symbols to use.
	 */
	public AllNumberFormat(String pattern, DecimalFormatSymbols symbols)
	{
		super(pattern, symbols);
	}

	/**
	 * format for bigDecimal
	 * 
	 * @param number
	 *            BigDecimal
	 * @return String
	 */

	public String formatBig(BigDecimal number)
	{
		// The output is assembled right to left: the suffix comes first, then the fraction, each
		// digit group and finally the prefix are inserted at position 0.
		StringBuffer temp = new StringBuffer("");
		applyLocalizedPattern(getLocalizedPattern());
		DecimalFormatSymbols symbols = getDecimalFormatSymbols();
		// The sign comes from the original number and the digits from its absolute value; a null
		// number gives no digits and the positive prefix and suffix.
		boolean isNegative = (number != null)
				&& (number.doubleValue() < 0d);
		// Despite its name, this holds the grouping size, which the loop below uses as the width
		// of each digit group; zero turns grouping off here.
		int minimumIntegerDigits = this.getGroupingSize();
		char ZERO = '0';
		char COMMA = symbols.getGroupingSeparator();
		String negativePrefix = this.getNegativePrefix();
		String negativePostfix = this.getNegativeSuffix();
		String positivePrefix = this.getPositivePrefix();
		String positivePostfix = this.getPositiveSuffix();
		int maximumFractionDigits = this.getMaximumFractionDigits();
		char DOT = symbols.getDecimalSeparator();

		// Scratch buffer of a '.' and 49 zeros, used first as padding and then reused to hold
		// copied digits.
		char chars[] = new char[50];
		chars[0] = '.';
		int i = 1;
		do
			chars[i] = ZERO;
		while (++i < 50);

		BigDecimal bigDecimal = null;
		if (number != null)
		{
			bigDecimal = number.abs();
			// Mode 4 is BigDecimal.ROUND_HALF_UP, so with two fraction digits a BigDecimal 2.345
			// becomes 2.35. Afterwards the plain string has exactly maximumFractionDigits digits
			// after '.', or no '.' when that count is zero.
			bigDecimal = bigDecimal.setScale(maximumFractionDigits, 4);

		}

		String numText = "";
		if (bigDecimal != null)
			numText = bigDecimal.toPlainString();
		StringBuffer stringBuffer = new StringBuffer(numText);
		int dotPos = numText.indexOf('.');
		int addZeroSize = maximumFractionDigits
				- (numText.length() - dotPos - 1);
		if (dotPos >= 0 || maximumFractionDigits > 0)
		{
			// This branch is only reached for a null number. It appends '.' and the zeros, e.g.
			// '.00' for two digits, so a null prints as prefix, separator, zeros and suffix.
			if (dotPos < 0 && maximumFractionDigits > 0)
				append(stringBuffer, chars, 0, maximumFractionDigits + 1);
			else
			{
				if (addZeroSize > 0)
					append(stringBuffer, chars, 1, addZeroSize);
				else if (addZeroSize < 0)
					stringBuffer.setLength(stringBuffer.length()
							- addZeroSize * -1);
			}
		}
		numText = stringBuffer.toString();
		int end = numText.length();

		// Example with grouping 3, two fraction digits and negative prefix '-JRD': -1234567.891
		// becomes '1234567.89'. The fraction step inserts '.89', the loop inserts ',567' and then
		// ',234', the last copy adds '1', and the prefix gives '-JRD1,234,567.89', from which the
		// marker is removed to leave '-1,234,567.89'.
		temp.append((isNegative) ? negativePostfix : positivePostfix);

		if (maximumFractionDigits > 0)
		{
			numText.getChars(end - maximumFractionDigits, end, chars, 0);
			insert(temp, 0, chars, 0, maximumFractionDigits);
			temp.insert(0, DOT);
			end = end - maximumFractionDigits - 1;
		}
		if (minimumIntegerDigits > 0)
		{
			// Peels groups off the right end while more than one group's worth of digits remains,
			// so with size 3 the text '123' gets no leading separator.
			for (; end > minimumIntegerDigits; end = end
					- minimumIntegerDigits)
			{
				numText.getChars(end - minimumIntegerDigits, end, chars, 0);
				insert(temp, 0, chars, 0, minimumIntegerDigits);
				temp.insert(0, COMMA);
			}
		}
		// The digits that remain form the leading group; for a null number end is 0 and nothing is
		// copied.
		numText.getChars(0, end, chars, 0);
		insert(temp, 0, chars, 0, end);
		temp.insert(0, (isNegative) ? negativePrefix : positivePrefix);

		String returnString = temp.toString();

		// delete the "JRD" mark
		int indexMarker = returnString.indexOf(marker);
		if (indexMarker != -1)
		{
			returnString = returnString.substring(0, indexMarker)
					+ returnString.substring(indexMarker + marker.length());
		}
		return returnString;
	}

	/**
	 * applyPattern of super
	 * 
	 * @param pattern
	 *            The pattern to apply.
	 */
	public void applyPattern(String pattern)
	{
		super.applyPattern(pattern);
	}

	/**
	 * Inserts chars[offset..offset+length) at position, one place further right each time, so
	 * their order is kept.
	 */
	public void insert(StringBuffer d, int position, char[] chars, int offset,
			int length)
	{
		for (int i = 0; i < length; i++)
			d.insert(position + i, chars[i + offset]);
	}

	/**
	 * toPattern of super
	 */
	public String getPattern()
	{
		return toPattern();
	}

	public void append(StringBuffer d, char[] chars, int offset, int length)
	{
		for (int i = 0; i < length; i++)
			d.append(chars[i + offset]);
	}
	/**
	 * applyLocalizedPattern of super
	 */
  public void applyLocalizedPattern(String s)
  {
    super.applyLocalizedPattern(s);
  }
}
