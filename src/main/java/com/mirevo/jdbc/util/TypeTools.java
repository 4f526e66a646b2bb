/*
 * Converts between JDBC java.sql.Types codes, short type names such as "Integer", Java type names
 * such as "int[]" and Class objects, and gives default precision and scale per code. getClass and
 * getPrimType turn a type-name string into a Class, while getParamType goes the other way, and
 * mapClassToSQLType builds on getParamType to pick a SQL code. mapTypeToInt and mapTypeToString
 * are not exact inverses, because several codes share one name. All methods are static and keep no
 * state.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.sql.Types;

public class TypeTools {

	/**
	 * Default scale for the DECIMAL and NUMERIC type codes.
	 */
	public static final int defaultScale(int type) {
		int scale;
		scale = 0;
		// Every code other than DECIMAL and NUMERIC gets a scale of 0.
		switch (type) {
			case Types.DECIMAL : // fall through
			case Types.NUMERIC :
				scale = 5;
				break;
		}
		return scale;
	}

	/**
	 * Accepts the same "element[]...[]" format that getParamType produces, so a name from
	 * getParamType can be turned back into its Class.
	 */
	public static final Class getClass(String type) throws ClassNotFoundException {
		int pos;
		Class cl = null;
		
		pos = type.indexOf('[');
		if (pos != -1) {
			/*
			 * Array type, for example: byte[][] or String[]
			 * getClass("byte") returns byte.class 
			 * and getClass("byte[][]") returns byte[][].class
			 */
			String elementType;
			String rest;
			int dimensions = 1;
			
			elementType = type.substring(0, pos);
			rest = type.substring(pos+1);
			// Dimensions are counted by '[' characters only; text between brackets is never read.
			// For "byte[][]", pos is 4, elementType is "byte", rest is "][]", and one more '['
			// makes dimensions 2.
			while ( (pos = rest.indexOf('[')) != -1) {
				rest = rest.substring(pos+1);
				dimensions++;
			}
			
			// The new int[dimensions] holds all zeros, so the probe array has every length 0; only
			// its runtime class is kept.
			cl =  Array.newInstance(getPrimType(elementType), new int[dimensions]).getClass();
		} else {
			cl = getPrimType(type);	
		}
		return cl;
	}

	/**
	 * Matching ignores case. Any name not listed, including "Unknow" from mapTypeToString, falls
	 * back to VARCHAR, just as "String" does.
	 */
	public static final int mapTypeToInt(String typeName) {
		int type;
		if (typeName.equalsIgnoreCase("String"))
			type = Types.VARCHAR;
		else if (typeName.equalsIgnoreCase("Decimal"))
			type = Types.DECIMAL;
		else if (typeName.equalsIgnoreCase("Boolean"))
			type = Types.BIT;
		else if (typeName.equalsIgnoreCase("Byte"))
			type = Types.TINYINT;
		else if (typeName.equalsIgnoreCase("Short"))
			type = Types.SMALLINT;
		else if (typeName.equalsIgnoreCase("Integer"))
			type = Types.INTEGER;
		else if (typeName.equalsIgnoreCase("Long"))
			type = Types.BIGINT;
		else if (typeName.equalsIgnoreCase("Float"))
			type = Types.FLOAT;
		else if (typeName.equalsIgnoreCase("Double"))
			type = Types.DOUBLE;
		else if (typeName.equalsIgnoreCase("LongVarChar"))
			type = Types.LONGVARBINARY;
		else if (typeName.equalsIgnoreCase("Date"))
			type = Types.DATE;
		else if (typeName.equalsIgnoreCase("Time"))
			type = Types.TIME;
		else if (typeName.equalsIgnoreCase("Timestamp"))
			type = Types.TIMESTAMP;
		else
			type = Types.VARCHAR;
		return type;
	}

    /**
     * Several codes share a name: REAL and FLOAT give "Float", CHAR and VARCHAR give "String", and
     * DECIMAL and NUMERIC give "Decimal". Feeding a name back through mapTypeToInt therefore
     * returns FLOAT, VARCHAR or DECIMAL.
     */
    public static final String mapTypeToString(int type) {
        String typeName = "Unknow";
        switch (type) {
            case Types.VARCHAR:
                typeName = "String";
                break;
            case Types.BIT:
                typeName = "Boolean";
                break;
            case Types.TIMESTAMP:
                typeName = "Timestamp";
                break;
            case Types.TINYINT:
                typeName = "Byte";
                break;
            case Types.SMALLINT:
                typeName = "Short";
                break;
            case Types.REAL:
                typeName = "Float";
                break;
            case Types.DECIMAL:
                typeName = "Decimal";
                break;
            case Types.FLOAT:
                typeName = "Float";
                break;
            case Types.INTEGER:
                typeName = "Integer";
                break;
            case Types.NUMERIC:
                typeName = "Decimal";
                break;
            case Types.DOUBLE:
                typeName = "Double";
                break;
            case Types.LONGVARBINARY:
                typeName = "LongVarChar";
                break;
            case Types.CHAR:
                typeName = "String";
                break;
            case Types.BIGINT:
                typeName = "Long";
                break;
            case Types.DATE:
                typeName = "Date";
                break;
            case Types.TIME:
                typeName = "Time";
                break;

        }
        return typeName;
    }

	/**
	 * Matches exact lower-case names for seven primitives. Any other name goes to Class.forName,
	 * which throws ClassNotFoundException if no such class loads.
	 */
	private static final Class getPrimType(String type) throws ClassNotFoundException {
		Class prim;
		
		if (type.equals("int"))
			prim = int.class;
		else if (type.equals("short"))
			prim = short.class;
		else if (type.equals("float"))
			prim = float.class;
		else if (type.equals("long")) 
			prim = long.class;
		else if (type.equals("byte")) 
			prim = byte.class;
		else if (type.equals("boolean")) 
			prim = boolean.class;
		else if (type.equals("double")) 
			prim = double.class;
		else
			prim = Class.forName(type);
		return prim;
	}

	/**
	 * Compares the name from getParamType, so arrays appear as "byte[]" and the like. Among arrays
	 * only byte[] maps, to LONGVARBINARY. Wrapper classes such as java.lang.Integer are not
	 * matched and give OTHER.
	 */
	public static final int mapClassToSQLType(Class clazz) {
		int valueType;
		String type = getParamType(clazz);
		String baseType = type;
				
		valueType = Types.OTHER;
		if (type.equals("java.lang.String"))
			valueType = Types.VARCHAR;
		else if (type.equals("java.math.BigDecimal"))
			valueType = Types.NUMERIC;
		else if (baseType.equals("java.lang.String"))
			valueType = Types.VARCHAR;
		else if (type.equals("boolean"))
			valueType = Types.BIT;
		else if (type.equals("byte"))
			valueType = Types.TINYINT;
		else if (type.equals("short"))
			valueType = Types.SMALLINT;
		else if (type.equals("int"))
			valueType = Types.INTEGER;
		else if (type.equals("long"))
			valueType = Types.BIGINT;
		else if (type.equals("float"))
			valueType = Types.REAL;
		else if (type.equals("double"))
			valueType = Types.DOUBLE;
		else if (type.equals("byte[]"))
			valueType = Types.LONGVARBINARY;
		else if (type.equals("java.sql.Date"))
			valueType = Types.DATE;
		else if (type.equals("java.sql.Time"))
			valueType = Types.TIME;
		else if (type.equals("java.sql.Timestamp"))
			valueType = Types.TIMESTAMP;
        else
            valueType = Types.OTHER;
		
	    return valueType;
	}

	/**
	 * Default precision for the CHAR, VARCHAR, DECIMAL and NUMERIC type codes.
	 */
	public static final int defaultPrecision(int type) {
		int prec;

		prec = 0;
		// Codes outside these four get a precision of 0.
		switch (type) {
			case Types.VARCHAR : // fall through
			case Types.CHAR:
				prec = 255;
				break;
			case Types.DECIMAL : // fall through
			case Types.NUMERIC :
				prec = 10;
				break;
		}
		return prec;
	}

	public static final Class mapTypeToClass(int valueType) throws SQLException
	{
		// Unlisted codes, including OTHER, give Object.
		Class clazz = Object.class;
		
		// Both FLOAT and REAL map to float.class, while mapClassToSQLType sends float back as
		// REAL.
		switch (valueType) 
		{
			case Types.CHAR:
			case Types.VARCHAR:
				clazz = String.class;
				break;
			case Types.BIT:
				clazz = boolean.class;
				break;
			case Types.TINYINT:
				clazz = byte.class;
				break;
			case Types.SMALLINT:
				clazz = short.class;
				break;
			case Types.INTEGER:
				clazz = int.class;
				break;
			case Types.BIGINT:
				clazz = long.class;
				break;
			case Types.FLOAT:
			case Types.REAL:
				clazz = float.class;
				break;
			case Types.DOUBLE:
				clazz = double.class;
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				clazz = java.math.BigDecimal.class;
				break;
			// LONGVARBINARY yields String here, which fits the "LongVarChar" name used by the two
			// string maps.
			case Types.LONGVARBINARY:
				clazz = String.class;
				break;
			case Types.DATE:
				clazz = java.sql.Date.class;
				break;
			case Types.TIME:
				clazz = java.sql.Time.class;
				break;
			case Types.TIMESTAMP:
				clazz = java.sql.Timestamp.class;
				break;
			
			default:
				break;
		}
		return clazz;
	}

	/**
	 * Unwraps component types one level at a time, then appends one "[]" per level. For example,
	 * int[][].class, whose getName is "[[I", unwraps twice to "int" and becomes "int[][]".
	 */
	public static final String getParamType(Class cl) {
		String clname = cl.getName();
		int cnter = 0;
		
		while ( (cl != null) && (cl.isArray()) ) {
			cl = cl.getComponentType();
			clname = cl.getName();
			cnter++;
		}
		if (cnter != 0) {
			for (int iLoop=0; iLoop < cnter; iLoop++) {
				clname += "[]";
			}
		}
		return clname;
	}

}
