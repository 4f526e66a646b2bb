/*
 * Defines the formula engine's integer type codes (scalar, array, range, security-context and
 * variance codes) and the tables that link each code to a quoted display name and a value class. A
 * static initializer fills TYPE_CLASSES by code and then inverts it into CLASS_TO_TYPE, adding
 * four abstract base classes that map to the variance codes. SqlToFml turns a JDBC column type
 * into a code, makeData turns a code into a fresh value object, and ClassToDataType turns a
 * value's exact class back into a code. isAssignableFrom decides whether a value of one code may
 * stand where another code is expected, relying on isArray and isRange for the array and range
 * variance codes.
 */
package jet.formula;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

public class DataTypeDef extends DataType {
    /**
     * Base for the array codes: the element codes are array+1 through array+11, which is 12
     * through 22.
     */
    public static final int array = 11;
    /**
     * Written as a literal, but it equals array+1, so the array block stays contiguous.
     */
    public static final int INTEGERARRAY = 12;
    public static final int NUMBERARRAY = array + 2;
    public static final int CURRENCYARRAY = array + 3;
    public static final int BOOLEANARRAY = array + 4;
    public static final int STRINGARRAY = array + 5;
    public static final int DATEARRAY = array + 6;
    public static final int TIMEARRAY = array + 7;
    public static final int DATETIMEARRAY = array + 8;
    public static final int BINARYARRAY = array + 9;
    public static final int TEXTARRAY = array + 10;
    public static final int IMAGEARRAY = array + 11;
    /**
     * Equals IMAGEARRAY (22), so the range block starts right after the last array code; isRange
     * uses a strict greater-than so 22 is not counted as a range.
     */
    public static final int range = 22;
    public static final int INTEGERRANGE = range + 1;
    public static final int NUMBERRANGE = range + 2;
    public static final int CURRENCYRANGE = range + 3;
    public static final int BOOLEANRANGE = range + 4;
    public static final int STRINGRANGE = range + 5;
    public static final int DATERANGE = range + 6;
    public static final int TIMERANGE = range + 7;
    public static final int DATETIMERANGE = range + 8;
    /**
     * Last real slot. TOTALTYPE (32) is the length of TYPE_CLASSES, so the variance codes 33 to 36
     * have no class or name entry.
     */
    public static final int SECURITYCONTEXT = 31;
    public static final int TOTALTYPE = 32;
    public static final int NUMVARIANCE = TOTALTYPE + 1;
    public static final int TIMEVARIANCE = TOTALTYPE + 2;
    public static final int ARYVARIANCE = TOTALTYPE + 3;
    public static final int RNGVARIANCE = TOTALTYPE + 4;
    /**
     * Indexed by type code from 0 to 31, and each name is wrapped in single quotes. TEXTARRAY (21)
     * is named LONGSTRINGARRAY here.
     */
    private static final String[] TYPE_NAMES = {"\'UNKNOWN TYPE\'", "\'INTEGER\'", "\'NUMBER\'", "\'CURRENCY\'", "\'BOOLEAN\'", "\'STRING\'", "\'DATE\'", "\'TIME\'", "\'DATETIME\'", "\'BINARY\'", "\'LONGSTRING\'", "\'IMAGE\'", "\'INTEGERARRAY\'", "\'NUMBERARRAY\'", "\'CURRENCYARRAY\'", "\'BOOLEANARRAY\'", "\'STRINGARRAY\'", "\'DATEARRAY\'", "\'TIMEARRAY\'", "\'DATETIMEARRAY\'", "\'BINARYARRAY\'", "\'LONGSTRINGARRAY\'", "\'IMAGEARRAY\'", "\'INTEGERRANGE\'", "\'NUMBERRANGE\'", "\'CURRENCYRANGE\'", "\'BOOLEANRANGE\'", "\'STRINGRANGE\'", "\'DATERANGE\'", "\'TIMERANGE\'", "\'DATETIMERANGE\'", "\'SECURITYCONTEXT\'"};
    /**
     * Simple class names indexed by the same type codes as TYPE_NAMES.
     */
    public static final String[] typeClass = {"fDbField", "DbBigInt", "DbDouble", "fCurrency", "DbBit", "DbChar", "DbDate", "DbTime", "DbTimestamp", "DbBinary", "fText", "fImage", "fIntArray", "fNumArray", "fCurArray", "fBoolArray", "fStrArray", "fDateArray", "fTimeArray", "fDateTimeArray", "fBinaryArray", "fTextArray", "fImageArray", "fIntRange", "fNumRange", "fCurRange", "fBoolRange", "fStrRange", "fDateRange", "fTimeRange", "fDateTimeRange", "DbSecurityContext"};
    /**
     * Holds exactly one class per code 0 to 31, and is filled once in the static block.
     */
    private static Class[] TYPE_CLASSES = new Class[TOTALTYPE];
    /**
     * Inverse of TYPE_CLASSES plus four base-class entries for the variance codes. Lookups match
     * the exact Class object, not its supertypes.
     */
    private static Hashtable CLASS_TO_TYPE;
    private static JRLogger logger;

