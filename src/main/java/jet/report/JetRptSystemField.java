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
	 * Maps a system field name to its type code from 1 to 16. This is the inverse of
	 * getPresentationName. Unknown names, and a null value, throw instead of returning a code.
	 */
	public static final int getFormatType(String value)
	{

		int type;

		if (value.equals("UserName"))
		{
			type = 1;
		}
		else if (value.equals("PrintDate"))
		{
			type = 2;
		}
		else if (value.equals("PrintTime"))
		{
			type = 3;
		}
		else if (value.equals("FetchDate"))
		{
			type = 4;
		}
		else if (value.equals("FetchTime"))
		{
			type = 5;
		}
		else if (value.equals("ModifiedDate"))
		{
			type = 6;
		}
		else if (value.equals("ModifiedTime"))
		{
			type = 7;
		}
		else if (value.equals("RecordNumber"))
		{
			type = 8;
		}
		else if (value.equals("GroupName"))
		{
			type = 9;
		}
		else if (value.equals("GroupNumber"))
		{
			type = 10;
		}
		else if (value.equals("TotalGroupNumber"))
		{
			type = 11;
		}
		else if (value.equals("PageNumber"))
		{
			type = 12;
		}
		else if (value.equals("TotalPageNumber"))
		{
			type = 13;
		}
		else if (value.equals("SQLStatement"))
		{
			type = 14;
		}
		else if (value.equals("TaskID"))
		{
			type = 15;
		}
		else if (value.equals("PageNofM"))
		{
			type = 16;
		}
		else
		{
			throw new RuntimeException("Special Type Not Supportted: "
			        + value);
		}

		return type;
	}

	/**
	 * Codes 1, 9, 14, 15 and 16 give character data, 2, 4 and 6 give dates, 3, 5 and 7 give times,
	 * and 8 and 10 to 13 give integers. Any other code throws.
	 */
	public static DbColDesc getColDescForType(int type)
	{
		DbColDesc format = null;
		switch (type)
		{
		case 1:
		case 9:
		case 14:
		case 15:
		case 16:
			format = DbValue.CHAR_DESC;
			break;
		case 2:
		case 4:
		case 6:
			format = DbValue.DATE_DESC;
			break;
		case 7:
		case 5:
		case 3:
			format = DbValue.TIME_DESC;
			break;
		case 10:
		case 11:
		case 8:
		case 12:
		case 13:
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
		fieldType.set(name);
	}

	public JetRptSystemField()
	{
		setObjectType(260);
		
		// Enumeration entries follow the order of getAvaliableTypes, each paired with its type
		// code.
		int[] types = getAvaliableTypes();
		for (int i = 0; i < types.length; i++)
		{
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
		// Only -1 falls back to "SpecialField". Any other code outside 1 to 16 makes
		// getPresentationName throw.
		if (t != -1)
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
		// The array position is the combo box position, not the type code. For example, types[0]
		// is 2, so the first entry is PrintDate, and UserName (1) sits at index 11. All 16 codes
		// must stay present for getAvaliableNames to cover them.
		int[] types = new int[16];
		types[0] = 2;
		types[1] = 3;
		types[2] = 4;
		types[3] = 5;
		types[4] = 8;

		types[5] = 9;
		types[6] = 10;
		types[7] = 11;
		types[8] = 12;
		types[9] = 13;
		types[10] = 14;
		types[11] = 1;
		types[12] = 6;
		types[13] = 7;
		types[14] = 15;
		types[15] = 16;

		return types;
	}

	public static final String[] getAvaliableNames()
	{
		int[] types = getAvaliableTypes();
		String[] avaliableNames = new String[types.length];
		for (int i = 0; i < types.length; i++)
		{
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
		// Every case must stay in step with getFormatType, which parses these names back into
		// codes.
		String name = "";
		switch (type)
		{
		case 1:
			name = "UserName";
			break;
		case 2:
			name = "PrintDate";
			break;
		case 3:
			name = "PrintTime";
			break;
		case 4:
			name = "FetchDate";
			break;
		case 5:
			name = "FetchTime";
			break;
		case 9:
			name = "GroupName";
			break;
		case 10:
			name = "GroupNumber";
			break;
		case 8:
			name = "RecordNumber";
			break;
		case 11:
			name = "TotalGroupNumber";
			break;
		case 13:
			name = "TotalPageNumber";
			break;
		case 12:
			name = "PageNumber";
			break;
		case 14:
			name = "SQLStatement";
			break;
		case 6:
			name = "ModifiedDate";
			break;
		case 7:
			name = "ModifiedTime";
			break;
		case 15:
			name = "TaskID";
			break;
		case 16:
			name = "PageNofM";
			break;
		default:
			throw new RuntimeException("Special Type Not Supportted: " + type);
		}
		return name;
	}
}
