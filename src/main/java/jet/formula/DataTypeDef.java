package jet.formula;

import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * Numeric formula type codes with their names, value classes and compatibility rules. Codes 0..31
 * index TYPE_NAMES, typeClass and TYPE_CLASSES in parallel, so the three tables must keep the same
 * order. The variance codes 33..36 each stand for a family of types and have no slot in those
 * tables.
 */
public class DataTypeDef extends DataType {
    /**
     * Array codes are array + n for n 1..11, so they run from 12 (INTEGERARRAY) to 22
     * (IMAGEARRAY), and element kind n matches basic code n. The base 11 is also the code of
     * IMAGE, so it is only an offset.
     */
    public static final int array = 11;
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
     * Range codes are range + n for n 1..8, so they run from 23 (INTEGERRANGE) to 30
     * (DATETIMERANGE). The base 22 equals IMAGEARRAY, so it is only an offset.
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
    public static final int SECURITYCONTEXT = 31;
    /**
     * TOTALTYPE is the table length; the variance codes sit above it so they never collide with a
     * table index.
     */
    public static final int TOTALTYPE = 32;
    public static final int NUMVARIANCE = TOTALTYPE + 1;
    public static final int TIMEVARIANCE = TOTALTYPE + 2;
    public static final int ARYVARIANCE = TOTALTYPE + 3;
    public static final int RNGVARIANCE = TOTALTYPE + 4;
    /**
     * Names keep their single quotes; toTypeString strips them.
     */
    private static final String[] TYPE_NAMES = {"\'UNKNOWN TYPE\'", "\'INTEGER\'", "\'NUMBER\'", "\'CURRENCY\'", "\'BOOLEAN\'", "\'STRING\'", "\'DATE\'", "\'TIME\'", "\'DATETIME\'", "\'BINARY\'", "\'LONGSTRING\'", "\'IMAGE\'", "\'INTEGERARRAY\'", "\'NUMBERARRAY\'", "\'CURRENCYARRAY\'", "\'BOOLEANARRAY\'", "\'STRINGARRAY\'", "\'DATEARRAY\'", "\'TIMEARRAY\'", "\'DATETIMEARRAY\'", "\'BINARYARRAY\'", "\'LONGSTRINGARRAY\'", "\'IMAGEARRAY\'", "\'INTEGERRANGE\'", "\'NUMBERRANGE\'", "\'CURRENCYRANGE\'", "\'BOOLEANRANGE\'", "\'STRINGRANGE\'", "\'DATERANGE\'", "\'TIMERANGE\'", "\'DATETIMERANGE\'", "\'SECURITYCONTEXT\'"};
    public static final String[] typeClass = {"fDbField", "DbBigInt", "DbDouble", "fCurrency", "DbBit", "DbChar", "DbDate", "DbTime", "DbTimestamp", "DbBinary", "fText", "fImage", "fIntArray", "fNumArray", "fCurArray", "fBoolArray", "fStrArray", "fDateArray", "fTimeArray", "fDateTimeArray", "fBinaryArray", "fTextArray", "fImageArray", "fIntRange", "fNumRange", "fCurRange", "fBoolRange", "fStrRange", "fDateRange", "fTimeRange", "fDateTimeRange", "DbSecurityContext"};
    /**
     * One slot per code 0..31, filled in the static block.
     */
    private static Class[] TYPE_CLASSES = new Class[TOTALTYPE];
    private static Hashtable CLASS_TO_TYPE;
    private static JRLogger logger;
    private static Class fDbFieldClass = loadClass("jet.formula.fDbField");
    private static Class dbValueClass;
    private static Class dbBigIntClass;
    private static Class dbDoubleClass;
    private static Class fCurrencyClass;
    private static Class dbBitClass;
    private static Class dbCharClass;
    private static Class dbDateClass;
    private static Class dbTimeClass;
    private static Class dbTimestampClass;
    private static Class dbBinaryClass;
    private static Class fTextClass;
    private static Class fImageClass;
    private static Class fIntArrayClass;
    private static Class fNumArrayClass;
    private static Class fCurArrayClass;
    private static Class fBoolArrayClass;
    private static Class fStrArrayClass;
    private static Class fDateArrayClass;
    private static Class fTimeArrayClass;
    private static Class fDateTimeArrayClass;
    private static Class fBinaryArrayClass;
    private static Class fTextArrayClass;
    private static Class fImageArrayClass;
    private static Class fIntRangeClass;
    private static Class fNumRangeClass;
    private static Class fCurRangeClass;
    private static Class fBoolRangeClass;
    private static Class fStrRangeClass;
    private static Class fDateRangeClass;
    private static Class fTimeRangeClass;
    private static Class fDateTimeRangeClass;
    private static Class dbSecurityContextClass;
    private static Class dbNumberClass;
    private static Class dbDateTimeClass;
    private static Class fArrayClass;
    private static Class fRangeClass;
    private static Class dataTypeDefClass;

