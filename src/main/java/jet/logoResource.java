/*
 * Loads the company and product names once, at class initialisation, from JResource messages.
 */
package jet;

public class logoResource {
	public static String CompanyName = JResource.getMessage("COMPANYNAME");
	public static String ProductName = JResource.getMessage("PRODUCTNAME");

}
