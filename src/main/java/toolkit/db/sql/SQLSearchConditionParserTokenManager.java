/*
 * Turns characters from a SimpleCharStream into one Token per getNextToken call. Each call starts
 * a token, loops past white space and comments, then dispatches on the first character. Longer
 * tokens read ahead with next and step back with back, so the stream stands just after the token
 * when makeToken takes its image. The eof flag ties next and back together: at the end next
 * returns 0 without consuming, so back must not back up the stream.
 */
package toolkit.db.sql;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The lexer of SQLSearchConditionParser: reads the token kinds of SQLSearchConditionParserConstants
 * from a SimpleCharStream. White space and comments ("--" to the end of the line, and slash-star
 * blocks) are skipped; keywords are matched ignoring case.
 */
public class SQLSearchConditionParserTokenManager implements SQLSearchConditionParserConstants {
	public PrintStream debugStream = System.out;

	/**
	 * Built once per class; maps each upper-case keyword to its kind, with the four aggregate
	 * names sharing SET_FUNCTION.
	 */
	static final Hashtable keywords = new Hashtable();
	static {
		String[] kw = { "ALL", "AND", "AT", "BETWEEN", "COLLATE", "COUNT", "LEFT", "DISTINCT", "DEFAULT",
			"ESCAPE", "FALSE", "FULL", "IN", "IS", "LIKE", "LOCAL", "MATCH", "MODULE", "NOT", "NULL", "OR",
			"OVERLAPS", "RIGHT", "SUBSTRING", "TRUE", "UNKNOWN", "UNIQUE", "EXISTS", "PARTIAL", "SOME", "ANY",
			"AVG", "MAX", "MIN", "SUM" };
		int[] kinds = { ALL, AND, AT_KW, BETWEEN, COLLATE, COUNT, LEFT, DISTINCT, DEFAULT,
			ESCAPE, FALSE, FULL, IN, IS, LIKE, LOCAL, MATCH, MODULE, NOT, NULL, OR,
			OVERLAPS, RIGHT, SUBSTRING, TRUE, UNKNOWN, UNIQUE, EXISTS, PARTIAL, SOME, ANY,
			SET_FUNCTION, SET_FUNCTION, SET_FUNCTION, SET_FUNCTION };
		// kw and kinds must stay the same length and order, since the i-th word gets the i-th
		// kind.
		for (int i = 0; i < kw.length; i++)
			keywords.put(kw[i], new Integer(kinds[i]));
	}

	protected SimpleCharStream input_stream;
	protected char curChar;
	/** true once the stream has no more characters */
	private boolean eof = false;

	public SQLSearchConditionParserTokenManager(SimpleCharStream stream) {
		input_stream = stream;
	}

	public SQLSearchConditionParserTokenManager(SimpleCharStream stream, int lexState) {
		this(stream);
	}

	public void ReInit(SimpleCharStream stream) {
		// A reused lexer must not keep the end mark of the previous stream.
		input_stream = stream;
		eof = false;
	}

	public void ReInit(SimpleCharStream stream, int lexState) {
		ReInit(stream);
	}

	public void SwitchTo(int lexState) {
	}

	public void setDebugStream(PrintStream ds) {
		debugStream = ds;
	}

	/**
	 * The next character of the token, or (char)0 at the end of the stream.
	 */
	private char next() {
		try {
			return input_stream.readChar();
		}
		catch (IOException e) {
			eof = true;
			return 0;
		}
	}

	/**
	 * Steps back over the last character read, unless it was the end of the stream.
	 */
	private void back() {
		if (eof)
			eof = false;
		else
			input_stream.backup(1);
	}

	private Token makeToken(int kind) {
		Token t = Token.newToken(kind);
		t.kind = kind;
		t.image = kind == EOF ? "" : input_stream.GetImage();
		t.beginLine = input_stream.getBeginLine();
		t.beginColumn = input_stream.getBeginColumn();
		t.endLine = input_stream.getEndLine();
		t.endColumn = input_stream.getEndColumn();
		return t;
	}

	private TokenMgrError error(String after) {
		return new TokenMgrError(eof, 0, input_stream.getEndLine(), input_stream.getEndColumn(), after, curChar, TokenMgrError.LEXICAL_ERROR);
	}

