/*
 * Represents one result column of a file query and copies the column's name, SQL type, precision,
 * scale, nullability, array flag and 1-based position into editable properties. The owning
 * JetUFileQuery is its parent, and the connection and query names are reached through it. The
 * field has no table of its own. getColDesc packs the properties into a DbColDesc.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.StmtSelCol;

public class JetUFileQueryField
    extends JetUResourceField
    implements JetUDBField,JetUQueriableField{

    /**
     * These property objects are created in init, not where they are declared.
     */
    public JetString colName;
    public JetNumber sqlType;
    public JetNumber precision;
    public JetNumber scale;
    public JetNumber nullable;
    public JetBoolean array;
    public JetNumber columnIndex;
    /**
     * Column this field was built from; the no-argument constructor leaves it unset.
     */
    StmtSelCol col;

    public int getSqlType(){
        return sqlType.get();
    }
    public void setSqlType(int sqlType){
        this.sqlType.set(sqlType);
    }
    public int getPrecision(){
        return precision.get();
    }
    public void setPrecision(int precision){
        this.precision.set(precision);
    }
    /**
     * Null when the field has no parent query or the query has no connection.
     */
    public String getConnectionName(){
        JetUDBTreeNode connection = getConnection();
        if (connection != null)
            return connection.getResourceName();
        else
            return null;
    }
    /**
     * Example for connection C, query Q and column ID: Field[C|Q|ID|4|10|0|false| ]. Nullable and
     * the column index are not printed.
     */
    public String toString(){
        return "Field["+getConnectionName()+"|"+getFileQueryName()+"|"+colName.get()+"|"+
                sqlType.get()+"|"+precision.get()+"|"+scale.get()+
                "|"+array.get()+"|"+" ]";
    }

    public JetUFileQueryField(){
    }

    /**
     * The property values are taken from col once, here, together with the given 1-based column
     * index.
     */
    public JetUFileQueryField(String strName,String strDesc,StmtSelCol col,int columnIndex){
        super(strName,strDesc);
        this.col = col;

        this.colName.set(col.getName());
        this.sqlType.set(col.getType());
        this.precision.set(col.getPrecision());
        this.scale.set(col.getScale());
        this.nullable.set(col.getNullable());
        this.columnIndex.set(columnIndex);
        this.array.set(col.array);

    }

    public String getInstancePrefix( ){
         return "FileQueryField";
    }

    /**
     * A file query field has no table, so this method and getTable both return null.
     */
    public String getTableName(){
        return null;
    }

    public JetUQueriable getQueriable(){
        return getFileQuery();
    }

    public int getScale(){
        return scale.get();
    }
    public void setScale(int scale){
        this.scale.set(scale);
    }

    /**
     * Beyond the superclass test, this needs an equal column name, column index and SQL type.
     * other is cast to JetUFileQueryField, so it must be one.
     */
    public boolean isSimilar(JetUResourceEntity other){
        if (
            super.isSimilar(other) &&
            this.colName.equal(((JetUFileQueryField)other).colName) &&
            this.columnIndex.equal(((JetUFileQueryField)other).columnIndex) &&
            this.sqlType.equal(((JetUFileQueryField)other).sqlType)
            ){
            return true;
        }
        return false;
    }
    
    public String getFldName(){
        return colName.get();
    }
    
    public String getQueriableName(){
        return getFileQueryName();
    }

    public void setFldName(String fldName){
        this.colName.set(fldName);
    }
    
    public boolean getArray(){
        return array.get();
    }
    
    public void setArray(boolean array){
        this.array.set(array);
    }
    
    public String getFileQueryName(){
        JetUDBTreeNode fileQuery = getFileQuery();
        if ( fileQuery != null)
            return fileQuery.getResourceName();
        else
            return null;
    }

    public JetUFileQuery getFileQuery(){
        return (JetUFileQuery)getParent();
    }

    public int getNullable(){
        return nullable.get();
    }
    public void setNullable(int nullable){
        this.nullable.set(nullable);
    }

    public int getColIndex(){
        return columnIndex.get();
    }
    public void setColIndex(int columnIndex){
        this.columnIndex.set(columnIndex);
    }

    /**
     * Builds a new descriptor on each call from the current properties, then adds the array flag,
     * case-sensitivity and encoding information.
     */
    public DbColDesc getColDesc(){
        DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(),
                                          getPrecision(), getScale(),
                                          getNullable());
        colDesc.setArray(getArray());
        addCaseSensitiveInfo(colDesc);
        addEncodingPattern(colDesc);
        return colDesc;
    }

    public JetUConnection getConnection(){
        JetUFileQuery query = getFileQuery();
        if ( query != null)
            return query.getConnection();
        else
            return null;
    }

    /**
     * Query name and column name joined by an underscore, e.g. query Q1 and column ID give Q1_ID.
     */
    protected String getDefaultMapingName(){
        return getFileQueryName()+"_"+getFldName();
    }

    public String getDefinition(){
       return "real name: "+getConnectionName()+"."+getFileQueryName()+"."+getFldName();
    }

    public JetUTableView getTable(){
        return null;
    }

    /**
     * Creates every property object and puts all seven into the General group.
     */
    void init(){
        super.init();
        colName = new JetString(this,"ColumnName");
        sqlType = new JetNumber(this,"SQLType");
        precision = new JetNumber(this,"Precision");
        scale = new JetNumber(this,"Scale");
        nullable = new JetNumber(this,"Nullable");
        array = new JetBoolean(this,"Array");
        columnIndex = new JetNumber(this,"ColumnIndex");

        this.addPropertyToGroup("ColumnName","General");
        this.addPropertyToGroup("ColumnIndex","General");
        this.addPropertyToGroup("SQLType","General");
        this.addPropertyToGroup("Precision","General");
        this.addPropertyToGroup("Scale","General");
        this.addPropertyToGroup("Nullable","General");
        this.addPropertyToGroup("Array", "General");
    }
}
