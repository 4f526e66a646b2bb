/*
 * Converts between JDBC type codes from java.sql.Types and XML Schema built-in type names. getType
 * maps a JDBC code to an XSD name, getSQLType maps an XSD name back through two parallel arrays,
 * and getBaseType picks an XSD base type for a property type code.
 */
package jet.export.xml;

import java.sql.Types;

public class XSTypes {
  public static int STRINGTYPE = 1;
  public static final int NULLTYPE = 0;
  public static final String COLOR = "hexBinary";
  static final String dateFormat = "yyyy-MM-dd";
  static final String timeFormat = "HH:mm:ss.SSS";

  /**
   * SQLTYPES[i] is the JDBC code for XSDTYPES[i]; the two arrays must keep the same length and
   * order.
   */
  public static final int[] SQLTYPES = new int[] {Types.BIT, Types.INTEGER,
      Types.SMALLINT, Types.TINYINT, Types.INTEGER,
      Types.INTEGER, Types.INTEGER,
      Types.INTEGER, Types.BIGINT,
      Types.BIGINT, Types.BIGINT, Types.INTEGER,
      Types.SMALLINT, Types.INTEGER,
      Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.VARCHAR, Types.DATE,
      Types.TIME, Types.TIMESTAMP, Types.LONGVARBINARY};

  public static final String[] XSDTYPES = new String[] {"boolean", "int",
      "short", "byte", "integer", "nonPositiveInteger",
      "negativeInteger", "nonNegativeInteger", "unsignedLong",
      "long",
      "unsignedInt", "unsignedShort", "unsignedByte", "positiveInteger", "float",
      "double", "decimal", "string", "date", "time", "dateTime",
      "hexBinary"};

  public static String getType(int type) {
    // Codes with no case below give "anySimpleType".
    String result = "anySimpleType";
    switch (type) {
      case Types.BIT:
        result = "boolean";
        break;
      case Types.TINYINT:
        result = "byte";
        break;
      case Types.SMALLINT:
        result = "short";
        break;
      case Types.INTEGER:
        result = "integer";
        break;
      case Types.BIGINT:
        result = "long";
        break;
      case Types.FLOAT:
      case Types.REAL:
        result = "float";
        break;
      case Types.DOUBLE:
        result = "double";
        break;
      case Types.DECIMAL:
      case Types.NUMERIC:
        result = "decimal";
        break;
      case Types.CHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        result = "string";
        break;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        result = "hexBinary";
        break;
      case Types.DATE:
        result = "date";
        break;
      case Types.TIME:
        result = "time";
        break;
      case Types.TIMESTAMP:
        result = "dateTime";
        break;
      // 0 is also the value of Types.NULL, which maps to no type at all.
      case NULLTYPE:
        result = null;
        break;
    }

    return result;
  }

  public static final int getSQLType(String XSDType) {
    // Searches from the end and returns -1 for an unknown name, e.g. "unsignedLong" gives
    // Types.BIGINT.
    for (int i = XSDTYPES.length; --i >= 0; ) {
      if (XSDTYPES[i].equals(XSDType)) {
        return SQLTYPES[i];
      }
    }

    return -1;
  }

  /**
   * retype is a Propertiable type code: 1 (BOOLEAN) gives "boolean", 4 (UNIT) and 5 (NUMBER)
   * give "decimal", and any other code gives "string".
   */
  static String getBaseType(int retype) {
    String result = "string";
    switch (retype) {
      case 1:
        result = "boolean";
        break;
      // These JDBC constants have the values 4 and 5, which are the codes matched here.
      case Types.INTEGER:
      case Types.SMALLINT:
        result = "decimal";
        break;
      default:
        break;
    }

    return result;
  }
}