    static {
        int i = 0;
        // Each slot must be assigned at the index of its type code, because CLASS_TO_TYPE is built
        // from the array index. loadClass never returns null, and Hashtable rejects null keys.
        TYPE_CLASSES[0] = dbValueClass != null ? dbValueClass : (dbValueClass = loadClass("jet.connect.DbValue"));
        TYPE_CLASSES[1] = dbBigIntClass != null ? dbBigIntClass : (dbBigIntClass = loadClass("jet.connect.DbBigInt"));
        TYPE_CLASSES[2] = dbDoubleClass != null ? dbDoubleClass : (dbDoubleClass = loadClass("jet.connect.DbDouble"));
        TYPE_CLASSES[3] = fCurrencyClass != null ? fCurrencyClass : (fCurrencyClass = loadClass("jet.formula.fCurrency"));
        TYPE_CLASSES[4] = dbBitClass != null ? dbBitClass : (dbBitClass = loadClass("jet.connect.DbBit"));
        TYPE_CLASSES[5] = dbCharClass != null ? dbCharClass : (dbCharClass = loadClass("jet.connect.DbChar"));
        TYPE_CLASSES[6] = dbDateClass != null ? dbDateClass : (dbDateClass = loadClass("jet.connect.DbDate"));
        TYPE_CLASSES[7] = dbTimeClass != null ? dbTimeClass : (dbTimeClass = loadClass("jet.connect.DbTime"));
        TYPE_CLASSES[8] = dbTimestampClass != null ? dbTimestampClass : (dbTimestampClass = loadClass("jet.connect.DbTimestamp"));
        TYPE_CLASSES[9] = dbBinaryClass != null ? dbBinaryClass : (dbBinaryClass = loadClass("jet.connect.DbBinary"));
        TYPE_CLASSES[10] = fTextClass != null ? fTextClass : (fTextClass = loadClass("jet.formula.fText"));
        TYPE_CLASSES[11] = fImageClass != null ? fImageClass : (fImageClass = loadClass("jet.formula.fImage"));
        TYPE_CLASSES[INTEGERARRAY] = fIntArrayClass != null ? fIntArrayClass : (fIntArrayClass = loadClass("jet.formula.fIntArray"));
        TYPE_CLASSES[NUMBERARRAY] = fNumArrayClass != null ? fNumArrayClass : (fNumArrayClass = loadClass("jet.formula.fNumArray"));
        TYPE_CLASSES[CURRENCYARRAY] = fCurArrayClass != null ? fCurArrayClass : (fCurArrayClass = loadClass("jet.formula.fCurArray"));
        TYPE_CLASSES[BOOLEANARRAY] = fBoolArrayClass != null ? fBoolArrayClass : (fBoolArrayClass = loadClass("jet.formula.fBoolArray"));
        TYPE_CLASSES[STRINGARRAY] = fStrArrayClass != null ? fStrArrayClass : (fStrArrayClass = loadClass("jet.formula.fStrArray"));
        TYPE_CLASSES[DATEARRAY] = fDateArrayClass != null ? fDateArrayClass : (fDateArrayClass = loadClass("jet.formula.fDateArray"));
        TYPE_CLASSES[TIMEARRAY] = fTimeArrayClass != null ? fTimeArrayClass : (fTimeArrayClass = loadClass("jet.formula.fTimeArray"));
        TYPE_CLASSES[DATETIMEARRAY] = fDateTimeArrayClass != null ? fDateTimeArrayClass : (fDateTimeArrayClass = loadClass("jet.formula.fDateTimeArray"));
        TYPE_CLASSES[BINARYARRAY] = fBinaryArrayClass != null ? fBinaryArrayClass : (fBinaryArrayClass = loadClass("jet.formula.fBinaryArray"));
        TYPE_CLASSES[TEXTARRAY] = fTextArrayClass != null ? fTextArrayClass : (fTextArrayClass = loadClass("jet.formula.fTextArray"));
        TYPE_CLASSES[IMAGEARRAY] = fImageArrayClass != null ? fImageArrayClass : (fImageArrayClass = loadClass("jet.formula.fImageArray"));
        TYPE_CLASSES[INTEGERRANGE] = fIntRangeClass != null ? fIntRangeClass : (fIntRangeClass = loadClass("jet.formula.fIntRange"));
        TYPE_CLASSES[NUMBERRANGE] = fNumRangeClass != null ? fNumRangeClass : (fNumRangeClass = loadClass("jet.formula.fNumRange"));
        TYPE_CLASSES[CURRENCYRANGE] = fCurRangeClass != null ? fCurRangeClass : (fCurRangeClass = loadClass("jet.formula.fCurRange"));
        TYPE_CLASSES[BOOLEANRANGE] = fBoolRangeClass != null ? fBoolRangeClass : (fBoolRangeClass = loadClass("jet.formula.fBoolRange"));
        TYPE_CLASSES[STRINGRANGE] = fStrRangeClass != null ? fStrRangeClass : (fStrRangeClass = loadClass("jet.formula.fStrRange"));
        TYPE_CLASSES[DATERANGE] = fDateRangeClass != null ? fDateRangeClass : (fDateRangeClass = loadClass("jet.formula.fDateRange"));
        TYPE_CLASSES[TIMERANGE] = fTimeRangeClass != null ? fTimeRangeClass : (fTimeRangeClass = loadClass("jet.formula.fTimeRange"));
        TYPE_CLASSES[DATETIMERANGE] = fDateTimeRangeClass != null ? fDateTimeRangeClass : (fDateTimeRangeClass = loadClass("jet.formula.fDateTimeRange"));
        TYPE_CLASSES[SECURITYCONTEXT] = dbSecurityContextClass != null ? dbSecurityContextClass : (dbSecurityContextClass = loadClass("jet.connect.DbSecurityContext"));
        // Reverse of TYPE_CLASSES: exact class to code.
        CLASS_TO_TYPE = new Hashtable(50);
        while (i < TYPE_CLASSES.length) {
            CLASS_TO_TYPE.put(TYPE_CLASSES[i], new Integer(i));
            i++;
        }
        // abstract base classes map to their variance types
        CLASS_TO_TYPE.put(dbNumberClass != null ? dbNumberClass : (dbNumberClass = loadClass("jet.connect.DbNumber")), new Integer(NUMVARIANCE));
        CLASS_TO_TYPE.put(dbDateTimeClass != null ? dbDateTimeClass : (dbDateTimeClass = loadClass("jet.connect.DbDateTime")), new Integer(TIMEVARIANCE));
        CLASS_TO_TYPE.put(fArrayClass != null ? fArrayClass : (fArrayClass = loadClass("jet.formula.fArray")), new Integer(ARYVARIANCE));
        CLASS_TO_TYPE.put(fRangeClass != null ? fRangeClass : (fRangeClass = loadClass("jet.formula.fRange")), new Integer(RNGVARIANCE));
        // The logger is assigned last, so if any class above fails to load, initialization fails
        // before a logger exists.
        logger = (JRLogger) JRLogger.getLogger((dataTypeDefClass != null ? dataTypeDefClass : (dataTypeDefClass = loadClass("jet.formula.DataTypeDef"))).getName());
    }

