/*
 * Publishes thirteen JREngine bean properties to JavaBeans introspection, so builder tools can
 * list the engine's home, user id, key, report and catalog names, paths, parameter and result
 * files, and loading and threading options. Each descriptor is bound to JREngine by property name,
 * which requires matching getter and setter methods there. Only loadReport gets a custom editor.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JREngineBeanInfo extends SimpleBeanInfo
{

  public JREngineBeanInfo()
  {
  }
  
  public PropertyDescriptor[] getPropertyDescriptors() {
	try {
		// the reportHome property
	    PropertyDescriptor _reportHome = new PropertyDescriptor ("reportHome", beanClass);
	
		// the uid property
    	PropertyDescriptor _UID = new PropertyDescriptor ("UID", beanClass);
		// report key property
		PropertyDescriptor _key = new PropertyDescriptor ("key", beanClass);
		// reportName
	    PropertyDescriptor _reportName = new PropertyDescriptor ("reportName", beanClass);
	    // the catName property
	    PropertyDescriptor _catName = new PropertyDescriptor ("catName", beanClass);
	
	    // the tempPath property
	    PropertyDescriptor _tempPath = new PropertyDescriptor ("tempPath", beanClass);
		// a template path
		PropertyDescriptor _templatePath = new PropertyDescriptor ("templatePath", beanClass);
	    // the helpPath property
    	PropertyDescriptor _helpPath = new PropertyDescriptor ("helpPath", beanClass);
	    // singleThread property
	    PropertyDescriptor _singleThread = new PropertyDescriptor ("singleThread", beanClass);
		// paramValues property
		PropertyDescriptor _paramValues = new PropertyDescriptor ("paramValues", beanClass);
		// the paramFile property
		PropertyDescriptor _paramFile = new PropertyDescriptor ("paramFile", beanClass);
		// the resultFile property
    	PropertyDescriptor _resultFile = new PropertyDescriptor ("resultFile", beanClass);
    	
    	// loadReport property
		PropertyDescriptor _loadReport = new PropertyDescriptor ("loadReport", beanClass);
		// Builder tools edit loadReport through BooleanEditor instead of an editor chosen from the
		// property's type.
		_loadReport.setPropertyEditorClass(BooleanEditor.class);

		// Property array 
		PropertyDescriptor[] pds = new PropertyDescriptor[] {
		    _reportHome,
		    _UID,
		    _key,
		    _reportName,
		    _catName,
		    _tempPath,
		    _templatePath,
		    _helpPath,
			_paramValues,
			_paramFile,
			_resultFile,
			_loadReport,
		    _singleThread
		};

		// singleThread is created before the parameter properties but is placed last in the
		// returned array.
		return pds;     
	}
	catch(IntrospectionException ex) {
		// Each descriptor throws IntrospectionException when JREngine lacks a matching accessor,
		// so one misnamed property fails the whole array with an unchecked Error carrying the
		// exception text.
		throw new Error(ex.toString());
	}
  }
  
	/**
	 *  class for this bean 
	 */
	private static final Class beanClass = JREngine.class;
}
