package jet.acl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Access control lists: the tab-delimited text import, the XML export and import, and the row
 * and column policies PermissionManager gives a user.
 */
public class JetAclImportExportTest {

    @TempDir
    File dir;

    private File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    private static Vector cols(String s) {
        Vector v = new Vector();
        for (int i = 0; i < s.length(); i++)
            v.addElement(s.substring(i, i + 1));
        return v;
    }

    // ann and bob are clerks; ann sees the West region only, the clerks Sales only
    static final String TEXT = "User\tRole\tColumn\tOperator\tValue\tEmail\n"
        + "ann\tclerk\tREGION\t=\tWest\tann@example.com\n"
        + "bob\tclerk\t\t\t\tbob@example.com\n"
        + "\tclerk\tDEPT\t=\tSales\t\n";

    @Test
    public void textImportGivesUsersRolesAndARowFilter() throws Exception {
        JetAcl acl = JetAcl.importTxt(write("acl.txt", TEXT).getPath());
        JetUser ann = (JetUser)acl.getUser("ann");
        assertEquals("ann@example.com", ann.getEmail());
        assertNotNull(acl.getUser("bob"));
        assertNotNull(acl.getRole("clerk"));
        assertTrue(((JetRole)acl.getRole("clerk")).getSubUserNames().contains("ann"));

        // rows: ann's own condition or her role's; columns: the clerks may see A, B and C, ann not B
        acl.setRLSValid(true);
        acl.setCLSValid(true);
        JetCLSPolicy deny = new JetCLSPolicy();
        deny.setDetail(true, cols("B"));
        acl.getAclEntry(ann).addPermission(new JetPermission(0, 2, deny));
        JetCLSPolicy allow = new JetCLSPolicy();
        allow.setDetail(false, cols("ABC"));
        acl.getAclEntry((JetRole)acl.getRole("clerk")).addPermission(new JetPermission(0, 2, allow));
        PermissionManager pm = new PermissionManager(acl, "ann");
        System.out.println("ann's row policy: " + pm.getRLSPolicy());
        assertEquals("((((REGION=West)ENDGroup)OR)OR(((REGION=West)OR(DEPT=Sales)ENDGroup)OR)END)END",
            pm.getRLSPolicy().toString());
        assertEquals("[B, D]", pm.getDeniedColumns(cols("ABD")).toString());
        assertFalse(pm.isAllowAllColumns());

        // without CLS the column questions are refused
        acl.setCLSValid(false);
        assertThrows(ACLException.class, () -> new PermissionManager(acl, "ann").getDeniedColumns(cols("A")));
    }

    @Test
    public void xmlExportAndImportNeedALicence() throws Exception {
        // saving and opening XML are licensed features; without a licence key both are refused
        JetAcl acl = JetAcl.importTxt(write("acl.txt", TEXT).getPath());
        File xml = new File(dir, "acl.xml");
        assertThrows(ACLException.class, () -> JetAcl.exportToXML(acl, xml.getPath()));
        assertFalse(xml.exists());
        File in = write("in.xml", "<?xml version=\"1.0\"?><ACL/>");
        assertThrows(ACLException.class, () -> JetAcl.importXML(in.getPath()));
    }

    @Test
    public void emptyEntryInAUserListIsSkipped() throws Exception {
        File f = write("list.txt", "User\tRole\tColumn\tOperator\tValue\nann||bob\tclerk\tREGION\t=\tWest\n");
        JetAcl acl = JetAcl.importTxt(f.getPath());
        assertNotNull(acl.getUser("ann"));
        assertNotNull(acl.getUser("bob"));
    }

    @Test
    public void malformedLineIsReported() throws Exception {
        // a quoted user name that is never closed
        File f = write("bad.txt", "User\tRole\n\"ann\tclerk\n");
        assertThrows(ACLException.class, () -> JetAcl.importTxt(f.getPath()));
    }
}
