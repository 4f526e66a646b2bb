package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ProcColumnInfo;

/**
 * A column of a stored procedure's result. getProcedure casts the parent, so the parent must be a
 * JetUProcedure or null.
 */
public class JetUProcField extends JetUResourceField implements JetUDBField, JetUQueriableField {

    /**
     * These fields have no initializers; they are created in init. An initializer added here would
     * run after the superclass constructor and overwrite anything init had already assigned.
     */
    public JetNumber columnIndex;
    public JetString colName;
    public JetNumber sqlType;
    public JetNumber precision;
    public JetNumber length;
    public JetNumber scale;
    public JetNumber radix;
    public JetNumber nullable;

    public JetBoolean array;

    /**
     * Getter for property sqlType.
     *
     * @return Value of property sqlType.
     *
     */
    public int getSqlType() {
        return sqlType.get();
    }

    /**
     * Setter for property sqlType.
     *
     * @param sqlType
     *            New value of property sqlType.
     *
     */
    public void setSqlType(int sqlType) {
        this.sqlType.set(sqlType);
    }

    /**
     * Getter for property precision.
     *
     * @return Value of property precision.
     *
     */
    public int getPrecision() {
        return precision.get();
    }

    /**
     * Setter for property precision.
     *
     * @param precision
     *            New value of property precision.
     *
     */
    public void setPrecision(int precision) {
        this.precision.set(precision);
    }

    /**
     * Returns a <code>String</code> object representing this JetUField's value.
     */
    public java.lang.String toString() {
        // Gives, for example, "ProcField[res|proc|col ]", with a space before the closing bracket.
        return "ProcField[" + getResourceName() + "|" + getQueriableName() + "|" + getFldName() + " ]";
    }

    public JetUProcField() {

    }

    /**
     * Creates a procedure field from the given column info.
     *
     * @param colName1
     *            resource name
     * @param procName
     *            procedure name
     * @param info
     *            column info
     */
    public JetUProcField(String colName1, String procName, ProcColumnInfo info) {

        // The properties are used right after super, so they must already exist by then. Only
        // seven values come from info; radix and length keep their defaults.
        super(colName1, procName);

        columnIndex.set(info.iIndex);
        colName.set(info.strName);
        sqlType.set(info.iSQLType);
        precision.set(info.iPrecision);
        scale.set(info.iScale);
        nullable.set(info.iNullable);
        array.set(info.bArray);
    }

    public JetUProcedure getProcedure() {
        return (JetUProcedure) getParent();
    }

    /**
     * Getter for property INSTANCE_PREFIX.
     *
     * @return Value of property INSTANCE_PREFIX.
     *
     */
    public java.lang.String getInstancePrefix() {
        return "ProcedureField";
    }

    /**
     * Answer column's table name
     *
     * @return java.lang.String
     */
    public java.lang.String getTableName() {
        // Procedure fields have no table, so this returns null, as do getDefinition and getTable.
        return null;
    }

    /**
     * @see JetUQueriableField
     */
    public JetUQueriable getQueriable() {
        return getProcedure();
    }

    /**
     * Getter for property scale.
     *
     * @return scale
     *
     */
    public int getScale() {
        return scale.get();
    }

    /**
     * @param scale
     *            new value
     *
     */
    public void setScale(int scale) {
        this.scale.set(scale);
    }

    /**
     * Answer the similar status of this object, and anotherObject
     *
     * @return boolean
     */
    public boolean isSimilar(JetUResourceEntity anotherObject) {
        // Casts anotherObject to JetUProcField, so another type throws ClassCastException once
        // super.isSimilar passes. Only index, name and SQL type are compared beyond the superclass
        // check.
        if (super.isSimilar(anotherObject) && columnIndex.equal(((JetUProcField) anotherObject).columnIndex)
                && colName.equal(((JetUProcField) anotherObject).colName)
                && sqlType.equal(((JetUProcField) anotherObject).sqlType))
            return true;
        else
            return false;
    }

    public java.lang.String getFldName() {
        return colName.get();
    }

    /**
     * Answer column's queriable name
     *
     * @return java.lang.String
     */
    public String getQueriableName() {
        // Null when the field has no parent procedure.
        JetUDBTreeNode pro = getProcedure();
        if (pro != null) {
            return pro.getResourceName();
        } else {
            return null;
        }
    }

    /**
     * @param fldName new name
     *
     */
    public void setFldName(java.lang.String fldName) {
        colName.set(fldName);
    }

    /** Getter for property array.
     * @return Value of property array.
     *
     */
    public boolean getArray() {
        return array.get();
    }

    /** Setter for property array.
     * @param array New value of property array.
     *
     */
    public void setArray(boolean array) {
        this.array.set(array);
    }

    /** Getter for property radix.
     * @return Value of property radix.
     *
     */
    public int getRadix() {
        return radix.get();
    }

    /** Setter for property radix.
     * @param radix New value of property radix.
     *
     */
    public void setRadix(int radix) {
        this.radix.set(radix);
    }

    /** Getter for property nullable.
     * @return Value of property nullable.
     *
     */
    public int getNullable() {
        return nullable.get();
    }

    /** Setter for property nullable.
     * @param nullable New value of property nullable.
     *
     */
    public void setNullable(int nullable) {
        this.nullable.set(nullable);
    }

    /** Getter for property colIndex.
     * @return Value of property colIndex.
     *
     */
    public int getColIndex() {
        return columnIndex.get();
    }

    /** Setter for property colIndex.
     * @param colIndex New value of property colIndex.
     *
     */
    public void setColIndex(int colIndex) {
        this.columnIndex.set(colIndex);
    }

    /**
     * @see jet.universe.JetUDBField
     */
    public DbColDesc getColDesc() {

        // Length and radix are not passed to the descriptor. Case-sensitivity and encoding details
        // are added after construction.
        DbColDesc colDesc = new DbColDesc(getFldName(), // colname
            getSqlType(),
            getPrecision(),
            getScale(),
            getNullable());

        colDesc.setArray(getArray());

        this.addCaseSensitiveInfo(colDesc);
        this.addEncodingPattern(colDesc);

        return colDesc;
    }

    /**
     * @see jet.universe.JetUDBField
     */
    public java.lang.String getDefinition() {
        return null;
    }

    void init() {
        super.init();

        colName = new JetString(this, "ColumnName"); //$NON-NLS-1$
        sqlType = new JetNumber(this, "SQLType"); //$NON-NLS-1$
        precision = new JetNumber(this, "Precision"); //$NON-NLS-1$
        scale = new JetNumber(this, "Scale"); //$NON-NLS-1$
        nullable = new JetNumber(this, "Nullable"); //$NON-NLS-1$
        columnIndex = new JetNumber(this, "ColumnIndex"); //$NON-NLS-1$
        radix = new JetNumber(this, "Radix"); //$NON-NLS-1$
        length = new JetNumber(this, "Length"); //$NON-NLS-1$
        array = new JetBoolean(this, "Array"); //$NON-NLS-1$

        // Every property is listed under the "General" group, in this order.
        addPropertyToGroup("ColumnName", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("ColumnIndex", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("SQLType", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("Precision", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("Scale", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("Nullable", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("Array", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("Radix", "General"); //$NON-NLS-1$ //$NON-NLS-2$
        addPropertyToGroup("Length", "General"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * @see jet.universe.JetUDBField
     */
    public int getLength() {
        return length.get();
    }

    /*
     * @see jet.universe.JetUDBField
     */
    public void setLength(int value) {
        length.set(value);
    }

    /**
     * @see jet.universe.JetUDBField
     */
    public JetUTableView getTable() {
        return null;
    }
}
