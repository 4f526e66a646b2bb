package jet.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * Process-wide registry that maps class and resource names in the .jar/.zip files of one directory
 * to the loader that owns them. All lookups go through rootLoader.
 */
final public class DynamicClassManager
{
  
  
  /**
   * Key is a file's absolute path, value its ClassLoaderWrapper. The whole map is replaced on each
   * loadClasses call.
   */
  private Hashtable wrappers = null;  
  
  /**
   * Record the class/resource and its corresponding ClassLoader, if duplicated keys are found
   * the value would not be replaced if one value already exists.
   * Key is fully qualified class or resource names, Value is a ClassLoader.   
   */
  Hashtable classLoaderByName = null;  
  
  private RootClassLoader rootLoader = null;
  
  /**
   * Enable logging.
   */
  static JRLogger logger;  
  
  /**
   * Singleton.
   */
  private static DynamicClassManager instance;
  
  static {
    // Runs before logger and instance are set. Any failure here, including the
    // NoClassDefFoundError from classForName, is swallowed so the manager still initializes.
    try
    {
      // load and initialize JREngine if it is in the ClassPath
      classForName("jet.bean.JREngine");
    }
    catch(Throwable ignored)
    { // JREngine is not present, ignore it
    }
    
    logger = (JRLogger)JRLogger.getLogger(DynamicClassManager.class.getName());
    // Built after logger is assigned, because construction runs during class initialization.
    instance = new DynamicClassManager();
  }
    
  /**
   * Debug.Log the time elapsed since time.
   **/
  private void logElapsed(long time, String msg)
  {
    long now = System.currentTimeMillis();
    logger.debug(new StringBuffer().append(msg).append("\n").
      append("Elapsed: ").append(now - time).append("ms").toString());
  }  
  
  /**
   * Load class from the dynamic Jar/Zip files or from the parent ClassLoader.
   * Refer to loadClasses(String) for details.
   *   
   * @param name The name of the desired Class.
   * @return the resulting Class
   * @exception ClassNotFoundException if the class could not be found
   * @see loadClasses
   */
  public synchronized Class getClass(String name)
    throws ClassNotFoundException
  {
    long start = System.currentTimeMillis();
    // rootLoader tries the dynamic files first for names outside java.* and javax.*, then the
    // parent loader.
    Class result = rootLoader.loadClass(name);
    logElapsed(start, new StringBuffer().append("getClass: ").append(name).toString());
    return result;
  }
  
  /**
   * Update the ClassLoader for dynamic class loading.
   * The real classes and resources are loaded only when you need to.
   * <p>
   * Note: There is one ClassLoader for each .jar/.zip file,
   *       care must be taken for static member.
   *       For example, static Connection in two Classes is different,
   *       each one has its own lifecycle.
   * 
   * @param dynamicClsDir File directory contains .jar/.zip files,
   *        which can be loaded out of ClassPath dynamically.       
   */
  synchronized public void loadClasses(String dynamicClsDir) 
    throws IllegalArgumentException
  {
    long start = System.currentTimeMillis();
    File dynamicClsRoot = new File(dynamicClsDir);
    
    // Check the dynamic classes directory is valid.
    if(!dynamicClsRoot.isDirectory())
    {
      throw new IllegalArgumentException(
        new StringBuffer().append(
          "\"Dynamic Class Dir\" must be a valid directory path: \"").
          append(dynamicClsDir).append("\"").toString());
    }
    
    // Cleared before reloading so names from removed or changed files stop resolving.
    // registerNames refills it in fileList order.
    classLoaderByName.clear();
    
    // Order matters: registerNames keeps the first loader seen for a name, so with newest-first
    // sorting the most recently modified file wins a duplicate.
    ArrayList fileList = sortFiles(listJarFiles(dynamicClsRoot));
    loadWrappers(fileList);
                
    // Reads the new wrappers map, so it must run after loadWrappers.
    logDuplicates(fileList);
    logElapsed(start, "loadClasses in " + dynamicClsDir);
  }  
  
  private DynamicClassManager()
  {
    wrappers = new Hashtable();
    classLoaderByName = new Hashtable();
    // The context class loader of the thread that first initializes this class becomes the parent
    // for every non-dynamic lookup.
    rootLoader = new RootClassLoader(this,
      Thread.currentThread().getContextClassLoader());
  }
    
  /**
   * Log all duplicated class names & resource names.
   **/
  private void logDuplicates(ArrayList fileList)
  {
    // Skips the name scan entirely when neither level would print, since the scan walks every
    // loader's name list.
    if(!logger.isErrorEnabled() && !logger.isDebugEnabled())
    {
      return;
    }
    
    StringBuffer message = new StringBuffer();
    Hashtable names = collectNames(fileList);
    
    // only show duplicated names
    String key;
    Vector sources;
    int NUM;
    for(Enumeration keyEnum = names.keys();keyEnum.hasMoreElements();)
    {
      key = (String)keyEnum.nextElement();
      sources = (Vector)names.get(key);
      NUM = sources.size();
      // A name is reported only when two or more files contain it. The first path listed is the
      // newest file, the one registerNames kept.
      if(NUM > 1)
      {
        message.append(
          new StringBuffer().append(
            "\nDuplicated Dynamic Classes: "). 
            append(key).
            append(", which contained in below files.").toString()); 
        message.append("\nPlease check. (now the uppermost one take effect)\n");
        for(int j = 0;j < NUM;j++)
        {
          message.append(
            new StringBuffer().append("\t").append(sources.get(j)).append("\n").toString());        
        }       
      }
    }    
    
    if(message.length() > 0)
    {
      logger.error(message.toString());
    }
  }
  
