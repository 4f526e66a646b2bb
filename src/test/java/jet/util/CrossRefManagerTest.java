/*
 * Creates a cross reference manager for catalog cat in the temp folder, with one data source and
 * three monitored object types. The tests record references between named objects and check
 * lookups in both directions. They also cover reopening from disk, text export, counted
 * duplicates, closing a report, and refusing an unmonitored type. Each test ends with exit.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cross references of a catalog kept in an HSQLDB database, saved, reopened and exported.
 */
public class CrossRefManagerTest {

    @TempDir
    File dir;

    /**
     * Only TABLE, QUERY and REPORT are monitored; addReference refuses any other type.
     */
    CrossRefManager create() throws Exception {
        Vector sources = new Vector();
        sources.addElement("DS1");
        Vector types = new Vector();
        types.addElement(new Integer(ReferRelationConstants.TABLE));
        types.addElement(new Integer(ReferRelationConstants.QUERY));
        types.addElement(new Integer(ReferRelationConstants.REPORT));
        return new CrossRefManager("cat", dir.getPath() + File.separator, sources, types);
    }

    @Test
    public void referencesAreStoredReopenedAndExported() throws Exception {
        CrossRefManager m = create();
        // Arguments: referring name and type, referred name and type, data source.
        m.addReference("Orders", 7, "customers", 1, "DS1");
        m.addReference("Orders", 7, "orders", 1, "DS1");
        // saveCatalog comes before exit, so the second manager finds both references.
        m.saveCatalog();
        m.exit();

        // This constructor opens the saved store without lists of data sources or types.
        CrossRefManager m2 = new CrossRefManager("cat", dir.getPath() + File.separator);
        Vector refs = m2.getReferObjects("Orders", 7, "DS1");
        assertEquals(2, refs.size());
        assertTrue(refs.contains(new ReferObject("customers", 1)));
        // Reverse lookup: the objects that refer to orders, type 1, in DS1.
        Vector by = m2.getReferredByObject("orders", 1, "DS1");
        assertEquals(1, by.size());
        assertEquals("Orders", ((ReferObject)by.elementAt(0)).getName());

        File out = new File(dir, "refs.txt");
        m2.exportReferences(out.getPath());
        String text = new String(Files.readAllBytes(out.toPath()));
        // The export is expected to tag Orders as Query and customers as Table.
        assertTrue(text.indexOf("Orders[Query]") >= 0, text);
        assertTrue(text.indexOf("customers[Table]") >= 0, text);
        m2.exit();
    }

    @Test
    public void repeatedReferenceIsCountedAndDeletedStepwise() throws Exception {
        CrossRefManager m = create();
        m.addReference("Orders", 7, "customers", 1, "DS1");
        // The same reference added twice is counted, so one delete still leaves it in place.
        m.addReference("Orders", 7, "customers", 1, "DS1");
        m.delReference("Orders", 7, "customers", 1, "DS1");
        assertEquals(1, m.getReferObjects("Orders", 7, "DS1").size());
        m.delReference("Orders", 7, "customers", 1, "DS1");
        assertEquals(0, m.getReferObjects("Orders", 7, "DS1").size());
        m.exit();
    }

    @Test
    public void savedReportKeepsItsRowsOfAnotherDataSource() throws Exception {
        CrossRefManager m = create();
        // DS2 must be added before references in it are imported.
        m.addDataSource("DS2");
        Vector refs = new Vector();
        refs.addElement(new ReferRelation("DS1", "r.cls", 11, "customers", 1));
        refs.addElement(new ReferRelation("DS2", "r.cls", 11, "orders", 1));
        // Imports rows for r.cls in two data sources.
        m.importReferences(refs);
        m.addReference("r.cls", 11, "items", 1, "DS1");
        // Closing r.cls with true keeps its DS2 row, which was not touched in this session.
        m.closeReport("r.cls", true);
        assertEquals(1, m.getReferObjects("r.cls", 11, "DS2").size());
        m.exit();
    }

    @Test
    public void unmonitoredTypeIsRefused() throws Exception {
        CrossRefManager m = create();
        try {
            // FORMULA is not among the monitored types, so a CrossRefException naming
            // INVALID_OPERATION is expected.
            m.addReference("Orders", 7, "x", ReferRelationConstants.FORMULA, "DS1");
            fail("type 8 is not monitored");
        } catch (CrossRefException e) {
            assertTrue(e.getMessage().indexOf("INVALID_OPERATION") >= 0);
        }
        m.exit();
    }
}
