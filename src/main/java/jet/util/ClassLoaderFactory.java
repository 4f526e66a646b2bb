package jet.util;

import java.io.File;

/**
 * This ClassLoaderFactory creates a ClassLoader for the requested jar file.
 */

public class ClassLoaderFactory {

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
    return (parameterCl != null)? parameterCl : ClassLoaderFactory.class.getClassLoader();
  }

  private static ClassLoader createLoader(File jarFile, ClassLoader parent) {
    parent = resolveLoader(parent);
    return new ZipClassLoader(jarFile, parent);
  }

}
