package jet.util;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.exception.JURLExecuterException;

/**
 * <p>A custom uni(form) r(esource) l(ocator)<br> 
 * convenient for calling command
 * line tools</p>
 */

public class JURL {
    /**
     * <p>The scheme delimiter in a url</p>
     */
	public static final String schemeDelimiter = ":/";
	
	/**
	 * <p>The parameter delimiter in a url</p>
	 */
	public static final String strParameterDelimiter = ";";
	
	/**
	 * <p>The path prefix</p>
	 */
	public static final char pathPrefix = '/';
	
	/**
	 * <p>The package delimiter</p>
	 */
	public static final String strPackageDelimiter = ".";

	//the parsed entities
	//the scheme of an url
	String scheme;
	//the parameters for execuing the class name
	String[] params = new String[0];
	//the class name
	String strClassName;
	
	/**
	 * <p>The engine executer object</p>
	 */
	EngineExecuter engineExecuter = null;
	
	/**
	 * <p>A client name</p>
	 */
	String clientName;

    /**
     * <p>Returns the class name in an URL</p>
     */
	public String getClassName(){
		return strClassName;
	}
	
	/**
	 * <p>Execute the class with parameters</p>
	 * @exception ClassNotFoundException If the class is not found
	 * @exception InstantiationException If the class cannot be instantiated
	 * @exception IllegalAccessException If the constructor cannot be accessed
	 */
	public boolean exec() throws ClassNotFoundException, 
	InstantiationException, IllegalAccessException, JURLExecuterException{
		// The client name is appended as the last argument. For example, params ["x"] with client
		// "c" gives ["x","c"]. Without a client name, args is the params array itself.
		String[] args = null;
		//check to insert clientname into command or not
		if( clientName != null && clientName.length() > 0 ){
			int len = params.length;
			args = new String[len + 1];
			System.arraycopy(params, 0, args, 0, len);
			args[len] = clientName;
		}else
			args = params; 
		//invoke the method
		JURLExecuter executer = (JURLExecuter) Class.forName(strClassName).newInstance();
		// Engine-aware executers receive engineExecuter, which stays null when the one-argument
		// constructor was used.
		if(executer instanceof JURLEngineExecuter)
			return ((JURLEngineExecuter)executer).exec(args, engineExecuter);
		else{
			return executer.exec(args);
		}
	}
	
    /**
     * <P>Parses a string of parameters into a vector of String 
     * objects</p>
     * @see jet.util.JURL
     */
	protected void parseParamsString(String paramsString){
		// A null string leaves params unchanged. The tokenizer drops empty pieces, so "x;;y" gives
		// ["x","y"].
		if(paramsString != null){
			//parameters exist
			StringTokenizer tokens = new StringTokenizer(paramsString, 
			    strParameterDelimiter);
			//create a vector of strings
			Vector params = new Vector();
			while(tokens.hasMoreTokens())
				params.addElement(tokens.nextToken());
			int paramsLength = params.size();
			this.params = new String[paramsLength];
			for(int i = 0; i < paramsLength; ++ i)
				this.params[i] = (String)params.elementAt(i);
		}
	}
	
	/**
	 * <p>The constructor</p>
	 */
	public JURL(String strURL) throws JURLException {
		parseURL(strURL);
	}
	
	/**
	 * <p>The constructor</p>
	 */
	public JURL(String strURL, EngineExecuter engineExecuter) throws JURLException {
		this(strURL);
		// Assigned only after parsing succeeds, so a JURLException leaves nothing constructed.
		this.engineExecuter = engineExecuter;
	}
	
    /**
     * <p>Build a string of parameters with parameter delimiter as
     * the separators</p>
     */
	protected String buildParamsString(){
		// For ["x","y"] this returns "x;y". An empty array returns "".
		String result = "";
		int paramsLength = this.params.length;
		for(int i = 0; i < paramsLength; ++ i){
			result += params[i];
			if(i + 1 < paramsLength)
				//it is not the last parameter, append a
				//delimiter after it
				result += strParameterDelimiter;
		}
		return result;
	}

    /**
     * <p>Returns a string representation of the JURL object</p>
     * @return The string representation of an URL
     */
    public String toString(){
		return buildURL();
	}
	
	/**
	 * <p>Sets the parameters of the class</p>
	 * @param paramsString The parameter string
	 */
	public void setParamsString(String paramsString){
		parseParamsString(paramsString);
	}
	
