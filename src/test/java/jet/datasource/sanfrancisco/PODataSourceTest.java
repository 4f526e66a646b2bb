/*
 * Tests PODataSource over an in-memory store of orders by company, served through two JRPrintable
 * classes. OrderPrintable yields one order per next and returns a LinePrintable for its Lines
 * property, and LinePrintable walks the lines of one order. The data source loads the class named
 * by Class_Name, initializes it with Company_Id and the other keys as properties, and flattens the
 * selected order and line columns into rows. @Name values are looked up in a Hashtable keyed by
 * upper-case name. lastProps is static and overwritten on every initializePrintable, so a test
 * reads it right after its own run.
 */
package jet.datasource.sanfrancisco;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.sf.gf.DDecimalFactory;
import com.ibm.sf.gf.DIntegerFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.JRParameter;
import jet.datasource.JRUserDataSourceException;

import org.junit.jupiter.api.Test;

/**
 * The business-object data source over orders held in memory (printables below), run in the
 * framework stand-in's business-object environment.
 */
public class PODataSourceTest {

    // company -> orders; an order is {id, customer, total, lines}, a line {product, qty}
    static Hashtable store = new Hashtable();
    /**
     * Holds the property table passed to the last initializePrintable, so tests can see which keys
     * the data source passed on.
     */
    static Hashtable lastProps = null;
    static {
        // ACME has two orders, the second with an empty line array, and OTHER has one. Totals are
        // kept as text and parsed into decimals on each read.
        Vector acme = new Vector();
        acme.addElement(new Object[] {new Integer(1), "Bolt Ltd", "12.50",
            new Object[][] {{"Nut", new Integer(10)}, {"Screw", new Integer(4)}}});
        acme.addElement(new Object[] {new Integer(2), "Cog Inc", "3.00", new Object[0][]});
        store.put("ACME", acme);
        Vector other = new Vector();
        other.addElement(new Object[] {new Integer(9), "Zed", "1.00", new Object[][] {{"Pin", new Integer(1)}}});
        store.put("OTHER", other);
    }

    public static class OrderPrintable implements JRPrintable {
        /**
         * The descriptors are in property index order. Id, Customer and Total are plain values,
         * and Lines is a nested printable of LinePrintable. Id's flags differ from the others, and
         * the data source reports column 1 as columnNoNulls.
         */
        static JRPropertyDescriptor[] descs = {
            new JRPrimitivePropertyDescriptor("Id", "com.ibm.sf.gf.DInteger", "getId", false, true, 10, 0, false),
            new JRPrimitivePropertyDescriptor("Customer", "java.lang.String", "getCustomer", false, false, 30, 0, true),
            new JRPrimitivePropertyDescriptor("Total", "com.ibm.sf.gf.DDecimal", "getTotal", false, false, 10, 2, true),
            new JRPOPropertyDescriptor("Lines", LinePrintable.class.getName(), "getLines", true)};
        Vector orders = new Vector();
        /**
         * Starts at -1 so that the first next moves to index 0; getPropertyValueAt needs a next
         * that returned true before it.
         */
        int pos = -1;

        public int getNumberOfProperties() { return descs.length; }
        public JRPropertyDescriptor getPropertyDescriptorAt(int i) { return descs[i]; }
        /**
         * Builds each value on every call. Index 0 wraps the Integer in a DInteger, index 2 parses
         * the text into a DDecimal, and any other index past 1 returns a new LinePrintable over
         * this order's lines, so each order gets its own fresh line cursor.
         */
        public Object getPropertyValueAt(int i) {
            Object[] o = (Object[])orders.elementAt(pos);
            switch (i) {
            case 0: return DIntegerFactory.createDInteger(((Integer)o[0]).intValue());
            case 1: return o[1];
            case 2: return DDecimalFactory.createDDecimal((String)o[2]);
            default: return new LinePrintable((Object[][])o[3]);
            }
        }
        public boolean next() { return ++pos < orders.size(); }
        public void initializePrintable(String companyId, String controllerName, boolean agg, Hashtable props)
            throws JRUserDataSourceException {
            // Recorded before the company lookup, so lastProps is set even when the lookup throws.
            lastProps = props;
            Vector v = (Vector)store.get(companyId);
            if (v == null)
                throw new JRUserDataSourceException("no company " + companyId);
            orders = v;
        }
        /**
         * Replaces the field with a new empty vector instead of clearing it, since the old vector
         * belongs to the shared store.
         */
        public void uninitializePrintable() { orders = new Vector(); }
    }

    public static class LinePrintable implements JRPrintable {
        static JRPropertyDescriptor[] descs = {
            new JRPrimitivePropertyDescriptor("Product", "java.lang.String", "getProduct", false, false, 20, 0, true),
            new JRPrimitivePropertyDescriptor("Qty", "java.lang.Integer", "getQty", false, false, 5, 0, true)};
        Object[][] lines = new Object[0][];
        int pos = -1;

        public LinePrintable() {}
        LinePrintable(Object[][] lines) { this.lines = lines; }
        public int getNumberOfProperties() { return descs.length; }
        public JRPropertyDescriptor getPropertyDescriptorAt(int i) { return descs[i]; }
        // past the last line (no line at all) every value is null
        public Object getPropertyValueAt(int i) { return pos < lines.length ? lines[pos][i] : null; }
        /**
         * With no lines, the first next returns false and leaves pos at 0, which equals
         * lines.length, so getPropertyValueAt gives null. This is how an order without lines still
         * gets null line columns.
         */
        public boolean next() { return ++pos < lines.length; }
        public void initializePrintable(String c, String n, boolean a, Hashtable p) {}
        public void uninitializePrintable() {}
    }

