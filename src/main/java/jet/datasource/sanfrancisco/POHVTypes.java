/*
 * Converts report parameter values into SanFrancisco data objects, and maps between HV type codes,
 * data-type class names and parameter type strings. converParameter is the entry point: it looks
 * up a JRParameter by upper-cased name and checks its type against aiParamTypes through
 * isTypeMatch. covertParameter then dispatches on the HV code to one convertXxxTypes method. Each
 * converter accepts one Java wrapper type and builds the matching object through its factory,
 * returning null for any other input. Library failures are wrapped in JRUserDataSourceException.
 * hashDataType and the two string-mapping methods translate between class names and the strings
 * String, Boolean, Integer, Number and DateTime.
 */
package jet.datasource.sanfrancisco;

import com.ibm.sf.gf.DBoolean;
import com.ibm.sf.gf.DBooleanFactory;
import com.ibm.sf.gf.DCharacter;
import com.ibm.sf.gf.DCharacterFactory;
import com.ibm.sf.gf.DDecimal;
import com.ibm.sf.gf.DDecimalFactory;
import com.ibm.sf.gf.DDouble;
import com.ibm.sf.gf.DDoubleFactory;
import com.ibm.sf.gf.DFloat;
import com.ibm.sf.gf.DFloatFactory;
import com.ibm.sf.gf.DInteger;
import com.ibm.sf.gf.DIntegerFactory;
import com.ibm.sf.gf.DLong;
import com.ibm.sf.gf.DLongFactory;
import com.ibm.sf.gf.DShort;
import com.ibm.sf.gf.DShortFactory;
import com.ibm.sf.gf.DTime;
import com.ibm.sf.gf.DTimeFactory;
import com.ibm.sf.gf.GFException;
import com.ibm.sf.gf.SFException;

import java.math.BigDecimal;
import java.util.Hashtable;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUserDataSourceException;

/**
 * Data type conversions between HV parameter values and SanFrancisco data types.
 */
public class POHVTypes {
  /**
   * HV type codes run from 0 to 9 and serve as indexes into aiParamTypes and as case labels in
   * covertParameter and HVDataTypeToParameterStringType, so a new code must be added to each of
   * these, to hashDataType and to HV_TYPE_MAX.
   */
  public static final int HV_TYPE_BASE       = 0;
  public static final int HV_TYPE_STRING     = HV_TYPE_BASE;
  public static final int HV_TYPE_DBOOLEAN  = HV_TYPE_BASE + 1;
  public static final int HV_TYPE_DSHORT     = HV_TYPE_BASE + 2;
  public static final int HV_TYPE_DINTEGER   = HV_TYPE_BASE + 3;
  public static final int HV_TYPE_DLONG      = HV_TYPE_BASE + 4;
  public static final int HV_TYPE_DFLOAT     = HV_TYPE_BASE + 5;
  public static final int HV_TYPE_DDOUBLE    = HV_TYPE_BASE + 6;
  public static final int HV_TYPE_DCHARACTER = HV_TYPE_BASE + 7;
  public static final int HV_TYPE_DDECIMAL   = HV_TYPE_BASE + 8;
  public static final int HV_TYPE_DTIME      = HV_TYPE_BASE + 9;
  /**
   * Equals the highest code, not the number of codes, which is ten.
   */
  public static final int HV_TYPE_MAX        = 9;

  /**
   * Fully qualified class names that key hashDataType and that HVParameterStringTypeToDataType
   * returns.
   */
  public static final String HV_TYPE_STRING_NAME =
                             String.class.getName();
  public static final String HV_TYPE_DBOOLEAN_NAME =
                             DBoolean.class.getName();
  public static final String HV_TYPE_DSHORT_NAME =
                             DShort.class.getName();
  public static final String HV_TYPE_DINTEGER_NAME =
                             DInteger.class.getName();
  public static final String HV_TYPE_DLONG_NAME =
                             DLong.class.getName();
  public static final String HV_TYPE_DFLOAT_NAME =
                             DFloat.class.getName();
  public static final String HV_TYPE_DDOUBLE_NAME =
                             DDouble.class.getName();
  public static final String HV_TYPE_DCHARACTER_NAME =
                             DCharacter.class.getName();
  public static final String HV_TYPE_DDECIMAL_NAME =
                             DDecimal.class.getName();
  public static final String HV_TYPE_DTIME_NAME =
                             DTime.class.getName();