    /**
     * <p>Returns the parameters of the class</p>
     * @return Returns the parameter string
     */
	public String getParamsString(){
		return buildParamsString();
	}
	
    /**
     * <P>Checks whether a string is a valid java class name</p>
     * @param identifier The identifier to be checked
     */
    public static boolean isValidClassName(String identifier){
		// The tokenizer skips empty segments between dots, so every token passed to isIdentifier
		// has at least one character.
		StringTokenizer tokens = new StringTokenizer(
            identifier, strPackageDelimiter);
		while(tokens.hasMoreTokens()){
			if(!isIdentifier(tokens.nextToken()))
				return false;
		}
		return true;
	}	
	
    /**
     * <p>Parse an URL and stores the parsed objects</p>
     * @param wholeURL The string of url 
     */
	protected void parseURL(String wholeURL) throws JURLException {
		// The scheme is everything before the first ":/". For example, "run:/a.b.C;x;y" gives
		// scheme "run", class "a.b.C" and params "x;y".
		int iPosition = wholeURL.indexOf(schemeDelimiter);
		if( iPosition < 0 )
			throw new JURLException("No class name found");
		scheme = wholeURL.substring(0, iPosition);
		//look for the parameter delimiter after the scheme delimiter
		iPosition = wholeURL.indexOf(strParameterDelimiter, 
		    iPosition + schemeDelimiter.length());
		String strParams = null;
		if( iPosition < 0 )
			strClassName = wholeURL.substring(scheme.length() + schemeDelimiter.length(), 
			    wholeURL.length());
		else{
			strClassName = wholeURL.substring(scheme.length() + schemeDelimiter.length(), 
			    iPosition);
			strParams = wholeURL.substring(iPosition + strParameterDelimiter.length(), 
			    wholeURL.length());
		}
		// This catches inputs such as "run:/" or "run:/;x", which leave the class name empty.
		if( strClassName == null || strClassName.length() == 0 )
			throw new JURLException("No class name found");
		if(!isValidClassName(strClassName))
			throw new JURLException(strClassName);
		// An absent or empty parameter part leaves the current params untouched, so setURL on a
		// reused object keeps the earlier parameters.
		if( strParams != null && strParams.length() != 0)
			setParamsString(strParams);
	}
	
	/**
	 * <p>Build the url</p>
	 */
	protected String buildURL(){
		// Building stops at the first missing part, so a URL without a scheme builds as "" even if
		// a class name is set.
		String result = "";
		if(scheme == null || scheme.length() == 0)
			return result;
		result += scheme;
		if(strClassName == null || strClassName.length() == 0)
			return result;
		result += (schemeDelimiter + strClassName);
		String strParams = getParamsString();
		if(strParams == null || strParams.length() == 0)
			return result;
		return (result + strParameterDelimiter + strParams);
	}
	
    /**
     * <p>Checks if a name is a java identifier</p>
     * @param name The name to be checked
     * @return The valid java identifier or not
     */
	public static boolean isIdentifier(String name){
		// Requires a non-empty name, because charAt(0) throws on an empty string.
		int nameLength = name.length();
		if(!Character.isJavaIdentifierStart(name.charAt(0)))
			return false;
		for(int i = 1; i < nameLength; ++ i)
			if(!Character.isJavaIdentifierPart(name.charAt(i)))
				return false;
		return true;
	}
	
    /* getters and setters */
    /**
     * <p>Sets the client name in the url</p>
     */
    public void setClientName(String name){
		this.clientName = name;
	}

    /**
     * <p>Sets the url for the executer</p>
     */
    public void setURL(String strURL) throws JURLException {
		parseURL(strURL);
	}
	
    /**
     * <p>Gets the url string of the executer</p>
     */
	public String getURL(){
		return buildURL();
	}
	
    /**
     * <p>Sets the scheme name of the url</p>
     */
	public void setScheme(String scheme){
		this.scheme = scheme;
	}
	
    /**
     * <p>Gets the scheme name of the url</p>
     */
	public String getScheme(){
		return scheme;
	}
	
    /**
     * <p>Sets the parameters</p>
     */
	public void setParams(String[] params){
		this.params = params;
	}
	
    /**
     * <p>Gets parameters</p>
     */
	public String[] getParams(){
		return params;
	}
	
    /**
     * <p>Sets the class name specified in the url</p>
     */
	public void setClassName(String className){
		strClassName = className;
	}	
}
