package jet.report.xls;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The scanner of Script. It reads formula text and returns the token codes of Script: function
 * names, numbers, strings, TRUE and FALSE, cell references (A1, $B$2), references into other
 * sheets (sheet2!C5), the two-character operators and single characters as their own codes.
 */
class XYylex1
{
	static final int YYEOF = -1;

	/**
	 * Function names, upper case, to their token codes. The names are the token names of the
	 * parse tables.
	 */
	static Hashtable keywords = new Hashtable();

	static
	{
		for (int i = Script.COUNT; i <= Script.IF; i++)
			if (Script.tokenNames[i] != null)
				keywords.put(Script.tokenNames[i], new Integer(i));
	}

	InputStream in;
	/** the character read ahead, -2 when none is */
	int ahead = -2;
	int line;
	int column;
	int tokenLine;
	int tokenStart;
	StringBuffer text = new StringBuffer();

	/** value of the last BOOL, NUMBER, DECIMAL and STRING */
	boolean bval;
	int ival;
	double dval;
	StringBuffer str = new StringBuffer();

	XYylex1(InputStream in)
	{
		this.in = in;
	}

	int getYyline()
	{
		return tokenLine;
	}

	int getYychar()
	{
		return tokenStart;
	}

	String getYytext()
	{
		return text.toString();
	}

	int peek() throws IOException
	{
		if (ahead == -2)
			ahead = in.read();
		return ahead;
	}

	int read() throws IOException
	{
		int c = peek();
		ahead = -2;
		if (c == '\n')
		{
			line++;
			column = 0;
		}
		else if (c != -1)
			column++;
		if (c != -1)
			text.append((char) c);
		return c;
	}

	int yylex() throws IOException
	{
		while (peek() == ' ' || peek() == '\t' || peek() == '\r' || peek() == '\n')
			read();
		text.setLength(0);
		tokenLine = line;
		tokenStart = column;
		int c = peek();
		if (c == -1)
			return YYEOF;
		if (Character.isDigit((char) c) || c == '.')
			return number();
		if (c == '"')
			return string();
		if (Character.isLetter((char) c) || c == '$' || c == '_')
			return name();
		read();
		switch (c)
		{
			case '<':
				if (peek() == '>')
				{
					read();
					return Script.UNEQU;
				}
				if (peek() == '=')
				{
					read();
					return Script.NOMORETHAN;
				}
				return c;
			case '>':
				if (peek() == '=')
				{
					read();
					return Script.NOLESSTHAN;
				}
				return c;
			case '%':
				return Script.PERCENT;
			default:
				return c;
		}
	}

	// Digits give NUMBER; a point, an exponent or a value past the int range give DECIMAL.
	int number() throws IOException
	{
		boolean decimal = false;
		while (Character.isDigit((char) peek()))
			read();
		if (peek() == '.')
		{
			decimal = true;
			read();
			while (Character.isDigit((char) peek()))
				read();
		}
		if (peek() == 'e' || peek() == 'E')
		{
			decimal = true;
			read();
			if (peek() == '+' || peek() == '-')
				read();
			while (Character.isDigit((char) peek()))
				read();
		}
		String s = text.toString();
		try
		{
			if (!decimal)
			{
				ival = Integer.parseInt(s);
				return Script.NUMBER;
			}
		}
		catch (NumberFormatException e)
		{
		}
		try
		{
			dval = Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return '.';
		}
		return Script.DECIMAL;
	}

	// "..." with "" for a quote inside. Without the closing quote the quote itself is returned,
	// which no rule takes.
	int string() throws IOException
	{
		read();
		str.setLength(0);
		for (;;)
		{
			int c = read();
			if (c == -1)
				return '"';
			if (c == '"')
			{
				if (peek() != '"')
					return Script.STRING;
				read();
			}
			str.append((char) c);
		}
	}

	int name() throws IOException
	{
		while (Character.isLetterOrDigit((char) peek()) || peek() == '$' || peek() == '_' || peek() == '.')
			read();
		String s = text.toString();
		if (peek() == '!' && s.length() > 5 && s.substring(0, 5).equalsIgnoreCase("sheet"))
		{
			read();
			int start = text.length();
			while (Character.isLetterOrDigit((char) peek()) || peek() == '$')
				read();
			if (isCell(text.toString().substring(start)))
				return Script.DIFSHEETCELL;
			return Script.UNKNOWN;
		}
		if (isCell(s))
			return Script.CELLVALUE;
		String upper = s.toUpperCase();
		while (peek() == ' ' || peek() == '\t')
			read();
		boolean call = peek() == '(';
		if (!call && (upper.equals("TRUE") || upper.equals("FALSE")))
		{
			bval = upper.equals("TRUE");
			return Script.BOOL;
		}
		Integer code = (Integer) keywords.get(upper);
		if (code != null)
			return code.intValue();
		return Script.UNKNOWN;
	}

	/**
	 * One or two column letters and a row number, each may have a '$' before it: A1, $B$12.
	 */
	static boolean isCell(String s)
	{
		int i = 0, n = s.length();
		if (i < n && s.charAt(i) == '$')
			i++;
		int letters = 0;
		while (i < n && Character.isLetter(s.charAt(i)) && s.charAt(i) < 128)
		{
			i++;
			letters++;
		}
		if (letters < 1 || letters > 2)
			return false;
		if (i < n && s.charAt(i) == '$')
			i++;
		int digits = 0;
		while (i < n && Character.isDigit(s.charAt(i)))
		{
			i++;
			digits++;
		}
		return digits > 0 && i == n;
	}
}
