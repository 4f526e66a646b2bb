/*
 * Reads XML into per-column arrays guided by a whitespace-separated rule text. The constructor
 * turns the rule into a Record of Columns via parseRule. getResultSet then loads the document
 * through XMLTree, fetches one Vector of strings per column path under the record root, and lets
 * each Column parse its strings. readXML ties these steps together and wraps the arrays and the
 * longest column length in an SQLCollection. The static oldVersion flag, set by setVersion, makes
 * parseRule translate legacy type codes for every reader built afterwards.
 */
package com.mirevo.jdbc.xml;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;

import guitools.toolkit.JDebug;

import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * XML Reader using a ruler file.
 *
 */

public class XMLReader {
    public static final String RECORD = "record";

    public static final String COLUMN = "column";

    public static final String FORMAT = "format";

    public static final String ROOT = "root";

    public static final String PATH = "path";
    String uri;

    Record record;

    int rowCount = 0;

    private static boolean oldVersion = false;

    public XMLReader(String uri, String rule) {
        this.uri = uri;
        record = parseRule(rule);
    }


    /**
     * The rule starts with record and its name, then keyword/value pairs; column takes a third
     * token, the type code. format and path apply to the most recently declared column and root to
     * the record, while other keywords are read and ignored. For example, record r column id 4
     * path a.b.id gives one INTEGER column id at path a.b.id.
     */
    Record parseRule(String ruler ) {
        StringTokenizer st = new StringTokenizer(ruler);
        Record record = null;

        String item = st.nextToken();
        if (item.equals(RECORD))
            record = new Record(st.nextToken());

        String nm = null;
        Column column = null;
        while (st.hasMoreTokens()) {
            item = st.nextToken();
            nm = st.nextToken();

            // It is by default that the value will treat as the
            // only string token if there are no quotation marks.
            if (nm.startsWith("\"") && !nm.endsWith("\"")) {
                // A value opened by a quote is extended token by token until one ends with a
                // quote, then the outer quotes are stripped, so the tokens "yyyy-MM-dd and HH:mm"
                // become yyyy-MM-dd HH:mm.
                String anotherToken;
                do {
                    anotherToken = st.nextToken();
                    nm += " " + anotherToken;
                } while ((anotherToken.length() > 0)
                        && (!anotherToken.endsWith("\"")));
                nm = nm.trim();
                nm = nm.substring(1, nm.length() - 1);
            }

            if (item.equals(COLUMN)) {
                String t = st.nextToken();
                if (oldVersion) t = convertType(t);

                column = new Column(nm, t);
                record.add(column);
            } else if (item.equals(FORMAT)) {
                column.setFormat(nm);
            } else if (item.equals(PATH)) {
                column.setPath(nm);
            } else if (item.equals(ROOT)) {
                record.setRoot(nm);
            }
        }
        return record;
    }

    // Maps the type codes of old ruler files to java.sql.Types values.
    private String convertType(String typeString) {
        // Legacy codes overlap real Types values (legacy 4 means BIGINT while Types.INTEGER is 4),
        // so the flag decides which reading applies; codes outside 0 to 9 pass through unchanged.
        int type = Integer.parseInt(typeString);
        switch (type) {
            case 1:
                type = Types.TINYINT;
                break;
            case 2:
                type = Types.SMALLINT;
                break;
            case 3:
                type = Types.INTEGER;
                break;
            case 4:
                type = Types.BIGINT;
                break;
            case 5:
                type = Types.FLOAT;
                break;
            case 6:
                type = Types.DOUBLE;
                break;
            case 7:
                type = Types.DECIMAL;
                break;
            case 8:
                type = Types.TIMESTAMP;
                break;
            case 9:
                type = Types.CHAR;
                break;
            case 0:
                type = Types.BIT;
                break;
            default:
        }
        return ("" + type);
    }

    /**
     * Only 65536 selects the legacy type codes; the flag is static, so it takes effect only for
     * rules parsed after this call.
     */
    public static void setVersion(int lo) {
        oldVersion = (lo == 65536);
    }

    /**
     * Returns null when XMLTree.fetch returns null. Otherwise slot i holds column i's array, and
     * rowCount becomes the largest value count, e.g. 3 when the columns received 3 and 2 values.
     */
    Object[] getResultSet() {
        int columnCount = record.columnCount();
        Object rt[] = new Object[columnCount];

        XMLTree xtree = new XMLTree(uri);
        getColumnPaths();
        Vector[] vvs = xtree.fetch(record.getRoot(), getColumnPaths());
        if (vvs != null) {
            for (int i = 0; i < rt.length; i++) {
                Column column = record.getColumn(i);
                Vector vs = vvs[i];
                rt[i] = column.setValue(vs);
                if (vs.size() > rowCount) rowCount = vs.size();
            }
            return rt;
        }
        return null;

    }

    /**
     * A column without a path is looked up by its name.
     */
    private Vector getColumnPaths() {
        int limit = record.columnCount();
        Vector v = new Vector(limit);
        for (int i = 0; i < limit; i++) {
            Column column = record.getColumn(i);
            String path = column.getPath();
            if (path.length() < 1) {
                path = column.getName();
            }
            v.addElement(path);
        }
        return v;
    }

    /**
     * The data array handed to SQLCollection is null when getResultSet could not fetch the
     * document.
     */
    public static JCollection readXML(String uri, String ruler) {
        JDebug.OUTMSG("Ruler of xml", "XMLReader", ruler, 1);
        JDebug.OUTMSG("URI of xml", "XMLReader", uri, 1);

        if (oldVersion) {
            JDebug.OUTMSG("Convert Xml", "XMLReader", "Old version of the xml ruler", 1);
        }

        XMLReader reader = new XMLReader(uri, ruler);
        JDebug.INFO(reader.record.toString());
        Object[] retDataBuf = reader.getResultSet();
        return new SQLCollection(reader.rowCount,retDataBuf);
    }
}
