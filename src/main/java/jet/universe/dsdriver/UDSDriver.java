/*
 * Holds one data source driver definition (name, scheme, class name and parameter list) and
 * converts it to and from the text form "name=scheme:/class;p1;p2". For example,
 * "D=jrquery:/a.b.C;x;y" gives name D, scheme jrquery, class a.b.C and params [x, y]. The name
 * "CatalogQuery" is handled apart as the default driver, which has no class name and is written
 * back as just that name. Parsing checks that the class name is a dotted sequence of Java
 * identifiers and reports problems through UDSDriverFormatException codes.
 */
package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

public class UDSDriver
{
    /**
     * The parsing and formatting methods below use these same characters as literals, so changing
     * a constant here alone does not change the text format.
     */
    public static final char driverDelimiter = '=';
    public static final String schemeDelimiter = ":/";
    public static final String strParameterDelimiter = ";";
    public static final char pathPrefix = '/';
    public static final String strPackageDelimiter = ".";
    public static final String strJRQueryScheme = "jrquery";
    public static final String strDefaultDriverName = "CatalogQuery";
    String driverName;
    String scheme;
    String strClassName;
    /**
     * Empty by default; replaced as a whole by parsing, setParams or the four-argument
     * constructor.
     */
    String params[];
    /**
     * True only after setDriver receives exactly "CatalogQuery"; the manager leaves such drivers
     * out when saving.
     */
    boolean defaultDriver;

    public String getClassName()
    {
        return strClassName;
    }

    /**
     * The comparison is exact and case-sensitive; any other text, including "catalogquery", is
     * parsed as "name=url".
     */
    public void setDriver(String driver)
            throws UDSDriverFormatException
    {
        if(driver.equals("CatalogQuery"))
        {
            driverName = "CatalogQuery";
            scheme = "jrquery";
            defaultDriver = true;
        } else
        {
            parseDriver(driver);
        }
    }

    /**
     * The default driver never goes through buildDriver, since it has no class name to format.
     */
    public String getDriver()
    {
        if(defaultDriver)
            return "CatalogQuery";
        else
            return buildDriver();
    }

    /**
     * StringTokenizer drops empty pieces, so "a;;b" yields [a, b]; null leaves the current params
     * unchanged.
     */
    protected void parseParamsString(String str)
    {
        if(str == null)
            return;
        StringTokenizer st = new StringTokenizer(str, ";");
        Vector vec = new Vector();
        for(; st.hasMoreTokens(); vec.addElement(st.nextToken()));
        int size = vec.size();
        params = new String[size];
        for(int i = 0; i < size; i++)
            params[i] = (String)vec.elementAt(i);

    }

    public UDSDriver()
    {
        params = new String[0];
        defaultDriver = false;
    }

    public UDSDriver(String driver)
            throws UDSDriverFormatException
    {
        params = new String[0];
        defaultDriver = false;
        setDriver(driver);
    }

    /**
     * setURL runs first, so if the URL does not parse the exception is thrown before the name is
     * stored.
     */
    public UDSDriver(String strDriverName, String url)
            throws UDSDriverFormatException
    {
        params = new String[0];
        defaultDriver = false;
        setURL(url);
        setDriverName(strDriverName);
    }

    public UDSDriver(String strDriverName, String scheme, String className, String args[])
    {
        params = new String[0];
        defaultDriver = false;
        setDriverName(strDriverName);
        this.scheme = scheme;
        strClassName = className;
        params = args;
    }

    public void setParamsString(String s)
    {
        parseParamsString(s);
    }

    public String getParamsString()
    {
        return buildParamsString();
    }

    /**
     * StringTokenizer drops empty segments, so only the non-empty parts between dots are checked
     * as identifiers.
     */
    public static boolean isValidClassName(String packageName)
    {
        StringTokenizer st = new StringTokenizer(packageName, ".");
        while(st.hasMoreTokens()) 
        {
            String strIdentifier = st.nextToken();
            if(!isIdentifier(strIdentifier))
                return false;
        }
        return true;
    }

    /**
     * Joins params with ";" and no trailing separator; for [x, y] the result is "x;y", and for an
     * empty array it is "".
     */
    protected String buildParamsString()
    {
        String result = "";
        int size = params.length;
        for(int i = 0; i < size; i++)
        {
            result = (new StringBuffer(String.valueOf(result))).append(params[i]).toString();
            if(i + 1 < size)
                result = (new StringBuffer(String.valueOf(result))).append(";").toString();
        }

        return result;
    }

