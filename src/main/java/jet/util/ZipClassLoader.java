package jet.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Vector;

/**
 * Loads classes and resources from one .jar/.zip file, whose contents JarResources reads.
 */
class ZipClassLoader extends ClassLoader
{
    JarResources jarResources;

    ZipClassLoader(File jarFile, ClassLoader parent)
    {
        super(parent);
        jarResources = new JarResources(jarFile.getAbsolutePath());
    }

    /**
     * Class names ("a.b.C") and resource paths in the file.
     */
    Vector getClassAndResourceNames()
    {
        return jarResources.getClassAndResourceNames();
    }

    protected synchronized Class findClass(String name) throws ClassNotFoundException
    {
        Class c = findLoadedClass(name);
        if (c != null)
            return c;
        byte[] b = jarResources.getResource(name.replace('.', '/') + ".class");
        if (b == null)
            throw new ClassNotFoundException(name);
        return defineClass(name, b, 0, b.length);
    }

    /**
     * A resource of the file is read from it, any other from the parent.
     */
    public InputStream getResourceAsStream(String name)
    {
        byte[] b = jarResources.getResource(name);
        if (b != null)
            return new ByteArrayInputStream(b);
        return super.getResourceAsStream(name);
    }
}
