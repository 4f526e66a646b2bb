/*
 * Describes JRCatalog's bean properties for introspection. Only reportHome and catName are
 * exposed, and each is bound by name to its getter and setter pair on JRCatalog.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRCatalogBeanInfo extends SimpleBeanInfo {

  public JRCatalogBeanInfo() {
  }
  
  public PropertyDescriptor[] getPropertyDescriptors() {
	try {
		// the reportHome property
	    PropertyDescriptor _reportHome = new PropertyDescriptor ("reportHome", beanClass);
	
	    // the catName property 
	    PropertyDescriptor _catName = new PropertyDescriptor ("catName", beanClass);
	
		// Property array 
		PropertyDescriptor[] pds = new PropertyDescriptor[] {
		    _reportHome,    
		    _catName,		
		};

		return pds;     
	}
	catch(IntrospectionException ex) {
		// A missing accessor surfaces as an unchecked Error, so the method needs no throws clause.
		throw new Error(ex.toString());
	}
  }
  
	/**
	 *  class for this bean 
	 */
	private static final Class beanClass = JRCatalog.class;
}