  /**
   * Maps each class name above to its HV code as an Integer; it is shared and mutable, is filled
   * once by the static block, and HVDataTypeToParameterStringType reads codes from it.
   */
  public static Hashtable hashDataType = new Hashtable();
  static {
    hashDataType.put(HV_TYPE_STRING_NAME,     new Integer(HV_TYPE_STRING));
    hashDataType.put(HV_TYPE_DBOOLEAN_NAME,   new Integer(HV_TYPE_DBOOLEAN));
    hashDataType.put(HV_TYPE_DSHORT_NAME,     new Integer(HV_TYPE_DSHORT));
    hashDataType.put(HV_TYPE_DINTEGER_NAME,   new Integer(HV_TYPE_DINTEGER));
    hashDataType.put(HV_TYPE_DLONG_NAME,      new Integer(HV_TYPE_DLONG));
    hashDataType.put(HV_TYPE_DFLOAT_NAME,     new Integer(HV_TYPE_DFLOAT));
    hashDataType.put(HV_TYPE_DDOUBLE_NAME,    new Integer(HV_TYPE_DDOUBLE));
    hashDataType.put(HV_TYPE_DCHARACTER_NAME, new Integer(HV_TYPE_DCHARACTER));
    hashDataType.put(HV_TYPE_DDECIMAL_NAME,   new Integer(HV_TYPE_DDECIMAL));
    hashDataType.put(HV_TYPE_DTIME_NAME,      new Integer(HV_TYPE_DTIME));
  }

  // Expected parameter type for each HV type, indexed by HV type.
  public static int[] aiParamTypes = new int[]{
                                                5,
                                                4,
                                                1,
                                                1,
                                                1,
                                                2,
                                                2,
                                                5,
                                                3,
                                                8
                                              };

  /**
   * Builds a DCharacter from the first character of a String only, so "ab" becomes 'a'; any other
   * input, null included, gives null, and a GFException from the factory is rethrown under message
   * key CAT_SFDS_EXCP_4.
   */
  public static DCharacter convertDCharacterTypes(Object octetObject, int iType) throws JRUserDataSourceException {
    try {
      if (octetObject != null && octetObject instanceof String) {
        return DCharacterFactory.createDCharacter(((String)octetObject).charAt(0));
      }
    } catch (GFException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
    }
    return null;
  }

  /**
   * Dispatches on the HV code to the converter for that type; a code outside 0 to 9 reaches the
   * default branch and throws CAT_SFDS_EXCP_3. The result can still be null when the value's Java
   * class does not suit the chosen converter.
   */
  public static Object covertParameter(Object octetObject, int iType) throws JRUserDataSourceException {
    Object oResultType = null;
    switch (iType) {
    default:
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_3"));

    case HV_TYPE_STRING:
      oResultType = convertStringTypes(octetObject, iType);
      break;

    case HV_TYPE_DBOOLEAN:
      oResultType = convertDBooleanTypes(octetObject, iType);
      break;

    case HV_TYPE_DSHORT:
      oResultType = convertDShortTypes(octetObject, iType);
      break;

    case HV_TYPE_DINTEGER:
      oResultType = convertDIntegerTypes(octetObject, iType);
      break;

    case HV_TYPE_DLONG:
      oResultType = convertDLongTypes(octetObject, iType);
      break;

    case HV_TYPE_DFLOAT:
      oResultType = convertDFloatTypes(octetObject, iType);
      break;

    case HV_TYPE_DDOUBLE:
      oResultType = convertDDoubleTypes(octetObject, iType);
      break;

    case HV_TYPE_DCHARACTER:
      oResultType = convertDCharacterTypes(octetObject, iType);
      break;

    case HV_TYPE_DDECIMAL:
      oResultType = convertDDecimalTypes(octetObject, iType);
      break;

    case HV_TYPE_DTIME:
      oResultType = convertDTimeTypes(octetObject, iType);
      break;
    }
    return oResultType;
  }

