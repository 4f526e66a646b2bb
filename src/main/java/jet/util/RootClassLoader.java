package jet.util;

import java.io.InputStream;

/**
 * Root ClassLoader used to load classes & resources.
 * 
 * Load order:
 *  1. dynamic ClassLoaders       - Jar/Zip files of the dynamic class directory
 *                                  (not used for java.* and javax.* classes).
 *  2. parent ClassLoader         - ClassPath for loading internal Classes.
 */
class RootClassLoader extends ClassLoader
{ 
  final DynamicClassManager manager;
 
  public RootClassLoader(final DynamicClassManager manager, ClassLoader loader) {
    super(loader);
    
    this.manager = manager;    
  }    
  
  /**
   * Only names registered from the dynamic files are tried. Returns null instead of throwing, so
   * loadClass can fall back to the parent.
   */
  private Class findZipClass(String name)
  {
    Class result = null; 
    ZipClassLoader loader = 
      (ZipClassLoader)manager.classLoaderByName.get(name);
    if(loader != null)
    {      
      try
      {
        result = loader.findClass(name);
      }
      catch (ClassNotFoundException e)
      {
        return null;
      }
    }
    return result;
  }
  
  public InputStream getResourceAsStream(String name)
  {
    ZipClassLoader loader = 
      (ZipClassLoader)manager.classLoaderByName.get(name);
    // A resource name registered by a dynamic file is served only from that file. All other names
    // go to the parent loader.
    if(loader != null)
    {
      return loader.getResourceAsStream(name);
    }
    
    return getParent().getResourceAsStream(name);
  }
  
  /**
   * Override ClassLoader's method for dynamically loading Class.
   *  
   * @param name the name of the desired Class
   * @return the resulting Class
   * @exception ClassNotFoundException if the class could not be found   
   */ 
  protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
  {
    Class result = null;
    // java.* and javax.* always come from the parent, so the dynamic files cannot replace platform
    // classes.
    if(!(name.startsWith("java.") || name.startsWith("javax.")))
    {
      result = findZipClass(name); 
    }
    if(result == null)
    {
      // The parent throws ClassNotFoundException when the class is absent, and that exception
      // reaches the caller.
      result = getParent().loadClass(name);
    }    
    
    if(result == null)
    {
      throw new ClassNotFoundException(name);
    }
    
    if(result != null && resolve)
    {
      resolveClass(result);
    }
    
    return result;   
  }  
  
}