    public boolean isDefaultDriver()
    {
        return defaultDriver;
    }

    public String toString()
    {
        String strParams = "";
        if(params != null)
        {
            int size = params.length;
            for(int i = 0; i < size; i++)
            {
                strParams = (new StringBuffer(String.valueOf(strParams))).append(params[i]).toString();
                if(i + 1 < size)
                    strParams = (new StringBuffer(String.valueOf(strParams))).append(";").toString();
            }

        }
        return (new StringBuffer("UDSDriver[DriverName=")).append(driverName).append(",").append("Scheme=").append(scheme).append(",").append("ClassName=").append(strClassName).append(",").append("Params=").append(strParams).append("]").toString();
    }

    /**
     * Error code 0 means no ":/" was found, 2 means an empty class name and 1 means an invalid
     * class name, which is passed along.
     */
    protected void parseURL(String url)
            throws UDSDriverFormatException
    {
        String paramsStr = null;
        int index = url.indexOf(":/");
        if(index < 0)
            throw new UDSDriverFormatException(0, "");
        scheme = url.substring(0, index);
        // The class name runs to the first ";" after ":/"; with none, the rest of the string is
        // the class name.
        int index2 = url.indexOf(";",index+":/".length());
        if(index2<0)
            strClassName = url.substring(index+":/".length(),url.length());
        else
        {
            strClassName = url.substring(index+":/".length(),index2);
            paramsStr = url.substring(index2+1,url.length());
        }

        if(strClassName == null || strClassName.length() == 0)
            throw new UDSDriverFormatException(2, "");
        if(!isValidClassName(strClassName))
            throw new UDSDriverFormatException(1, strClassName);
        // An empty or absent parameter part keeps whatever params were set before.
        if(paramsStr != null && paramsStr.length() != 0)
            setParamsString(paramsStr);
    }

    /**
     * Gives "" without a scheme and just the scheme without a class name; otherwise
     * "scheme:/class", followed by ";" and the params when there are any.
     */
    protected String buildURL()
    {
        String result = "";
        if(scheme != null && scheme.length() != 0)
        {
            result = (new StringBuffer(String.valueOf(result))).append(scheme).toString();
            if(strClassName != null && strClassName.length() != 0)
            {
                result = (new StringBuffer(String.valueOf(result))).append(":/").append(strClassName).toString();
                String paramsStr = getParamsString();
                if(paramsStr != null && paramsStr.length() != 0)
                    result = (new StringBuffer(String.valueOf(result))).append(";").append(paramsStr).toString();
            }
        }
        return result;
    }

    /**
     * Callers in this class pass only non-empty tokens; an empty string would make charAt(0)
     * throw.
     */
    public static boolean isIdentifier(String str)
    {
        int size = str.length();
        if(!Character.isJavaIdentifierStart(str.charAt(0)))
            return false;
        for(int i = 1; i < size; i++)
            if(!Character.isJavaIdentifierPart(str.charAt(i)))
                return false;

        return true;
    }

    public void setURL(String url)
            throws UDSDriverFormatException
    {
        parseURL(url);
    }

    public String getURL()
    {
        return buildURL();
    }

    public void setDriverName(String driverName)
    {
        this.driverName = driverName;
    }

    /**
     * Text without "=" gets the empty name and is parsed whole as the URL; for "D=s:/C" the name
     * is D and the URL is "s:/C".
     */
    protected void parseDriver(String driver)
            throws UDSDriverFormatException
    {
        int index = driver.indexOf('=');
        if(index < 0)
        {
            this.driverName = "";
            setURL(driver);
        } else
        {
            driverName = driver.substring(0, index);
            setURL(driver.substring(index + 1, driver.length()));
        }
    }

    /**
     * Inverse of parseDriver for non-default drivers: "D" with URL "s:/C" gives "D=s:/C".
     */
    public String buildDriver()
    {
        return (new StringBuffer(String.valueOf(getDriverName()))).append('=').append(getURL()).toString();
    }

    public String getDriverName()
    {
        return driverName;
    }

    public void setScheme(String scheme)
    {
        this.scheme = scheme;
    }

    public String getScheme()
    {
        return scheme;
    }

    public void setParams(String params[])
    {
        this.params = params;
    }

    public String[] getParams()
    {
        return params;
    }

    public void setClassName(String className)
    {
        strClassName = className;
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(UDSDriver.class.getName());

}
