package jet.datasource.sanfrancisco;

/**
 * A property whose value is another printable (or a collection of them), of the class named
 * here.
 */
public class JRPOPropertyDescriptor extends JRPropertyDescriptor {
    public JRPOPropertyDescriptor(String name, String printableClassName, String getter, boolean bIsCollection) {
        super(name, printableClassName, getter, bIsCollection);
    }

    public String getPrintableClassName() {
        return type;
    }
}