    /**
     * Tells whether a value of fromType may be stored where type is expected. UNKNOWN TYPE (0)
     * accepts everything. INTEGER and NUMBER accept each other. CURRENCY also accepts both of
     * those.
     */
    public static boolean isAssignableFrom(int type, int fromType) {
        boolean Result;
        switch (type) {
            case 0:
                Result = true;
                break;
            case 1:
                switch (fromType) {
                    case 1:
                    case 2:
                        Result = true;
                        break;
                    default:
                        Result = false;
                        break;
                }
                break;
            case 2:
                switch (fromType) {
                    case 1:
                    case 2:
                        Result = true;
                        break;
                    default:
                        Result = false;
                        break;
                }
                break;
            case 3:
                switch (fromType) {
                    case 1:
                    case 2:
                    case 3:
                        Result = true;
                        break;
                    default:
                        Result = false;
                        break;
                }
                break;
            default:
                // Remaining codes are switched on again here. A variance accepts its family but
                // not its own code. Any other code accepts only itself, so isAssignableFrom(5, 1)
                // is false.
                switch (type) {
                    case NUMVARIANCE:
                        switch (fromType) {
                            case 1:
                            case 2:
                            case 3:
                                Result = true;
                                break;
                            default:
                                Result = false;
                                break;
                        }
                        break;
                    case TIMEVARIANCE:
                        switch (fromType) {
                            case 6:
                            case 7:
                            case 8:
                                Result = true;
                                break;
                            default:
                                Result = false;
                                break;
                        }
                        break;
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
     * Maps a java.sql.Types code to a formula type code; for example, 93 (TIMESTAMP) gives 8
     * (DATETIME).
     */
    public static final int SqlToFml(int sqlType, boolean currency) {
        int result;
        switch (sqlType) {
            case -6:
            case -5:
            case 4:
            case 5:
                // The currency flag matters only for the integral and decimal groups. For example,
                // 3 with currency gives 3 (CURRENCY), and without it gives 2 (NUMBER).
                if (currency) {
                    result = 3;
                    break;
                } else {
                    result = 1;
                    break;
                }
            case -4:
            case 2004:
                result = 11;
                break;
            case -3:
            case -2:
                result = 9;
                break;
            case -1:
            case 2005:
                result = 10;
                break;
            case 1:
            case 12:
                result = 5;
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                if (currency) {
                    result = 3;
                    break;
                } else {
                    result = 2;
                    break;
                }
            case 91:
                result = 6;
                break;
            case 92:
                result = 7;
                break;
            case 93:
                result = 8;
                break;
            case -7:
                result = 4;
                break;
            // Any unlisted SQL code gives 0 (UNKNOWN TYPE).
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Codes 0..11 are the scalar types, UNKNOWN TYPE included.
     */
    public static final boolean isBasic(int type) {
        if (type <= 11) {
            return true;
        }
        return false;
    }

    /**
     * type must be 0..31. The variance codes have no name and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String toString(int type) {
        return TYPE_NAMES[type];
    }

    public static String toTypeString(int type) {
        // For example, "'INTEGER'" becomes "INTEGER".
        return TYPE_NAMES[type].substring(1, TYPE_NAMES[type].length() - 1);
    }

    /**
     * Valid for 0..31 only; variance codes index past the end.
     */
    public static Class DataTypeToClass(int type) {
        return TYPE_CLASSES[type];
    }

    public static final boolean isRange(int type) {
        if (type > range && type <= DATETIMERANGE) {
            return true;
        }
        return false;
    }

    /**
     * UNKNOWN TYPE counts as a variance alongside the four family codes, matching
     * isAssignableFrom, where 0 accepts every type.
     */
    public static final boolean isVariance(int type) {
        boolean result;
        switch (type) {
            case 0:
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
     * ClassNotFoundException becomes an Error. Inside the static block it escapes unwrapped and
     * leaves DataTypeDef unusable.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns a new empty value of the given type, or null if it cannot be built.
     */
    public static DbValue makeData(int type) {
        int kind = type;
        try {
            // Only scalar types get a column descriptor; array, range and other codes are built
            // without one.
            DbColDesc desc = isBasic(type) ? toDbColDesc(type, -1, -1) : null;
            switch (kind) {
                case 1:
                    return new DbBigInt(desc);
                case 2:
                    return new DbDouble(desc);
                case 3:
                    return new fCurrency(desc);
                case 4:
                    return new DbBit(desc);
                case 5:
                    return new DbChar(desc);
                case 6:
                    return new DbDate(desc);
                case 7:
                    return new DbTime(desc);
                case 8:
                    return new DbTimestamp(desc);
                case 9:
                    return new DbBinary(desc);
                case 10:
                    return new fText(desc);
                case 11:
                    return new fImage(desc);
                default:
                    // Non-scalar codes, and 0, are created reflectively through a no-argument
                    // constructor of the class in TYPE_CLASSES.
                    return (DbValue) TYPE_CLASSES[kind].newInstance();
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                ((Category) logger).error("", e);
            }
        }
        return null;
    }

    /**
     * Codes 12..22 inclusive.
     */
    public static final boolean isArray(int type) {
        if (type > 11 && type <= IMAGEARRAY) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the exact class only; a subclass of a registered class is not found. An
     * unregistered class yields null from the table, and unboxing it throws NullPointerException.
     */
    public static int ClassToDataType(Class type) throws Exception {
        return ((Integer) CLASS_TO_TYPE.get(type)).intValue();
    }

}
