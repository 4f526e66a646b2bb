/*
 * Exception naming a parameter that could not be resolved; its message comes from CAT_92 at
 * construction.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * 这个类异常表示参数未解析
 */
public class ParameterNotResolved extends Exception implements QueryEngineException {
	private String parameterName;
	
	public ParameterNotResolved(String parameterName) {
		super(JResource.getMessage("CAT_92",parameterName));
		this.parameterName = parameterName;
	}
	
	public String getParameterName() 
	{
		return parameterName;
	}
}
