/*
 * Offers default display patterns for each JDBC SQL type, converts patterns between their standard
 * and locale-specific forms, builds sample values, and hands out format objects for a type and
 * pattern. getMoreFormat picks the pattern list for a type and can pass each entry through
 * localizeFormatPattern; normalizeFormatPattern goes the other way, reading a localized pattern
 * with the locale's symbols and returning the standard one. getOneFormat keeps built formats in
 * three static Hashtables that the whole application shares, so equal requests get the same
 * instance back.
 */
package jet.util;

import java.sql.Time;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class ReportFormat {

	/*cache the format objects for saving memory
	they are shared in an application
	*/
	private static Hashtable dateFormat = new Hashtable();
	/**
	 * Number formats are keyed "<locale hash or null>_<pattern>" and date formats "<locale hash or
	 * null>_<zone hash or null>_<pattern>", so one pattern can have a separate cached instance for
	 * each locale and zone.
	 */
	private static Hashtable numberFormats = new Hashtable();
	/**
	 * Keyed by the pattern alone, with no type, locale or zone, so char and bit lookups share one
	 * key space.
	 */
	private static Hashtable simpleFormats = new Hashtable();

	
	public static Vector getMoreFormat(DbColDesc desc){
		return getMoreFormat(desc, false);
	}


	/**
	 * Takes the SQL type and precision from the column descriptor, so CHAR columns get a mask as
	 * wide as the column.
	 */
	public static Vector getMoreFormat(DbColDesc desc, boolean localized){
		return getMoreFormat(desc.getSqlType(), desc.getPrecision(), localized);
	}


	public static Vector getMoreFormat(int datatype, int precision)
	{
		return getMoreFormat(datatype, precision, false);
	}

	/**
	 * Builds a new Vector on each call, in a fixed order per type; types not listed, such as BLOB,
	 * give an empty Vector. Precision is used only for CHAR.
	 */
	public static Vector getMoreFormat(int datatype, int precision, boolean localized)
	{

		Vector v = new Vector();
		switch (datatype)
		{
			case Types.BIGINT:		//fall through
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			{
				v.addElement("#####");
				v.addElement("#,###");
				break;
			}
			case Types.DECIMAL:		//fall through
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
			{
 				v.addElement("#,###.00");
 				v.addElement("#,###.##");
 				v.addElement("$#,###.00");
 				v.addElement("$#,###.##");
 				v.addElement("($#,###.00)");
 				v.addElement("($#,###.##)");
 				v.addElement("#,###.00%");
				v.addElement("#,###.##%");
				v.addElement("#####");
				v.addElement("#,###");
				break;
			}
			case Types.CHAR:
			{
				// One 'X' per character of column width: precision 4 gives "XXXX" as the first
				// entry, and precision 0 gives an empty string.
				StringBuffer sb = new StringBuffer(precision);
				for (int i=0;i<precision;i++)
					sb.append('X');
				v.addElement(sb.toString());
				// The entries after the mask are character encoding names rather than masks.
				v.addElement("BIG5");
				v.addElement("GBK");
				v.addElement("EUCJIS");

				v.addElement("UTF8");
				break;
			}
			case Types.LONGVARCHAR:	//fall through
			case Types.VARCHAR:
			case Types.CLOB:
			{
				v.addElement("XXXXXXXXX...");
				v.addElement("BIG5");
				v.addElement("GBK");
				v.addElement("EUCJIS");
				v.addElement("UTF8");
				break;
			}
			case Types.BIT:
			{
				v.addElement("True/False");
				v.addElement("T/F");
				v.addElement("1/0");
				break;
			}
			case Types.DATE:
			{
				v.addElement("MM/dd/yy");
				v.addElement("MM/dd/yyyy");
				v.addElement("yyyy-MM-dd");
				v.addElement("yy-MM-dd");
				v.addElement("MMMMM d, yyyy");
				break;
			}
			case Types.TIME:
			{
				v.addElement("hh:mm:ss");
				v.addElement("hh:mm a");
				v.addElement("hh:mm:ss a");
				
				v.addElement("HH:mm");
				break;
			}
			case Types.TIMESTAMP:
			{
				v.addElement("MM/dd/yy");
				v.addElement("MM/dd/yyyy");
				v.addElement("yyyy-MM-dd");
				v.addElement("yy-MM-dd");
				v.addElement("MMMMM d, yyyy");
				v.addElement("hh:mm:ss");
				v.addElement("hh:mm a");
				v.addElement("hh:mm:ss a");
				
				v.addElement("yyyy-MM-dd hh:mm:ss");
				break;
			}
			case Types.ARRAY: {
				v.addElement("XXXXXXXXX...");
				break;
			}
		}

		// Copies the list, empties it and refills it in the same order, so position i still
		// matches the same pattern, now converted for the JVM's default locale.
		if (localized){
			Locale locale = Locale.getDefault();

			Vector vn = (Vector)v.clone();
			v.removeAllElements();
			int t = vn.size();
			String format = null;
			for (int i = 0; i < t; i++) {
				format =(String)vn.elementAt(i);
				v.addElement(localizeFormatPattern(format, datatype, locale));
			}
		}
		return v;
	}


	/**
	 * Returns a sample value for previewing a pattern: 1000 for integer types, 100.0 for decimal
	 * types, "examplesoft" for text, true for BIT, and 12:12:12 for all three date and time types.
	 * CLOB and ARRAY have lists in getMoreFormat but throw Error here, as does any other unlisted
	 * type.
	 */
	public static DbValue getExampleValue(int datatype){
	
		DbValue dv = null;
		switch (datatype) {
			case Types.BIGINT:		//fall through
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				dv = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger)dv).set(1000);
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				dv = new DbDouble(DbValue.DOUBLE_DESC);
				((DbDouble)dv).set(100.0d);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				dv = new DbChar(DbValue.CHAR_DESC);
				((DbChar)dv).set("examplesoft");
				break;
			case Types.BIT:
				// BIT is the only case that builds its own column descriptor instead of using a
				// shared DbValue constant.
				dv = new DbBit(new DbColDesc("", Types.BIT, 30, 0, 2));
				((DbBit)dv).set(true);
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				dv = new DbTime(DbValue.TIME_DESC);
				Time time = new Time(12,12,12);
				((DbTime)dv).setTime(time);
				break;
			default:
				throw new Error("Unknown Data Type: "+datatype);
		}
		return dv;
	}


	/**
	 * Builds a format from the standard pattern, using the locale's symbols for number and date
	 * types, and returns its localized pattern. Text and bit formats ignore the locale. Types not
	 * listed, such as CLOB, come back unchanged, and so does any pattern that makes the format
	 * throw IllegalArgumentException.
	 */
	public static String localizeFormatPattern(String oldPattern, int datatype, Locale loc){
		String newPattern = null;
		try{
			switch(datatype){
				case Types.SMALLINT: 	//fall through
				case Types.TINYINT: 	//fall through
				case Types.INTEGER:
				case Types.BIGINT: 
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.FLOAT :
				case Types.REAL:
				case Types.DOUBLE:{
					DecimalFormatSymbols sy = new DecimalFormatSymbols(loc);
					AllNumberFormat language = new AllNumberFormat(oldPattern, sy);
					newPattern = language.getLocalizedPattern();
					break;
				}
				case Types.CHAR:
				case Types.VARCHAR: 		//fall through
				case Types.LONGVARCHAR:{
					CharBinaryFormat language = new CharBinaryFormat(oldPattern);
					newPattern = language.getLocalizedPattern();
					break;
				}
				case Types.BIT:{
					BitFormat language = new BitFormat(oldPattern);
					newPattern = language.getLocalizedPattern();
					break;
				}
				case Types.DATE: 	//fall through
				case Types.TIME:
				case Types.TIMESTAMP:{
					DateFormatSymbols sy = new DateFormatSymbols(loc);
					DateTimeFormat language = new DateTimeFormat(oldPattern, sy);
					newPattern = language.getLocalizedPattern();
					break;
				}
				default:
					newPattern = oldPattern;
			}
		}catch(IllegalArgumentException e){
			newPattern = oldPattern;
		}
		/*
		 * for some languages the number format pattern "#####" becomes "#",
		 * so a "#" pattern is reset to "#####"
		 */
		if(newPattern.equals("#"))
			newPattern = "#####";
		return newPattern;
	}
	
	
	/**
	 * Inverse of localizeFormatPattern: it applies oldPattern as a localized pattern under the
	 * locale's symbols and returns the standard form. Unknown types and rejected patterns are
	 * returned unchanged.
	 */
	public static String normalizeFormatPattern(String oldPattern, int datatype, Locale loc){
		String newPattern = null;
		try{
			switch(datatype){
				case Types.SMALLINT: 	//fall through
				case Types.INTEGER:		//fall through
				case Types.FLOAT :		//fall through
				case Types.DOUBLE:		//fall through
				case Types.TINYINT:		//fall through
				case Types.REAL:		//fall through
				case Types.BIGINT: 		//fall through 
				case Types.DECIMAL:		//fall through
				case Types.NUMERIC:{
					DecimalFormatSymbols sy = new DecimalFormatSymbols(loc);
					AllNumberFormat language = new AllNumberFormat();
					language.setDecimalFormatSymbols(sy);
					language.applyLocalizedPattern(oldPattern);
					newPattern = language.getPattern();
					break;
				}
				case Types.CHAR:		//fall through
				case Types.VARCHAR:		//fall through
				case Types.LONGVARCHAR:{
					CharBinaryFormat language = new CharBinaryFormat();
					language.applyLocalizedPattern(oldPattern);
					newPattern = language.getPattern();
					break;
				}
				case Types.BIT:{
					BitFormat language = new BitFormat();
					language.applyLocalizedPattern(oldPattern);
					newPattern = language.getPattern();
					break;
				}
				case Types.DATE: 		//fall through
				case Types.TIME:		//fall through
				case Types.TIMESTAMP:{
					DateFormatSymbols sy = new DateFormatSymbols(loc);
					DateTimeFormat language = new DateTimeFormat();
					language.setDateFormatSymbols(sy);
					language.applyLocalizedPattern(oldPattern);
					newPattern = language.getPattern();
					break;
				}
				default:
					newPattern = oldPattern;
			}
		}catch(IllegalArgumentException e){
			newPattern = oldPattern;
		}
		// Same "#" to "#####" rule as in localizeFormatPattern, so that a pattern converted in
		// both directions ends up the same.
		if(newPattern.equals("#"))
			newPattern = "#####";
		return newPattern;
	}

	/**
	 * Returns a cached format or builds and caches one. Type code -26803 returns null and caches
	 * nothing, and unlisted types throw Error. A null locale or zone picks the constructors that
	 * take no symbols or zone.
	 */
	public static DbValueFormat getOneFormat(int datatype, String pattern, Locale locale, TimeZone zone) {
		DbValueFormat format = null;
		switch (datatype) {
			case -26803:
				break;
			case Types.BIGINT:			//fall through
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.INTEGER:			//fall through
			case Types.NUMERIC:			//fall through
			case Types.DECIMAL:
			case Types.FLOAT:			//fall through
			case Types.DOUBLE:			//fall through
			case Types.REAL:{
				// The locale enters the key only as its hash code, or the text "null"; for
				// example, a null locale with "#,###" gives the key "null_#,###".
				String loc = locale == null ? "null" : (locale.hashCode()+"");
				String fmt = loc+"_" + pattern;
				format = (DbValueFormat) numberFormats.get(fmt);
				if (format == null) {
					format = locale == null ? new AllNumberFormat(pattern) : new AllNumberFormat(pattern, new DecimalFormatSymbols(locale));
					numberFormats.put(fmt, format);
				}
				break;
			}
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
			{
				// Text formats get no locale, so the pattern alone identifies them.
				format = (DbValueFormat) simpleFormats.get(pattern);
				if (format == null) {
					format = new CharBinaryFormat(pattern);
					simpleFormats.put(pattern, format);
				}
				break;
			}
			case Types.BIT:
			{
				format = (DbValueFormat) simpleFormats.get(pattern);
				if (format == null) {
					format = new BitFormat(pattern);
					simpleFormats.put(pattern, format);
				}
				break;
			}
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			{
				String loc = locale == null ? "null" : (locale.hashCode()+"");
				String z = zone == null ? "null" : (zone.hashCode()+"");
				// For example, a null locale, a null zone and "MM/dd/yy" give the key
				// "null_null_MM/dd/yy".
				String fmt = loc + "_" + z + "_" + pattern;
				format = (DbValueFormat) dateFormat.get(fmt);
				if (format == null) {
					// Chooses among four constructors according to which of locale and zone are
					// present.
					format = locale == null ? (zone == null ? new DateTimeFormat(pattern) : new DateTimeFormat(pattern, zone)) :
						(zone == null ? new DateTimeFormat(pattern, new DateFormatSymbols(locale)) : new DateTimeFormat(pattern, new DateFormatSymbols(locale), zone));
					dateFormat.put(fmt, format);
				}
				break;
			}
			default:{
				throw new Error("Unknown Data Type: " + datatype);
			}
		}
		return (format);
	}
	
	/**
	 * Passes a null zone, so date formats are built and cached without a time zone.
	 */
	public static DbValueFormat getOneFormat(int datatype, String format, Locale locale) {
		return getOneFormat(datatype, format, locale, null);
	}

	/**
	 * Passes a null locale as well, so the formats use the constructors that take no symbols.
	 */
	public static DbValueFormat getOneFormat(int datatype, String format) {
		return getOneFormat(datatype, format, null);
	}
}
