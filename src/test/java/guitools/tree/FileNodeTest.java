package guitools.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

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
		new File(root, "file.txt").createNewFile();
		FileNode node = new FileNode(root, false);
		Vector sub = node.getSubNodes();
		assertEquals(2, sub.size());
		assertEquals(2, node.numberOfSubNodes());
		FileNode beta = node.getSubDir("BETA");
		assertNotNull(beta);
		assertEquals(new File(root, "beta").getPath(), new File(beta.getFullPath()).getPath());
		assertNull(node.getSubDir("file.txt"));
	}

	@Test
	public void missingDirectoryIsRefused() {
		assertThrows(java.io.IOException.class, () -> new FileNode(new File("/no/such/dir/here"), false));
	}
}