    static {
        // Index walked by the loop below, so each class is stored under the code of its slot.
        int i = 0;
        // Each slot must be assigned at the index of its type code, because CLASS_TO_TYPE is built
        // from the array index.
        TYPE_CLASSES[UNKNOWN] = DbValue.class;
        TYPE_CLASSES[INTEGER] = DbBigInt.class;
        TYPE_CLASSES[NUMBER] = DbDouble.class;
        TYPE_CLASSES[CURRENCY] = fCurrency.class;
        TYPE_CLASSES[BOOLEAN] = DbBit.class;
        TYPE_CLASSES[STRING] = DbChar.class;
        TYPE_CLASSES[DATE] = DbDate.class;
        TYPE_CLASSES[TIME] = DbTime.class;
        TYPE_CLASSES[DATETIME] = DbTimestamp.class;
        TYPE_CLASSES[BINARY] = DbBinary.class;
        TYPE_CLASSES[LONGSTRING] = fText.class;
        TYPE_CLASSES[IMAGE] = fImage.class;
        TYPE_CLASSES[INTEGERARRAY] = fIntArray.class;
        TYPE_CLASSES[NUMBERARRAY] = fNumArray.class;
        TYPE_CLASSES[CURRENCYARRAY] = fCurArray.class;
        TYPE_CLASSES[BOOLEANARRAY] = fBoolArray.class;
        TYPE_CLASSES[STRINGARRAY] = fStrArray.class;
        TYPE_CLASSES[DATEARRAY] = fDateArray.class;
        TYPE_CLASSES[TIMEARRAY] = fTimeArray.class;
        TYPE_CLASSES[DATETIMEARRAY] = fDateTimeArray.class;
        TYPE_CLASSES[BINARYARRAY] = fBinaryArray.class;
        TYPE_CLASSES[TEXTARRAY] = fTextArray.class;
        TYPE_CLASSES[IMAGEARRAY] = fImageArray.class;
        TYPE_CLASSES[INTEGERRANGE] = fIntRange.class;
        TYPE_CLASSES[NUMBERRANGE] = fNumRange.class;
        TYPE_CLASSES[CURRENCYRANGE] = fCurRange.class;
        TYPE_CLASSES[BOOLEANRANGE] = fBoolRange.class;
        TYPE_CLASSES[STRINGRANGE] = fStrRange.class;
        TYPE_CLASSES[DATERANGE] = fDateRange.class;
        TYPE_CLASSES[TIMERANGE] = fTimeRange.class;
        TYPE_CLASSES[DATETIMERANGE] = fDateTimeRange.class;
        TYPE_CLASSES[SECURITYCONTEXT] = DbSecurityContext.class;
        CLASS_TO_TYPE = new Hashtable(50);
        // Registers all 32 classes, for example DbBigInt.class under INTEGER. No class repeats, so
        // no entry overwrites another.
        while (i < TYPE_CLASSES.length) {
            CLASS_TO_TYPE.put(TYPE_CLASSES[i], new Integer(i));
            i++;
        }
        // abstract base classes map to their variance types
        CLASS_TO_TYPE.put(DbNumber.class, new Integer(NUMVARIANCE));
        CLASS_TO_TYPE.put(DbDateTime.class, new Integer(TIMEVARIANCE));
        CLASS_TO_TYPE.put(fArray.class, new Integer(ARYVARIANCE));
        CLASS_TO_TYPE.put(fRange.class, new Integer(RNGVARIANCE));
        // Used in the shown code only by makeData, to report a failed construction.
        logger = (JRLogger) JRLogger.getLogger(DataTypeDef.class.getName());
    }

