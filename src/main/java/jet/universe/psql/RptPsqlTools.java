/*
 * Static helpers that turn universe metadata into pieces for building SQL text. The space-padded
 * operator strings can be placed directly between operands. getColumnsOfFormula gathers,
 * recursively, the field names a formula refers to, following references to other formulas in the
 * same database. getRefTablesOfFormula resolves those names to the tables that own them.
 * UTableToPsqlTable copies a universe table view and its fields into a PsqlTable with one
 * PsqlColumn per field.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

public class RptPsqlTools
{
    public final static String ADD = " + ";
    public final static String MIN = " - ";
    public final static String MUL = " * ";
    public final static String DIV = " / ";
    public final static String CMPL = " < ";
    public final static String CMPG = " > ";
    public final static String CMPE = " = ";
    public final static String CMPLE = " <= ";
    public final static String CMPGE = " >= ";
    public final static String CMPNE = " <> ";
    public final static String AND = " AND ";
    public final static String OR = " OR ";
    public final static String NOT = " NOT ";
    public final static String CONCAT = " || ";

    public static String getDefaultValueOfUParameter(JetUParameter p)
    {
        if (p == null)
            return null;
        // Types string, date, time and datetime (any case) get their default wrapped in single
        // quotes, so a string default of abc becomes 'abc'. Any other type, such as a number, is
        // returned as stored.
        if (p.getType().equalsIgnoreCase("string") || p.getType().equalsIgnoreCase("date") || p.getType().equalsIgnoreCase("time") || p.getType().equalsIgnoreCase("datetime"))
            return new StringBuffer().append("'").append(p.getDefaultValue()).append("'").toString();
        else
            return p.getDefaultValue();
    }

    /**
     * colNames belongs to the caller and collects results across the recursion. Direct field names
     * are appended only when not already present, so each name appears once. Null entries are
     * skipped.
     */
    public static void getColumnsOfFormula(JetUUniverse unvs, JetUFormula fml, Vector colNames)
    {
        String dbid = fml.getDatabase().getResourceName();
        Vector refFmlFlds = fml.getRefDbFld();
        for (int size = refFmlFlds.size(),
            i = 0;
            i <
            size;
            i++)
        {
            String resName = (String) refFmlFlds.elementAt(i);
            if ((resName != null) && (!DbTools.hasTheStringInVector(resName, colNames)))
            {
                colNames.addElement(resName);
            }
        }

        refFmlFlds = fml.getRefFormuFld();
        for (int i = 0,
            size = refFmlFlds.size();
            i <
            size;
            i++)
        {
            String resName = (String) refFmlFlds.elementAt(i);
            if (resName != null)
            {
                // Referenced names are looked up in the database of the outermost formula. A name
                // that does not resolve to a JetUFormula is ignored, and its own references are
                // not followed.
                JetUResourceEntity entity = unvs.getDatabase(dbid).getResourceByName(resName);
                if ((entity != null) && (entity instanceof JetUFormula))
                {
                    getColumnsOfFormula(unvs, (JetUFormula) entity, colNames);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first RptPsqlFormulaColumn whose name equals the formula's
     * resource name. Entries of other types are skipped, and null is returned when nothing
     * matches.
     */
    public static RptPsqlFormulaColumn getPsqlFmlCol(Vector cols, JetUFormula fmlColumn)
    {
        for (int i = 0,
            size = cols.size();
            i <
            size;
            i++)
        {
            Object col = cols.elementAt(i);
            if ((col instanceof RptPsqlFormulaColumn) && ((RptPsqlFormulaColumn) col).getName().equals(fmlColumn.getResourceName()))
            {
                return (RptPsqlFormulaColumn) col;
            }
        }

        return null;
    }

    public static Vector getRefTablesOfFormula(JetUUniverse unvs, JetUFormula fml)
    {
        String dbid = fml.getDatabase().getResourceName();
        Vector tables = new Vector();
        // A null universe or formula yields an empty vector, not null.
        if ((unvs == null) || (fml == null))
            return tables;
        Vector colNames = new Vector();
        getColumnsOfFormula(unvs, fml, colNames);
        for (int i = 0,
            size = colNames.size();
            i <
            size;
            i++)
        {
            String resName = (String) colNames.elementAt(i);
            if (resName == null)
                continue;
            // One table is added per resolved field and there is no duplicate check. A formula
            // using two fields of the same table therefore lists that table twice. Names that are
            // not JetUField entries, and fields with no table, add nothing.
            JetUResourceEntity entity = unvs.getDatabase(dbid).getResourceByName(resName);
            if ((entity == null) || !(entity instanceof JetUField))
                continue;
            JetUTableView table = ((JetUField) entity).getTable();
            if (table == null)
                continue;
            tables.addElement(table);
        }

        return tables;
    }

    public static PsqlTable UTableToPsqlTable(JetUTableView uTable, boolean showMappingName)
    {
        if (uTable == null)
            return null;
        String qualifier = uTable.getQualifier();
        String owner = uTable.getOwner();
        String name = uTable.getTableName();
        // Always typed "TABLE". The connection object becomes the data object, and the
        // connection's resource name becomes the connection name.
        PsqlTable table = new PsqlTable(qualifier, owner, name, "TABLE");
        table.setDataObj(uTable.getConnection());
        table.setConnection(uTable.getConnection().getResourceName());
        table.setMappingName(uTable.getResourceName());
        table.setShowMappingName(showMappingName);
        Vector uFlds = uTable.getFields();
        // When the view has no field list, the table is returned with no columns.
        if (uFlds == null)
            return table;
        for (int i = 0,
            size = uFlds.size();
            i <
            size;
            i++)
        {
            JetUField uFld = (JetUField) uFlds.elementAt(i);
            PsqlColumn fld = new PsqlColumn(uFld.getFldName(), uFld.getSqlType(), null, uFld.getPrecision(), uFld.getPrecision(), uFld.getScale(), 10, uFld.getNullable(), null, uFld.getArray());
            // Each column carries the field's universe resource name as its mapping name, with the
            // same show flag as the table.
            fld.setMappingName(uFld.getResourceName());
            fld.setShowMappingName(showMappingName);
            table.addPsqlColumn(fld);
        }

        return table;
    }

}
