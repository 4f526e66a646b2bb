/*
 * Models one report parameter: its name, type, prompt, allowed range, list of selectable values,
 * default choice and current value, and converts between text and typed DbValue objects. The
 * constructor maps the type string to a DataType code and a column descriptor, then parses limit
 * texts and option texts. parseAndCheck runs parseValue and then checkRange against the limits,
 * and accepted values go into valueList. setDefaultIndex or setValue then picks the current
 * dbValue and refreshes two strings from it: inValue, in the fixed internal format that parseValue
 * reads back when no locale is given, and value, in a locale or user-pattern display format.
 * Limits must be set before values, because setLimit empties valueList, and static helpers walk
 * Parameters-type values as '@'-separated names of other parameters in a Hashtable keyed by
 * upper-case name.
 */
package jet.formula;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.log.JRLogger;
import jet.util.StringToolKit;

/**
 * 用户参数描述类
 */
public class ParamDesc
{
	/**
	 * 参数类型：整形
	 */
	public static final String TYPE_INTEGER = "Integer";
	/**
	 * 参数类型：数字型
	 */
	public static final String TYPE_NUMBER = "Number";
	/**
	 * 参数类型：文本型
	 */
	public static final String TYPE_STRING = "String";
	/**
	 * 参数类型：货币型
	 */
	public static final String TYPE_CURRENCY = "Currency";
	/**
	 * 参数类型：布尔型
	 */
	public static final String TYPE_BOOLEAN = "Boolean";
	/**
	 * 参数类型：日期型
	 */
	public static final String TYPE_DATE = "Date";
	/**
	 * 参数类型：时间型
	 */
	public static final String TYPE_TIME = "Time";
	/**
	 * 参数类型：日期时间型
	 */
	public static final String TYPE_DATETIME = "DateTime";
	/**
	 * 参数类型和列类型混合
	 */
	public static final String TYPE_PARAMETER = "Parameters";

	/**
	 * 参数类型和列类型混合分隔符1
	 */
	public static final String TYPE_PARAMETER_SEPARATOR1 = "@";

	/**
	 * 参数类型和列类型混合分隔符2
	 */
	public static final String TYPE_PARAMETER_SEPARATOR2 = ",";

	/**
	 * 当前用户环境的语言和国家选择
	 */
	public static final Locale defaultLocale = Locale.getDefault();
	/**
	 *日期风格
	 */
	public static final int dateStyle = DateFormat.LONG;
	/**
	 *时间风格
	 */
	public static final int timeStyle = DateFormat.MEDIUM;

	/**
	 * Binding modes stored in isColumn. isColumnCal treats every mode above NORMAL as
	 * column-bound, the constructor forces SORTORDER whenever a binding is given, and PSEUDO
	 * changes how setValues and isSimilar treat option lists.
	 */
	public static final int NORMAL = 0, GROUPSORT = 1, AUTO = 2, IMPORT = 3, PSEUDO = 4, SORTORDER = 5;
	/**
	 * 参数名
	 */
	public String name;
	/**
	 * 参数类型
	 */
	public String type;
	/**
	 * 参数标题
	 */
	public String promptText;
	/**
	 * 界面显示的参数值,显示的是从valueList中根据index获取，原value的显示格式可能有改变
	 */
	public String value;

	/**
	 * 用于内部运算初始值,  界面参数值及总账参排序中引入值   变更 value的值也跟着变化,加上inValue的主要目的是如果转换时间格式,用户按照当前格式上传参数值
	 */
	public String inValue;

	/**
	 * 参数的数据类型,目前支持整型(INTEGER),数字型(NUMBER),文本型(STRING),
	 * 货币型(CURRENCY),布尔型(BOOLEAN),日期型(DATE),时间型(TIME),日期时间型(DATETIME);
	 */
	private SymbolInfo parameter = new SymbolInfo();
	/**
	 * 数据库字段描述
	 */
	private DbColDesc desc = null;

	/**
	 * 参数的实际值
	 */
	private DbValue dbValue = null;

	/**
	 * Current binding mode, one of the constants above. isColumn() and isColumnCal() disagree only
	 * for values below NORMAL, where the first returns true and the second false.
	 */
	private int isColumn = NORMAL;
	/**
	 * Column name and column list. isSimilar compares both, element by element and in order, only
	 * when the mode is PSEUDO. The constructor replaces a null list with an empty one.
	 */
	String column;
	Vector<String> columns; // String
	/**
	 * Flags passed through the full constructor and copied by clone; within this class they are
	 * only stored and returned.
	 */
	private boolean distinct;
	private boolean required;
	/**
	 * 参数的允许取值范围
	 */
	private Vector<DbValue> limits = new Vector<DbValue>(2);
	/**
	 * 参数的有效取值
	 */
	private Vector<DbValue> valueList = new Vector<DbValue>(6);
	/**
	 * 显示的有效取值
	 */
	private Vector<String> showValues = new Vector<String>(6);
	/**
	 * 当参数值中存在错误时,用于存储错误值的索引
	 */
	private Vector<Integer> errorIndexes = new Vector<Integer>(6);

	/**
	 * 参数值的用户格式化模式,("")表示不需要对参数值进行格式化。
	 * <BR>对于不同的参数类型,格式化模式的可以为：
	 * <OL>
	 * <LI>布尔型:Pattern特定格式：true pattern/false pattern。
	 * <BR>例如：TRUE/FALSE</LI>
	 * <LI>日期型,参考SimpleDateFormat支持的格式</LI>
	 * <LI>时间型,参考SimpleDateFormat支持的格式。</LI>
	 * </OL>
	 */
	private String pattern = "";
	/**
	 * 参数的默认值索引,最大为valueList.size()-1
	 */
	private int index = -1;
	/**
	 *参数或变量取值时的操作.包括无范围限制(UNRESTRICTED)和有限制的范围
	 * (BETWEEN,LESS_THAN_OR_EQUAL_TO,LESS_THAN,
	 * GREATER_THAN_OR_EQUAL_TO,GREATER_THAN,EQUAL_TO,NOT_EQUAL_TO);
	 */
	private int operation = -1;
	/**
	 * 参数的字段绑定
	 */
	private String binding = null;

	/**
	 * Read once at class load. parseDate and getDisplayValue re-encode date patterns and date text
	 * only when a parameter's encoding has been set to something other than this value.
	 */
	private static String defaultEncoding = System.getProperty("file.encoding");

	//参数值的编码,用于日期格式的转换
	private String encoding = defaultEncoding;

	/**
	 *参数的默认值列表
	 */
	private Vector<String> defaultValues = new Vector<String>();
	/**
	 * 参数来源数据源
	 */
	String dataSource;

	//仿引入参数的sql
	private String importSql = null;

	//引入参数的名称列表
	private Vector importParams = new Vector();

	/**
	 * Several failures here are logged and swallowed rather than thrown: getValue, getColDesc and
	 * the constructor report through this logger.
	 */
	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(ParamDesc.class.getName());
	/**
	 * Parameters that import this one. The field stays null until addReferParamToVsortParams runs
	 * on an importing parameter, and clearReferedBy sets it back to null, so callers of
	 * getReferedBy must handle null.
	 */
	private Vector referedBy = null;

	/**
	 * Copies the option list and display texts from another parameter only when this one imports
	 * other parameters, then adopts the other's default index. setDefaultIndex turns an index past
	 * the end of this list into -1, meaning the last value. The copied vectors hold the same
	 * DbValue objects as the other parameter.
	 */
	public void transferValues(ParamDesc other)
	{
		if (isReferOther())
		{
			valueList.clear();
			showValues.clear();
			valueList.addAll(other.valueList);
			showValues.addAll(other.showValues);
		}
		setDefaultIndex(other.index);
	}

	public void setDataSource(String ds)
	{
		dataSource = ds;
	}

	public String getDataSource()
	{
		return this.dataSource;
	}

	/**
	 * 从两个字符串中匹配一致的布尔值.
	 *@param buffer	被比较的字符串
	 *@param texts1	TRUE的匹配字符串列表.
	 *@param texts2 FALSE的匹配字符串列表.
	 *@return		匹配的布尔值,如果没有找到,返回null.
	 */
	private Boolean matchBoolean(String buffer, String[] texts1, String[] texts2)
	{
		// Compares case-insensitively and checks every true text before any false text, so a text
		// present in both lists yields true. For example, with {"Yes","1"} and {"No","0"}, "yes"
		// gives true, "0" gives false and "maybe" gives null.
		for (int i = 0; i < texts1.length; i++)
		{
			if (buffer.equalsIgnoreCase(texts1[i]))
				return new Boolean(true);
		}
		for (int i = 0; i < texts2.length; i++)
		{
			if (buffer.equalsIgnoreCase(texts2[i]))
				return new Boolean(false);
		}
		return null;
	}

