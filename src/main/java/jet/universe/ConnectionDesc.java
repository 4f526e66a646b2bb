package jet.universe;

/**
 * The settings of a JDBC connection: name, URL, user, password and driver class.
 */
public class ConnectionDesc
{
	public String strName;
	public String strURL;
	public String strUser;
	public String strPassword;
	public String strDriver;
}