    /**
     * Returns whether a value of code fromType may be used where code type is expected. The test
     * is one-way: isAssignableFrom(CURRENCY, NUMBER) is true, but isAssignableFrom(NUMBER,
     * CURRENCY) is false.
     */
    public static boolean isAssignableFrom(int type, int fromType) {
        boolean Result;
        switch (type) {
            // UNKNOWN accepts a source of any code.
            case UNKNOWN:
                Result = true;
                break;
            // INTEGER and NUMBER accept each other, so a NUMBER value may be put into an INTEGER
            // target.
            case INTEGER:
                switch (fromType) {
                    case INTEGER:
                    case NUMBER:
                        Result = true;
                        break;
                    default:
                        Result = false;
                        break;
                }
                break;
            case NUMBER:
                switch (fromType) {
                    case INTEGER:
                    case NUMBER:
                        Result = true;
                        break;
                    default:
                        Result = false;
                        break;
                }
                break;
            // CURRENCY is wider than the other numeric codes and also accepts plain INTEGER and
            // NUMBER.
            case CURRENCY:
                switch (fromType) {
                    case INTEGER:
                    case NUMBER:
                    case CURRENCY:
                        Result = true;
                        break;
                    default:
                        Result = false;
                        break;
                }
                break;
            default:
                // Variance targets accept a family of codes. Any other code, including array,
                // range and SECURITYCONTEXT targets, needs an exact match.
                switch (type) {
                    case NUMVARIANCE:
                        switch (fromType) {
                            case INTEGER:
                            case NUMBER:
                            case CURRENCY:
                                Result = true;
                                break;
                            default:
                                Result = false;
                                break;
                        }
                        break;
                    case TIMEVARIANCE:
                        switch (fromType) {
                            case DATE:
                            case TIME:
                            case DATETIME:
                                Result = true;
                                break;
                            default:
                                Result = false;
                                break;
                        }
                        break;
                    // Any array code from 12 to 22 qualifies, whatever its element type.
                    case ARYVARIANCE:
                        Result = isArray(fromType);
                        break;
                    case RNGVARIANCE:
                        Result = isRange(fromType);
                        break;
                    default:
                        Result = fromType == type;
                        break;
                }
        }
        return Result;
    }

    /**
     * Maps a java.sql.Types constant to a type code. The currency flag changes the result only for
     * the integral and decimal groups.
     */
    public static final int SqlToFml(int sqlType, boolean currency) {
        int result;
        switch (sqlType) {
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                // The currency flag matters only for the integral and decimal groups. For example,
                // Types.DECIMAL with currency gives 3 (CURRENCY), and without it gives 2 (NUMBER).
                if (currency) {
                    result = CURRENCY;
                    break;
                } else {
                    result = INTEGER;
                    break;
                }
            // Large binary columns become IMAGE and short ones BINARY; text columns split the same
            // way between LONGSTRING and STRING.
            case Types.LONGVARBINARY:
            case Types.BLOB:
                result = IMAGE;
                break;
            case Types.VARBINARY:
            case Types.BINARY:
                result = BINARY;
                break;
            case Types.LONGVARCHAR:
            case Types.CLOB:
                result = LONGSTRING;
                break;
            case Types.CHAR:
            case Types.VARCHAR:
                result = STRING;
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                if (currency) {
                    result = CURRENCY;
                    break;
                } else {
                    result = NUMBER;
                    break;
                }
            case Types.DATE:
                result = DATE;
                break;
            case Types.TIME:
                result = TIME;
                break;
            case Types.TIMESTAMP:
                result = DATETIME;
                break;
            // Only Types.BIT is mapped to BOOLEAN here.
            case Types.BIT:
                result = BOOLEAN;
                break;
            // Any JDBC type not listed above, for example Types.NVARCHAR, becomes UNKNOWN.
            default:
                result = UNKNOWN;
                break;
        }
        return result;
    }

