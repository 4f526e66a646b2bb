/*
 * Loads the whole result of one SQL query into memory as typed column arrays and wraps them, with
 * the row count, in an SQLCollection. The query runs twice on the same prepared statement. The
 * first run only counts rows, so each array can be allocated at its exact size, and the second run
 * reads the values. The inherited filter supplies the SQL rewrite, the width of the output through
 * realNames, and the mapping from result columns to output slots.
 */
package com.mirevo.jdbc.jdbc;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.TableFilterImpl;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class JDBCReader extends TableFilterImpl {

    public static final String STATEMENT = "SELECT * FROM ";


    public JCollection read(String driver, String url, String user, String pwd, String sql)
        throws SQLException, ClassNotFoundException {

        // Connect to database
        Class.forName(driver);
        Connection con = DriverManager.getConnection(url, user, pwd);
        try {
        // The statement is rewritten by the inherited filter before it is prepared, so the SQL
        // that runs can differ from the argument.
        sql = refreshSQL(sql);
        PreparedStatement st = con.prepareStatement(sql);

        // Counts rows
        ResultSet rs = st.executeQuery();
        // Counting needs a full pass because JDBC gives no row count up front, and this count
        // fixes the length of every column array below.
        int rows = 0;
        while (rs.next()) {
            ++rows;
        }
        rs.close();
        // Running the same statement again gives a fresh cursor positioned before the first row.
        rs = st.executeQuery();
        // Gets metadata
        ResultSetMetaData rsmd = rs.getMetaData();

        int cols = rsmd.getColumnCount();


        JDebug.OUTMSG("JDBCReader", "" + this, "" + sql + "\t" + "Fetch rows: "+rows + ", col: "+ cols, 1);


        int[] colTypes = new int[cols];
        // Output slots follow realNames, not the result's column count, so a slot that no result
        // column maps to stays null.
        Object[] columns = new Object[realNames.length];
        // selColIndex[i] is the output slot for result column i+1, because JDBC columns are
        // 1-based and the arrays are 0-based.
        int[] selColIndex = getSelColIndex(rsmd);

        // Each mapped slot gets an array matching the SQL type, so an INTEGER column over 3 rows
        // becomes int[3]. FLOAT and REAL both become float, and NUMERIC and DECIMAL become
        // BigDecimal. Unlisted types leave the slot null, and the read loop skips them through its
        // own default case.
        for (int i = 0; i < cols; ++i) {
            int index = selColIndex[i];
            colTypes[i] = rsmd.getColumnType(i + 1);

            // Builds a column in correspondence with the column type
            switch (colTypes[i]) {
                case Types.BIT: columns[index] = new boolean[rows]; break;
                case Types.TINYINT: columns[index] = new byte[rows]; break;

                case Types.BIGINT: columns[index] = new long[rows]; break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR: columns[index] = new String[rows]; break;

                case Types.NUMERIC:
                case Types.DECIMAL: columns[index] = new BigDecimal[rows]; break;

                case Types.INTEGER: columns[index] = new int[rows]; break;
                case Types.SMALLINT: columns[index] = new short[rows]; break;

                case Types.FLOAT:
                case Types.REAL: columns[index] = new float[rows]; break;
                
                case Types.DOUBLE: columns[index] = new double[rows]; break;

                case Types.DATE: columns[index] = new java.sql.Date[rows]; break;
                case Types.TIME: columns[index] = new java.sql.Time[rows]; break;
                case Types.TIMESTAMP: columns[index] = new java.sql.Timestamp[rows]; break;

                default: break;
            }
        }

        // Reads values
        int row = 0;
        // The rows bound keeps writes inside the arrays if the second run returns more rows than
        // were counted, and if it returns fewer, the tail keeps default values. Primitive getters
        // give 0 or false for SQL NULL, so a NULL in a numeric or BIT column reads as zero or
        // false.
        while (row < rows && rs.next()) {
            for (int i = 0; i < cols; ++i) {
                // Target column for this result column
            	int index = selColIndex[i];

            	// Stores the value according to the column type
                switch (colTypes[i]) {
                    case Types.BIT: ((boolean[])columns[index])[row] = rs.getBoolean(i + 1); break;

                    case Types.TINYINT: ((byte[])columns[index])[row] = rs.getByte(i + 1); break;

                    case Types.BIGINT: ((long[])columns[index])[row] = rs.getLong(i + 1); break;

                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR: ((String[])columns[index])[row] = rs.getString(i + 1); break;

                    case Types.NUMERIC:
                    case Types.DECIMAL: ((BigDecimal[])columns[index])[row] = rs.getBigDecimal(i + 1); break;

                    case Types.INTEGER: ((int[])columns[index])[row] = rs.getInt(i + 1); break;

                    case Types.SMALLINT: ((short[])columns[index])[row] = rs.getShort(i + 1); break;

                    case Types.FLOAT:
                    case Types.REAL: ((float[])columns[index])[row] = rs.getFloat(i + 1); break;

                    case Types.DOUBLE: ((double[])columns[index])[row] = rs.getDouble(i + 1); break;

                    case Types.DATE: ((java.sql.Date[])columns[index])[row] = rs.getDate(i + 1); break;
                    case Types.TIME: ((java.sql.Time[])columns[index])[row] = rs.getTime(i + 1); break;
                    case Types.TIMESTAMP: ((java.sql.Timestamp[])columns[index])[row] = rs.getTimestamp(i + 1); break;
                    default: break;
                }
            }
            ++row;
        }

        // Clean up
        rs.close();
        st.close();
        con.close();
        return new SQLCollection(rows, columns);
        } finally {
            con.close();
        }

    }
}
