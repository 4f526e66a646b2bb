package jet.util;

import java.io.File;

/**
 * This ClassLoaderFactory creates a ClassLoader for the requested jar file.
 */

public class ClassLoaderFactory {
  private static Class cachedClass;

  /**
   * Creates a ClassLoader for the requested jar file.
   */
  public static ClassLoader getClassLoader(File jarFile, ClassLoader parent) {
    return createLoader(jarFile, parent);
  }

  // Don't allow general instantiation
  private ClassLoaderFactory() {
  }

  // Falls back to the ClassLoader of this class when parameterCl is null.

  private static final ClassLoader resolveLoader(ClassLoader parameterCl) {
    // The Class is looked up once and kept in cachedClass, so later calls skip Class.forName.
    return (parameterCl != null)? parameterCl : (((cachedClass != null)? cachedClass : (cachedClass = loadClass("jet.util.ClassLoaderFactory")))).getClassLoader();
  }

  private static ClassLoader createLoader(File jarFile, ClassLoader parent) {
    parent = resolveLoader(parent);
    return new ZipClassLoader(jarFile, parent);
  }

  private static  Class loadClass(String classToLoad) {
    try {
      return Class.forName(classToLoad);
    } catch (ClassNotFoundException cnfe) {
      // Rethrown unchecked, so callers need no throws clause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
