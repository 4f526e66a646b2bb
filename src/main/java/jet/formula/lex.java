/*
 * Splits formula source text into tokens for the parser. set() loads the text and resets position,
 * line and column; each getToken() call returns the next token code and also leaves it in ttype,
 * with text in sval and numbers in nval and ival. One character read past the last token is kept
 * in lookahead between calls, and pushBack() makes the next call replay the current token.
 * Keywords are matched case-insensitively against a shared table; other words become identifiers.
 */
package jet.formula;

import java.util.Hashtable;

import jet.JResource;

public class lex {

	/**
	 * Last token code: a formula constant for keywords, literals and two-character operators, the
	 * character itself for single-character tokens, or -1 at end of text.
	 */
	public	int		ttype;
	/**
	 * Identifier or keyword text as written, or a string literal's content after escapes; null for
	 * other tokens.
	 */
	public	String 	sval;
	public	double 	nval;
	/**
	 * Set only for integer literals; other tokens leave the previous value.
	 */
	public	long 	ival;

	private char[]	expr;
	private int		length;
	private int		pos	= 0;
	/**
	 * Next unprocessed character; ' ' means nothing is pending, since the blank-skipping loop then
	 * reads on from pos, and a negative value means end of text.
	 */
	private int		lookahead = ' ';
	private int		row = 1;		    // Номер текущей строки
	private int		col = 1;			// Номер текущего столбца
	private boolean	pushed = false;		// set by pushBack: getToken gives the last token again

	private StringBuffer strbuf= new StringBuffer();

	/**
	 * Shared by all instances and filled once at class load; keys are lowercase.
	 */
	private static final Hashtable keywords= new Hashtable(40);

	static {
		keywords.put("integer", new Integer(formula.TK_INTEGER));
		keywords.put("number", new Integer(formula.TK_NUMBER));
		keywords.put("currency", new Integer(formula.TK_CURRENCY));
		keywords.put("string", new Integer(formula.TK_STRING));
		keywords.put("boolean", new Integer(formula.TK_BOOLEAN));
		keywords.put("date", new Integer(formula.TK_DATE));
		keywords.put("time", new Integer(formula.TK_TIME));
		keywords.put("datetime", new Integer(formula.TK_DATETIME));
		keywords.put("binary", new Integer(formula.TK_BINARY));
		keywords.put("longstring", new Integer(formula.TK_LONGSTRING));
		keywords.put("image", new Integer(formula.TK_IMAGE));
		keywords.put("if", new Integer(formula.TK_IF));
		keywords.put("then", new Integer(formula.TK_THEN));
		keywords.put("else", new Integer(formula.TK_ELSE));
		keywords.put("return", new Integer(formula.TK_RETURN));
		keywords.put("global", new Integer(formula.TK_GLOBAL));
		keywords.put("range", new Integer(formula.TK_RANGE));
		keywords.put("to", new Integer(formula.TK_TO));
		keywords.put("in", new Integer(formula.TK_IN));
		keywords.put("like", new Integer(formula.TK_LIKE));
		keywords.put("break", new Integer(formula.TK_BREAK));
		keywords.put("import", new Integer(formula.TK_IMPORT));
		keywords.put("from", new Integer(formula.TK_FROM));
		keywords.put("true", new Integer(formula.TK_TRUE));
		keywords.put("false", new Integer(formula.TK_FALSE));
	   keywords.put("case", new Integer(formula.TK_CASE));
	   keywords.put("default", new Integer(formula.TK_DEFAULT));
	   keywords.put("select", new Integer(formula.TK_SELECT));
	   keywords.put("for", new Integer(formula.TK_FOR));
	   keywords.put("while", new Integer(formula.TK_WHILE));
	   keywords.put("do", new Integer(formula.TK_DO));
	   keywords.put("continue", new Integer(formula.TK_CONTINUE));
	   keywords.put("to_", new Integer(formula.TK_TO_LEFT_OPEN));
	   keywords.put("_to", new Integer(formula.TK_TO_RIGHT_OPEN));
	   keywords.put("_to_", new Integer(formula.TK_TO_OPEN));
	   keywords.put("upfrom", new Integer(formula.TK_UPFROM));
	   keywords.put("upfrom_", new Integer(formula.TK_UPFROM_OPEN));
	   keywords.put("upto", new Integer(formula.TK_UPTO));
	   keywords.put("upto_", new Integer(formula.TK_UPTO_OPEN));


	}

