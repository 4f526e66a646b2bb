/*
 * Covers the binary round trip of a page access list and two filters that renumber pages of a
 * wrapped report. Communicators are dynamic proxies whose handlers either record the page asked
 * for or return fixed answers. This lets the test see exactly which underlying pages a filter
 * reaches. A filter given the map {4, 7} turns its own page 1 into 4 and page 2 into 7.
 */
package jet.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

import org.junit.jupiter.api.Test;

/**
 * Page access lists in their binary file, and the filter that shows a user only his pages.
 */
public class PageSecurityTest {

    @Test
    public void aclIsWrittenAndReadBack() throws Exception {
        PageACL acl = new PageACL();
        acl.put("admin", new int[] {1, 2, 3});
        acl.put("sales", new int[] {2});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        acl.write(out);
        PageACL back = new PageACL();
        back.read(new ByteArrayInputStream(out.toByteArray()));
        assertArrayEquals(new int[] {1, 2, 3}, back.get("admin"));
        // With several user names, the entry of the first name found in the array's order is
        // returned, here sales rather than admin; a name with no entry gives null.
        assertArrayEquals(new int[] {2}, back.get(new String[] {"guest", "sales", "admin"}));
        assertNull(back.get(new String[] {"guest"}));
    }

    @Test
    public void otherHeaderLeavesAclEmpty() throws Exception {
        PageACL acl = new PageACL();
        acl.put("x", new int[] {1});
        // Eight bytes that do not start with what write produces; reading them empties the list,
        // dropping the entry put before.
        acl.read(new ByteArrayInputStream(new byte[] {0, 0, 0, 2, 0, 0, 0, 1}));
        assertTrue(acl.isEmpty());
    }

    @Test
    public void filterShowsOnlyMappedPages() {
        final Vector asked = new Vector();
        // Records the first argument of each getPage call; every method of the proxy returns null.
        Communicator original = (Communicator)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Communicator.class}, (proxy, m, args) -> {
                if (m.getName().equals("getPage"))
                    asked.addElement(args[0]);
                return null;
            });
        PageFilter f = new PageFilter(original, new int[] {4, 7});
        assertEquals(2, f.getNumberOfPages());
        assertEquals(2, f.getPageNum());
        f.getPage(2);
        f.getPage(1);
        // Filtered page 2 reached page 7 and page 1 reached page 4, in the order they were called.
        assertEquals("[7, 4]", asked.toString());
        // Page 3 lies beyond the two-entry map and indexes past its end.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> f.getPage(3));
        // An empty map reports -1 pages, not 0.
        assertEquals(-1, new PageFilter(original, new int[0]).getNumberOfPages());
    }

    @Test
    public void dataStreamFilterReadsOnlyMappedPages() throws Exception {
        final Vector asked = new Vector();
        Communicator comm = (Communicator)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Communicator.class}, (proxy, m, args) -> null);
        DataStream original = new DataStream() {
            public DSPage getPage(int n) {
                asked.addElement(new Integer(n));
                return null;
            }
        };
        // Of pages 2, 3 and 0, only 2 falls inside the two-entry map; the other two return null
        // without reaching the wrapped stream, so only 7 is recorded.
        DataStreamFilter f = new DataStreamFilter(comm, original, new int[] {4, 7});
        assertNull(f.getPage(2));
        assertNull(f.getPage(3));
        assertNull(f.getPage(0));
        assertEquals("[7]", asked.toString());
    }

    /** A communicator of the given number of pages, each a new DSPage, with the given links. */
    static Communicator pages(final int n, final Vector links) {
        // Each getPage call answers a new DSPage, so one page's last-page flag cannot leak into
        // another's.
        return (Communicator)Proxy.newProxyInstance(PageSecurityTest.class.getClassLoader(),
            new Class[] {Communicator.class}, (proxy, m, args) -> {
                if (m.getName().equals("getPage")) return new DSPage();
                if (m.getName().equals("getPageNum")) return new Integer(n);
                if (m.getName().equals("getLinkComms")) return links;
                return null;
            });
    }

    @Test
    public void onlyTheLastPageOfTheLinkedReportsIsLast() {
        Vector links = new Vector();
        links.addElement(pages(2, null));
        // Filtering the five-page report to pages 4 and 5 and adding one linked report of two
        // pages gives three printable pages. Only the third, the linked report's last page, is
        // flagged last.
        PageFilter f = new PageFilter(pages(5, links), new int[] {4, 5});
        assertFalse(((DSPage)f.getPrintable(1)).isLastPage());
        assertFalse(((DSPage)f.getPrintable(2)).isLastPage());
        assertTrue(((DSPage)f.getPrintable(3)).isLastPage());
        // With no linked reports, even the first filtered page is flagged last.
        assertTrue(((DSPage)new PageFilter(pages(5, null), new int[] {4, 5}).getPrintable(1)).isLastPage());
    }
}
