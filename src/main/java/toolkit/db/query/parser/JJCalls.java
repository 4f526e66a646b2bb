package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * One saved syntactic lookahead of QueryParser, replayed when a parse error is reported.
 */
final class JJCalls {
	int gen;
	Token first;
	int arg;
	JJCalls next;
}