  /**
   * Accepts only a Boolean; other inputs return null rather than failing.
   */
  public static DBoolean convertDBooleanTypes(Object octetObject, int iType) throws JRUserDataSourceException {
    try {
      if (octetObject != null && octetObject instanceof Boolean) {
        return DBooleanFactory.createDBoolean((Boolean)octetObject);
      }
    } catch (GFException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
    }
    return null;
  }

  /**
   * Maps a parameter type string to a data-type class name, and any unrecognised string, case
   * differences included, falls back to the String class name; strType must not be null since
   * equals is called on it. The mapping is lossy in the round trip: DShort becomes "Integer" in
   * HVDataTypeToParameterStringType and comes back here as DInteger.
   */
  public static String HVParameterStringTypeToDataType(String strType) {
    if (strType.equals("String")) {
      return HV_TYPE_STRING_NAME;
    }

    if (strType.equals("Boolean")) {
      return HV_TYPE_DBOOLEAN_NAME;
    }

    if (strType.equals("Integer")) {
      return HV_TYPE_DINTEGER_NAME;
    }

    if (strType.equals("Number")) {
      return HV_TYPE_DDECIMAL_NAME;
    }

    if (strType.equals("DateTime")) {
      return HV_TYPE_DTIME_NAME;
    } else {
      return HV_TYPE_STRING_NAME;
    }
  }

  /**
   * Integer parameters arrive as Long; intValue keeps only the low 32 bits, so a Long of
   * 4294967297 becomes 1.
   */
  public static DInteger convertDIntegerTypes(Object octetObject, int iType) throws JRUserDataSourceException {
      try {
        if (octetObject != null && octetObject instanceof Long) {
          return DIntegerFactory.createDInteger(((Long)octetObject).intValue());
        }
      } catch (GFException ex) {
        throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
      }
      return null;
  }

  /**
   * The Long wrapper goes straight to the factory, so no narrowing happens here.
   */
  public static DLong convertDLongTypes(Object octetObject, int iType) throws JRUserDataSourceException {
      try {
        if (octetObject != null && octetObject instanceof Long) {
          return DLongFactory.createDLong((Long)octetObject);
        }
      } catch (GFException ex) {
        throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
      }
      return null;
  }

    public static DDouble convertDDoubleTypes(Object octetObject, int iType) throws JRUserDataSourceException {
      try {
        if (octetObject != null && octetObject instanceof Double) {
          return DDoubleFactory.createDDouble((Double)octetObject);
        }
      } catch (GFException ex) {
        throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
      }
      return null;
    }

  /**
   * Floating-point parameters arrive as Double; floatValue rounds to single precision, so 0.1 is
   * stored as the nearest float, about 0.100000001.
   */
  public static DFloat convertDFloatTypes(Object octetObject, int iType) throws JRUserDataSourceException {
    try {
      if (octetObject != null && octetObject instanceof Double) {
        return DFloatFactory.createDFloat(((Double)octetObject).floatValue());
      }
    } catch (GFException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
    }
    return null;
  }