    /**
     * Treats every code up to IMAGE as scalar. Since there is no lower bound, a negative code also
     * counts as basic.
     */
    public static final boolean isBasic(int type) {
        if (type <= IMAGE) {
            return true;
        }
        return false;
    }

    /**
     * Returns the name with its quotes, for example 'INTEGER'. Only codes 0 to 31 have an entry.
     */
    public static String toString(int type) {
        return TYPE_NAMES[type];
    }

    /**
     * Drops the first and last character to remove the quotes, so TEXTARRAY (21) gives
     * LONGSTRINGARRAY.
     */
    public static String toTypeString(int type) {
        return TYPE_NAMES[type].substring(1, TYPE_NAMES[type].length() - 1);
    }

    /**
     * Valid only for codes 0 to 31, because the variance codes have no slot.
     */
    public static Class DataTypeToClass(int type) {
        return TYPE_CLASSES[type];
    }

    /**
     * True for codes 23 through 30.
     */
    public static final boolean isRange(int type) {
        if (type > range && type <= DATETIMERANGE) {
            return true;
        }
        return false;
    }

    /**
     * UNKNOWN counts as a variance because isAssignableFrom lets it accept every source code.
     */
    public static final boolean isVariance(int type) {
        boolean result;
        switch (type) {
            case UNKNOWN:
            case NUMVARIANCE:
            case TIMEVARIANCE:
            case ARYVARIANCE:
            case RNGVARIANCE:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Builds an empty value for a code, or returns null if construction fails.
     */
    public static DbValue makeData(int type) {
        int kind = type;
        try {
            // Only scalar codes get a column descriptor, built with -1 for both size arguments.
            // Array, range and security-context values are created without one.
            DbColDesc desc = isBasic(type) ? toDbColDesc(type, -1, -1) : null;
            switch (kind) {
                case INTEGER:
                    return new DbBigInt(desc);
                case NUMBER:
                    return new DbDouble(desc);
                case CURRENCY:
                    return new fCurrency(desc);
                case BOOLEAN:
                    return new DbBit(desc);
                case STRING:
                    return new DbChar(desc);
                case DATE:
                    return new DbDate(desc);
                case TIME:
                    return new DbTime(desc);
                case DATETIME:
                    return new DbTimestamp(desc);
                case BINARY:
                    return new DbBinary(desc);
                case LONGSTRING:
                    return new fText(desc);
                case IMAGE:
                    return new fImage(desc);
                default:
                    // Non-scalar codes are created reflectively through the no-argument
                    // constructor of their TYPE_CLASSES entry. A variance code such as 33 indexes
                    // past the array, and the resulting exception is caught below.
                    return (DbValue) TYPE_CLASSES[kind].newInstance();
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        return null;
    }

    /**
     * True for codes 12 through 22.
     */
    public static final boolean isArray(int type) {
        if (type > array && type <= IMAGEARRAY) {
            return true;
        }
        return false;
    }

    /**
     * The argument must be exactly one of the registered classes. For any other class the map
     * returns null, and the intValue call then throws a NullPointerException.
     */
    public static int ClassToDataType(Class type) throws Exception {
        return ((Integer) CLASS_TO_TYPE.get(type)).intValue();
    }

}
