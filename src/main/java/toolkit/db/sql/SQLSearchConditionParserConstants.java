/*
 * Lists the token kind numbers the lexer and parser share, and tokenImage, the display text of
 * every kind indexed by that number.
 */
package toolkit.db.sql;

/**
 * Token kinds of the search condition grammar, as SQLSearchConditionParser reads them.
 */
public interface SQLSearchConditionParserConstants {
	int EOF = 0;
	int EQ = 14;
	int LPAREN = 15;
	int RPAREN = 16;
	int COMMA = 17;
	int PERIOD = 18;
	int AT = 19;
	int ASTERISK = 20;
	int PLUS = 21;
	int MINUS = 22;
	int SOLIDUS = 23;
	int GT = 24;
	int GE = 25;
	int NE = 26;
	int LT = 27;
	int LE = 28;
	/**
	 * OUTER_JOIN is the three-character mark (+), read as one token.
	 */
	int OUTER_JOIN = 29;
	int CONCAT = 30;
	/**
	 * SET_FUNCTION covers the aggregate names AVG, MAX, MIN and SUM; COUNT has its own kind.
	 */
	int SET_FUNCTION = 31;
	int ALL = 32;
	int AND = 33;
	int AT_KW = 34;
	int BETWEEN = 36;
	int COLLATE = 37;
	int COUNT = 38;
	int LEFT = 39;
	int DISTINCT = 40;
	int DEFAULT = 41;
	int ESCAPE = 42;
	int FALSE = 43;
	int FULL = 44;
	int IN = 45;
	int IS = 46;
	int LIKE = 47;
	int LOCAL = 48;
	int MATCH = 49;
	int MODULE = 52;
	int NOT = 53;
	int NULL = 54;
	int OR = 55;
	int OVERLAPS = 56;
	int RIGHT = 58;
	int SUBSTRING = 59;
	int TRUE = 60;
	int UNKNOWN = 61;
	int UNIQUE = 62;
	int EXISTS = 63;
	int PARTIAL = 64;
	int SOME = 65;
	int ANY = 66;
	int UNSIGNED_INTEGER = 67;
	int DECIMAL_LITERAL = 68;
	int APPROXIMATE_LITERAL = 69;
	int STRING_LITERAL = 70;
	/**
	 * FN_ESCAPE is the opening {fn, TIME_ESCAPE a whole date or time escape, TIMESTAMP_ESCAPE a
	 * whole timestamp escape.
	 */
	int FN_ESCAPE = 78;
	int TIME_ESCAPE = 79;
	int TIMESTAMP_ESCAPE = 80;
	int IDENTIFIER = 81;
	int PARAM_MARKER = 84;
	int RBRACE = 85;

	/**
	 * DEFAULT_STATE is the only lexical state; the lexer ignores any state passed to it.
	 */
	int DEFAULT_STATE = 0;

	/**
	 * An entry's position must match its kind, e.g. tokenImage[14] is "=". Numbers with no named
	 * constant show as <n>, and entries 1 to 6 name the white space and comments the lexer skips.
	 */
	String[] tokenImage = {
		"<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "<COMMENT>", "\"\\f\"", "<7>", "<8>", "<9>",
		"<10>", "<11>", "<12>", "<13>", "\"=\"", "\"(\"", "\")\"", "\",\"", "\".\"", "\"@\"",
		"\"*\"", "\"+\"", "\"-\"", "\"/\"", "\">\"", "\">=\"", "\"<>\"", "\"<\"", "\"<=\"", "\"(+)\"",
		"\"||\"", "<SET_FUNCTION>", "\"ALL\"", "\"AND\"", "\"AT\"", "<35>", "\"BETWEEN\"", "\"COLLATE\"", "\"COUNT\"", "\"LEFT\"",
		"\"DISTINCT\"", "\"DEFAULT\"", "\"ESCAPE\"", "\"FALSE\"", "\"FULL\"", "\"IN\"", "\"IS\"", "\"LIKE\"", "\"LOCAL\"", "\"MATCH\"",
		"<50>", "<51>", "\"MODULE\"", "\"NOT\"", "\"NULL\"", "\"OR\"", "\"OVERLAPS\"", "<57>", "\"RIGHT\"", "\"SUBSTRING\"",
		"\"TRUE\"", "\"UNKNOWN\"", "\"UNIQUE\"", "\"EXISTS\"", "\"PARTIAL\"", "\"SOME\"", "\"ANY\"", "<UNSIGNED_INTEGER>", "<DECIMAL_LITERAL>", "<APPROXIMATE_LITERAL>",
		"<STRING_LITERAL>", "<71>", "<72>", "<73>", "<74>", "<75>", "<76>", "<77>", "\"{fn\"", "<TIME_ESCAPE>",
		"<TIMESTAMP_ESCAPE>", "<IDENTIFIER>", "<82>", "<83>", "\"?\"", "\"}\""
	};
}
