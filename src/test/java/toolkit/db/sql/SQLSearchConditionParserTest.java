package toolkit.db.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class SQLSearchConditionParserTest {

	/** the parser's main on a condition file prints the parsed condition */
	@Test
	public void mainParsesConditionFile() throws Exception {
		File f = File.createTempFile("cond", ".sql");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("a.x = 1 AND (b.y > 2 OR c.z LIKE 'A%')");
		w.close();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			SQLSearchConditionParser.main(new String[] { f.getPath() });
		}
		finally {
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(out.contains("a.x=1 AND ( b.y>2 OR c.z LIKE 'A%' )"), out);
		assertTrue(out.contains("parsed successfully"), out);
	}

	/** WCParser splits a condition into the part the server runs and the part run locally */
	@Test
	public void wcParserSplitsLocalAndServerParts() {
		WCParser p = new WCParser(0);
		CritNode root = p.parse(new TestNameFinder1(), "t.qty >= 10 AND @fml = 'x' AND t.id IN (1, 2)");
		assertNotNull(root, p.getErrors());
		assertEquals("t.qty>=10 AND t.id IN (1,2)", root.getServerNode().getConditionString().trim());
		assertEquals("@fml==\"x\"", root.getLocalNode().getFormulaString().trim());
	}

	/** an OR that joins a local predicate takes the whole OR to the local side */
	@Test
	public void orWithLocalPredicateStaysLocal() {
		WCParser p = new WCParser(0);
		CritNode root = p.parse(new TestNameFinder1(), "t.a = 1 OR @f > 2");
		assertNotNull(root);
		assertEquals("", root.getServerNode().getConditionString().trim());
		assertEquals("@a==1 || @f>2", root.getLocalNode().getFormulaString().trim());
	}

	/** a LIKE on a report formula is run locally */
	@Test
	public void likeOnLocalNameIsLocal() {
		WCParser p = new WCParser(0);
		CritNode root = p.parse(new TestNameFinder1(), "t.qty >= 10 AND @fml LIKE 'A%'");
		assertNotNull(root, p.getErrors());
		assertEquals("t.qty>=10", root.getServerNode().getConditionString().trim());
		assertTrue(root.getLocalNode().getFormulaString().indexOf("@fml") >= 0);
	}

	/** lowercase keywords with an i are read as keywords under a Turkish default locale */
	@Test
	public void lowercaseKeywordsInTurkishLocale() {
		java.util.Locale old = java.util.Locale.getDefault();
		java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
		try {
			WCParser p = new WCParser(0);
			assertNotNull(p.parse(new TestNameFinder1(), "t.a in (1, 2) and t.b is null"), p.getErrors());
		}
		finally {
			java.util.Locale.setDefault(old);
		}
	}

	/** a predicate that matches no form gives no tree and an error naming the token it starts at */
	@Test
	public void syntaxErrorIsReported() {
		WCParser p = new WCParser(0);
		assertNull(p.parse(new TestNameFinder1(), "a = = 1"));
		assertTrue(p.getErrors().contains("Parse error at line 1, column 1.  Encountered: a"), p.getErrors());
	}

	/** the lexer reads quoted names, strings with doubled quotes, numbers and outer join marks */
	@Test
	public void lexerReadsTokenKinds() throws Exception {
		SQLSearchConditionParser ps = new SQLSearchConditionParser(new java.io.StringReader(
			"\"my col\"(+) <= 'it''s' -- note\n OR x <> 1.5E3"));
		int[] kinds = { 81, 29, 28, 70, 55, 81, 26, 69, 0 };
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], ps.getNextToken().kind, "token " + i);
	}
}
