/*
 * Declares a typed property value that can be read as an object or normal object, set from a
 * string or an object, report an int type code and take part in change tracking.
 */
package jet.util;

public interface Propertiable
{

	/**
	 * Type codes 0 to 11, each a distinct value.
	 */
	public static final int IGNORED			= 0;
	public static final int BOOLEAN			= 1;
	public static final int COLOR			= 2;
	public static final int ENUMERATION		= 3;
	public static final int UNIT			= 4;
	public static final int NUMBER			= 5;
	public static final int STRING			= 6;
	public static final int IMAGE			= 7;
	public static final int CUSTOMER		= 8;
	public static final int VECTOR			= 9;
	public static final int REFERENCE		= 10;
	public static final int DOUBLE			= 11;

	public abstract Object getObject();
	public abstract void set(String s);
	public abstract void setObject(Object obj);
	public abstract Object getNormalObject();
	public abstract int getPropType();
	public abstract boolean isChangeByOther();
	public abstract void setChangeByObject(Object changedObj);
}
