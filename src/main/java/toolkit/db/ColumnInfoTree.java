package toolkit.db;

import java.util.Iterator;
import java.util.Vector;

import jet.util.Tree;

/**
 *
 * Used to descript hierachical relationships of data columns in report <br>
 *
 */
public class ColumnInfoTree extends Tree {
	// ** the separator used between the entries in the fullname
	public static String strPathSeparator = "/"; //$NON-NLS-1$

	// ** full name of the root
	public static String strRoot = strPathSeparator;

	/**
	 * Default value is -1
	 */
	int columnIndex = -1;

	/**
	 * Both constructors set this equal to columnIndex. Only the setter makes the two differ.
	 */
	int mappingColumnIndex = -1;

	int autoGroupIndex = -1;

	boolean bIsCollection = false;

	/**
	 * When a tree has many columns mapping one columnInfo in query data, columnInfo alias store here as mapping column name
	 */
	String columnMappingName = null;

	/**
	 * column Info
	 */
	ColumnInfo columnInfo = null;

	public String toString() {
		return new StringBuffer().append("ColumnInfoTree[").append(this.columnIndex).append(" , ").append(this.columnMappingName).append("]").toString(); //$NON-NLS-4$
	}

	public ColumnInfoTree(String pColumnName, int pColumnIndex) {
		this.columnMappingName = pColumnName;
		// Starts as -1 until set by a constructor or setter.
		this.columnIndex = this.mappingColumnIndex = pColumnIndex;
	}

	public ColumnInfoTree(String pColumnName, int pColumnIndex, int pAutoGroupIndex) {
		this.columnMappingName = pColumnName;
		this.columnIndex = this.mappingColumnIndex = pColumnIndex;
		this.autoGroupIndex = pAutoGroupIndex;
	}

	public boolean isCollection() {
		return bIsCollection;
	}

	/**
	 * Returns the fullname representation of the parent.
	 * Return strPathSeparator (which should be "/") if the node has no parent.
	 * @return String
	 */
	public String getParentString() {
		// The root returns "/" and a child of the root also returns "/", so the two results cannot
		// be told apart.
		if (this.parent == null)
			return strPathSeparator;
		else
			return (((ColumnInfoTree) this.parent).getPathString());
	}

	/**
	 * Returns the fullname representation of the parent of the argument.
	 * Return empty string in any of the following cases:
	 * <ul>
	 * <li>input string is null
	 * <li>input string is root
	 * <li>input string is what strPathSeparator (which should be "/") is
	 * </ul>
	 * @param inputString String the string of which the parent is needed
	 * @return String
	 */
	public static String getParentString(String inputString) {
		if (inputString == null)
			return "";

		if (isRoot(inputString))
			return "";

		// One trailing separator is dropped first. "/a/b/" becomes "/a/b", giving "/a/" as the
		// parent. A name with no separator gives "".
		if (inputString.endsWith(strPathSeparator))
			inputString = inputString.substring(0, inputString.length() - strPathSeparator.length());

		int index = inputString.lastIndexOf(strPathSeparator);

		if (index != -1)
			return (inputString.substring(0, index + 1));
		else
			return "";
	}

	public ColumnInfoTree copy() {
		// Copies the name, the column index, the auto group index and the object. Children,
		// collection flag, columnInfo and any separate mapping index are not copied.
		ColumnInfoTree captionNode = new ColumnInfoTree(this.getColumnMappingName(), this.getColumnIndex(), this.getAutoGroupIndex());
		captionNode.setObject(this.getObject());

		return captionNode;
	}

	public int getMappingColumnIndex() {
		return mappingColumnIndex;
	}

	public void setMappingColumnIndex(int mappingColumnIndex) {
		this.mappingColumnIndex = mappingColumnIndex;
	}

	public int getAutoGroupIndex() {
		return autoGroupIndex;
	}

	public void setAutoGroupIndex(int autoGroupIndex) {
		this.autoGroupIndex = autoGroupIndex;
	}

	public void setColumnInfos(Vector columns) {
		// A non-negative index must be valid in columns, or elementAt throws. -1 leaves columnInfo
		// unchanged.
		if (this.columnIndex != -1)
			this.columnInfo = (ColumnInfo) columns.elementAt(this.columnIndex);
		// Iterates over a clone of the children, so a change to the child list during recursion
		// does not disturb the loop.
		Vector captionNodes = (Vector) this.getChildren().clone();
		Iterator iterator = captionNodes.iterator();
		ColumnInfoTree captionNode = null;
		while (iterator.hasNext()) {
			captionNode = (ColumnInfoTree) iterator.next();
			captionNode.setColumnInfos(columns);
		}
	}

	/**
	 * Depth-first search of descendants only, not this node. Returns the first match in child
	 * order, or null.
	 */
	public ColumnInfoTree getChildByColumnIndex(int columnIndex) {
		Vector captionNodes = (Vector) this.getChildren().clone();
		ColumnInfoTree captionNode = null;
		Iterator iterator = captionNodes.iterator();
		while (iterator.hasNext()) {
			captionNode = (ColumnInfoTree) iterator.next();
			if (captionNode.getColumnIndex() == columnIndex)
				return captionNode;
			else {
				captionNode = captionNode.getChildByColumnIndex(columnIndex);
				if (captionNode != null)
					return captionNode;
			}
		}

		return null;
	}

	/**
	 * Returns the name part of the fullname of the argument. Return empty string in any of the following cases:
	 * <ul>
	 * <li>input string is root
	 * <li>input string is what strPathSeparator (which should be "/") is
	 * </ul>
	 * @param inputString String the string of which the name part is needed
	 * @return String the name part of the fullname of the argument
	 */

	public static String getNameString(String inputString) {
		// There is no null check here, unlike getParentString. "/a/b/" gives "b", and a name with
		// no separator gives "".
		if (inputString.endsWith(strPathSeparator))
			inputString = inputString.substring(0, inputString.length() - strPathSeparator.length());

		int index = inputString.lastIndexOf(strPathSeparator);
		if (index != -1)
			return (inputString.substring(index + 1, inputString.length()));
		else
			return "";
	}

	public void setIsCollection(boolean isCollection) {
		this.bIsCollection = isCollection;
	}

	public String getColumnMappingName() {
		return columnMappingName;
	}

	public void setColumnMappingName(String columnMappingName) {
		this.columnMappingName = columnMappingName;
	}

	public static boolean isRoot(String name) {
		return strRoot.equals(name);
	}

	public String getPathString() {
		// Builds from the root down, adding name plus separator at each level. The root is "/",
		// its child "a" is "/a/", and a grandchild "b" is "/a/b/".
		if (this.parent == null)
			return strPathSeparator;
		else
			return new StringBuffer().append(((ColumnInfoTree) this.parent).getPathString()).append(columnMappingName).append(strPathSeparator).toString();
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public ColumnInfo getColumnInfo() {
		return columnInfo;
	}

	public void setColumnInfo(ColumnInfo columnInfo) {
		this.columnInfo = columnInfo;
	}
}
