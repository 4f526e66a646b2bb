/*
 * Exception about a mapping field that is invalid for a query, carrying a free error text as well.
 * No message is passed to the superclass: toString builds the text on each call, and getMessage
 * delegates to it.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * 这个类异常表示映射中某个字段对给定的查询无效。
 */
public class MappingFldInvalidToQuery extends Exception implements QueryEngineException {
	private String mappingName;
	private String qryName;
	
	/** 错误信息 */
	private String error;
	
	/**
	 * 得到信息 
	 * @return String 信息内容
	 */
	public String toString() {
		// Both names are wrapped in double quotes and passed with the raw error text as the three
		// CAT_77 arguments. A null name prints as "null" inside the quotes.
		Object[] param = {new StringBuffer().append('"').append(mappingName).append('"').toString(), new StringBuffer().append('"').append(qryName).append('"').toString(), error};
		return JResource.getMessage("CAT_77",param);
	}
	
	/**
	 * The first parameter is the query name and the second is the mapping name.
	 */
	public MappingFldInvalidToQuery(String invalidFldQuery, String mappingName,String error) {
		this.qryName = invalidFldQuery;
		this.mappingName = mappingName;
		this.error = error;
	}
	
	/**
	 * 得到查询名称
	 * @return String 查询名称
	 */
	public String getQryName() {
		return qryName;
	}
	
	/**
	 * 得到异常信息
	 * @return String 异常信息
	 */
	public String getMessage() {
		return toString();
	}
	
	/**
	 * 得到被引用映射名称
	 * @return String 映射名称
	 */
	public String getMappingFldName() {
		return mappingName;
	}
}