    // columns: 1 Id, 2 Customer, 3 Total, 4 Product, 5 Qty (the depth-first holder numbers)
    static String param(String company, String extra) {
        // Builds the newline-separated key=value text. Util.storeIntegerArrary encodes the column
        // numbers 1 to 5, and SelectedCollection names the Lines path, giving one row per line.
        // extra is appended unchanged after the last newline.
        return "Class_Name=" + OrderPrintable.class.getName() + "\n"
            + "Company_Id=" + company + "\n"
            + "SelectedColumns=" + Util.storeIntegerArrary(new int[] {1, 2, 3, 4, 5}) + "\n"
            + "SelectedCollection=;/Lines/;\n" + extra;
    }

    static Hashtable params(String name, String value) {
        // The key is stored upper-case, so the name Cust is found as CUST when @Cust is resolved.
        Hashtable h = new Hashtable();
        h.put(name.toUpperCase(), new JRParameter(name, JRParameter.TYPE_STRING, value));
        return h;
    }

    @Test
    public void readsOneRowPerLineOfEachOrder() throws Exception {
        PODataSource ds = new PODataSource();
        ResultSet rs = ds.getResultSet(param("ACME", ""));
        ResultSetMetaData md = rs.getMetaData();
        assertEquals(5, md.getColumnCount());
        assertEquals("Total", md.getColumnName(3));
        assertEquals(Types.DECIMAL, md.getColumnType(3));
        // Only the Id column is expected to be reported as columnNoNulls.
        assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
        StringBuffer sb = new StringBuffer();
        while (rs.next()) {
            // getBigDecimal with scale 2 gives 12.50. wasNull follows getInt(5), so a missing Qty
            // reads as 0 and then appends (null).
            sb.append(rs.getInt(1)).append(',').append(rs.getString(2)).append(',')
              .append(rs.getBigDecimal(3, 2)).append(',').append(rs.getString(4)).append(',')
              .append(rs.getInt(5)).append(rs.wasNull() ? "(null)" : "").append(';');
        }
        System.out.println("PODataSource rows: " + sb);
        // the order without lines still gives one row, its line columns null
        assertEquals("1,Bolt Ltd,12.50,Nut,10;1,Bolt Ltd,12.50,Screw,4;2,Cog Inc,3.00,null,0(null);", sb.toString());
        // The result set is released before the same data source object runs again.
        ds.releaseResultSet();

        // the kept process gets a new work area for the next run
        rs = ds.getResultSet(param("OTHER", ""));
        assertTrue(rs.next());
        // OTHER's only order has id 9 and one line, so it yields exactly one row.
        assertEquals(9, rs.getLong(1));
        assertFalse(rs.next());
        ds.releaseResultSet();
    }

    @Test
    public void resolvesParametersIntoTheCompanyQueryAndCustomKeys() throws Exception {
        Vector groups = new Vector();
        Vector g = new Vector();
        // The condition group holds a field expression, an operator, the value @Cust and an empty
        // last entry. Its encoded text has every backslash doubled before it goes into the key
        // text.
        g.addElement(new String[] {"x.getCustomer()", "=", "@Cust", ""});
        groups.addElement(g);
        String extra = "OrdersQuery=" + Util.storeSCGroups(groups).replace("\\", "\\\\") + "\nRegion=@Cust\n";
        Hashtable h = params("Cust", "ACME");
        PODataSource ds = new PODataSource();
        // Company_Id=@Cust resolves through h to ACME, so the ACME orders are read.
        ResultSet rs = ds.getResultSet(param("@Cust", extra), h, true);
        assertTrue(rs.next());
        assertEquals("ACME", lastProps.get("Region"));
        // Region and the condition group both have @Cust replaced by ACME, and the group becomes a
        // query string; Class_Name is not passed on to the printable.
        assertEquals("select x from y x where (x.getCustomer() = ACME);", lastProps.get("OrdersQuery"));
        assertNull(lastProps.get("Class_Name"));
        ds.releaseResultSet();

        // a parameter without a value stops the run
        assertThrows(JRUserDataSourceException.class,
            () -> new PODataSource().getResultSet(param("@Company", ""), new Hashtable(), true));
    }

    @Test
    public void refusesAClassThatCannotBeLoaded() {
        // A Class_Name that names no loadable class must end in JRUserDataSourceException.
        assertThrows(JRUserDataSourceException.class,
            () -> new PODataSource().getResultSet("Class_Name=no.such.Printable\n"));
    }

    @Test
    public void collectsTheParameterNamesOfTheKeysAndHostVariables() throws Exception {
        // Company_Id=@Comp gives Comp. Each semicolon-separated host variable entry holds a name,
        // a type and a parameter, giving P1 and P2. The size of 3 shows that the names a and b are
        // not collected.
        Vector v = new PODataSource().getParameterNames(
            "Company_Id=@Comp\nOrdersHostVariableNames=a,java.lang.String,P1;b,com.ibm.sf.gf.DInteger,P2\n");
        assertTrue(v.contains("Comp") && v.contains("P1") && v.contains("P2"), v.toString());
        assertEquals(3, v.size());
    }
}
