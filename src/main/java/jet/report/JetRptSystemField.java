/*
 * Describes a report field whose value comes from a system variable such as a page number or print
 * date. Static helpers convert between type codes and names and map each code to a column
 * description. The constructor fills the FieldType choices from getAvaliableTypes, so that list
 * sets both the allowed values and their order.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.datastream.SystemVariableConstants;

/**
 * describe system field in report
 */
public class JetRptSystemField extends JetRptField implements
        SystemVariableConstants
{
	public JetEnumeration fieldType = new JetEnumeration(this, "FieldType");

	/**
	 * This is the inverse of getPresentationName. An unknown name throws RuntimeException, and a
	 * null value throws NullPointerException from equals.
	 */
	public static final int getFormatType(String value)
	{

		int type;

		if (value.equals("UserName"))
		{
			type = USER_NAME;
		}
		else if (value.equals("PrintDate"))
		{
			type = PRINT_DATE;
		}
		else if (value.equals("PrintTime"))
		{
			type = PRINT_TIME;
		}
		else if (value.equals("FetchDate"))
		{
			type = FETCH_DATE;
		}
		else if (value.equals("FetchTime"))
		{
			type = FETCH_TIME;
		}
		else if (value.equals("ModifiedDate"))
		{
			type = MODIFIED_DATE;
		}
		else if (value.equals("ModifiedTime"))
		{
			type = MODIFIED_TIME;
		}
		else if (value.equals("RecordNumber"))
		{
			type = RECORD_NUM;
		}
		else if (value.equals("GroupName"))
		{
			type = GROUP_NAME;
		}
		else if (value.equals("GroupNumber"))
		{
			type = GROUP_NUM;
		}
		else if (value.equals("TotalGroupNumber"))
		{
			type = TOTAL_GROUP_NUM;
		}
		else if (value.equals("PageNumber"))
		{
			type = PAGE_NUM;
		}
		else if (value.equals("TotalPageNumber"))
		{
			type = TOTAL_PAGE_NUM;
		}
		else if (value.equals("SQLStatement"))
		{
			type = QUERY_SQL_STATEMENT;
		}
		else if (value.equals("TaskID"))
		{
			type = TASK_ID;
		}
		else if (value.equals("PageNofM"))
		{
			type = PAGE_N_OF_M;
		}
		else
		{
			throw new RuntimeException("Special Type Not Supportted: "
			        + value);
		}

		return type;
	}

	public static DbColDesc getColDescForType(int type)
	{
		DbColDesc format = null;
		// Text-like values use the char description, dates and times their own descriptions, and
		// counters the integer description. For example, PAGE_N_OF_M gives CHAR_DESC because it is
		// rendered as text.
		switch (type)
		{
		case USER_NAME:
		case GROUP_NAME:
		case QUERY_SQL_STATEMENT:
		case TASK_ID:
		case PAGE_N_OF_M:
			format = DbValue.CHAR_DESC;
			break;
		case PRINT_DATE:
		case FETCH_DATE:
		case MODIFIED_DATE:
			format = DbValue.DATE_DESC;
			break;
		case MODIFIED_TIME:
		case FETCH_TIME:
		case PRINT_TIME:
			format = DbValue.TIME_DESC;
			break;
		case GROUP_NUM:
		case TOTAL_GROUP_NUM:
		case RECORD_NUM:
		case PAGE_NUM:
		case TOTAL_PAGE_NUM:
			format = DbValue.INTEGER_DESC;
			break;
		default:
			throw new RuntimeException("Special Type Not Supportted");
		}
		return format;
	}

	public void setFieldType(int value)
	{
		fieldType.set(new Integer(value));
	}

	public int getFieldType()
	{
		return fieldType.intValue();
	}

	public void setFieldType(String name)
	{
		// Sets the value by its enumeration name, not by its integer code.
		fieldType.set(name);
	}

	public JetRptSystemField()
	{
		setObjectType(260);
		
		int[] types = getAvaliableTypes();
		for (int i = 0; i < types.length; i++)
		{
			// Each choice pairs a display name with its Integer code, in the order of
			// getAvaliableTypes.
			fieldType.add(getPresentationName(types[i]), new Integer(types[i]));
		}
        
        addPropertyToGroup("FieldType","Others");
		style.setDefault(JRObjectTemplate.SPECIALFIELD_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.SPECIALFIELD_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.SPECIALFIELD_STL))
			style.getList().insertElementAt(JRObjectTemplate.SPECIALFIELD_STL, 0);
	}

	public String getInstancePrefix()
	{
		int t = getFieldType();
		// Only UNDEFINED falls back to "SpecialField". Any other code outside 1 to 16 makes
		// getPresentationName throw.
		if (t != UNDEFINED)
		{
			return getPresentationName(t);
		}

		return "SpecialField";
	}

	public String getPrefix()
	{
		return JResource.getLabel("SpecialField");
	}

	/**
	 * get the list of int variables for,I need a maping from enumerate type in
	 * a combo box to here,so the caller of this method can get the real type of
	 * value
	 */
	public static final int[] getAvaliableTypes()
	{
		// The array holds all 16 types that getPresentationName handles. Its order sets the order
		// of the choices.
		int[] types = new int[16];
		types[0] = PRINT_DATE;
		types[1] = PRINT_TIME;
		types[2] = FETCH_DATE;
		types[3] = FETCH_TIME;
		types[4] = RECORD_NUM;

		types[5] = GROUP_NAME;
		types[6] = GROUP_NUM;
		types[7] = TOTAL_GROUP_NUM;
		types[8] = PAGE_NUM;
		types[9] = TOTAL_PAGE_NUM;
		types[10] = QUERY_SQL_STATEMENT;
		types[11] = USER_NAME;
		types[12] = MODIFIED_DATE;
		types[13] = MODIFIED_TIME;
		types[14] = TASK_ID;
		types[15] = PAGE_N_OF_M;

		return types;
	}

	public static final String[] getAvaliableNames()
	{
		int[] types = getAvaliableTypes();
		String[] avaliableNames = new String[types.length];
		for (int i = 0; i < types.length; i++)
		{
			// Names come out in the same order as getAvaliableTypes, so index i of both arrays
			// describes the same type.
			avaliableNames[i] = getPresentationName(types[i]);
		}
		return avaliableNames;
	}

	/**
	 * get the name of a system field type
	 * @param type
	 */
	public static final String getPresentationName(int type)
	{
		String name = "";
		switch (type)
		{
		case USER_NAME:
			name = "UserName";
			break;
		case PRINT_DATE:
			name = "PrintDate";
			break;
		case PRINT_TIME:
			name = "PrintTime";
			break;
		case FETCH_DATE:
			name = "FetchDate";
			break;
		case FETCH_TIME:
			name = "FetchTime";
			break;
		case GROUP_NAME:
			name = "GroupName";
			break;
		case GROUP_NUM:
			name = "GroupNumber";
			break;
		case RECORD_NUM:
			name = "RecordNumber";
			break;
		case TOTAL_GROUP_NUM:
			name = "TotalGroupNumber";
			break;
		case TOTAL_PAGE_NUM:
			name = "TotalPageNumber";
			break;
		case PAGE_NUM:
			name = "PageNumber";
			break;
		case QUERY_SQL_STATEMENT:
			name = "SQLStatement";
			break;
		case MODIFIED_DATE:
			name = "ModifiedDate";
			break;
		case MODIFIED_TIME:
			name = "ModifiedTime";
			break;
		case TASK_ID:
			name = "TaskID";
			break;
		case PAGE_N_OF_M:
			name = "PageNofM";
			break;
		default:
			// Any code outside the 16 listed cases, including UNDEFINED, ends here.
			throw new RuntimeException("Special Type Not Supportted: " + type);
		}
		return name;
	}
}
