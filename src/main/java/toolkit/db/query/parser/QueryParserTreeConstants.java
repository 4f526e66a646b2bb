/*
 * Numbers the kinds of node in the parse tree. Each id is stored in a node and used by
 * SimpleNode.toString as an index into jjtNodeName. For example, a node made with JJTWHERE_CLAUSE
 * = 13 prints as "WhereClause".
 */
package toolkit.db.query.parser;

/**
 * Ids of the tree nodes QueryParser makes, and their names.
 */
public interface QueryParserTreeConstants {
	/**
	 * Id 0 is the root node's kind, ASTCompilationUnit, which JJTQueryParserState.rootNode
	 * returns.
	 */
	public int JJTCOMPILATION_UNIT = 0;
	public int JJTQUERY_STATEMENT = 1;
	public int JJTSET_QUANTIFIER = 2;
	public int JJTSELECT_LIST = 3;
	public int JJTASTERISK = 4;
	public int JJTVOID = 5;
	public int JJTALL_COLUMNS_OF_ONE_TABLE = 6;
	public int JJTDERIVED_COLUMN = 7;
	public int JJTFROM_CLAUSE = 8;
	public int JJTCROSS_JOIN_CLAUSE = 9;
	public int JJTQUALIFIED_JOIN_CLAUSE = 10;
	public int JJTJOIN_PREDICATE = 11;
	public int JJTNAMED_COLUMNS_JOIN = 12;
	public int JJTWHERE_CLAUSE = 13;
	public int JJTGROUP_BY_CLAUSE = 14;
	public int JJTGROUPING_COLUMN_REFERENCE = 15;
	public int JJTHAVING_CLAUSE = 16;
	public int JJTORDER_BY_CLAUSE = 17;
	public int JJTSORT_SPECIFICATION = 18;
	public int JJTTABLE_REFERENCE = 19;
	public int JJTLOCAL_TABLE_REFERENCE = 20;
	public int JJTCOLLATE_CLAUSE = 21;
	public int JJTSEARCH_CONDITION = 22;
	public int JJTBOOLEAN_TERM = 23;
	public int JJTBOOLEAN_FACTOR = 24;
	public int JJTEXPLICIT_BOOLEAN = 25;
	public int JJTPREDICATE = 26;

	/**
	 * Must stay in step with the ids above: there are 27 names for ids 0 to 26. toString indexes
	 * this array directly, so an id with no name here would throw ArrayIndexOutOfBoundsException.
	 */
	public String[] jjtNodeName = {
		"CompilationUnit",
		"QueryStatement",
		"SetQuantifier",
		"SelectList",
		"Asterisk",
		"void",
		"AllColumnsOfOneTable",
		"DerivedColumn",
		"FromClause",
		"CrossJoinClause",
		"QualifiedJoinClause",
		"JoinPredicate",
		"NamedColumnsJoin",
		"WhereClause",
		"GroupByClause",
		"GroupingColumnReference",
		"HavingClause",
		"OrderByClause",
		"SortSpecification",
		"TableReference",
		"LocalTableReference",
		"CollateClause",
		"SearchCondition",
		"BooleanTerm",
		"BooleanFactor",
		"ExplicitBoolean",
		"Predicate",
	};
}
