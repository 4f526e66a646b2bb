/*
 * Creates a named property that stores the given data plus two fixed values through putValue.
 */
package jet.report.xls;

public class DocumentProperty extends Property implements DataConstants {

    /** Creates a new instance */
    public DocumentProperty(String name, int data) {
        super(name);
        putValue(120, data, 4);
        putValue(67, 1, 1);
        putValue(66, 2, 1);

    }



}