	/**
	 * Looser than equals. Prompt, type and format must match ignoring case, and operation and
	 * binding mode must match exactly, but the default index is not compared. For a NORMAL
	 * parameter this option list need only be a subset of the other's, so options {1,2} are
	 * similar to {1,2,3} but not the reverse. For every other mode both lists must have the same
	 * size, and each of these options must appear in the other.
	 */
	public boolean isSimilar(ParamDesc param)
	{
		boolean result = getPrompt().equalsIgnoreCase(param.getPrompt())
				&& getType().equalsIgnoreCase(param.getType())
				&& getFormat().equalsIgnoreCase(param.getFormat())
				&& getOperation() == param.getOperation()
				&& getBeColumn() == param.getBeColumn();
		if (result)
		{
			// PSEUDO parameters must also have the same column and the same column list.
			if (isColumn == PSEUDO)
			{
				if (!(column.equals(param.column)
						&& columns.size() == param.columns.size()))
					result = false;
				else
				{
					for (int i = columns.size(); --i >= 0; )
						if (!columns.elementAt(i).equals(param.columns.elementAt(i)))
						{
							result = false;
							break;
						}
				}
				;

			}
		}
		if (result)
		{
			// getLimit returns formatted strings, so limits are compared as text, ignoring case,
			// pairwise in order.
			Vector limitTexts = param.getLimit();
			Vector myLimitTexts = getLimit();
			if (limitTexts.size() == myLimitTexts.size())
			{
				for (int i = 0; result && i < limitTexts.size(); i++)
				{
					if (!((String) limitTexts.elementAt(i))
							.equalsIgnoreCase((String) myLimitTexts.elementAt(i)))
					{
						result = false;
						break;
					}
				}
			}
			else
				result = false;
		}
		if (result)
		{
			// Options are compared as the internal strings from getValues using Vector.contains,
			// so their order does not matter.
			Vector optionTexts = param.getValues();
			Vector myOptionTexts = getValues();
			if (isColumn == NORMAL)
			{
				if (myOptionTexts.size() <= optionTexts.size())
				{
					for (int i = 0; result && i < myOptionTexts.size(); i++)
					{
						result = optionTexts.contains(myOptionTexts.elementAt(i));
					}
				}
				else
				{
					result = false;
				}
			}
			else
			{
				if (myOptionTexts.size() == optionTexts.size())
				{
					for (int i = 0; result && i < myOptionTexts.size(); i++)
					{
						if (!optionTexts.contains(myOptionTexts.elementAt(i)))
							return false;
					}
				}
				else
				{
					result = false;
				}
			}
		}

		return result;
	}

	public boolean isDistinct()
	{
		return distinct;
	}

	/**
	 * Overloads rather than overrides Object.equals, so library code such as Vector.contains or
	 * Hashtable never calls it. Unlike isSimilar it also requires the same default index, and it
	 * does not look at the binding mode.
	 */
	public boolean equals(ParamDesc param)
	{
		boolean result = getPrompt().equalsIgnoreCase(param.getPrompt())
				&& getType().equalsIgnoreCase(param.getType())
				&& getFormat().equalsIgnoreCase(param.getFormat())

				&& getDefaultIndex() == param.getDefaultIndex()

				&& getOperation() == param.getOperation()
		;
		if (result)
		{
			Vector limitTexts = param.getLimit();
			Vector myLimitTexts = getLimit();
			if (limitTexts.size() == myLimitTexts.size())
			{
				for (int i = 0; result && i < limitTexts.size(); i++)
				{
					result = ((String) limitTexts.elementAt(i))
							.equalsIgnoreCase((String) myLimitTexts.elementAt(i));
				}
			}
			else
				result = false;
		}

		if (result)
		{
			Vector optionTexts = param.getValues();
			Vector myOptionTexts = getValues();
			// Option lists are compared only when their sizes are equal; each of the other's
			// options must then occur in this list.
			if (optionTexts.size() == myOptionTexts.size())
			{
				for (int i = 0; result && i < optionTexts.size(); i++)
				{
					result = myOptionTexts.contains(optionTexts.elementAt(i));
				}
			}
		}
		return result;
	}

	//设置数据类型相关信息
	private void setTypeInfo(String type)
	{
		// These codes are the case labels used by parseValue, formatValue and getDisplayValue.
		// Parameters-type values are held as VARCHAR (STRING). An unknown type is only logged here;
		// parseValue later throws for it.
		int dataType = DataType.UNKNOWN;

		if (type.equalsIgnoreCase(TYPE_INTEGER))
			dataType = DataType.INTEGER;
		else if (type.equalsIgnoreCase(TYPE_NUMBER))
			dataType = DataType.NUMBER;
		else if (type.equalsIgnoreCase(TYPE_STRING))
			dataType = DataType.STRING;
		else if (type.equalsIgnoreCase(TYPE_CURRENCY))
			dataType = DataType.CURRENCY;
		else if (type.equalsIgnoreCase(TYPE_BOOLEAN))
			dataType = DataType.BOOLEAN;
		else if (type.equalsIgnoreCase(TYPE_DATE))
			dataType = DataType.DATE;
		else if (type.equalsIgnoreCase(TYPE_TIME))
			dataType = DataType.TIME;
		else if (type.equalsIgnoreCase(TYPE_DATETIME))
			dataType = DataType.DATETIME;
		else if (type.equalsIgnoreCase(TYPE_PARAMETER))
			dataType = DataType.STRING;
		else if (logger.isErrorEnabled())
			logger.error("Invalid parameter type " + type + "!");

		// Keeps the type text as given, so getType returns the caller's casing. parameter.setInfo
		// reads name, which is why the constructor assigns name before calling this method.
		this.type = type;
		desc = DataType.toDbColDesc(dataType, -1, -1);
		parameter.setInfo(name, null, dataType, -1, SymbolInfo.PARFLD, -1, true);
	}

	/**
	 * Returns the stored vector itself, so changes made by the caller affect this parameter.
	 */
	public Vector getColumns()
	{
		return columns;
	}

	/**
	 * Validates by fully applying the value through setValue. A valid value therefore also becomes
	 * the current value and may be appended to valueList; failures surface as
	 * InvalidParameterException.
	 */
	public void check(String value, Locale locale)
			throws InvalidParameterException
	{
		setValue(value, locale);//将初始化错误信息都放入异常中抛出,而不是打印日志文件
	}

	/**
	 * Builds a new instance through the full constructor instead of copying fields. Limits and
	 * options are passed as the internal strings from getLimit and getValues and parsed again with
	 * no locale. Apart from the constructor arguments only importSql is carried over, so
	 * importParams, encoding, dataSource and referedBy start fresh.
	 */
	public Object clone()
	{
		ParamDesc desc = new ParamDesc(getName(), getType(), getPrompt(),
				getLimit(), getValues(), getFormat(), getOperation(),
				getDefaultIndex(), getBeColumn(), getColumn(), getColumns(),
				getShowValues(), getBinding(), isDistinct(), isRequired());
		desc.setImportSql(getImportSql());
		return desc;
	}

	public void setColumns(Vector columns)
	{
		this.columns = columns;
	}

	/**
	 * Empties limits and valueList only; dbValue, showValues, value and inValue keep their
	 * previous contents.
	 */
	public void clearMem()
	{
		limits.removeAllElements();
		valueList.removeAllElements();
	}

	/**
	 * Matches the type text exactly, while setTypeInfo accepts any casing. A type written as
	 * "parameters" is therefore stored as STRING but fails this test.
	 */
	public boolean IsParameters()
	{
		return type.equals(ParamDesc.TYPE_PARAMETER);
	}

	/**
	 * Afterwards getReferedBy returns null and isReferedBy returns false until
	 * addReferParamToVsortParams rebuilds the list.
	 */
	public void clearReferedBy()
	{
		if (referedBy != null)
		{
			referedBy.clear();
			referedBy = null;
		}
	}

	/**
	 * Lazily builds the current value through initParam with the default locale when none is set
	 * yet. If that fails, the error is logged and null is returned instead of an exception.
	 */
	public DbValue getValue()
	{
		if (dbValue == null)
		{
			try
			{
				initParam(defaultLocale);
			}
			catch (InvalidParameterException ex)
			{
				if (logger.isErrorEnabled())
					logger.error("", ex);
				return null;
			}
		}
		return dbValue;
	}

	/**
	 * Internal text form, the one that parseInternalValue and the no-locale parsers read back.
	 */
	public String getStrValue()
	{
		return formatValue(getValue());
	}

	/**
	 * Reads dbValue directly, without the lazy initialization in getValue, so it returns an empty
	 * string until a value has been chosen.
	 */
	public String getValueMeaning()
	{
		return getDisplayValue(dbValue, Locale.getDefault());
	}

	/**
	 * Index -1 selects the last option. For options [10, 20, 30], index -1 gives "30" and index 0
	 * gives "10", each in the internal format of formatValue; an empty list gives "".
	 */
	public String getDefaultValue()
	{
		String result = "";
		if (valueList.size() > 0)
		{
			Object o = null;
			DbValue v;
			if (index == -1)
				v = valueList.lastElement();
			else
				v = valueList.elementAt(index);
			if (v != null)
				result = formatValue(v);
		}
		return result;
	}

