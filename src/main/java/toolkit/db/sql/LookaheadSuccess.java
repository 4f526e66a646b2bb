package toolkit.db.sql;

/**
 * Thrown to end a lookahead scan once enough tokens have matched
 */
final class LookaheadSuccess extends java.lang.Error { }