	public void  set(String str)   {
		length= str.length();
		expr= new char[length];
		str.getChars(0, length, expr, 0);
		pos= 0;
		// '\r' sends the first getToken through the line-break loop, which fetches the first
		// character and sets col to 1 without counting a line.
		lookahead= '\r';
		row= 1;
		col= 1;
		pushed= false;
	}

	public lex() {
	}

	public int getToken() throws FormulaLexemErrorException	{
		if (pushed) {
			pushed= false;
			return ttype;
		}
		int c= lookahead;
		sval= null;
		nval= 0;

		// lookahead stays negative here, so every later call also returns -1.
		if (0 > c) {
			ttype= -1;
			return -1;
		}

		while (true) {
			// Only '\n' counts a line, so a CRLF pair adds one row.
			while (c == '\r' || c == '\n') {
				if (c == '\n') row++;
				c= pos == length ? -1 : expr[pos++];
				col= 1;
			}

			while (c == ' ' || c == '\t') {
				if (pos == length)
					c= -1;
				else {
					c= expr[pos++];
					col++;
				}
			}

			// A lone '/' is returned as a token with the following character kept as lookahead;
			// '//' skips to the line end.
			if (c == '/') {
				c= pos == length ? -1 : expr[pos++];
				if (c != '/') {
					this.ttype= '/';
					this.lookahead= c;

					return ttype;
				}
				while (c != '\n' && c != '\r'&& c != -1) c= pos == length ? -1 : expr[pos++];
			}
			if (c == '_' || Character.isLetter((char)c)) {
				this.strbuf.setLength(0);
				while (c == '_' || Character.isLetterOrDigit((char)c)) {
					this.strbuf.append((char)c);
					if (pos == length)
						c= -1;
					else {
						c= expr[pos++];
						col++;
					}
				}
				this.lookahead= c;
				this.sval= strbuf.toString();
				// isKeyword sets ttype itself on a match, e.g. "IF" lowercases to "if" and gives
				// TK_IF, while sval keeps "IF".
				if (!isKeyword(this.sval))
					this.ttype= formula.TK_IDENTIFIER;
				return this.ttype;

			} else if (c == '\'' || c == '"') {
				strbuf.setLength(0);
				int quote= c;
				if (pos == length)
					c= -1;
				else {
					c= expr[pos++];
					col++;
				}
				int next_c;
				// A literal ends only at its own quote kind, so 'say "hi"' keeps the double
				// quotes; a line break or end of text stops it unterminated.
				while (c != quote && c != -1 && c != '\n' && c != '\r') {
					// Only \\, \n, \t and \r are escapes; any other backslash is kept and the next
					// character read normally, so a backslash before the quote still lets the
					// quote end the literal.
					if (c == '\\') {
						switch (next_c= pos == length ? -1 : expr[pos])	{
							case '\\' : strbuf.append('\\');
								pos++;
								col++;
								c= pos == length ? -1 : expr[pos++];
								break;
							case 'n' : strbuf.append('\n');
								pos++;
								col++;
								c= pos == length ? -1 : expr[pos++];
								break;
							case 't' : strbuf.append('\t');
								pos++;
								col++;
								c= pos == length ? -1 : expr[pos++];
								break;
							case 'r' : strbuf.append('\r');
								pos++;
								col++;
								c= pos == length ? -1 : expr[pos++];
								break;
							default : strbuf.append('\\');
										 if (pos == length)
											 c= -1;
										 else {
											 c= expr[pos++];
											 col++;
										 }
						}
					} else {
						strbuf.append((char)c);
						 if (pos == length)
							 c= -1;
						 else {
							 c= expr[pos++];
							 col++;
						 }
					}
				}
				if (pos == length)
					lookahead= -1;
				else {
					lookahead= expr[pos++];
					col++;
				}

				sval= strbuf.toString();
				ttype= formula.TK_STRING_LITERAL;
				// sval and ttype are set before this check, so they hold the partial text when the
				// exception is thrown.
				if (quote != c)
					throw new FormulaLexemErrorException(JResource.getMessage("FML_0"));

				return ttype;

			} else if (c >= '0' && c <= '9') {
				// Digits build nval as a whole number while m counts digits after the point, and
				// the division by 10^m comes last: "12.5" gives 125 with m=1, so 12.5. A point not
				// followed by a digit is consumed, so "5.x" yields the double 5.0 with 'x' as
				// lookahead.
				boolean frac= false;
				int		m=0;
				int		savePos;

				while(true) {
					if (c == '.') {
						if (frac)
							break;
						frac= true;
						c= pos == length ? -1 : expr[pos++];
						col+= pos == length ? 0 : 1;
						savePos= pos;
						if (c < '0' || c > '9') {
							col-= pos - savePos;
							pos= savePos;
							break;
						}
					}
					if (c < '0' || c > '9') break;
					nval= nval * 10 + (c - '0');
					if (frac)
						m++;
					c= pos == length ? -1 : expr[pos++];
					col+= pos == length ? 0 :1;
				}
				lookahead= c;
				nval= nval / Math.pow(10, m);
				if (frac) ttype= formula.TK_DOUBLE_LITERAL; else { ttype= formula.TK_INTEGER_LITERAL; ival= (long)nval; }
				return ttype;

			} else if (c == '.') {
				// A point followed by digits is a double, e.g. ".25" is 25/10^2 = 0.25; otherwise
				// '.' is its own token.
				c= pos == length ? -1 : expr[pos++];
				col+= pos == length ? 0 : 1;
				if (c >= '0' && c <= '9') {
					int		m= 0;
					while (c >= '0' && c <= '9') {
						nval= nval * 10 + (c - '0');
						m++;
						c= pos == length ? -1 : expr[pos++];
						col+= pos == length ? 0 : 1;
					}
					lookahead= c;
					nval= nval / Math.pow(10, m);
					ttype= formula.TK_DOUBLE_LITERAL;

					return ttype;
				} else {
					lookahead= c;
					ttype= '.';

					return ttype;
				}

			} else if (c == '&') {
				ttype= c;
				c= pos == length ? -1 : (int)expr[pos++];
				col+= pos == length ? 0 : 1;
				if (c == '&') {
					// ' ' marks both characters as used, so the next call reads on from pos.
					lookahead= ' ';
					return ttype= formula.TK_AND;
				} else {
					lookahead= c;
					return ttype;
				}

			} else if (c == '|') {
				ttype= c;
				c= pos == length ? -1 : (int)expr[pos++];
				col+= pos == length ? 0 : 1;
				if (c == '|') {
					lookahead= ' ';
					return ttype= formula.TK_OR;
				} else {
					lookahead= c;
					return ttype;
				}
			} else if (c == '!' || c == '>' || c == '=' || c == '<') {
				// Pairs recognised are ==, !=, >=, <= and <>, the last being a second spelling of
				// not-equal; any other pair, such as ">>", returns the first character and keeps
				// the second as lookahead.
				ttype= (char) c;
				c= pos == length ? -1 : (int)expr[pos++];
				col+= pos == length ? 0 : 1;

				if (c == '=') {
					lookahead= ' ';
					switch (ttype) {
						case '=' : return ttype= formula.TK_EQUAL;
						case '!' : return ttype= formula.TK_NOT_EQUAL;
						case '>' : return ttype= formula.TK_GREATER_EQUAL;
						case '<' : return ttype= formula.TK_LESS_EQUAL;
						default : return -1;
					}
				} else if (c == '>') {
					lookahead= ' ';
					switch (ttype) {
						case '<' : return ttype= formula.TK_NOT_EQUAL;
					}
				}
				lookahead= c;

				return ttype;

			} else if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
				// Any other character is returned as its own code.
				ttype= c;
				lookahead= ' ';

				return ttype;
			}
			// переводы строк после пробелов или комментария обрабатываются в начале цикла
		}
	}

	public String toString() {
		return "ttype=" + ttype + "; sval=" + sval + "; nval=" + nval +
			"; lookahead=" + pos + "; row=" + row + "\n\n" + (expr == null || pos >= length ? "" : String.valueOf(expr[pos]));
	}
	public int getCurrentPosition() {
		return pos;
	}

	public int Ln() {
		return row;
	}

	/**
	 * The next getToken returns the current token again, keeping its sval, nval and ival.
	 */
	public void pushBack() {
		pushed= true;
	}

	public int Col() {
		return col;
	}

	/**
	 * Lowercases before lookup and, on a match, writes the keyword code into ttype as a side
	 * effect.
	 */
	private boolean isKeyword(String s) {
		String newS= s.toLowerCase();
		Integer key=(Integer)keywords.get(newS);
		if (key != null) {
			ttype= key.intValue();
			return true;
		}

		return false;
	}
}
