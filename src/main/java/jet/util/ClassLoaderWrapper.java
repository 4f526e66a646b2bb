package jet.util;

import java.io.File;

/**
 * A wrapper for a dynamic ClassLoader.
 * You can compare the lastModify(long) and size(long) to 
 * determine if a new ClassLoader is needed.   
 */
class ClassLoaderWrapper
{
     
  long lastModified = -1;
  ClassLoader loader = null;
  long size = -1;
  
  final DynamicClassManager manager;
  
  ClassLoaderWrapper(DynamicClassManager manager, File source, ClassLoader loader)
  {
    this.manager = manager;
    
    // Snapshot of the file's timestamp and length. loadWrappers compares these to decide whether
    // the loader can be reused.
    this.lastModified = source.lastModified();
    this.size = source.length(); 
    this.loader = loader;
  }    
}
