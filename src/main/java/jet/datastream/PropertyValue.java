/*
 * Holds one property value whose Java type is chosen by the integer tag, parses string input into
 * that type, and lets an override object take precedence when the value is read for output.
 */
package jet.datastream;

import java.awt.Toolkit;

import jet.util.MiscTools;
import jet.util.Propertiable;

public class PropertyValue implements Propertiable {
	//存放属性的值
	private Object value = null;
	//指示属性可能改被变成其它的值，比如，Image 对象变成一个文件名,
	//changeByObject正常情况下为null，当有值是，则认为需要使用该值输出。
	private Object changeByObject = null;
	//指示value的实字类型
	int tag = 0;
	public void setObject(Object value) {
		this.value = value;
	}
	public void setChangeByObject(Object obj) {
		this.changeByObject = obj;
	}
	public boolean isChangeByOther() {
		if(this.changeByObject == null)
			return false;
		return true;
	}
	public Object getObject()
	{
		if(this.changeByObject != null)
			return this.changeByObject;
		return value;
	}
	/**
	 * Ignores any override object and, for tag 1 with no value yet, stores Boolean false so later
	 * calls see the same default.
	 */
	public Object getNormalObject()
	{
		if(tag == 1)
		{
			if(this.value == null)
			{
				try
				{
					value = new Boolean(false);
				}
				catch(Exception e)
				{
				}
			}
		}
		return value;
	}
	public void set(String value)
	{
		switch(tag)
		{ 
			case 1: // boolean
				try
				{
					this.value = new Boolean(value);
				}
				catch(Exception e)
				{
				}
				break;
			case 7: // image file
				this.value=Toolkit.getDefaultToolkit().getImage(value.toString());
				break;
			case 4:
			case 5: // integer
				try
				{
					// Parses through Double and truncates, so "3.9" becomes 3; text that fails to
					// parse is swallowed and the previous value stays.
					this.value = new Integer(new Double(value).intValue());
				}
				catch(Exception e)
				{
				}
				break;		
			case 2: // color
				this.value = MiscTools.mapStringToColor(value);
				break;
			case 11: // double
				this.value = new Double(value);
				break;
			case 6: // string
				this.value = value;
				break;
			// Any other tag, including the initial 0, leaves the value unchanged.
			default:
				break;
			
		}
	}
	public int getPropType()
	{
		return tag;
	}
}
