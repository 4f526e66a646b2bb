/*
 * Exception recording a query name and the field it lacks; the message is built once in the
 * constructor.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * 这个类异常表示被引用字段在查询中并不存在。
 */
public class FldNotFoundInQuery extends Exception implements QueryEngineException {
	
	private String queryName;
	private String fldName;

	
	public FldNotFoundInQuery(String queryName, String invalidFld) {
		// The field name is argument 0 and the query name is argument 1 of CAT_72.
		super(JResource.getMessage("CAT_72",new Object[] {invalidFld, queryName}));
		this.queryName = queryName;
		fldName = invalidFld;
	}
	
	/**
	 * 得到查询名称 
	 * @return String 查询名称
	 */
	public String getQuery() {
		return queryName;
	}
	
	/**
	 * 得到被引用字段名
	 * @return String 被引用字段名称
	 */
	public String getField() {
		return fldName;
	}
}
