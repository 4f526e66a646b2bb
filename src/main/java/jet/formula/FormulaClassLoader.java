/*
 * Defines classes from bytecode under a given name, with the standard parent delegation for other
 * lookups. A name this loader has already defined returns the existing class instead of failing on
 * a second definition.
 */
package jet.formula;

/**
 * Loads the classes compiled from formulas from their bytes.
 */
public class FormulaClassLoader extends ClassLoader {

    public FormulaClassLoader() {
        super(FormulaClassLoader.class.getClassLoader());
    }

    public FormulaClassLoader(ClassLoader parent) {
        super(parent);
    }

    public Class defineClass(String name, byte[] classData) {
        Class c = findLoadedClass(name);
        if (c != null)
            return c;
        c = defineClass(name, classData, 0, classData.length);
        resolveClass(c);
        return c;
    }
}
