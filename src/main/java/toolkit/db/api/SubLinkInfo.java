package toolkit.db.api;

/**
 * The objects created with this class represent subQueries in the parsed SQL query.  A
 * subQuery is specified by a <code>ColumnInfo</code> object, an operator and a value.
 * An instance of this class can be retrieved from a <code>QueryInfo</code> object using
 * the getSubLinks method and can be added to this object using the addSubLink method.
 *
 */
public class SubLinkInfo {
    private ColumnInfo subColumn;
    private String     operator;
    private String     sValue;

    /**
     * Gets the value of a sub-link.
     *
     * @return the value of this subLinkInfo object
     */
    public String getValue()
    {
        return sValue;
    }

    /**
     * Package-private; QueryInfo.updateSubLinkValue changes the value from outside the class.
     */
    void setValue(String sValue)
    {
        this.sValue = sValue;
    }
    
    /**
     * Returns a string representation of this subLinkInfo object.
     *
     * @return a string representation of this subLinkInfo object
     */
    public String toString()
    {
        // A missing column prints as null instead of failing.
        return super.toString() + "[ " + (this.subColumn == null ? null :
                   this.subColumn.getMappingName()) + " | " +
               this.operator + " | " + this.sValue + " ]";
    }

    SubLinkInfo(ColumnInfo subColumn, String operator, String sValue)
    {
        this.subColumn = subColumn;
        this.operator  = operator;
        this.sValue    = sValue;
    }

    public ColumnInfo getSubColumn() {
        return this.subColumn;
    }

    /**
     * This Indicates whether certain SubLink object is equal to another reference
     * passed in as an object.
     *
     * @param obj reference to an object with which to compare
     * @return true if this object is the same as the object specified in the call;
     * otherwise false
     */
    public boolean equals(Object obj) {
        // The column is compared with ColumnInfo.equals, and the operator and value ignoring case.
        // This object's column, operator and value must be non-null or NullPointerException is
        // thrown. A null operator or value on obj only gives false.
        if (obj == this)  // superficial comparison
            return true;

	if (obj instanceof SubLinkInfo) {
            SubLinkInfo sli = (SubLinkInfo)obj;
            if( // detailed comparison of all subLink attributes
               this.subColumn.equals(sli.subColumn)  &&
               this.operator.equalsIgnoreCase(sli.operator ) &&
               this.sValue.equalsIgnoreCase(sli.sValue)
               )
                return true;
            else    // some subLinkInfo attribute not equal
                return false;
        }
        return false;// not a SubLinkInfo
    }

    /**
     * Gets the operator of the subquery defined by a subLinkInfo object.
     *
     * @return the operator of this subLinkInfo object
     */
    public String getOperator()
    {
        return operator;
    }

    void setOperator(String operator)
    {
        this.operator = operator;
    }
}
