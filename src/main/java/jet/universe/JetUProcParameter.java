package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ParaInterface;
import toolkit.db.ProcParaInfo;

/**
 * A stored procedure parameter. getProcedure casts the parent, so the parent must be a
 * JetUProcedure or null.
 */
public class JetUProcParameter extends JetUResourceEntity implements ParaInterface {
    public JetNumber index = new JetNumber(this, "Index"); //$NON-NLS-1$
    public JetString parameterName = new JetString(this, "ParameterName"); //$NON-NLS-1$
    public JetEnumeration type = new JetEnumeration(this, "Type"); //$NON-NLS-1$
    public JetNumber sqlType = new JetNumber(this, "SQLType"); //$NON-NLS-1$
    public JetString sqlTypeName = new JetString(this, "SQLTypeName"); //$NON-NLS-1$
    public JetNumber precision = new JetNumber(this, "Precision"); //$NON-NLS-1$
    public JetNumber length = new JetNumber(this, "Length"); //$NON-NLS-1$
    public JetNumber scale = new JetNumber(this, "Scale"); //$NON-NLS-1$
    public JetNumber radix = new JetNumber(this, "Radix"); //$NON-NLS-1$
    public JetNumber nullable = new JetNumber(this, "Nullable"); //$NON-NLS-1$
    public JetString value = new JetString(this, "Value"); //$NON-NLS-1$


    /** get this parameter's precision
     * @return int parameter's precision
     */
    public int getPrecision() {
        return precision.get();
    }

    /**
     * Get this parameter is a input parameter or not
     * @return boolean true:this parameter is a input parameter
     * else not
     */
    public boolean isINParameter() {
        // INOUT (2) counts as input as well as output, so both isINParameter and isOUTParameter
        // return true for it.
        if (type.intValue() == 1 || type.intValue() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /** set this parameter's precision
     * @param precision int parameter's precision
     */
    public void setPrecision(int precision) {
        this.precision.set(precision);
    }

    /** obtain this parameter's SQLTypeName
     * @return String parameter's SQLTypeName
     */
    public String getSQLTypeName() {
        return this.sqlTypeName.get();
    }

    // parameter types: 1 = IN, 2 = INOUT, 4 = OUT
    protected void initialize() {
        type.add("IN", new Integer(1)); //$NON-NLS-1$
        type.add("INOUT", new Integer(2)); //$NON-NLS-1$
        type.add("OUT", new Integer(4)); //$NON-NLS-1$
    }

    public String getProcedureName() {
        JetUDBTreeNode proc = getProcedure();
        if (proc != null) {
            return proc.getResourceName();
        } else {
            return null;
        }
    }

    /**
     * Casts anotherObject to JetUProcParameter, so another type throws ClassCastException once
     * super.isSimilar passes. Beyond the superclass check it compares only index, name, direction
     * and SQL type.
     */
    public boolean isSimilar(JetUResourceEntity anotherObject) {
        if (super.isSimilar(anotherObject) && index.equal(((JetUProcParameter) anotherObject).index)
            && parameterName.equal(((JetUProcParameter) anotherObject).parameterName)
            && type.equal(((JetUProcParameter) anotherObject).type)
            && sqlType.equal(((JetUProcParameter) anotherObject).sqlType))
            return true;
        else
            return false;
    }

    /**
     * get this parameter's nullable status
     * @return int nullable status
     */
    public int getNullable() {
        return this.nullable.get();
    }

    /** set this parameter's nullable status
     * @param nullable parameter's nullable status
     */
    public void setNullable(int nullable) {
        this.nullable.set(nullable);
    }

    public String getName() {
        return getParameterName();
    }

    /** obtain this parameter's type
     * @return int parameter's type
     */
    public int getType() {
        return type.intValue();
    }

    /** get sqltype
     *
     * @return int sqltype
     */
    public int getSQLType() {
        return sqlType.get();
    }

    /** set this parameter's type
     * @param type int parameter's type
     */
    public void setType(int type) {
        this.type.set(new Integer(type));
    }

    /** set this parameter's sqltype
     * @param sqltype int sqltype
     */
    public void setSQLType(int sqltype) {
        this.sqlType.set(sqltype);
    }

    /** get length
     *
     * @return int length
     */
    public int getLength() {
        return length.get();
    }

    /** set length
     *
     * @param length int length
     */
    public void setLength(int length) {
        this.length.set(length);
    }

    /** obtain this parameter's value
     * @return String parameter's value
     */
    public String getValue() {
        return value.get();
    }

    /** set this parameter's value
     * @param value String value
     */
    public void setValue(String value) {
        this.value.set(value);
    }

    /** set this parameter's name
     * @param por String parameter's name
     */
    public void set(String por) {
        // Sets the parameter name, not the value.
        parameterName.set(por);
    }

    public java.lang.String toString() {
        return null;
    }

    public JetUProcParameter() {
        initialize();
    }

    public JetUProcParameter(String resourceName, String procName, ProcParaInfo procParaInfo) {
        super(resourceName, procName);
        // initialize must run before type is set, so the enumeration already holds its choices.
        initialize();
        index.set(procParaInfo.iIndex);
        parameterName.set(procParaInfo.strName);
        type.set(new Integer(procParaInfo.iType));
        sqlType.set(procParaInfo.iSQLType);
        sqlTypeName.set(procParaInfo.strSQLTypeName);
        precision.set(procParaInfo.iPrecision);
        length.set(procParaInfo.iLength);
        scale.set(procParaInfo.iScale);
        radix.set(procParaInfo.iRadix);
        nullable.set(procParaInfo.iNullable);
        value.set(procParaInfo.value);
    }

    public JetUProcedure getProcedure() {
        return (JetUProcedure) getParent();
    }

    public java.lang.String getInstancePrefix() {
        return "ProcdureParameter";
    }

    /**
    * Answer the value of scale
    */
    public int getScale() {
        return scale.get();
    }

    /** Setter for property scale.
    * @param scale New value of property scale.
    */
    public void setScale(int scale) {
        this.scale.set(scale);
    }

    /**
     * Get this parameter is an output parameter or not
     * @return boolean true:this parameter is an output parameter
     * else not
     */
    public boolean isOUTParameter() {
        // Only 2 and 4 count as output; any type other than 1, 2 or 4 is neither input nor output.
        if (type.intValue() == 4 || type.intValue() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get getParameterName
     */
    public String getParameterName() {
        return parameterName.get();
    }

    public int getIndex() {
        return index.get();
    }

    /** get radix
     *
     * @return int radix
     */
    public int getRadix() {
        return radix.get();
    }

    /** set index
     *
     * @param Index int index
     */
    public void setIndex(int Index) {
        this.index.set(Index);
    }

    /** set radix
     *
     * @param radix int radix
     */
    public void setRadix(int radix) {
        this.radix.set(radix);
    }

    /**
     * Parameters give no column descriptor or definition; callers receive null from both.
     */
    public jet.connect.DbColDesc getColDesc() {
        return null;
    }

    public String getDefinition() {
        return null;
    }

    public void setSQLTypeName(String sqlTypeName) {
        this.sqlTypeName.set(sqlTypeName);
    }
}
