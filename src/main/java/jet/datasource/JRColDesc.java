/*
 * Holds one column's metadata: its name, java.sql.Types code, precision, scale and nullability.
 * The constructor sets them once and only getters read them, but the fields are package-private,
 * so other classes of this package can still change them.
 */
package jet.datasource;

/**
 * A column that a query hands to a JRResultSet: its name and SQL type.
 */
public class JRColDesc {
    String colName;
    int sqlType;
    int precision;
    int scale;
    int nullable;

    public JRColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public String getColName() {
        return colName;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getNullable() {
        return nullable;
    }
}
