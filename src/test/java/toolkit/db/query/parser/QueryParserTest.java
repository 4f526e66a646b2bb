package toolkit.db.query.parser;

import toolkit.db.sql.ParseException;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class QueryParserTest {

	/** a SELECT with a join, WHERE, GROUP BY, HAVING and ORDER BY gives its tree */
	@Test
	public void selectGivesItsTree() throws Exception {
		ASTQueryStatement q = QueryParser.parse("SELECT o.id, SUM(o.amount) AS total FROM orders o INNER JOIN customers c "
			+ "ON o.cust_id = c.id WHERE o.amount > 10 AND (c.name LIKE 'A%' OR c.id IN (1, 2)) "
			+ "GROUP BY o.id HAVING SUM(o.amount) >= 100 ORDER BY 2 DESC");
		String[] kinds = { "SelectList", "FromClause", "WhereClause", "GroupByClause", "HavingClause", "OrderByClause" };
		assertEquals(kinds.length, q.jjtGetNumChildren());
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], q.jjtGetChild(i).toString());
		SimpleNode from = (SimpleNode) q.jjtGetChild(1);
		assertTrue(from.jjtGetChild(1) instanceof ASTQualifiedJoinClause);
		ASTDerivedColumn total = (ASTDerivedColumn) q.jjtGetChild(0).jjtGetChild(1);
		assertEquals("TOTAL", total.getAliasName().toUpperCase());
		SimpleNode where = (SimpleNode) q.jjtGetChild(2);
		SimpleNode term = (SimpleNode) where.jjtGetChild(0).jjtGetChild(0);
		assertEquals(2, term.jjtGetNumChildren());
		assertEquals("(c.name LIKE 'A%' OR c.id IN (1,2))", ((SimpleNode) term.jjtGetChild(1)).getImage());
	}

	/** a LEFT JOIN and a LEFT OUTER JOIN are both read as left outer joins */
	@Test
	public void leftJoinIsLeftOuterJoin() throws Exception {
		for (String kw : new String[] { "LEFT", "LEFT OUTER" }) {
			ASTQueryStatement q = QueryParser.parse("SELECT o.id FROM orders o " + kw + " JOIN customers c ON o.cust_id = c.id");
			ASTQualifiedJoinClause join = (ASTQualifiedJoinClause) q.jjtGetChild(1).jjtGetChild(1);
			assertEquals(ASTQualifiedJoinClause.LEFT_OUTER_JOIN, join.getJoinType(), kw);
		}
	}

	/** the syntactic lookaheads pick the right forms: T.*, [NOT] BETWEEN, IN a subquery, a parenthesized condition */
	@Test
	public void lookaheadsChooseTheirForms() throws Exception {
		ASTQueryStatement q = QueryParser.parse("SELECT t.* FROM t WHERE (a <> b) AND x NOT BETWEEN 1 AND 2 AND y IN (SELECT z FROM w)");
		assertTrue(q.jjtGetChild(0).jjtGetChild(0) instanceof ASTAllColumnsOfOneTable);
		SimpleNode term = (SimpleNode) q.jjtGetChild(2).jjtGetChild(0).jjtGetChild(0);
		assertTrue(term.jjtGetChild(0).jjtGetChild(0) instanceof ASTSearchCondition);
		assertEquals("x NOT BETWEEN 1 AND 2", ((SimpleNode) term.jjtGetChild(1)).getImage());
		assertTrue(((SimpleNode) term.jjtGetChild(2)).getImage().startsWith("y IN (SELECT"));
	}

	/** a syntax error gives a ParseException naming the token and its position */
	@Test
	public void syntaxErrorHasPosition() {
		ParseException e = assertThrows(ParseException.class, () -> QueryParser.parse("SELECT a FROM t WHERE = 1"));
		assertEquals(1, e.currentToken.next.beginLine);
		assertEquals(23, e.currentToken.next.beginColumn);
		assertTrue(e.getMessage().contains("Encountered \"=\" at line 1, column 23"), e.getMessage());
	}

	/** parseColumn tells plain, report (@) and module column references from expressions */
	@Test
	public void parseColumnKinds() {
		assertTrue(QueryParser.parseColumn("t.col") instanceof ASTColumnReference);
		assertEquals("col", QueryParser.parseColumn("t.col").getColumnName());
		assertTrue(QueryParser.parseColumn("@fml") instanceof ASTJRColumnReference);
		assertTrue(QueryParser.parseColumn("MODULE.t.c") instanceof ASTLocalColumnReference);
		assertNull(QueryParser.parseColumn("x + 1"));
	}

	/** a FROM clause naming a module table gives its local table reference */
	@Test
	public void localTableReferenceParses() throws Exception {
		ASTQueryStatement q = QueryParser.parse("SELECT a FROM MODULE.t");
		assertTrue(q.jjtGetChild(1).jjtGetChild(0) instanceof ASTLocalTableReference);
	}

	/** a literal beyond Latin-1 keeps its characters */
	@Test
	public void nonLatinTextIsKept() throws Exception {
		ASTQueryStatement q = QueryParser.parse("SELECT a FROM t WHERE b = '\u4e2d\u6587'");
		assertEquals("b = '\u4e2d\u6587'", ((SimpleNode) q.jjtGetChild(2).jjtGetChild(0).jjtGetChild(0).jjtGetChild(0)).getImage());
	}

	/** main parses each line of a file and prints the tree */
	@Test
	public void mainPrintsTrees() throws Exception {
		File f = File.createTempFile("queries", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("# a comment\nSELECT a FROM t WHERE b = 1\n");
		w.close();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			QueryParser.main(new String[] { f.getPath() });
		}
		finally {
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(out.contains("Read from line #2"), out);
		assertTrue(out.contains("Predicate: b = 1"), out);
	}
}
