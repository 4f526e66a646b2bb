/*
 * Writes small tab-separated security files to a temporary folder and reads them with RSTextReader
 * into a store. It converts that store into a JetRecordSecurity and checks its per-user filters,
 * administrator status and user titles. A last test checks that the field splitters of
 * RSTextReader and AclTextReader keep a delimiter that sits inside quotes.
 */
package jet.rcdsecurity;

import static org.junit.jupiter.api.Assertions.*;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RSTextReaderTest {

	@TempDir
	File dir;

	@Test
	public void readsFiltersOfUsersAndRoles() throws Exception {
		File f = new File(dir, "secu.txt");
		Files.write(f.toPath(), ("User\tRole\tColumn\tOperator\tValue\tEmail\n"
			+ "ann\t\tREGION\t=\tEast\tann@x.org\n"
			+ "bob\tclerk\t\t\t\t\n"
			+ "\tclerk\tREGION\t=\tWest\t\n"
			+ "root\t\t\t\t\t\n").getBytes("UTF-8"));
		RcdSecuStore store = RSTextReader.read(f.getPath());
		JetRecordSecurity secu = store.convert();

		Vector ann = secu.getSecuByUser("ann");
		System.out.println("record filters: ann=" + ann + " bob=" + secu.getSecuByUser("bob"));
		assertEquals(1, ann.size());
		SecurityFilterInfo fi = (SecurityFilterInfo)ann.elementAt(0);
		assertEquals("REGION", fi.getColumn());
		assertEquals("East", fi.getValue());
		assertFalse(secu.isAdmin("ann"));

		Vector bob = secu.getSecuByUser("bob");
		assertEquals(1, bob.size());
		assertEquals("West", ((SecurityFilterInfo)bob.elementAt(0)).getValue());

		// a user with neither filter nor role is an administrator, who is not filtered
		assertTrue(secu.isAdmin("root"));
		assertEquals(0, secu.getSecuByUser("root").size());
	}

	@Test
	public void usersGetTheirTitle() throws Exception {
		File f = new File(dir, "titles.txt");
		Files.write(f.toPath(), ("User\tRole\tColumn\tOperator\tValue\tTitle\n"
			+ "ann\t\tREGION\t=\tEast\tClerk\n").getBytes("UTF-8"));
		JetRecordSecurity secu = RSTextReader.read(f.getPath()).convert();
		assertEquals("Clerk", ((JetUserInfo)secu.getUserInfo("ann")).getTitle());
	}

	@Test
	public void quotedFieldKeepsItsDelimiter() {
		// With a comma as delimiter and a double quote as quote sign, the quoted "Smith, Ann"
		// stays one field with its quotes removed, giving three fields rather than four.
		assertArrayEquals(new String[] {"1", "Smith, Ann", "x"}, RSTextReader.parse("1,\"Smith, Ann\",x", ",", "\""));
		assertArrayEquals(new String[] {"1", "a;b"}, jet.acl.AclTextReader.parse("1;\"a;b\"", ";", "\""));
	}
}
