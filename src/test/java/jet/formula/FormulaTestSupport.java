/*
 * Serves as the data source for the formula tests: it answers the parser's lookups for formulas,
 * global variables, the single parameter and column descriptions, and builds records. Formulas are
 * kept by upper-case name, so lookups ignore case. record builds a Row whose cells share descs,
 * and a Row finds a cell by position, by column name or through the column index set on each
 * description. parseFormulas does nothing, so each formula is parsed only when a test asks for its
 * info.
 */
package jet.formula;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.util.DbValueable;

/**
 * A data source for formula tests: database columns A (integer), NAME (string), D (date) and
 * AMOUNT (currency), a report parameter P (integer), and the formulas added with add.
 */
class FormulaTestSupport implements FormulaContainer {

    /**
     * Upper-case name to JetRptFormula; adding an existing name replaces the earlier formula.
     */
    Hashtable formulas = new Hashtable();
    VarsTable gvars = new VarsTable();
    String[] columns = {"A", "NAME", "D", "AMOUNT"};
    /**
     * Indexed like columns; the constructor sets each description's column index to its position.
     */
    DbColDesc[] descs = {new DbColDesc("A", Types.BIGINT, 19, 0, 1), new DbColDesc("NAME", Types.VARCHAR, 30, 0, 1),
            new DbColDesc("D", Types.DATE, 10, 0, 1), new DbColDesc("AMOUNT", Types.DECIMAL, 10, 2, 1, true)};

    FormulaTestSupport() {
        gvars.clear();
        for (int i = 0; i < descs.length; i++)
            descs[i].setColIndex(i);
    }

    JetRptFormula add(String name, String expression) {
        // The formula keeps this container to look up fields, the parameter and other formulas
        // when it is parsed.
        JetRptFormula f = new JetRptFormula(name, expression, this);
        formulas.put(name.toUpperCase(), f);
        return f;
    }

    public JetRptFormula getFormula(String name) {
        return (JetRptFormula) formulas.get(name.toUpperCase());
    }

    public VarsTable getGVarTable() {
        return gvars;
    }

    public SymbolInfo getParameterType(String name) {
        // P is the only parameter; any other name gives null.
        if (!name.equalsIgnoreCase("P"))
            return null;
        return new SymbolInfo(name, null, 1, -1, SymbolInfo.PARFLD, -1, true);
    }

    public DbColDesc getDbSQLType(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(name))
                return descs[i];
        }
        // Unknown names give null.
        return null;
    }

    public void parseFormulas(boolean force) throws FormulaRingException, ParseFormulaFailedException {
    }

    /**
     * A row: A, NAME, D (yyyy-mm-dd) and AMOUNT.
     */
    Record record(long a, String name, String date, String amount) {
        // java.sql.Date.valueOf needs yyyy-mm-dd, and the BigDecimal keeps the scale of its text,
        // so "12.50" stays 12.50.
        DbValue[] cells = {new DbBigInt(a), new DbChar(name), new DbDate(java.sql.Date.valueOf(date)), new fCurrency(new java.math.BigDecimal(amount))};
        for (int i = 0; i < cells.length; i++)
            cells[i].setColDesc(descs[i]);
        return new Row(cells);
    }

    /**
     * Holds the given array itself, not a copy, so a value written into a cell shows up in every
     * later read; the update, refresh and record-model methods do nothing.
     */
    class Row implements Record {
        DbValue[] cells;

        Row(DbValue[] cells) {
            this.cells = cells;
        }

        public int size() {
            return cells.length;
        }

        public DbValue[] getValueArray() {
            return cells;
        }

        public DbValueable getValue(int i) {
            return cells[i];
        }

        public DbValue getCell(int i) {
            return cells[i];
        }

        /**
         * Column names match without regard to case; an unknown name gives null.
         */
        public DbValue getCell(String colName) {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equalsIgnoreCase(colName))
                    return cells[i];
            }
            return null;
        }

        public DbValue getCell(DbColDesc desc) {
            return cells[desc.getColIndex()];
        }

        public DbRecordModel getRecordModel() {
            return null;
        }

        public void setRecordModel(DbRecordModel model) {
        }

        public int getRecordIndex() {
            return 0;
        }

        public void setRecordIndex(int index) {
        }

        public void update() {
        }

        public void update(int colNo) {
        }

        public void update(String colName) {
        }

        public void update(DbColDesc desc) {
        }

        public void refresh(boolean readValue) {
        }

        public void refresh(int colNo) {
        }

        public void refresh(String colName) {
        }

        public void refresh(DbColDesc desc) {
        }
    }
}
