/*
 * Checks the web toolkit's Tree: the HTML it exports for a group tree with click and double-click
 * actions, how expanding a node changes its height, the reordering of children, and how a Label
 * writes its borders. export() renders any Element into a string, and link() builds an Execute
 * holding one script statement that sets document.URL.
 */
package jet.web.toolkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * The HTML tree of a result's groups, as the DHTML export builds and writes it.
 */
public class TreeExportTest {

	private static String export(Element e) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.export("", pw);
		pw.flush();
		return sw.toString();
	}

	private static Execute link(String url) {
		Execute exec = new Execute();
		// The backslash-quote pairs stay in the statement, which the export wraps in double
		// quotes, and the 1 and {1} come out as the two trailing 1 arguments of nodeExec and
		// nodeDblExec.
		exec.add("document.URL=\\\"" + url + "\\\"", 1, new int[] {1});
		return exec;
	}

	@Test
	public void writesGroupTreeWithLinks() throws Exception {
		Label title = new Label("Groups");
		Tree tree = new Tree(title);
		tree.setNodeInterval(25);
		TreeNode east = new TreeNode("", "Region: East");
		TreeNode city = new TreeNode("", "City: Boston");
		city.setExecute(link("rpt_12.html#g1"));
		city.setDblExec(link("rpt_12.html#g1"));
		east.add(city);
		// collapse(false) expands the node; the second test shows that this makes the tree taller.
		east.collapse(false);
		east.setExecute(link("rpt_12.html#g0"));
		tree.add(east);
		// Layout runs after all nodes are added, and it is repeated after any change to a node's
		// collapsed state.
		tree.updateSize();
		String html = export(tree);

		assertTrue(html.contains("Region: East"), html);
		assertTrue(html.contains("City: Boston"), html);
		// the leaf follows its link on click, and the script starts the tree at the end
		assertTrue(html.contains("onclick=nodeExec(\"document.URL=\\\"rpt_12.html#g1\\\"\",1,1)"), html);
		assertTrue(html.contains("ondblclick=nodeDblExec(\"document.URL=\\\"rpt_12.html#g1\\\"\",1,1,this)"), html);
		assertTrue(html.trim().endsWith("<script language=JavaScript>initTree();</script>"), html);
		// the expand/collapse image closes its style attribute with one quote
		assertTrue(html.contains("line-height: 0px\" onclick=nodeState(this)>"), html);
		// nodes get ids in pre-order
		assertTrue(html.indexOf("id=\"id0\"") < html.indexOf("id=\"id1\""), html);
	}

	@Test
	public void collapsedNodeHidesItsChildren() throws Exception {
		Tree tree = new Tree(new Label("Groups"));
		TreeNode east = new TreeNode("", "East");
		east.add(new TreeNode("", "Boston"));
		tree.add(east);
		tree.updateSize();
		// A new node starts collapsed, so Boston is not counted in this height.
		int collapsedHeight = tree.getHeight();
		east.collapse(false);
		tree.updateSize();
		assertTrue(tree.getHeight() > collapsedHeight);
	}

	@Test
	public void childMovesToLaterIndex() {
		Tree tree = new Tree(new Label("Groups"));
		TreeNode a = new TreeNode("", "A"), b = new TreeNode("", "B"), c = new TreeNode("", "C");
		tree.add(a);
		tree.add(b);
		tree.add(c);
		// Moving a to index 2 of [a, b, c] gives [b, a, c]: the index is taken in the list as it
		// stood, before a leaves its old place.
		assertTrue(tree.insert(a, 2));
		assertArrayEquals(new Element[] {b, a, c}, tree.getChildren());
	}

	@Test
	public void writesBordersInSideOrder() throws Exception {
		Label label = new Label("x");
		label.setBorder(new Border(2, "solid", "#ff0000"), Element.BOTTOM);
		label.setBorder(new Border(1, "dashed", null), Element.TOP);
		// The top border is written before the bottom one, even though the bottom was set first.
		String html = export(label);
		int top = html.indexOf("; border-top: 1px dashed");
		int bottom = html.indexOf("; border-bottom: 2px solid #ff0000");
		assertTrue(top > 0 && bottom > top, html);
		// a side out of range is ignored
		label.setBorder(new Border(1, "solid", null), 4);
		// Side 4 is outside the sides setBorder accepts, so nothing was stored for it.
		assertNull(label.getBorder(4));
	}
}
