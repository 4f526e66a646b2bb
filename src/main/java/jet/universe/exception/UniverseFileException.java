/*
 * Exception for a file with a bad format or a version mismatch, distinguished by a type code. Two
 * constructors add version strings or version numbers on top of the basic constructor, and
 * getMessage chooses the resource text by type.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * 异常：Universe 文件格式或版本错误
 */
public class UniverseFileException extends Exception {
	public static final int FORMAT_ERR = 1;
	public static final int VERSION_MISMATCH = 2;
	public static final int VERSION_NUM_MISMATCH = 3;
	private String fileName;
	protected int iType;
	protected String strCatalogVersion,strApplicationVersion;
	protected int iCatalogVersionNumber,iApplicationVersionNumber;
	
	public UniverseFileException(String fileName, int iType, String strCatalogVersion, String strApplicationVersion){
	    this(fileName,iType);
	    this.strCatalogVersion = strCatalogVersion;
		this.strApplicationVersion = strApplicationVersion;
	}
	
	/**
	 * Meant for VERSION_NUM_MISMATCH, the only type whose message shows the two numbers.
	 */
	public UniverseFileException(String fileName,int iType,int iCatalogVersionNumber,int iApplicationVersionNumber){
	    this(fileName,iType);
	    this.iCatalogVersionNumber = iCatalogVersionNumber;
		this.iApplicationVersionNumber = iApplicationVersionNumber;	
	}
	
	public UniverseFileException(String fileName, int iType) {
		super();
		this.iType = iType;
		this.fileName = fileName;
	}
	
	public String getMessage() {
	    String returnMessage = "";
	    // A type code other than the three constants matches no case and yields an empty message.
	    switch(iType){
	    case FORMAT_ERR:
	        returnMessage = JResource.getMessage("CAT_FILE_EXCP_1",fileName);
	        break;
	    case VERSION_MISMATCH:
			returnMessage = JResource.getMessage("CAT_FILE_EXCP_2",fileName);
	        break;
	    case VERSION_NUM_MISMATCH:
	        // The numbers are passed as strings after the file name. If a constructor without
	        // numbers was used, both print as 0, the int field default.
	        returnMessage = JResource.getMessage("CAT_FILE_EXCP_3",new Object[] {fileName,String.valueOf(iCatalogVersionNumber),String.valueOf(iApplicationVersionNumber)});
	    }
	    return returnMessage;
	}
}
