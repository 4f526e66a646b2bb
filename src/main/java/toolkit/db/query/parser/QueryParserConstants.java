/*
 * Numbers the token kinds the query lexer returns. Each constant is an index into tokenImage, the
 * table used to name a kind in messages. Kinds 1 to 4 are the four whitespace characters, so
 * keywords start at 5. Operators and helper kinds have entries in tokenImage but no named
 * constant.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Token kinds of the query grammar, as QueryParserTokenManager returns them: keywords (matched
 * ignoring case) in alphabetical order from 5, literals, identifiers and the operators.
 */
public interface QueryParserConstants {
	/**
	 * Kind 0 marks the end of input; tokenImage[0] is "<EOF>".
	 */
	int EOF = 0;
	int ALL = 5;
	int AND = 6;
	int ANY = 7;
	int AS = 8;
	int ASC = 9;
	int BETWEEN = 10;
	int BY = 11;
	int COLLATE = 12;
	int CROSS = 13;
	int DATE = 14;
	int DAY = 15;
	int DEFAULT_ = 16;
	int DESC = 17;
	int DISTINCT = 18;
	int ESCAPE = 19;
	int EXISTS = 20;
	int FALSE = 21;
	int FROM = 22;
	int FULL = 23;
	int GROUP = 24;
	int HAVING = 25;
	int HOUR = 26;
	int IN = 27;
	int INNER = 28;
	int INTERVAL = 29;
	int IS = 30;
	int JOIN = 31;
	int LEFT = 32;
	int LIKE = 33;
	int MATCH = 34;
	int MINUTE = 35;
	int MODULE = 36;
	int MONTH = 37;
	int NATURAL = 38;
	int NOT = 39;
	int NULL = 40;
	int ON = 41;
	int OR = 42;
	int ORDER = 43;
	int OUTER = 44;
	int OVERLAPS = 45;
	int PARTIAL = 46;
	int RIGHT = 47;
	int SECOND = 48;
	int SELECT = 49;
	int SOME = 50;
	int TIME = 51;
	int TIMESTAMP = 52;
	int TO = 53;
	int TRUE = 54;
	int UNION = 55;
	int UNIQUE = 56;
	int UNKNOWN = 57;
	int USING = 58;
	int WHERE = 59;
	int YEAR = 60;
	int UNSIGNED_NUMERIC_LITERAL = 61;
	/**
	 * Index 62, between these two kinds, holds <EXPONENT> in tokenImage and has no constant here.
	 */
	int STRING_LITERAL = 63;
	/**
	 * Indexes 64 to 68 hold <DIGIT>, <LETTER>, <QUOTE>, <DELIMITED_PART> and "*". Punctuation and
	 * operators take 70 to 87.
	 */
	int IDENTIFIER = 69;

	/**
	 * This is the lexical state, not a token kind. The keyword is therefore named DEFAULT_ (16),
	 * because two fields of one interface cannot share a name.
	 */
	int DEFAULT = 0;

	/**
	 * Indexed by token kind, so tokenImage[SELECT] is "\"SELECT\"". Quoted entries are literal
	 * text and entries in angle brackets name a kind. The 88 entries cover kinds 0 to 87.
	 */
	String[] tokenImage = {
		"<EOF>", "\" \"", "\"\t\"", "\"\n\"", "\"\r\"", "\"ALL\"", "\"AND\"", "\"ANY\"",
		"\"AS\"", "\"ASC\"", "\"BETWEEN\"", "\"BY\"", "\"COLLATE\"", "\"CROSS\"", "\"DATE\"", "\"DAY\"",
		"\"DEFAULT\"", "\"DESC\"", "\"DISTINCT\"", "\"ESCAPE\"", "\"EXISTS\"", "\"FALSE\"", "\"FROM\"", "\"FULL\"",
		"\"GROUP\"", "\"HAVING\"", "\"HOUR\"", "\"IN\"", "\"INNER\"", "\"INTERVAL\"", "\"IS\"", "\"JOIN\"",
		"\"LEFT\"", "\"LIKE\"", "\"MATCH\"", "\"MINUTE\"", "\"MODULE\"", "\"MONTH\"", "\"NATURAL\"", "\"NOT\"",
		"\"NULL\"", "\"ON\"", "\"OR\"", "\"ORDER\"", "\"OUTER\"", "\"OVERLAPS\"", "\"PARTIAL\"", "\"RIGHT\"",
		"\"SECOND\"", "\"SELECT\"", "\"SOME\"", "\"TIME\"", "\"TIMESTAMP\"", "\"TO\"", "\"TRUE\"", "\"UNION\"",
		"\"UNIQUE\"", "\"UNKNOWN\"", "\"USING\"", "\"WHERE\"", "\"YEAR\"", "<UNSIGNED_NUMERIC_LITERAL>", "<EXPONENT>", "<STRING_LITERAL>",
		"<DIGIT>", "<LETTER>", "<QUOTE>", "<DELIMITED_PART>", "\"*\"", "<IDENTIFIER>", "\",\"", "\".*\"",
		"\"(\"", "\")\"", "\"=\"", "\"<>\"", "\"<\"", "\">\"", "\"<=\"", "\">=\"",
		"\".\"", "\"@\"", "\":\"", "\"+\"", "\"-\"", "\"||\"", "\"/\"", "\"!=\"",
	};
}