	public Token getNextToken() {
		for (;;) {
			try {
				// BeginToken throwing means no characters are left, which ends the input with an
				// EOF token at the last position.
				curChar = input_stream.BeginToken();
			}
			catch (IOException e) {
				Token t = new Token();
				t.kind = EOF;
				t.image = "";
				t.beginLine = t.endLine = input_stream.getEndLine();
				t.beginColumn = t.endColumn = input_stream.getEndColumn();
				return t;
			}
			eof = false;
			if (Character.isWhitespace(curChar))
				continue;
			char c = curChar;
			switch (c) {
				case '-': {
					char n = next();
					if (n == '-') {
						// comment to the end of the line
						do {
							n = next();
						} while (!eof && n != '\n' && n != '\r');
						continue;
					}
					back();
					return makeToken(MINUS);
				}
				case '/': {
					char n = next();
					if (n == '*') {
						// p keeps the previous character so the block ends at the first star-slash
						// pair; an unclosed block is a lexical error.
						char p = 0;
						for (;;) {
							n = next();
							if (eof)
								throw error("/*");
							if (p == '*' && n == '/')
								break;
							p = n;
						}
						continue;
					}
					back();
					return makeToken(SOLIDUS);
				}
				case '(': {
					// '(' followed by '+' and ')' is the outer join mark. With only '(+', both
					// look-ahead characters are returned, so '(' is LPAREN and '+' comes next as
					// PLUS.
					char n = next();
					if (n == '+') {
						char n2 = next();
						if (n2 == ')')
							return makeToken(OUTER_JOIN);
						back();
						back();
					}
					else
						back();
					return makeToken(LPAREN);
				}
				case ')': return makeToken(RPAREN);
				case ',': return makeToken(COMMA);
				case '@': return makeToken(AT);
				case '*': return makeToken(ASTERISK);
				case '+': return makeToken(PLUS);
				case '=': return makeToken(EQ);
				case '?': return makeToken(PARAM_MARKER);
				case '}': return makeToken(RBRACE);
				case '>': {
					char n = next();
					if (n == '=')
						return makeToken(GE);
					back();
					return makeToken(GT);
				}
				case '<': {
					char n = next();
					if (n == '=')
						return makeToken(LE);
					if (n == '>')
						return makeToken(NE);
					back();
					return makeToken(LT);
				}
				// '!' is valid only as '!=', which is another spelling of NE, like '<>'.
				case '!': {
					char n = next();
					if (n == '=')
						return makeToken(NE);
					throw error("!");
				}
				case '|': {
					char n = next();
					if (n == '|')
						return makeToken(CONCAT);
					throw error("|");
				}
				// A single-quoted text is a string literal and a double-quoted one a quoted
				// identifier; both keep their quotes in the image.
				case '\'':
					readQuoted('\'');
					return makeToken(STRING_LITERAL);
				case '"':
					readQuoted('"');
					return makeToken(IDENTIFIER);
				// A bracketed name runs to the first ']', with no escape for ']' inside.
				case '[': {
					char n;
					do {
						n = next();
						if (eof)
							throw error("[");
					} while (n != ']');
					return makeToken(IDENTIFIER);
				}
				case '{':
					return readEscape();
				case '.': {
					// The character after '.' is looked at and put back. A digit there makes '.5'
					// a DECIMAL_LITERAL; otherwise '.' is PERIOD.
					char n = next();
					back();
					if (!eof && Character.isDigit(n))
						return readNumber(true);
					return makeToken(PERIOD);
				}
			}
			if (Character.isDigit(c))
				return readNumber(false);
			// A word starts with a letter, '_', '#' or '$'. It is a keyword only when its
			// upper-cased text is in the table, e.g. 'avg' gives SET_FUNCTION.
			if (Character.isLetter(c) || c == '_' || c == '#' || c == '$') {
				char n;
				do {
					n = next();
				} while (!eof && (Character.isLetterOrDigit(n) || n == '_' || n == '#' || n == '$'));
				back();
				String word = input_stream.GetImage();
				Integer kind = (Integer) keywords.get(word.toUpperCase(Locale.ENGLISH));
				return makeToken(kind == null ? IDENTIFIER : kind.intValue());
			}
			throw error("");
		}
	}

	/**
	 * Reads up to the closing quote; a doubled quote stands for one quote character.
	 */
	private void readQuoted(char q) {
		for (;;) {
			char n = next();
			if (eof)
				throw error(String.valueOf(q));
			if (n == q) {
				char n2 = next();
				// A doubled quote continues the text; any other character after the quote is
				// returned, so it starts the next token.
				if (n2 == q && !eof)
					continue;
				back();
				return;
			}
		}
	}

	/**
	 * A number: digits with an optional fraction and exponent (the '.' is read already when
	 * startsWithPoint).
	 */
	private Token readNumber(boolean startsWithPoint) {
		boolean decimal = startsWithPoint;
		boolean approx = false;
		char n;
		if (startsWithPoint)
			next();
		for (;;) {
			n = next();
			if (eof)
				break;
			if (Character.isDigit(n))
				continue;
			// Only one '.' is taken, and only before an exponent, so '1.2.3' ends at '1.2'.
			if (n == '.' && !decimal && !approx) {
				decimal = true;
				continue;
			}
			// An exponent needs a digit after 'e' and an optional sign, e.g. '2E-3' is
			// APPROXIMATE_LITERAL; '1e' followed by a non-digit is an error.
			if ((n == 'e' || n == 'E') && !approx) {
				char s = next();
				if (!eof && (s == '+' || s == '-'))
					s = next();
				if (!eof && Character.isDigit(s)) {
					approx = true;
					continue;
				}
				throw error(input_stream.GetImage());
			}
			break;
		}
		back();
		return makeToken(approx ? APPROXIMATE_LITERAL : (decimal ? DECIMAL_LITERAL : UNSIGNED_INTEGER));
	}

	/**
	 * A JDBC escape: "{fn" opens a function, "{d '...'}", "{t '...'}" and "{ts '...'}" are read
	 * whole.
	 */
	private Token readEscape() {
		StringBuffer word = new StringBuffer();
		// White space between '{' and the word is allowed, and the word is compared in lower case.
		char n = next();
		while (!eof && Character.isWhitespace(n))
			n = next();
		while (!eof && Character.isLetter(n)) {
			word.append(n);
			n = next();
		}
		back();
		String w = word.toString().toLowerCase();
		if (w.equals("fn"))
			return makeToken(FN_ESCAPE);
		// d, t and ts escapes run to the first '}' outside a quoted text; d and t both give
		// TIME_ESCAPE.
		if (w.equals("d") || w.equals("t") || w.equals("ts")) {
			do {
				n = next();
				if (eof)
					throw error("{" + w);
				if (n == '\'')
					readQuoted('\'');
			} while (n != '}');
			return makeToken(w.equals("ts") ? TIMESTAMP_ESCAPE : TIME_ESCAPE);
		}
		throw error("{");
	}
}
