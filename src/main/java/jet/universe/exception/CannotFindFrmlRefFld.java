/*
 * Exception carrying a formula name and the referenced field that the query does not contain; its
 * message is fixed at construction from resource CAT_69.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * 这个类异常表示在查询中找不到公式引用的某个字段
 */
public class CannotFindFrmlRefFld extends Exception implements QueryEngineException
{
	private String formulaName;
	private String invalidRefField;
	public String getFomulaName()
	{
		return formulaName;
	}
	public CannotFindFrmlRefFld(String formulaName, String invalidRefField) {
		// The field goes in as argument 0 and the formula as argument 1, so the CAT_69 text must
		// use its placeholders in that order.
		super(JResource.getMessage("CAT_69",new Object[] {invalidRefField,formulaName}));
		this.invalidRefField = invalidRefField;
		this.formulaName = formulaName;
	}
	/**
	 * 得到无效的被引用字段名 
	 * @return String 字段名
	 */
	public String getInvalidRefField() {
		return invalidRefField;
	}
}