  private void registerNames(ClassLoader loader)
  {
    // Every loader passed here must be a ZipClassLoader, otherwise this throws ClassCastException.
    ZipClassLoader zipLoader = (ZipClassLoader)loader;
    Vector names = zipLoader.getClassAndResourceNames();
    int NUM = names.size();
    String name;
    for(int j = 0;j < NUM;j++)
    {
      name = (String)names.get(j);
      // First registration wins and later files with the same name are ignored, so the result
      // depends on fileList order.
      if(!this.classLoaderByName.containsKey(name))
      {
        this.classLoaderByName.put(name, zipLoader);
      }
    }    
  }
  
  private static Class classForName(String key)
  {
    try
    {
      return Class.forName(key);
    }
    catch(ClassNotFoundException e)
    {
      // Turns the checked exception into an Error so the static initializer's Throwable catch
      // handles it.
      throw new NoClassDefFoundError(e.getMessage());    
    }      
  }
  
  /**
   * Replace the old ClassLoaderWrappers before.
   *  
   * Note: Concurrent control must be applied before invoke this method.
   **/
  private void loadWrappers(ArrayList fileList)
  {
    Hashtable classLoaders = new Hashtable();    
    
    int NUM = fileList.size();
    
    File clsFile;
    String path = null;
    ClassLoader loader;
    ClassLoaderWrapper wrapper;
    for(int i = 0;i < NUM;i++)
    {
      clsFile = (File)fileList.get(i);
      path = clsFile.getAbsolutePath();
      wrapper = (ClassLoaderWrapper)wrappers.get(path);
      // An unchanged file (same timestamp and length) keeps its existing loader, so classes
      // already loaded from it stay the same Class objects. Any change builds a fresh loader.
      if(wrapper != null && 
        wrapper.lastModified == clsFile.lastModified() &&
        wrapper.size == clsFile.length())
      {
        logger.debug(new StringBuffer().
          append("ClassLoader already exist, ignore..: ").append(path).toString());
        loader = wrapper.loader;
      }
      else
      {        
        logger.debug(new StringBuffer().append("Loading class from package: ").
          append(path).toString());
        
        loader = ClassLoaderFactory.getClassLoader(clsFile, rootLoader);
        wrapper = new ClassLoaderWrapper(this, clsFile, loader);        
      }
      // set name-ClassLoader mapping
      registerNames(loader);
      
      // Only files in the current listing go into the new map. Wrappers for deleted files are
      // dropped.
      classLoaders.put(path, wrapper);
    }
    
    // Dispose ClassLoaderWrappers, then destroy reference
    wrappers.clear();
    wrappers = null;
    
    // reset ClassLoaderWrappers with reference
    wrappers = classLoaders;   
  }
  private File[] listJarFiles(File dir)
  {    
    // Accepts only regular files ending in .jar or .zip, ignoring case. Subdirectories are not
    // searched.
    return dir.listFiles(new FileFilter() {
      public boolean accept(File file)
      {
        String name = file.getName();
        if(file.isFile() && 
          (name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip")))
        {
          logger.debug(
            new StringBuffer().append("Check file in dynamic folder, valid package: ").
              append(file.getAbsolutePath()).toString());          
          return true;
        }
        else
        {
          logger.debug(
            new StringBuffer().append("Check file in dynamic folder, invalid package: ").
              append(file.getAbsolutePath()).toString());
          return false;        
        }
      }
    });
  }
  
  private ArrayList sortFiles(File[] files)
  {
    ArrayList fileList = new ArrayList(files.length);
    for(int i=0;i<files.length;i++)
    {
      fileList.add(files[i]);
    }    
    // newest file first
    Collections.sort(fileList, new Comparator() {
      public int compare(Object arg0, Object arg1)
      {
        File cls = (File)arg0;
        // The reversed difference sorts by descending lastModified. For example, times 200 and 100
        // give diff -100, so the file at 200 comes first. The code returns the sign rather than
        // casting the long to int.
        long diff = ((File)arg1).lastModified() - cls.lastModified();
        if(diff < 0)
        {
          return -1;
        }
        else if(diff == 0)
        {
          return 0;
        }
        else
        {
          return 1;
        }
      }
    });
    
    return fileList;
  }
  
  /**
   * Collect the class names & resource names in each class loader
   **/
  private Hashtable collectNames(ArrayList fileList)
  {
    Hashtable names = new Hashtable();        
    
    String key;
    Vector list;
    Vector listItem;
    String path;
    ZipClassLoader loader;
    for(int i = 0;i < fileList.size();i++)
    {
      path = ((File)fileList.get(i)).getAbsolutePath();
      // Relies on loadWrappers having stored a wrapper for every path in fileList.
      loader = (ZipClassLoader)((ClassLoaderWrapper)wrappers.get(path)).loader;
      listItem = loader.getClassAndResourceNames();
      for(int j = 0,count = listItem.size();j < count;j++)
      {
        key = (String)listItem.get(j);
        if(names.containsKey(key))
        {
          list = (Vector)names.get(key);
          list.add(path);
        }
        else
        {
          list = new Vector();
          list.add(path);
          names.put(key, list);   
        }
      }    
    }
    return names;
  }
  
  /**
   * Always the single instance created during class initialization.
   */
  public static DynamicClassManager getInstance()
  {
    return instance;
  }  
}
