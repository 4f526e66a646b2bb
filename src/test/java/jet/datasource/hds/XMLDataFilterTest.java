/*
 * Builds, through reflection, a UFakeHDSTable tree for orders and orders.order that points at an
 * XML file. It then reads the file row by row through JetHDSDatasetImpl, or hands it to
 * XMLDataFilter to see a malformed file rejected. call and column wrap the non-public methods of
 * UFakeHDSTable. tables must set the URI and append the child table before adding columns, because
 * the columns go onto the table fetched back from getTabs.
 */
package jet.datasource.hds;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Types;

import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Records read out of an XML file for the tables the engine asks for (the engine builds these
 * tables in its own package; here they are made the same way by reflection).
 */
public class XMLDataFilterTest {

    @TempDir
    File dir;

    /**
     * getDeclaredMethod finds only methods declared on UFakeHDSTable itself, with exactly these
     * parameter types; setAccessible lets the test call them despite their access.
     */
    static Object call(Object o, String name, Class[] types, Object[] args) throws Exception {
        Method m = UFakeHDSTable.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(o, args);
    }

    /**
     * The column's full name is the table's full name, a dot and the column name. att marks an XML
     * attribute, and index is the 1-based position the dataset getters use later, so id at index 3
     * is read with getInt(3). The remaining arguments are fixed.
     */
    static void column(UFakeHDSTable t, String name, int type, boolean att, int index) throws Exception {
        call(t, "appendColumn", new Class[] {String.class, String.class, boolean.class, int.class, String.class,
            boolean.class, boolean.class, int.class},
            new Object[] {name, t.getFullName() + "." + name, Boolean.FALSE, new Integer(type), "", Boolean.FALSE,
                Boolean.valueOf(att), new Integer(index)});
    }

    // orders.order with the columns customer, total and the attribute id
    static UFakeHDSTable tables(String uri) throws Exception {
        Constructor c = UFakeHDSTable.class.getDeclaredConstructor(new Class[] {String.class});
        c.setAccessible(true);
        UFakeHDSTable root = (UFakeHDSTable)c.newInstance(new Object[] {"orders"});
        call(root, "setURI", new Class[] {String.class}, new Object[] {uri});
        call(root, "appendTable", new Class[] {String.class}, new Object[] {"orders.order"});
        UFakeHDSTable order = (UFakeHDSTable)root.getTabs().elementAt(0);
        column(order, "customer", Types.VARCHAR, false, 1);
        column(order, "total", Types.DECIMAL, false, 2);
        column(order, "id", Types.INTEGER, true, 3);
        return root;
    }

    @Test
    public void readsOneRecordPerElement() throws Exception {
        File xml = new File(dir, "orders.xml");
        Files.write(xml.toPath(), AnalyXSDTest.XML.getBytes("UTF-8"));
        JetHDSDatasetImpl ds = new JetHDSDatasetImpl(tables(xml.getPath()));
        StringBuffer sb = new StringBuffer();
        // next takes the table's full name and moves to the next order element, returning false
        // after the last one.
        while (ds.next("orders.order")) {
            sb.append(ds.getInt(3)).append(' ').append(ds.getString(1)).append(' ').append(ds.getBigDecimal(2));
            // wasNull refers to the last getter, getBigDecimal on total. The second order has no
            // total, so it prints null followed by (null).
            sb.append(ds.wasNull() ? "(null)" : "").append(';');
        }
        System.out.println("XMLDataFilter records: " + sb);
        assertEquals("1 Bolt 12.50;2 Cog null(null);", sb.toString());
    }

    @Test
    public void unreadableFileIsReported() throws Exception {
        File xml = new File(dir, "broken.xml");
        // The file breaks off after the opening tags and is not well-formed, so the XMLDataFilter
        // constructor must throw.
        Files.write(xml.toPath(), "<orders><order>".getBytes("UTF-8"));
        assertThrows(JRUserDataSourceException.class, () -> new XMLDataFilter(tables(xml.getPath())));
    }
}