	/**
	 * The user pattern applies only when isUser is set and a pattern exists; otherwise the
	 * locale's number format parses integers only. In both paths the whole text must be consumed:
	 * "12.5" stops at the dot at position 2 of 4 and is rejected. The default-path error quotes a
	 * sample built from the locale's digit and grouping symbols, such as "#,###".
	 */
	private Number parseInteger(String value, Locale locale, boolean isUser)
			throws InvalidParameterException
	{
		ParsePosition pp = new ParsePosition(0);
		Number result = null;
		if (isUser && pattern != "")
		{
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
			DecimalFormat df = new DecimalFormat(pattern, dfs);
			result = (Number) df.parseObject(value, pp);
			if (pp.getIndex() != value.length())
				result = null;
			if (result == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT", pattern));
		}
		else
		{
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			pp = new ParsePosition(0);
			df.setParseIntegerOnly(true);
			result = df.parse(value, pp);
			if (pp.getIndex() != value.length())
				result = null;

			if (result == null)
			{
				DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
				String buff = "" + dfs.getDigit()
						+ dfs.getGroupingSeparator() + dfs.getDigit()
						+ dfs.getDigit() + dfs.getDigit();
				throw new InvalidParameterException(JResource.getMessage(
						"FML_VALIDFML", buff));
			}
		}
		return result;
	}

	/**
	 * Takes the same two paths as parseInteger but accepts fractions. The default-path error
	 * quotes the locale's localized number pattern.
	 */
	private Number parseNumber(String value, Locale locale, boolean isUser)
			throws InvalidParameterException
	{
		ParsePosition pp = new ParsePosition(0);
		Number result = null;
		if (isUser && pattern != "")
		{
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
			DecimalFormat df = new DecimalFormat(pattern, dfs);
			result = (Number) df.parseObject(value, pp);
			if (pp.getIndex() != value.length())
				result = null;
			if (result == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT", pattern));
		}
		else
		{
			pp = new ParsePosition(0);
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			result = df.parse(value, pp);
			if (pp.getIndex() != value.length())
				result = null;

			if (result == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_VALIDFML", df.toLocalizedPattern()));
		}
		return result;
	}

	/**
	 * Without a user pattern, tries the plain number format first and then the locale's currency
	 * format, and each must consume the whole text. With a US locale "1,234.5" passes the first
	 * and "$1,234.50" only the second. The error lists both patterns.
	 */
	private Number parseCurrency(String value, Locale locale, boolean isUser)
			throws InvalidParameterException
	{
		Number result = null;
		ParsePosition pp = new ParsePosition(0);
		if (isUser && pattern != "")
		{
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
			DecimalFormat df = new DecimalFormat(pattern, dfs);
			result = (Number) df.parseObject(value, pp);
			if (pp.getIndex() != value.length())
				result = null;
			if (result == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT", pattern));
		}
		else
		{
			DecimalFormat df1 = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			DecimalFormat df2 = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
			pp = new ParsePosition(0);
			result = df1.parse(value, pp);
			if (pp.getIndex() != value.length())
			{
				pp = new ParsePosition(0);
				result = df2.parse(value, pp);
				if (pp.getIndex() != value.length())
					result = null;
			}
			if (result == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_VALIDFORMAT", new Object[] { df1.toLocalizedPattern(),
						df2.toLocalizedPattern() }));

		}
		return result;
	}

	/**
	 * "1" and "0" are always accepted besides the true and false texts. With a user pattern such
	 * as "Yes/No" the texts come from splitBoolean; otherwise they are "true" and "false". Which
	 * error message is used depends on whether a pattern exists, not on isUser.
	 */
	private boolean parseBoolean(String value, Locale locale, boolean isUser)
			throws InvalidParameterException
	{
		String trueText, falseText;
		if (isUser && pattern != "")
		{
			String[] result = splitBoolean(pattern);
			trueText = result[0];
			falseText = result[1];
		}
		else
		{
			trueText = "true";
			falseText = "false";
		}

		Boolean result = matchBoolean(value, new String[] { trueText, "1" },
				new String[] { falseText, "0" });
		if (result != null)
			return result.booleanValue();
		else if (pattern == "")
		{
			throw new InvalidParameterException(JResource.getMessage(
					"FML_VALIDFORMAT", new String[] { "true", "false" }));
		}
		else
		{
			throw new InvalidParameterException(JResource.getMessage(
					"FML_USERFORMAT", "TRUE = \"" + trueText + "\" , FALSE = \"" + falseText + "\""));
		}
	}

	/**
	 * With a user pattern, one SimpleDateFormat must consume the whole text. Otherwise the
	 * locale's built-in styles are tried in the order SHORT, MEDIUM, LONG, FULL: 4 formats for
	 * DATE and TIME, and all 16 date and time style pairs for DATETIME. The first format that
	 * parses the whole text wins.
	 */
	private Date parseDate(String value, int type, Locale locale, boolean isUser)
			throws InvalidParameterException
	{
		Date result = null;

		if (isUser && pattern != "")
		{
			ParsePosition pp = new ParsePosition(0);
			DateFormatSymbols symbols = new DateFormatSymbols(locale);
			String curPattern = pattern;
			SimpleDateFormat df = new SimpleDateFormat(curPattern, symbols);
			result = (Date) df.parseObject(value, pp);
			if (result != null && pp.getIndex() != value.length())
				result = null;
			if (result == null)
			{
				String msg = JResource.getMessage("FML_USERFORMAT", pattern);
				logger.fatal(msg, new InvalidParameterException(msg));
				throw new InvalidParameterException(msg);
			}
		}
		else
		{
			SimpleDateFormat[] dfs = null;
			switch (type)
			{
				case DataType.DATE: // DATE
					dfs = new SimpleDateFormat[4];
					dfs[0] = (SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.SHORT, locale);
					dfs[1] = (SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.MEDIUM, locale);
					dfs[2] = (SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.LONG, locale);
					dfs[3] = (SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.FULL, locale);
					break;
				case DataType.TIME: // TIME
					dfs = new SimpleDateFormat[4];
					dfs[0] = (SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.SHORT, locale);
					dfs[1] = (SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.MEDIUM, locale);
					dfs[2] = (SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.LONG, locale);
					dfs[3] = (SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.FULL, locale);
					break;
				case DataType.DATETIME: // TIMESTAMP
					dfs = new SimpleDateFormat[16];
					dfs[0] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT, DateFormat.SHORT, locale);
					dfs[1] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT, DateFormat.MEDIUM, locale);
					dfs[2] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT, DateFormat.LONG, locale);
					dfs[3] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT, DateFormat.FULL, locale);
					dfs[4] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM, DateFormat.SHORT, locale);
					dfs[5] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
					dfs[6] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM, DateFormat.LONG, locale);
					dfs[7] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM, DateFormat.FULL, locale);
					dfs[8] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG, DateFormat.SHORT, locale);
					dfs[9] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG, DateFormat.MEDIUM, locale);
					dfs[10] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG, DateFormat.LONG, locale);
					dfs[11] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG, DateFormat.FULL, locale);
					dfs[12] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL, DateFormat.SHORT, locale);
					dfs[13] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL, DateFormat.MEDIUM, locale);
					dfs[14] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL, DateFormat.LONG, locale);
					dfs[15] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL, DateFormat.FULL, locale);
					break;
			}

			;

			for (int i = 0; result == null && i < dfs.length; i++)
			{
				String format = dfs[i].toLocalizedPattern();
				// When this parameter's encoding differs from the platform one, each localized
				// pattern is encoded to that charset's bytes and decoded again with the platform
				// default before use. An unsupported charset leaves the pattern unchanged.
				if (!encoding.equals(defaultEncoding))
				{
					String tempPattern;
					try
					{
						tempPattern = new String(format.getBytes(encoding));
						dfs[i].applyLocalizedPattern(tempPattern);
					}
					catch (UnsupportedEncodingException e)
					{
					}
				}
				// Strict parsing rejects out-of-range fields such as a thirteenth month, and the
				// zone-name table is emptied before parsing.
				dfs[i].setLenient(false);
				DateFormatSymbols symbols = dfs[i].getDateFormatSymbols();
				symbols.setZoneStrings(new String[0][0]);
				dfs[i].setDateFormatSymbols(symbols);
				ParsePosition pp = new ParsePosition(0);
				// parseValue has already trimmed the text for every non-STRING type, so comparing
				// the parse position with the untrimmed length still requires the whole text to be
				// consumed.
				result = dfs[i].parse(value.trim(), pp);
				if (result != null && pp.getIndex() != value.length())
					result = null;
			}
			// The message lists every pattern that was tried, one per line, so the user sees all
			// accepted forms.
			if (result == null)
			{
				String message = JResource.getMessage("FML_VALIDFML1");
				for (int i = 0; i < dfs.length; i++)
				{
					message += "\n    " + dfs[i].toLocalizedPattern();
				}

				clearFormats(dfs);
				if (logger.isFatalEnabled())
					logger.fatal(message, new InvalidParameterException(message));
				throw new InvalidParameterException(message);
			}
			clearFormats(dfs);
		}

		if (logger.isDebugEnabled())
			logger.debug(
					"Parse Date Time Parameter with Format\nValue: " + value
							+ "\nDataType: " + type + "\nLocale: " + locale
							+ "\nReturn: " + result);

		return result;
	}

	/**
	 * Drops the format references once parsing is done; the array is not used afterwards.
	 */
	private void clearFormats(SimpleDateFormat[] dfs)
	{
		for (int i = 0; i < dfs.length; i++)
		{
			dfs[i] = null;
		}
	}

	/**
	 * Turns a value into text for the user. A user pattern is used when set; otherwise the given
	 * locale's style applies, with LONG for dates, MEDIUM for times, and LONG date with MEDIUM
	 * time for timestamps. Each case casts v to the DbValue subclass that parseValue creates for
	 * the type, so a value of another class throws ClassCastException. Null or null-marked values
	 * show as an empty string.
	 */
	public String getDisplayValue(DbValue v, Locale locale)
	{
		String result = "";
		if (v == null || v.isNull())
		{
			return "";
		}
		switch (parameter.type)
		{
			case DataType.CURRENCY: // DECIMAL
			{
				if (pattern != "")
				{
					// DecimalFormat(pattern) takes its symbols from the default locale, not from
					// the locale argument.
					DecimalFormat df = new DecimalFormat(pattern);
					result = df.format(((DbDecimal) v).value);
				}
				else
				{
					result = NumberFormat.getCurrencyInstance(locale)
							.format(((DbDecimal) v).value);
				}
				break;
			}
			case DataType.INTEGER: // BIGINT
			{
				if (pattern != "")
				{
					DecimalFormat df = new DecimalFormat(pattern);
					result = df
							.format(new Long(((DbNumber) v).longValue()));
				}
				else
				{
					result = NumberFormat.getNumberInstance(locale).format(
							((DbNumber) v).longValue());
				}
				break;
			}
			case DataType.NUMBER: // DOUBLE
			{
				if (pattern != "")
				{
					DecimalFormat df = new DecimalFormat(pattern);
					result = df.format(new Double(((DbNumber) v).doubleValue()));
				}
				else
				{
					result = NumberFormat.getNumberInstance(locale).format(
							((DbNumber) v).doubleValue());
				}
				break;
			}
			// Without a pattern, the text comes from the value's own toString. With a pattern, the
			// part before '/' is shown for true and the part after it for false.
			case DataType.BOOLEAN: // BIT
			{
				if (pattern == "")
					result = v.toString();
				else
				{
					String[] patterns = splitBoolean(pattern);
					result = ((DbBit) v).value ? patterns[0] : patterns[1];
				}
				break;
			}
			case DataType.DATE: // DATE
			{
				SimpleDateFormat df;
				if (pattern != "")
				{
					df = new SimpleDateFormat(pattern);
				}
				else
				{
					df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG,
							locale);
				}
				DateFormatSymbols symbols = df.getDateFormatSymbols();
				symbols.setZoneStrings(new String[0][0]);
				df.setDateFormatSymbols(symbols);
				df.setTimeZone(java.util.TimeZone.getDefault());
				result = df.format(new Date(((DbDate) v).value));
				// When a non-default encoding is set, the formatted date is encoded in it and
				// decoded with the platform charset; only DATE display does this.
				if (!encoding.equals(defaultEncoding))
				{
					try
					{
						result = new String(result.getBytes(encoding));
					}
					catch (UnsupportedEncodingException e)
					{
					}
				}
				break;
			}
			case DataType.TIME: // TIME
			{
				if (pattern != "")
					result = new SimpleDateFormat(pattern)
							.format(new Date(((DbTime) v).value));
				else
				{
					result = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)
							.format(new Date(((DbTime) v).value));
				}
				break;
			}
			case DataType.DATETIME: // TIMESTAMP
			{
				java.util.Date date = ((DbTimestamp) v).toUtilDate();
				if (pattern != "")
				{
					DateFormat df = new SimpleDateFormat(pattern);
					df.setTimeZone(java.util.TimeZone.getDefault());
					result = df.format(date);
				}
				else
				{
					DateFormat dateFormat = DateFormat.getDateTimeInstance(
							DateFormat.LONG, DateFormat.MEDIUM, locale);
					dateFormat.setTimeZone(java.util.TimeZone.getDefault());
					result = dateFormat.format(date);
				}
				break;
			}
			case DataType.STRING: // VARCHAR
			{
				// For STRING parameters the pattern is a charset name used to decode the raw
				// bytes, not a display format. An unknown charset is logged and an empty string is
				// returned.
				try
				{
					if (pattern == "")
						result = new String(((DbChar) v).getRaw());
					else
						result = new String(((DbChar) v).getRaw(), pattern);
				}
				catch (UnsupportedEncodingException e)
				{
					if (logger.isErrorEnabled())
						logger.error("", e);
				}
				break;
			}
			default:
				result = v.toString();
				break;
		}
		return result;
	}

	/**
	 * Parses with the user pattern and range check, then makes the result current. If an equal
	 * value is already in valueList, the default index points at it; otherwise the value is
	 * appended and the index becomes -1, which selects that appended last entry. For options [A,
	 * B], setting B gives index 1, and setting C gives [A, B, C] with index -1. Returns the
	 * display text; on failure nothing changes.
	 */
	public String setValue(String value, Locale locale)
			throws InvalidParameterException
	{
		DbValue v = parseAndCheck(value, locale, true);
		dbValue = v;
		String strV = formatValue(v);
		String displayValue = getDisplayValue(v, locale);
		if (!valueList.contains(v))
		{
			valueList.addElement(v);
			index = -1;
			inValue = strV;
			this.value = getDisplayValue(v, locale);
		}
		else
		{
			index = valueList.indexOf(v);
			this.value = getDisplayValue(v, locale);
			inValue = formatValue(v);
		}
		return displayValue;
	}

	//将参数值转换为内部使用的字符串
	private String formatValue(DbValue v)
	{
		String result = "";
		if (v == null || v.isNull())
			return "";

		int type = parameter.type;
		switch (type)
		{
			case DataType.CURRENCY: // DECIMAL
				result = new String(
						NumberFormat.getCurrencyInstance(defaultLocale).format(
								((DbDecimal) v).value));
				break;
			case DataType.INTEGER: // BIGINT
				result = new String(
						NumberFormat.getNumberInstance(defaultLocale).format(
								((DbNumber) v).longValue()));
				break;
			case DataType.NUMBER: // DOUBLE
				result = new String(
						NumberFormat.getNumberInstance(defaultLocale).format(
								((DbNumber) v).doubleValue()));
				break;
			case DataType.BOOLEAN: // BIT
				result = new String(((DbBit) v).value ? "TRUE" : "FALSE");
				break;
			case DataType.DATE: // DATE
			{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd z");
				DateFormatSymbols symbols = df.getDateFormatSymbols();
				symbols.setZoneStrings(new String[0][0]);
				df.setDateFormatSymbols(symbols);
				result = df.format(((DbDate) v).getDate());
				break;
			}
			case DataType.TIME: // TIME
				result = new Time(((DbTime) v).value).toString();
				break;
			case DataType.DATETIME: // TIMESTAMP
			{

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				// Writing and reading timestamps in GMT keeps the round trip independent of the
				// default time zone; the DATETIME branch of parseValue uses the same pattern and
				// zone.
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				result = df.format(((DbTimestamp) v).toUtilDate());
				break;
			}
			case DataType.STRING: // VARCHAR
			{
				try
				{
					if (pattern == "")
						result = new String(((DbChar) v).getRaw());
					else
						result = new String(((DbChar) v).getRaw(), pattern);
				}
				catch (UnsupportedEncodingException e)
				{
					result = new String(((DbChar) v).getRaw());
				}
				break;
			}
			default:
				if (logger.isErrorEnabled())
					logger.error(v + " Unknow parameter type!");
		}

		return result;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	//递归寻找本参数的值所引用的参数
	public static void getRelatedParamDescsByParam(Hashtable map, Vector result,
			ParamDesc desc)
	{

		if (!desc.type.equals(ParamDesc.TYPE_PARAMETER))
			return;
		{
			Vector<Object> texts = desc.getValues();
			for (int i = 0; i < texts.size(); i++)
			{
				String[] values = splitValue(texts.get(i).toString());
				for (int j = 0; j < values.length; j++)
				{
					ParamDesc param = (ParamDesc) map.get(values[j].toString()
							.toUpperCase());
					if (param != null && !result.contains(param))
					{
						result.add(param);
						getRelatedParamDescsByParam(map, result, param);
					}
				}
			}
		}

	}

	//移除被引用的参数,只保留最高一级
	public static void getFirstLevelParam(Hashtable map)
	{
		Vector<ParamDesc> referParams = getReferPara(map);
		for (int i = 0; i < referParams.size(); i++)
		{
			ParamDesc desc = referParams.get(i);
			if (map.containsKey(desc.getName().toUpperCase()))
			{
				map.remove(desc.getName().toUpperCase());
			}
		}
	}

	/**
	 * Element order follows the Hashtable's key enumeration, which has no defined relation to
	 * insertion order.
	 */
	public static Vector changedHashToVector(Hashtable parameters)
	{
		Vector result = new Vector();
		if (parameters != null)
		{
			Enumeration e = parameters.keys();
			while (e.hasMoreElements())
			{
				ParamDesc desc = (ParamDesc) parameters.get(e.nextElement());
				if (desc != null)
					result.add(desc);
			}
			return result;
		}
		return result;
	}

	/**
	 * Reads value directly, so one of the argument constructors or setDefaultIndex must have set
	 * it first.
	 */
	public String toString()
	{
		return "(" + name + "," + value.toString() + ")";
	}

	/**
	 * Works like formatValue but for limits. Integers and numbers lose every ',' after
	 * default-locale formatting, so in a US locale 1234567 becomes "1,234,567" and then "1234567".
	 * Currency uses the value's own toString. A null limit gives "", which getLimit returns for an
	 * open side.
	 */
	private String toLimitString(DbValue limit)
	{
		String result = "";
		int type = parameter.type;
		if (limit == null || limit.isNull())
			return "";
		switch (type)
		{
			case DataType.BOOLEAN: // BIT
				result = new String(((DbBit) limit).value ? "TRUE" : "FALSE");
				break;
			case DataType.STRING: // VARCHAR
				if (pattern == "")
					result = new String(((DbChar) limit).getRaw());
				else
				{
					try
					{
						result = new String(((DbChar) limit).getRaw(), pattern);
					}
					catch (UnsupportedEncodingException e)
					{
						result = new String(((DbChar) limit).getRaw());
					}
				}
				break;
			case DataType.INTEGER: // BIGINT
			{
				result = new String(
						NumberFormat.getNumberInstance(defaultLocale).format(
								((DbNumber) limit).longValue()));
				result = StringToolKit.replaceAll(result, ",", "");
			}
			break;
			case DataType.NUMBER: // DOUBLE
			{
				result = new String(
						NumberFormat.getNumberInstance(defaultLocale).format(
								((DbNumber) limit).doubleValue()));
				result = StringToolKit.replaceAll(result, ",", "");
			}
			break;
			case DataType.CURRENCY: // DECIMAL
			{
				result = limit.toString();
			}
			break;
			case DataType.DATE: // DATE
			{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd z");
				DateFormatSymbols symbols = df.getDateFormatSymbols();
				symbols.setZoneStrings(new String[0][0]);
				df.setDateFormatSymbols(symbols);
				result = df.format(((DbDate) limit).getDate());
				break;
			}
			case DataType.TIME: // TIME
				result = new Time(((DbTime) limit).value).toString();
				break;
			case DataType.DATETIME: // TIMESTAMP
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				result = df.format(((DbTimestamp) limit).toUtilDate());
				break;
			}
			default:
				if (logger.isErrorEnabled())
					logger.error(limit + " Unknow parameter type!");
		}
		return result;
	}

	public Vector getDefaultValues()
	{
		return defaultValues;
	}

	/**
	 * Display texts in option order, using the same rules as getDisplayValue.
	 */
	public Vector getDisplayValues(Locale locale)
	{
		int size = valueList.size();
		Vector result = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			DbValue v = valueList.elementAt(i);
			result.addElement(getDisplayValue(v, locale));
		}
		return result;
	}

	public Vector getValues()
	{
		int size = valueList.size();
		Vector result = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			DbValue v = valueList.elementAt(i);
			result.addElement(formatValue(v));
		}
		return result;
	}

	/**
	 * 设置当前参数的有效取值列表
	 *@param texts 参数值正文,数据类型由当前参数定义的类型确定
	 *@param locale 格式化值选取的地区，为空时为默认的Locale.getDefault()
	 *@throws  InvalidParameterException 当参数值无效时抛出的异常
	 */
	public void setValues(Vector<String> texts, Locale locale)
			throws InvalidParameterException
	{
		// With an import SQL the list and error indexes start empty, so every text is appended; on
		// other calls errorIndexes is not cleared here.
		if (importSql != null && importSql.trim().length() != 0)
		{
			//仿引入参数重设取值时先清除原有的值
			errorIndexes.clear();
			valueList.clear();
		}

		boolean isDefaultLocale = false;
		int size = texts.size();
		final int _size = valueList.size();
		if (locale == null)
		{
			isDefaultLocale = true;
		}
		Locale currentLocale = isDefaultLocale ? defaultLocale : locale;
		String errors = "";
		for (int i = 0; i < size; i++)
		{
			String value = texts.elementAt(i);
			if (value != null)
			{
				try
				{
					// A caller-supplied locale marks the text as user input, so the user pattern
					// applies; a null locale means internal text as written by formatValue.
					DbValue v = parseAndCheck(value, currentLocale, !isDefaultLocale);
					if (i < _size)
					{
						valueList.setElementAt(v, i);
					}
					else if (isColumn == PSEUDO)
					{
						valueList.addElement(v);
					}
					else if (!valueList.contains(v))
					{
						valueList.addElement(v);
					}
				}
				catch (InvalidParameterException ex)
				{
					errorIndexes.addElement(new Integer(i));
					errors += "\n\"" + value + "\": " + ex.getMessage();
				}
			}
			else
			{
				errorIndexes.addElement(new Integer(i));
			}
		}
		//用于移除多余的值参
		if (isColumn != PSEUDO)
			for (int i = valueList.size(); --i >= size; )
				valueList.removeElementAt(i);
		if (errors.length() > 0)
		{
			throw new InvalidParameterException(errors);
		}
	}

	//递归地将引入参数插入排序参数列表,并记录被引用关系
	public void addReferParamToVsortParams(Hashtable allParams,
			Hashtable allVsortFieldParams, Vector vsortFields)
	{
		if (importParams.size() == 0) //没有引入参数
			return;

		ParamDesc referParam = null;
		Enumeration importParamEnum = importParams.elements();
		while (importParamEnum.hasMoreElements())
		{
			Object o = importParamEnum.nextElement();
			String referParamName = ((String) o).toUpperCase();
			referParam = (ParamDesc) allParams.get(referParamName);
			if (!vsortFields.contains(o))
			{
				int ind = vsortFields.indexOf(name);
				if (ind == -1)
					ind = 0;
				vsortFields.insertElementAt(o, ind);
			}
			if (referParam != null && allVsortFieldParams.get(referParamName) == null)
				allVsortFieldParams.put(referParamName, referParam);
			if (referParam != null && referParam.referedBy == null)
				referParam.referedBy = new Vector<ParamDesc>();
			if (referParam != null && !referParam.referedBy.contains(this))
				referParam.referedBy.add(this);
			if (referParam != null && referParam.importParams.size() != 0)
				referParam.addReferParamToVsortParams(allParams,
						allVsortFieldParams, vsortFields); //递归
		}
	}

	/**
	 * Collects, without duplicates, every parameter reachable from the option values of any
	 * Parameters-type parameter in the table.
	 */
	public static Vector getReferPara(Hashtable parameters)
	{
		Vector result = new Vector();
		Enumeration myEnum = parameters.keys();
		while (myEnum.hasMoreElements())
		{
			ParamDesc desc = (ParamDesc) parameters.get(myEnum.nextElement());
			getRelatedParamDescsByParam(parameters, result, desc);
		}
		return result;
	}

	/**
	 * Without a parent, returns true when desc is in referParams and some parameter in referParams
	 * imports desc by name. With a parent, only that parent's imports are checked. A null list
	 * gives false.
	 */
	public static boolean isImportByPara(ParamDesc desc, ParamDesc parentDesc,
			Vector referParams)
	{

		if (referParams == null)
			return false;
		boolean result = false;
		ParamDesc referParam = null;
		if (parentDesc == null)
		{
			for (int i = 0; i < referParams.size(); i++)
			{
				referParam = (ParamDesc) referParams.get(i);
				if (referParam.getImportParams().contains(desc.name)
						&& referParams.contains(desc))
					return true;
			}
		}
		else
		{
			if (referParams.contains(desc)
					&& parentDesc.importParams.contains(desc.name))
				result = true;
		}
		return result;
	}

	public boolean isColumnCal()
	{
		if (isColumn <= NORMAL)
			return false;
		return true;
	}

	public String getColumn()
	{
		return column;
	}

	public void setColumn(String column)
	{
		this.column = column;
	}

	private void checkRange(DbValue v, Locale locale)
			throws InvalidParameterException
	{
		// A non-zero result from compareToRange means out of range. -1 reports against the first limit
		// (FML_CMPMIN) and any other non-zero value against the second (FML_CMPMAX).
		int result = JetOperation.compareToRange(operation, limits, v);
		if (result != 0)
		{
			String limitText = getDisplayValue(
					limits.elementAt((result == -1) ? 0 : 1), locale);
			String oper = JResource.getMessage((result == -1) ? "FML_CMPMIN"
					: "FML_CMPMAX", limitText);
			throw new InvalidParameterException(JResource.getMessage(
					"FML_CMPBEYOND", oper));
		}
	}

	/**
	 * Keys are upper-case names, so two parameters whose names differ only in case collapse, and
	 * the later one wins.
	 */
	public static Hashtable changedVectorToHash(Vector parameters)
	{
		Hashtable result = new Hashtable();
		if (parameters != null)
		{
			ParamDesc desc;
			for (int i = 0; i < parameters.size(); i++)
			{
				desc = (ParamDesc) parameters.get(i);
				if (desc != null)
					result.put(desc.getName().toUpperCase(), desc);
			}
			return result;
		}
		return result;
	}

	public String getFormat()
	{
		return pattern;
	}

	/**
	 * An empty format is stored as the literal "". The pattern != "" and pattern == "" checks
	 * throughout the class rely on this, because they compare references and string literals are
	 * interned. Unlike the constructor, this method does not update the column descriptor's
	 * encoding for STRING parameters.
	 */
	public void setFormat(String format)
	{

		this.pattern = format.length() > 0 ? format : "";
	}

	public void setRequired(boolean flag)
	{
		required = flag;
	}

	/**
	 * An empty name or type raises an error built from the message buffer. Otherwise the current
	 * value comes from valueList by the default index, with -1 meaning last. With no options it
	 * comes from parsing an empty text, which gives a null-marked value for most types, an empty
	 * non-null string for STRING, and an exception for an unknown type.
	 */
	public void initParam(Locale locale) throws InvalidParameterException
	{
		StringBuffer buffer = new StringBuffer();
		if (name.equals(""))
			buffer.append(JResource.getMessage("FML_ERRNAME"));
		else if (type.equals(""))
			buffer.append(JResource.getMessage("FML_ERRTYPE"));
		else if (valueList.size() > 0)
		{
			if (index == -1)
				dbValue = valueList.lastElement();
			else
				dbValue = valueList.elementAt(index);
			inValue = formatValue(dbValue);
			value = getDisplayValue(dbValue, Locale.getDefault());
			return;
		}
		else
		{
			dbValue = parseValue("", defaultLocale, false);
			value = "";
			inValue = "";
			return;
		}
		throw new InvalidParameterException(buffer.toString());
	}

	public Vector getReferedBy()
	{
		return referedBy;
	}

	/**
	 *     是否引用了其它参数(引入参数列表不为空)
	 */
	public boolean isReferOther()
	{
		if (importParams != null && importParams.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Parses limit texts with the same locale rule as setValues, but without a range check. A null
	 * or empty text becomes a null entry, which stands for an open side. On any parse error the
	 * previous limits are restored and all messages are thrown together. On success valueList is
	 * emptied, so the constructor calls setLimit before setValues.
	 */
	public void setLimit(Vector values, Locale locale)
			throws InvalidParameterException
	{
		boolean isDefaultLocale = false;
		if (locale == null)
		{
			isDefaultLocale = true;
		}
		int size = values.size();
		Locale currentLocale;
		currentLocale = isDefaultLocale ? defaultLocale : locale;
		Vector tempLimits = (Vector) limits.clone();
		limits.removeAllElements();
		String errorMessage = "";
		for (int i = 0; i < size; i++)
		{
			String value = (String) values.elementAt(i);
			if (value != null && value.length() > 0)
			{
				try
				{
					DbValue v = parseValue(value, currentLocale, !isDefaultLocale);
					limits.addElement(v);
				}
				catch (InvalidParameterException ex)
				{
					errorMessage += "\n\"" + value + "\": " + ex.getMessage();
				}
			}
			else
			{
				limits.addElement(null);
			}
		}
		if (errorMessage.length() > 0)
		{
			limits = tempLimits;
			throw new InvalidParameterException(JResource.getMessage(
					"FML_INVALIDLIMIT", errorMessage));
		}
		else
		{
			// A result of -1 from checkGreater empties the limits. A result of 1 restores the old limits
			// and throws FML_LIMITMATCH.
			int result = JetOperation.checkGreater(1, limits);
			if (result == -1)
				limits = new Vector<DbValue>(6);
			else if (result == 1)
			{
				limits = tempLimits;
				throw new InvalidParameterException(JResource.getMessage(
						"FML_INVALIDLIMIT", JResource.getMessage("FML_LIMITMATCH")));
			}
			valueList.removeAllElements();
		}
	}

	/**
	 * Replaces one limit slot; i must be an existing index of limits, or setElementAt throws. The
	 * slot is nulled before parseAndCheck, so the new text is range-checked only against the other
	 * limit, and the user pattern always applies. The clone taken first lets a failure restore the
	 * previous limits. Like the vector form, it empties valueList on success.
	 */
	public void setLimit(String value, Locale locale, int i)
			throws InvalidParameterException
	{
		Vector tempLimits = (Vector) limits.clone();
		if (value.length() > 0)
		{
			try
			{
				limits.setElementAt(null, i);
				DbValue dbValue = parseAndCheck(value, locale, true);
				limits.setElementAt(dbValue, i);
			}
			catch (InvalidParameterException ex)
			{
				limits = tempLimits;
				throw new InvalidParameterException("\"" + value + "\": "
						+ ex.getMessage());
			}
		}
		else
		{
			limits.setElementAt(null, i);
		}
		int result = JetOperation.checkGreater(1, limits);
		if (result == -1)
			limits = new Vector<DbValue>(6);
		else if (result == 1)
		{
			limits = tempLimits;
			throw new InvalidParameterException(JResource.getMessage(
					"FML_INVALIDLIMIT", JResource.getMessage("FML_LIMITMATCH")));
		}
		valueList.removeAllElements();
	}

	/**
	 * Internal texts of the limits from toLimitString, with "" for an open side.
	 */
	public Vector getLimit()
	{
		Vector vector = limits;

		int size = vector.size();
		Vector result = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			DbValue v = (DbValue) vector.elementAt(i);
			result.addElement(toLimitString(v));
		}
		return result;
	}

	public Vector getDisplayLimit(Locale locale)
	{
		int size = limits.size();
		Vector result = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			DbValue v = limits.elementAt(i);
			result.addElement(getDisplayValue(v, locale));
		}
		return result;
	}

	/**
	 * Reads text in the internal format written by formatValue, using the default locale and no
	 * user pattern, and still applies the range check.
	 */
	public DbValue parseInternalValue(String value)
			throws InvalidParameterException
	{
		return parseAndCheck(value, defaultLocale, false);
	}

	public boolean isRequired()
	{
		return required;
	}

	//根据参数值获取直接引用的参数
	public static Vector getFirstLevelRelatedParamByValue(Hashtable map,
			ParamDesc desc, Object value)
	{
		Vector results = new Vector();
		if (!desc.type.equals(ParamDesc.TYPE_PARAMETER))
			return results;
		String[] values = splitValue(value.toString());
		for (int j = 0; j < values.length; j++)
		{
			ParamDesc param = (ParamDesc) map.get(values[j].toString().toUpperCase());
			if (param != null && !results.contains(param))
			{
				results.add(param);
			}
		}
		return results;
	}

	/**
	 * Follows references from one value, then continues from each found parameter's default value
	 * only, not from all of its options as getAllRelatedParamByValue does.
	 */
	public static void getFirstShowParamDescs(Hashtable map, Vector result,
			ParamDesc desc, Object value)
	{

		if (!desc.type.equals(ParamDesc.TYPE_PARAMETER))
			return;
		{
			String[] values = splitValue(value.toString());
			for (int j = 0; j < values.length; j++)
			{
				ParamDesc param = (ParamDesc) map.get(values[j].toString()
						.toUpperCase());
				if (param != null && !result.contains(param))
				{
					result.add(param);
					getFirstShowParamDescs(map, result, param, param.getDefaultValue());
				}
			}
		}

	}

	public static String[] splitValue(String value)
	{
		StringTokenizer tokenizer = new StringTokenizer(value,
				TYPE_PARAMETER_SEPARATOR1);
		String[] values = new String[tokenizer.countTokens()];

		for (int i = 0; i < values.length; i++)
		{
			String str = tokenizer.nextToken().trim();
			if (str.endsWith(TYPE_PARAMETER_SEPARATOR2))
			{
				str = str.substring(0, str.length()
						- TYPE_PARAMETER_SEPARATOR2.length());
			}
			//结果返回的不要带@和,
			values[i] = str;
		}
		return values;

	}

	/**
	 *获得参数类型
	 *@return 参数类型
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * 获得参数的名字
	 *@return 参数的名字
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Keeps the given vector itself and removes the entries at errorIndexes from it, so texts
	 * whose values failed in setValues drop out. Removal runs from the last recorded index
	 * backwards: with errors at 1 and 3 in five texts, index 3 goes first, so index 1 still names
	 * the right entry.
	 */
	public void setShowValues(Vector texts)
	{
		this.showValues = texts;
		int size = errorIndexes.size();
		while (--size >= 0)
		{
			showValues.removeElementAt(errorIndexes.elementAt(size)
					.intValue());
		}
	}

	/**
	 * With an import SQL, the stored showValues are returned even when null or empty. Otherwise
	 * non-empty showValues win, and the fallback is valueList itself, whose elements are DbValue
	 * objects rather than strings.
	 */
	public Vector getShowValues()
	{
		if (importSql != null && importSql.length() != 0)
			return showValues;
		if (showValues != null && showValues.size() != 0)
			return showValues;
		return valueList;
	}

	/**
	 * Central conversion from text to a typed DbValue. Every type except STRING is trimmed, and an
	 * empty text yields a null-marked value. When isUser is false, the date, time and timestamp
	 * branches first try the internal formats from formatValue and then fall back to the locale
	 * styles in parseDate. Numbers and booleans go straight to their parsers, where isUser selects
	 * the user pattern.
	 */
	private DbValue parseValue(String value, Locale locale, boolean isUser)
			throws InvalidParameterException
	{
		if (parameter.type != DataType.STRING)
			value = value.trim();
		DbValue v = null;
		switch (parameter.type)
		{
			case DataType.INTEGER: // BIGINT
				v = new DbBigInt(desc);
				if (value.equals(""))
				{
					v.bNull = true;
					break;
				}
				((DbBigInt) v).value = parseInteger(value, locale, isUser).longValue();
				v.bNull = false;
				break;
			case DataType.NUMBER: // DOUBLE
				v = new DbDouble(desc);
				if (value.equals(""))
				{
					v.bNull = true;
					break;
				}
				((DbDouble) v).value = parseNumber(value, locale, isUser).doubleValue();
				v.bNull = false;
				break;
			case DataType.CURRENCY: // DECIMAL
				v = new DbDecimal(desc);
				if (value.equals(""))
				{
					v.bNull = true;
					break;
				}
				((DbDecimal) v).value = new BigDecimal(parseCurrency(value, locale,
						isUser).doubleValue());
				v.bNull = false;
				break;
			case DataType.BOOLEAN: // BIT
				v = new DbBit(desc);
				if (value.equals(""))
				{
					v.bNull = true;
					break;
				}
				((DbBit) v).value = parseBoolean(value, locale, isUser);
				v.bNull = false;
				break;
			case DataType.DATE: // DATE
			{
				v = new DbDate(desc);
				if (value.equals(""))
				{
					v.bNull = true;
					break;
				}
				java.util.Date date = null;
				//先按内部格式解析
				if (!isUser)
				{
					try
					{
						// The internal form from formatValue is tried first, then the JDBC
						// year-month-day form through java.sql.Date.valueOf, so plain
						// year-month-day text without a zone is also accepted.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd z");

						DateFormatSymbols symbols = df.getDateFormatSymbols();
						symbols.setZoneStrings(new String[0][0]);
						df.setDateFormatSymbols(symbols);
						date = df.parse(value);
					}
					catch (Exception ex)
					{
						date = null;
					}
					if (date == null)
					{
						try
						{
							date = java.sql.Date.valueOf(value);
						}
						catch (IllegalArgumentException ex)
						{
							date = null;
						}
					}

				}
				if (date == null)
					date = parseDate(value, parameter.type, locale, isUser);

				((DbDate) v).value = date.getTime();
				v.bNull = false;
				break;
			}
			case DataType.TIME: // TIME
			{
				if (v == null)
				{
					v = new DbTime(desc);
				}
				if (value.equals(""))
				{
					v.bNull = true;
					break;
				}
				java.util.Date date = null;
				if (!isUser)
				{
					try
					{
						// Time.valueOf accepts only hh:mm:ss, the form formatValue writes for
						// times.
						date = Time.valueOf(value);
					}
					catch (Exception ex)
					{
						if (logger.isDebugEnabled())
							logger.debug("Parse Time Parameter\n" + value
									+ "\n" + ex.getMessage());
						date = null;
					}
				}
				if (date == null)
					date = new Time(
							parseDate(value, parameter.type, locale, isUser).getTime());
				((DbTime) v).value = date.getTime();
				v.bNull = false;
				break;
			}
			case DataType.DATETIME: // TIMESTAMP
			{
				if (v == null)
				{
					v = new DbTimestamp(desc);
				}
				if (value.equals(""))
				{
					v.bNull = true;
					break;
				}
				java.sql.Timestamp ts = null;
				if (!isUser)
				{
					try
					{
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						ts = new java.sql.Timestamp(df.parse(value).getTime());
					}
					catch (Exception ex)
					{
						if (logger.isDebugEnabled())
							logger.debug("Parse Time Parameter\n" + value
									+ "\n" + ex.getMessage());
						ts = null;
					}
				}
				if (ts == null)
					ts = new java.sql.Timestamp(
							parseDate(value, parameter.type, locale, isUser).getTime());
				((DbTimestamp) v).set(ts);
				break;
			}
			case DataType.STRING: // VARCHAR
			{
				v = new DbChar(desc);
				try
				{
					// Without a pattern, the text's bytes in the platform charset are stored as
					// ISO-8859-1 characters, one char per byte. A pattern is a charset name whose
					// bytes are stored the same way, except that a pattern starting with "UTF8"
					// keeps the text unchanged. An unknown charset becomes an
					// InvalidParameterException, and empty text stays a non-null empty value.
					if (pattern == "")
					{
						((DbChar) v).value = new String(value.getBytes(), "8859_1");
					}
					else
					{
						if (!pattern.startsWith("UTF8"))
							((DbChar) v).value = new String(value.getBytes(pattern),
									"8859_1");
						else
							((DbChar) v).value = value;
					}
				}
				catch (UnsupportedEncodingException e)
				{
					throw new InvalidParameterException(e.getClass().getName() + " : "
							+ e.getMessage());
				}
				v.bNull = false;
				break;
			}
			default:
			{
				throw new InvalidParameterException("Invalid parameter type " + type
						+ "!");
			}
		}
		;
		return v;
	}

	/**
	 * Null-marked values skip the range check, so an empty entry passes any limits.
	 */
	private DbValue parseAndCheck(String value, Locale locale, boolean isUser)
			throws InvalidParameterException
	{
		DbValue v = parseValue(value, locale, isUser);
		if (!v.isNull())
			checkRange(v, locale);
		return v;
	}

	//递归获取参数值所引用的所有参数
	public static void getAllRelatedParamByValue(Hashtable map, Vector result,
			ParamDesc desc, Object value)
	{

		if (!desc.type.equals(ParamDesc.TYPE_PARAMETER))
			return;
		{
			String[] values = splitValue(value.toString());
			for (int j = 0; j < values.length; j++)
			{
				ParamDesc param = (ParamDesc) map.get(values[j].toString()
						.toUpperCase());
				if (param != null && !result.contains(param))
				{
					result.add(param);
					Vector params = param.getValues();
					for (int i = 0; i < params.size(); i++)
					{
						getAllRelatedParamByValue(map, result, param,
								params.get(i).toString());
					}
				}
			}
		}

	}

	/**
	 * 判断参数中是否含有引入取值参数
	 *@param  v 	参数Vector
	 *@return  是否含有
	 */
	public static boolean hasImportParam(Vector v)
	{
		// Becomes true as soon as any element has a non-empty import list; every element must be a
		// ParamDesc.
		boolean has = false;
		ParamDesc param;
		for (int i = 0; i < v.size(); i++)
		{
			param = (ParamDesc) v.get(i);
			if (param.getImportParams() != null
					&& param.getImportParams().size() != 0)
			{
				has = true;
				break;
			}
		}
		return has;

	}

	public String getImportSql()
	{
		return importSql;
	}

	public void setImportSql(String value)
	{
		importSql = value;
	}

	public Vector getImportParams()
	{
		return importParams;
	}

	public void setImportParams(Vector value)
	{
		importParams = value;
	}

	/**
	 *返回参数选取值时的操作
	 */
	public int getOperation()
	{
		return operation;
	}

	public void setDistinct(boolean isDistinct)
	{
		distinct = isDistinct;
	}

	/**
	 * First tries the lazy initialization of getValue. If that still leaves no value, a clone of
	 * the argument is stored; otherwise the existing object is updated in place. When dbValue was
	 * taken from valueList by initParam or setDefaultIndex, it is that same list entry, so the
	 * entry changes too. inValue is derived from dbValue and the display text from the argument.
	 */
	public void set(DbValue value)
	{
		if (dbValue == null)
		{
			getValue();
		}
		if (dbValue == null)
		{
			dbValue = (DbValue) value.clone();
		}
		else
		{
			dbValue.setValue(value);
		}
		inValue = formatValue(dbValue);
		this.value = getDisplayValue(value, Locale.getDefault());
	}

	/**
	 * 创建参数对象
	 */
	public ParamDesc()
	{
	}

	/**
	 * 构造用户参数对象
	 *@param name 参数名
	 *@param type 参数类型
	 *@param chapter 参数标题
	 *@param limits 参数允许取值的范围，其各数值之间为或的关系。参数范围：
	 *    整型： -9223372036854775807 - 9223372036854775807
	 *    数字型：可以自动转换为双精度型
	 *    货币型：可以精确到0.0001
	 *    布尔型：“true” “false”
	 *    时间型：00:00:00 - 23:59:59
	 *    其它类型没有限制
	 *@param values 参数可以从下拉框中选择的有效取值描述，其参数必须放在<code>String</code>中，数据类型由当前参数定义的类型确定。
	 *@param pattern 参数值的用户格式化模式,("")表示不需要对参数值进行格式化。对于不同的参数类型,格式化模式的可以为：
	 *<OL>
	 * <LI>布尔型:Pattern特定格式：true pattern/false pattern。例如：TRUE/FALSE
	 * <LI>日期型,参考SimpleDateFormat支持的格式
	 * <LI>时间型,参考SimpleDateFormat支持的格式。
	 *</OL>
	 *@param defaultValueIndex 默认值位置，-1表示最后一个
	 */
	public ParamDesc(String name, String type, String chapter, Vector limits,
			Vector values, String pattern, int operation, int defaultValueIndex)
	{
		// A null binding leaves the mode at NORMAL, since the full constructor switches to
		// SORTORDER only for a non-null binding.
		this(name, type, chapter, limits, values, pattern, operation,
				defaultValueIndex, null);
	}

	public ParamDesc(String name, String type, String chapter, Vector limits,
			Vector values, String pattern, int operation, int defaultValueIndex,
			String binding)
	{
		this(name, type, chapter, limits, values, pattern, operation,
				defaultValueIndex, NORMAL, null, null, new Vector(6), binding);
	}

	public ParamDesc(String name, String type, String chapter, Vector limits,
			Vector values, String pattern, int operation, int defaultValueIndex,
			int isColumn)
	{
		this(name, type, chapter, limits, values, pattern, operation,
				defaultValueIndex, isColumn, null, null, new Vector(6), null);
	}

	/**
	 *创建参数对象
	 *@param name 参数名
	 *@param type 参数类型
	 *@param chapter 参数标题
	 *@param limits 参数允许取值的范围，其各数值之间为或的关系。参数范围：
	 *    整型： -9223372036854775807 - 9223372036854775807
	 *    数字型：可以自动转换为双精度型
	 *    货币型：可以精确到0.0001
	 *    布尔型：“true” “false”
	 *    时间型：00:00:00 - 23:59:59
	 *    其它类型没有限制
	 *@param values 参数可以从下拉框中选择的有效取值描述，其参数必须放在<code>String</code>中，数据类型由当前参数定义的类型确定。
	 *@param pattern 参数值的用户格式化模式,("")表示不需要对参数值进行格式化。对于不同的参数类型,格式化模式的可以为：
	 *<OL>
	 * <LI>布尔型:Pattern特定格式：true pattern/false pattern。例如：TRUE/FALSE
	 * <LI>日期型,参考SimpleDateFormat支持的格式
	 * <LI>时间型,参考SimpleDateFormat支持的格式。
	 *</OL>
	 *@param defaultValueIndex 默认值位置，-1表示最后一个
	 *@param beColumn 字段来源类型，如NORMAL、GROUPSORT、AUTO等
	 */
	public ParamDesc(String name, String type, String chapter, Vector limits,
			Vector values, String pattern, int operation, int defaultValueIndex,
			int beColumn, String column, Vector columns, Vector showValues,
			String binding)
	{
		this(name, type, chapter, limits, values, pattern, operation,
				defaultValueIndex, beColumn, column, columns, showValues, binding,
				false, false);
	}

	public ParamDesc(String name, String type, String chapter, Vector limits,
			Vector values, String pattern, int operation, int defaultValueIndex,
			int beColumn, String column, Vector columns, Vector showValues,
			String binding, boolean distinct, boolean required)
	{
		// Order matters here. Name and type are set before setTypeInfo, which reads name, and the
		// pattern is set before parsing, since STRING parsing uses it as a charset even without a
		// locale. Limits are parsed before options because setLimit empties valueList, and errors
		// from both are gathered and only logged. isColumn is assigned after setValues, so during
		// that call the mode is NORMAL and duplicate options are skipped even for PSEUDO.
		this.type = type;
		this.name = name;
		promptText = chapter;
		this.operation = operation;
		this.binding = binding;

		setTypeInfo(type);
		defaultValues = values;
		desc.setColName(name);
		this.distinct = distinct;
		this.required = required;
		String temp = "";
		if (pattern != null && pattern.length() > 0)
		{
			this.pattern = pattern;

			// For STRING parameters the pattern is also the column descriptor's encoding name.
			if (this.type.equalsIgnoreCase(TYPE_STRING))
				desc.setEncodingName(this.pattern);
		}
		else
			this.pattern = "";
		if (limits != null && limits.size() > 0)
		{
			try
			{
				setLimit(limits, null);
			}
			catch (InvalidParameterException ex)
			{
				temp += ex.getMessage();
			}
		}
		if (values != null && values.size() > 0)
		{
			try
			{
				setValues(values, null);
			}
			catch (InvalidParameterException ex)
			{
				temp += ex.getMessage();
			}
		}
		// Runs after the options are parsed because it checks the index against the valueList
		// size; the next lines then recompute inValue and value.
		setDefaultIndex(defaultValueIndex);
		//设置当前的内部值
		inValue = getDefaultValue();
		if (valueList.size() > 0)
			value = getDisplayValue(getValue(), Locale.getDefault());
		else
			value = "";

		// A binding forces SORTORDER and overrides beColumn. showValues below is stored directly,
		// without the errorIndexes pruning that setShowValues applies.
		this.isColumn = binding == null ? beColumn : SORTORDER;
		this.column = column;
		this.columns = columns == null ? new Vector<String>() : columns;
		this.showValues = showValues;
		if (temp.length() > 0 && logger.isErrorEnabled())
			logger.error("init Parameter\n" + name + ": " + temp);
	}

	//是否为字段来源参数
	public boolean isColumn()
	{

		if (isColumn == NORMAL)
			return false;
		return true;
	}

	//是否存在类型为Parameters的参数
	public static boolean hasNestedPara(Hashtable parameters)
	{
		boolean result = false;
		if (parameters == null)
			return result;

		Enumeration e = parameters.keys();
		while (e.hasMoreElements())
		{
			ParamDesc pd = (ParamDesc) parameters.get(e.nextElement());
			if (pd.type.equals(ParamDesc.TYPE_PARAMETER))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public void setBeColumn(int value)
	{
		isColumn = value;
	}

	public int getBeColumn()
	{
		return isColumn;
	}

	/**
	 * 分解布尔值字符串
	 *@param buffer 	布尔值字符串，如：TRUE/FALSE，TRUE-是/FALSE-否
	 *@return  字符串数组，有两个元素，0
	 *=第一个字符串，1=第二个字符串
	 */
	private static String[] splitBoolean(String buffer)
	{
		int pos = buffer.indexOf("/");
		String text1, text2;
		if (pos != -1)
		{
			text1 = buffer.substring(0, pos);
			text2 = buffer.substring(pos + 1);
		}
		else
		{
			text1 = buffer;
			text2 = "false";
		}
		return new String[] { text1, text2 };
	}

	public String getBinding()
	{
		return binding;
	}

	public void setBinding(String string)
	{
		binding = string;
	}

	/**
	 * 获得默认值索引
	 *@return  默认值索引
	 */
	public int getDefaultIndex()
	{
		return index;
	}

	public SymbolInfo getInfo()
	{
		return parameter;
	}

	/**
	 *设置默认值的索引
	 *@param index 默认值索引
	 */
	public void setDefaultIndex(int index)
	{
		int last = valueList.size() - 1;
		this.index = (index != -1 && index <= last) ? index : -1;

		if (last == -1) //为空时不用进行值计算
		{
			inValue = "";
			value = "";
			return;
		}
		//否则进行内部值和显示值的设置
		inValue = getDefaultValue();
		dbValue = (this.index == -1) ? valueList.lastElement()
				: valueList.elementAt(this.index);
		value = getDisplayValue(dbValue, Locale.getDefault());
	}

	public boolean isReferedBy()
	{
		if (referedBy != null && referedBy.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Lazily creates the current value the same way as getValue and returns its column descriptor,
	 * or logs and returns null when initParam fails.
	 */
	public DbColDesc getColDesc()
	{
		try
		{
			if (dbValue == null)
			{
				initParam(defaultLocale);
			}
			return dbValue.getColDesc();
		}
		catch (InvalidParameterException ex)
		{
			if (logger.isErrorEnabled())
				logger.error("", ex);
			return null;
		}
	}

	/**
	 *获取参数标题
	 */
	public String getPrompt()
	{
		return promptText;
	}

	public void setPrompt(String prompt)
	{
		this.promptText = prompt;
	}

}
