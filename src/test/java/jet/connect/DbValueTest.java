/*
 * Tests the DbValue column types. The first test builds one DbValue per column of an in-memory
 * HSQLDB table with DbValue.makeDbValue and a DbColDesc taken from the result set metadata. It
 * reads a null row and then a filled row into the same objects, and checks the typed getters,
 * clone, equals and compareTo. The other tests cover the encoded path of DbChar, conversion
 * through setValue, and text parsing in DbBit. Each test opens its own named in-memory database,
 * so tables from one test cannot clash with another's.
 */
package jet.connect;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

public class DbValueTest
{
    /**
     * Loads the HSQLDB driver by class name and opens an in-memory database under the given name,
     * using HSQLDB's default SA user with an empty password.
     */
    private Connection open(String name) throws Exception
    {
        Class.forName("org.hsqldb.jdbcDriver");
        return DriverManager.getConnection("jdbc:hsqldb:mem:" + name, "SA", "");
    }

    @Test
    public void readsEachColumnTypeFromResultSet() throws Exception
    {
        Connection con = open("dbvalue1");
        Statement st = con.createStatement();
        st.execute("CREATE TABLE T (B BOOLEAN, TI TINYINT, SI SMALLINT, I INTEGER, BI BIGINT, R REAL,"
                   + " D DOUBLE, N DECIMAL(10,2), C VARCHAR(10), DT DATE, TM TIME, TS TIMESTAMP)");
        st.execute("INSERT INTO T VALUES (TRUE, 7, 300, 70000, 5000000000, 1.5, 2.25, 12.34, 'abcdefg',"
                   + " DATE '2020-01-05', TIME '10:20:30', TIMESTAMP '2020-01-05 10:20:30.5')");
        st.execute("INSERT INTO T VALUES (NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");
        ResultSet rs = st.executeQuery("SELECT * FROM T ORDER BY I");
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        DbValue[] vals = new DbValue[n];
        for(int i = 0; i < n; i++)
        {
            // HSQLDB reports the BOOLEAN column as Types.BOOLEAN. It is mapped to Types.BIT so
            // that makeDbValue yields the DbBit that the instanceof check further down expects.
            int type = md.getColumnType(i + 1);
            if(type == Types.BOOLEAN)
                type = Types.BIT;
            // C is declared 5 wide here, so longer text is cut to 5
            int prec = md.getColumnName(i + 1).equals("C") ? 5 : md.getPrecision(i + 1);
            // One DbValue per column is reused for both rows, and each set call overwrites its
            // content.
            vals[i] = DbValue.makeDbValue(new DbColDesc(md.getColumnName(i + 1), type,
                                           prec, md.getScale(i + 1), 1));
        }
        // NULL row sorts first
        assertTrue(rs.next());
        for(int i = 0; i < n; i++)
        {
            // JDBC columns are 1-based, so array slot i reads column i + 1.
            vals[i].set(rs, i + 1);
            assertTrue(vals[i].isNull(), md.getColumnName(i + 1));
        }
        // Clones are taken while every value still holds the null row, because the same objects
        // are filled with the next row. The clones keep the null state for the compareTo checks.
        DbValue[] nulls = new DbValue[n];
        for(int i = 0; i < n; i++)
            nulls[i] = (DbValue)vals[i].clone();
        assertTrue(rs.next());
        for(int i = 0; i < n; i++)
            vals[i].set(rs, i + 1);
        assertTrue(vals[0] instanceof DbBit && ((DbBit)vals[0]).get());
        assertEquals(7, ((DbTinyInt)vals[1]).intValue());
        assertEquals(300, ((DbSmallInt)vals[2]).intValue());
        // INTEGER is checked only through toString, which gives the plain digits.
        assertEquals("70000", vals[3].toString());
        assertEquals(5000000000L, ((DbBigInt)vals[4]).get());
        assertEquals(1.5, ((DbNumber)vals[5]).doubleValue());
        assertEquals(2.25, ((DbDouble)vals[6]).get());
        assertEquals(new BigDecimal("12.34"), ((DbDecimal)vals[7]).get());
        // The 7-character abcdefg comes back as abcde because of the precision of 5 given to C
        // above.
        assertEquals("abcde", ((DbChar)vals[8]).get());
        assertEquals("2020-01-05", vals[9].toString());
        assertEquals("2020-01-05", vals[9].toFormatString("yyyy-MM-dd"));
        assertTrue(vals[10] instanceof DbTime);
        // The .5 fractional second of the timestamp reads back as 500000000 nanoseconds.
        assertEquals(500000000, ((DbTimestamp)vals[11]).getNanos());
        for(int i = 0; i < n; i++)
        {
            // A clone of a filled value must equal it and compare as 0.
            DbValue c = (DbValue)vals[i].clone();
            assertTrue(c.equals(vals[i]), md.getColumnName(i + 1));
            assertEquals(0, c.compareTo(vals[i]));
            // a null sorts before any value
            assertEquals(1, vals[i].compareTo(nulls[i]), md.getColumnName(i + 1));
            assertEquals(-1, nulls[i].compareTo(vals[i]));
        }
        con.close();
    }

    @Test
    public void encodedCharDecodesAlikeOnEveryCall() throws Exception
    {
        Connection con = open("dbvalue2");
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery("VALUES ('Grüße')");
        assertTrue(rs.next());
        DbColDesc desc = new DbColDesc("C", Types.VARCHAR, 10, 0, 1);
        // With auto-encoding switched off and encoding on, set stores the text in encoded form, as
        // the next assertion shows, and toConvertString turns it back.
        desc.setNotAutoEncode(true);
        desc.setEncode(true);
        DbChar c = (DbChar)DbValue.makeDbValue(desc);
        c.set(rs, 1);
        String stored = c.get();
        // The expected stored text is the platform-default bytes of the value read as ISO-8859-1.
        // On a UTF-8 platform, ü and ß each become two characters.
        assertEquals(new String("Grüße".getBytes(), "8859_1"), stored);
        assertEquals("Grüße", c.toConvertString());
        // the stored value stays encoded, so a second call gives the same text
        assertEquals("Grüße", c.toConvertString());
        assertEquals(stored, c.get());
        con.close();
    }

    @Test
    public void setValueConvertsThroughText()
    {
        // setValue goes through text in both directions: the DbChar 42 is parsed into the integer
        // 42, and the double 2.5 becomes the text 2.5.
        DbInteger i = new DbInteger(DbValue.INTEGER_DESC);
        i.setValue(new DbChar("42"));
        assertEquals(42, i.get());
        DbChar c = new DbChar(DbValue.CHAR_DESC);
        c.setValue(new DbDouble(2.5));
        assertEquals("2.5", c.get());
        // A DbChar built from the descriptor alone holds null, and copying it in makes the target
        // null.
        c.setValue(new DbChar(DbValue.CHAR_DESC));
        assertTrue(c.isNull());
    }

    @Test
    public void bitParsesText()
    {
        DbBit b = (DbBit)DbValue.makeDbValue(new DbColDesc("B", Types.BIT, 1, 0, 1));
        // Both the word TRUE and the digit 0 are accepted as input.
        b.setValue("TRUE");
        assertTrue(b.get());
        b.setValue("0");
        assertFalse(b.get());
        // false compares below true, so the result is -1.
        assertEquals(-1, b.compareTo(new DbBit(true)));
    }
}
