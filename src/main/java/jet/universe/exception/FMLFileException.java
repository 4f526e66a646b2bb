/*
 * Exception holding only a file name; super() gets no message, so getMessage builds one on each
 * call from CAT_FML_EXCP_4.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * 异常：所定义的RptFml 文件不存在
 */
public class FMLFileException extends Exception {
	private String fileName=null;

	public FMLFileException(String file) {
		super();
		fileName = file;
	}
	
	public String getMessage() {
		return JResource.getMessage("CAT_FML_EXCP_4",fileName);
	}
}