  /**
   * The BigDecimal reaches the factory as its toString text, which can use exponent notation, such
   * as 1E+3 for a value with negative scale; both GFException and SFException are wrapped under
   * CAT_SFDS_EXCP_4.
   */
  public static DDecimal convertDDecimalTypes(Object octetObject, int iType) throws JRUserDataSourceException {
    try {
      if (octetObject != null && octetObject instanceof BigDecimal) {
        return DDecimalFactory.createDDecimal(((BigDecimal)octetObject).toString());
      }
    } catch (GFException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
    } catch (SFException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ex.getMessage()));
    }
    return null;
  }

  /**
   * Strings need no conversion; non-String input yields null.
   */
  public static String convertStringTypes(Object octetObject, int iType) throws JRUserDataSourceException {
    if (octetObject != null && octetObject instanceof String) {
      return (String)octetObject;
    } else {
      return null;
    }
  }

  /**
   * Looks up the HV code for a class name and groups the codes into the five parameter type
   * strings. strName must be one of the names registered in hashDataType, because the looked-up
   * Integer is unboxed directly.
   */
  public static String HVDataTypeToParameterStringType(String strName) {
    switch (((Integer)hashDataType.get(strName)).intValue()) {

    default:
    case HV_TYPE_STRING:
      return "String";

    case HV_TYPE_DBOOLEAN:
      return "Boolean";

    case HV_TYPE_DSHORT:
    case HV_TYPE_DINTEGER:
    case HV_TYPE_DLONG:
      return "Integer";

    case HV_TYPE_DFLOAT:
    case HV_TYPE_DDOUBLE:
    case HV_TYPE_DDECIMAL:
      return "Number";

    case HV_TYPE_DTIME:
      return "DateTime";
    }
  }

  /**
   * Narrowing a Long to short keeps the low 16 bits, so 65537 becomes 1 and 40000 becomes -25536.
   */
  public static DShort convertDShortTypes(Object octetObject, int iType) throws JRUserDataSourceException {
    try {
      if (octetObject != null && octetObject instanceof Long) {
        return DShortFactory.createDShort(((Long)octetObject).shortValue());
      }
    } catch (GFException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)ex).getMessage()));
    }
    return null;
  }

  /**
   * Splits a Timestamp into calendar fields through the deprecated Date getters, which read the
   * default time zone. getYear counts from 1900 and getMonth from zero, hence the two offsets, and
   * fractional seconds are dropped.
   */
  public static DTime convertDTimeTypes(Object octetObject, int iType) throws JRUserDataSourceException {
    try {
      if (octetObject != null && octetObject instanceof java.sql.Timestamp) {
        java.sql.Timestamp timestamp = (java.sql.Timestamp)octetObject;
        int iYear = timestamp.getYear() + 1900;
        int iMonth = timestamp.getMonth() + 1;
        int iDay = timestamp.getDate();
        int iHour = timestamp.getHours();
        int iMinute = timestamp.getMinutes();
        int iSecond = timestamp.getSeconds();
        // getSeconds can report 60 or 61 for a leap second; such values are clamped to 0 before
        // DTimeFactory sees them, without carrying into the minute.
        if (iSecond >= 60) {
          iSecond = 0;
        }
        return DTimeFactory.createDTime(iYear, iMonth, iDay, iHour, iMinute, iSecond);
      }
    } catch (SFException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ex.getMessage()));
    }
    return null;
  }

  /**
   * Compares the parameter type expected for the HV code, read from aiParamTypes, with the
   * parameter's actual type; iType must be 0 to 9 or the array access throws. For example, codes
   * 2, 3 and 4 share one expected type, so a parameter of that type fits DShort, DInteger or
   * DLong.
   */
  public static boolean isTypeMatch(int iType, int parameterType) {
    if (aiParamTypes[iType] != parameterType) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Parameters are keyed by upper-cased name, so the lookup ignores the case of strName, and the
   * entry must exist because it is dereferenced without a check. A type mismatch throws
   * CAT_SFDS_EXCP_2 even for a null value, while a matching parameter with a null value returns
   * null without calling covertParameter.
   */
  public static Object converParameter(String strName, int iOrigType, Hashtable hashParameters) throws JRUserDataSourceException {
    JRParameter parameter = (JRParameter)hashParameters.get(strName.toUpperCase());
    Object octetObject = parameter.getValue();
    if (isTypeMatch(iOrigType, parameter.getType())) {
      Object parameterObj = null;
      if (octetObject != null) {
        parameterObj = covertParameter(octetObject, iOrigType);
      }
      return parameterObj;
    } else {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_2"));
    }
  }
}
