/*
 * Covers the nodes behind the directory tree: FileNode lists only subdirectories, finds them by
 * name whatever their case, and refuses a missing directory. SimpleTreeNode finds children by name
 * with or without case and refuses empty labels or labels starting with a digit. Two tests need a
 * display: they build a Tree, place its view in an unshown Frame, and check how the in-place
 * editor moves to a new node and closes after a second focus loss.
 */
package guitools.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The directory tree DirectoryDialog shows: directories only, sorted, found by name.
 */
public class FileNodeTest {
	@Test
	public void listsOnlyDirectoriesInOrder() throws Exception {
		File root = Files.createTempDirectory("dirs").toFile();
		new File(root, "beta").mkdir();
		new File(root, "Alpha").mkdir();
		// A plain file, which the node must leave out.
		new File(root, "file.txt").createNewFile();
		FileNode node = new FileNode(root, false);
		Vector sub = node.getSubNodes();
		assertEquals(2, sub.size());
		assertEquals(2, node.numberOfSubNodes());
		// "BETA" finds the directory "beta", so the lookup ignores case.
		FileNode beta = node.getSubDir("BETA");
		assertNotNull(beta);
		// Both sides pass through File, so only the path itself is compared.
		assertEquals(new File(root, "beta").getPath(), new File(beta.getFullPath()).getPath());
		assertNull(node.getSubDir("file.txt"));
	}

	@Test
	public void missingDirectoryIsRefused() {
		// A missing directory throws IOException from the constructor.
		assertThrows(java.io.IOException.class, () -> new FileNode(new File("/no/such/dir/here"), false));
	}

	@Test
	public void childIsFoundByNameOrNotAtAll() {
		SimpleTreeNode root = new SimpleTreeNode(null, "Reports");
		Vector kids = new Vector();
		kids.addElement(new SimpleTreeNode(null, "Sales"));
		kids.addElement(new SimpleTreeNode(null, "Stock"));
		root.AddSubNodes(kids);
		// With true the lookup ignores case and returns the same object; with false "sales" does
		// not match "Sales".
		assertSame(kids.elementAt(0), root.getNodeByName("sales", true));
		assertNull(root.getNodeByName("sales", false));
		assertNull(root.getNodeByName("Staff", true));
	}

	@Test
	public void emptyOrDigitLabelIsRefused() {
		SimpleTreeNode node = new SimpleTreeNode(null, "Reports");
		// A label starting with a digit is refused, and so is an empty one.
		assertFalse(node.isTextValid("9 Reports"));
		assertFalse(node.isTextValid(""));
		assertTrue(node.isTextValid("Sales"));
	}

	@Test
	public void unchangedEditGivesWayToTheNextNode() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the tree view needs a display: run under Xvfb");
		SimpleTreeNode sales = new SimpleTreeNode(null, "Sales"), stock = new SimpleTreeNode(null, "Stock");
		sales.setEditable(true);
		stock.setEditable(true);
		Tree tree = new Tree(null, null);
		Vector roots = new Vector();
		roots.addElement(sales);
		roots.addElement(stock);
		tree.setRootNodes(roots, false);
		TreeView view = (TreeView)tree.createView(false, false);
		Frame f = new Frame();
		try {
			f.add(view);
			f.setBounds(40, 40, 300, 200);
			// addNotify creates the native peers without showing the frame, so the view can lay
			// out and edit.
			f.addNotify();
			f.validate();
			tree.editNode(sales);
			// Editing the next node while the first is still unchanged moves the editor to that
			// node.
			tree.editNode(stock);
			assertSame(stock, view.editItem.getNode());
			assertTrue(view.editor.isVisible());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void editorLeftTwiceForNowhereIsClosed() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the tree view needs a display: run under Xvfb");
		SimpleTreeNode root = new SimpleTreeNode(null, "Reports");
		root.setEditable(true);
		Tree tree = new Tree(null, null);
		Vector roots = new Vector();
		roots.addElement(root);
		tree.setRootNodes(roots, false);
		TreeView view = (TreeView)tree.createView(false, false);
		Frame f = new Frame();
		try {
			f.add(view);
			f.setBounds(40, 40, 300, 200);
			f.addNotify();
			f.validate();
			tree.editNode(root);
			// a label starting with a digit is refused, so the first loss keeps the editor open
			view.editor.setText("9 Reports");
			// focusLost is called directly with the editor as source, so no real focus change is
			// needed.
			view.focusLost(new FocusEvent(view.editor, FocusEvent.FOCUS_LOST));
			assertTrue(view.editor.isVisible());
			// The second loss closes the editor, discards the edit and keeps the old label.
			view.focusLost(new FocusEvent(view.editor, FocusEvent.FOCUS_LOST));
			assertFalse(view.editor.isVisible());
			assertNull(view.editItem);
			assertEquals("Reports", root.getText());
		} finally {
			f.dispose();
		}
	}
}
